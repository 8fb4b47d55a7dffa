package com.zallato.camremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallato.camremote.fragment.CameraSettingsCustomFragment;
import com.zallato.camremote.fragment.CameraSettingsDetailFragment;
import com.zallato.camremote.fragment.CameraSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sliding menu of camera settings and its custom presets. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    static final String ISO = "/main/imgsettings/iso";

    /** The left button opens the menu, which reads the settings; Nikon ISO in two steps. */
    @Test
    public void menuReadsTheSettingsAndChangesThem() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            openMenu(run);
            assertTrue(run.main.getSlidingMenu().isMenuShowing());
            assertEquals("400", text(menu(run), R.id.result_iso));
            // above 20 after boot, the camera's max continuous release is set to 20
            AppRun.waitFor(() -> "20".equals(text(menu(run), R.id.result_max_continuous_release)));

            pick(run, R.id.layout_iso, "800");
            assertEquals("Off", run.device.getCurrent("/main/imgsettings/autoiso"));
            assertEquals("800", run.device.getCurrent(ISO));
            assertEquals("800", text(menu(run), R.id.result_iso));
            // refused by the camera: the menu shows the camera's value, not the one picked
            run.device.failNext(1005, 2002);
            pick(run, R.id.layout_iso, "Auto");
            AppRun.waitFor(() -> "800".equals(text(menu(run), R.id.result_iso)));
            pick(run, R.id.layout_iso, "Auto");
            assertEquals("On", run.device.getCurrent("/main/imgsettings/autoiso"));

            editMaxContinuous(run, "15");
            AppRun.waitFor(() -> "15".equals(text(menu(run), R.id.result_max_continuous_release)));
            // out of range: a toast, and nothing is sent
            editMaxContinuous(run, "101");
            assertEquals("Enter a number from 1 to 100.", ShadowToast.getTextOfLatestToast());
            // refused by the camera: the stored value stays
            run.device.failNext(1042, 2002);
            editMaxContinuous(run, "30");
            AppRun.pump(1000);
            assertEquals("15", text(menu(run), R.id.result_max_continuous_release));

            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            AppRun.pump(500);
            assertFalse(run.main.getSlidingMenu().isMenuShowing());
        }
    }

    /** A preset saved from the menu is listed after a restart, shown, applied and deleted. */
    @Test
    public void customPresetIsSavedListedAppliedAndDeleted() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            openMenu(run);
            menu(run).getView().findViewById(R.id.settings_new).performClick();
            Fragment save = waitMenu(run, CameraSettingsCustomFragment.class);
            ((EditText) save.getView().findViewById(R.id.input_name)).setText("Studio");
            save.getView().findViewById(R.id.right_txt).performClick();
            waitMenu(run, CameraSettingsFragment.class);
            ok("Saved.");
        }
        try (AppRun run = new AppRun("canon")) {
            openMenu(run);
            pick(run, R.id.layout_iso, "1600");
            assertEquals("1600", run.device.getCurrent(ISO));

            menu(run).getView().findViewById(R.id.settings_title_rightbtn).performClick();
            Fragment custom = waitMenu(run, CameraSettingsCustomFragment.class);
            ListView list = custom.getView().findViewById(R.id.custom_list);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Studio", ((TextView) row.findViewById(R.id.item_text)).getText().toString());

            // the number badge shows the stored values
            row.findViewById(R.id.item_numImage).performClick();
            Intent info = shadowOf(run.main).getNextStartedActivity();
            PropertyInfoActivity activity = Robolectric.buildActivity(PropertyInfoActivity.class, info).setup().get();
            assertEquals("400", ((TextView) activity.findViewById(R.id.result_iso)).getText().toString());
            assertEquals("1/125", ((TextView) activity.findViewById(R.id.result_shutter_speed)).getText().toString());

            // tapping the row applies it to the camera
            list.performItemClick(row, 0, 0);
            AppRun.waitFor(() -> "400".equals(run.device.getCurrent(ISO)));
            waitMenu(run, CameraSettingsFragment.class);
            settle();
            assertEquals("400", text(menu(run), R.id.result_iso));
            assertEquals("Studio", text(menu(run), R.id.settings_title_text));

            menu(run).getView().findViewById(R.id.settings_title_rightbtn).performClick();
            custom = waitMenu(run, CameraSettingsCustomFragment.class);
            custom.getView().findViewById(R.id.right_txt).performClick();
            list = custom.getView().findViewById(R.id.custom_list);
            list.getAdapter().getView(0, null, list).findViewById(R.id.item_backbtn).performClick();
            ok("Delete these saved settings?");
            assertEquals(0, list.getAdapter().getCount());
            assertTrue(((CamRemoteApplication) run.main.getApplication()).getCustomNameList().isEmpty());
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A new start of the program is a new process, where the app's static fields start afresh;
     * Robolectric keeps the loaded classes, so they are set back here.
     */

    /** Opens the menu with the action bar's left button and waits for its rows. */
    static void openMenu(AppRun run) {
        AppRun.pump(1500);
        run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
        AppRun.pump(500);
        waitMenu(run, CameraSettingsFragment.class);
        AppRun.waitFor(() -> menu(run).getView().findViewById(R.id.result_image_quality).getVisibility()
                == View.VISIBLE);
        settle();
    }

    /** Waits until no dialog (the progress view included) covers the screen. */
    static void settle() {
        AppRun.pump(300);
        AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Waits for an alert with this message and taps its OK. */
    static void ok(String message) {
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.pump(100);
    }

    static Fragment menu(AppRun run) {
        return run.main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
    }

    static Fragment waitMenu(AppRun run, Class<? extends Fragment> kind) {
        AppRun.waitFor(() -> kind.isInstance(menu(run)) && menu(run).isResumed());
        return menu(run);
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Taps a row of the menu and the choice in its detail list, and waits until the menu is back. */
    static void pick(AppRun run, int rowId, String choice) {
        menu(run).getView().findViewById(rowId).performClick();
        Fragment detail = waitMenu(run, CameraSettingsDetailFragment.class);
        ListView list = detail.getView().findViewById(R.id.settings_list);
        int position = 0;
        while (!choice.equals(list.getAdapter().getItem(position))) {
            position++;
        }
        list.performItemClick(null, position, position);
        AppRun.pump(300);
        waitMenu(run, CameraSettingsFragment.class);
        settle();
    }

    private static void editMaxContinuous(AppRun run, String value) {
        View row = menu(run).getView().findViewById(R.id.layout_max_continuous_release);
        row.performClick();
        EditText edit = row.findViewById(R.id.edittext_max_continuous_release);
        edit.setText(value);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.pump(300);
    }
}
