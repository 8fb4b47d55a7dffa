/*
 * Robolectric tests that drive the Settings tab of MainActivity and the screens it opens, each
 * inside an AppRun built from a brand name or from a prepared device object, which exposes
 * run.main and run.device. A test opens the tab with openSettings, clicks views by id through
 * small helpers, lets queued work run with AppRun.pump or polls with AppRun.waitFor, then asserts
 * on the CamRemoteApplication's stored values, on run.device, or on the latest dialog or toast.
 * Activities the app starts are taken from the shadow's started-activity queue, built by hand with
 * Robolectric, and their results are handed back with giveResult. A new start is a second AppRun
 * block opened after the first is closed.
 */
package com.zallato.camremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallato.camremote.fragment.SettingsOurTeamFragment;
import com.zallato.camremote.fragment.update.UpdateAskDialogFragment;
import com.zallato.camremote.fragment.update.UpdatingDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import standin.CameraAdapterStandIn;

/**
 * Each test runs on Robolectric's main looper, so every helper follows its action with
 * AppRun.pump, and values that arrive later are read only through AppRun.waitFor.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /** The switches are stored, take effect where the app reads them, and survive a new start. */
    @Test
    public void switchesTakeEffectAndAreStillSetAfterARestart() throws Exception {
        // The first run changes the switches; the second block further down is a new start that
        // reads them back.
        try (AppRun run = new AppRun("canon")) {
            // openSettings returns the application object, which is where the switches write their
            // values and where the assertions below read them.
            CamRemoteApplication app = openSettings(run);
            // no SD card here (and Android 11 and later keep downloads off it): the row is hidden
            assertEquals(View.GONE, run.main.findViewById(R.id.layoutIsSaveToSdCard).getVisibility());
            // the explorer's order before the switch
            run.main.findViewById(R.id.tab_explorer_layout).performClick();
            // The test expects the canon device to list three items; waiting for that count means
            // the explorer has finished loading before the order is captured.
            AppRun.waitFor(() -> app.getDisplayList().size() == 3);
            // The URL order before reverse order is switched on, kept so the reversed list can be
            // compared with it later.
            List<String> newestFirst = urls(app);
            // The explorer tab was opened, so the Settings tab has to be opened again before its
            // switches can be found.
            openSettings(run);
            // Each click toggles the switch from its current state, so the expected values below
            // are the opposites of the defaults.
            click(run, R.id.switch_thumbnails); // off: auto download and image push go off with it
            assertFalse(app.isAutoThumbnails());
            assertFalse(run.main.findViewById(R.id.switch_auto).isEnabled());
            assertFalse(run.main.findViewById(R.id.switch_image_push).isEnabled());
            click(run, R.id.switch_ignore_raw);
            click(run, R.id.switch_af);
            click(run, R.id.switch_bulb);
            click(run, R.id.switch_reverse_order);
            click(run, R.id.switch_download_dialog);
            // GPS is disabled on the shadow location manager before switch_add is turned on, so
            // turning it on has to raise the turn-on-GPS alert checked below.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            click(run, R.id.switch_add);
            assertTrue(app.isAddGPS());
            // location is off, so the app asks for it
            assertEquals(run.main.getString(R.string.turn_on_gps_txt),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The alert is dismissed so it no longer covers the screen for the tab clicks that
            // follow.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // Ignore-raw, bulb and reverse order were off and are now on; autofocus and the
            // download-completed hint were on and are now off.
            assertTrue(app.isIgnoreRawThumbnails() && app.getBulbFlg() && app.getReverseOrderFlg());
            assertFalse(app.getAutofocus() || app.getDownloadCompletedHintFlg());
            // reverse order: back through the camera tab (which detects again), the explorer lists the card the other way
            run.main.findViewById(R.id.tab_camera_layout).performClick();
            // The pump gives the camera tab time to detect again before the explorer is reopened.
            AppRun.pump(1000);
            run.main.findViewById(R.id.tab_explorer_layout).performClick();
            // Reversed in place, so the polled comparison expects the same URLs in the opposite
            // order.
            Collections.reverse(newestFirst);
            AppRun.waitFor(() -> urls(app).equals(newestFirst));
        }
        // A new start: every switch state read here comes from what the first run stored.
        try (AppRun run = new AppRun("canon")) {
            openSettings(run);
            assertFalse(checked(run, R.id.switch_thumbnails));
            // switch_auto is still off because turning thumbnails off turned it off, although it
            // was never clicked itself.
            assertFalse(checked(run, R.id.switch_auto));
            assertTrue(checked(run, R.id.switch_ignore_raw));
            assertFalse(checked(run, R.id.switch_af));
            assertTrue(checked(run, R.id.switch_bulb));
            assertTrue(checked(run, R.id.switch_reverse_order));
            assertFalse(checked(run, R.id.switch_download_dialog));
            assertTrue(checked(run, R.id.switch_add));
        }
    }

    /** Lock mode: a 4-character passcode locks the settings; only that passcode unlocks them. */
    @Test
    public void lockModeTakesItsPasscode() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            CamRemoteApplication app = openSettings(run);
            // The lock button opens a passcode dialog, taken at once as the latest alert.
            click(run, R.id.button_lock_mode);
            AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
            // Three characters are refused: the same dialog object stays showing and the flag
            // stays false, so the next call types into it again.
            typeAndConfirm(choose, "123"); // too short: the dialog stays open
            assertTrue(choose.isShowing());
            assertFalse(app.getLockModeFlg());
            typeAndConfirm(choose, "1234");
            assertTrue(app.getLockModeFlg());
            // While locked, the other settings rows are disabled and the lock button's label
            // switches to the unlock text.
            assertFalse(run.main.findViewById(R.id.switch_thumbnails).isEnabled());
            assertFalse(run.main.findViewById(R.id.layout_grid).isEnabled());
            assertEquals("Unlock", ((TextView) run.main.findViewById(R.id.button_lock_mode)).getText().toString());
            // the camera tab follows: its controls are locked too
            run.main.findViewById(R.id.tab_camera_layout).performClick();
            AppRun.pump(500);
            // The lock also reaches the camera tab, whose capture button is disabled.
            assertFalse(run.main.findViewById(R.id.capture_btn).isEnabled());
            openSettings(run);

            // Clicking the button while locked asks for the passcode to unlock.
            click(run, R.id.button_lock_mode);
            // A wrong passcode leaves the lock on and replaces the prompt with a dialog titled
            // with the incorrect-passcode string.
            typeAndConfirm(ShadowAlertDialog.getLatestAlertDialog(), "4321");
            assertEquals(run.main.getString(R.string.settings_lock_mode_diag_title_incorrect),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertTrue(app.getLockModeFlg());
            // The passcode is typed into that incorrect-passcode dialog, which is the latest
            // alert, and the right one unlocks.
            typeAndConfirm(ShadowAlertDialog.getLatestAlertDialog(), "1234");
            assertFalse(app.getLockModeFlg());
            assertTrue(run.main.findViewById(R.id.switch_thumbnails).isEnabled());
            assertTrue(run.main.findViewById(R.id.layout_grid).isEnabled());
        }
    }

    /** The detail pages store their choices, the cache row clears the cache, and the photo-path hint. */
    @Test
    public void detailPagesCacheAndPhotoPath() throws Exception {
        // The thumbnail cache is written before the app starts, so the cache row shows its size as
        // soon as the tab opens.
        File cache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "thumbnails");
        cache.mkdirs();
        File thumbnail = new File(cache, "old.jpg");
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            // 600 * 1024 = 614400 bytes; divided by either 1024 * 1024 (0.586) or 1000000 (0.614),
            // it rounds to the 0.6 MB shown at one decimal place.
            out.write(new byte[600 * 1024]);
        }
        try (AppRun run = new AppRun("canon")) {
            CamRemoteApplication app = openSettings(run);
            assertEquals("0.6 MB", text(run, R.id.result_cache));
            // Clicking the cache row deletes the file, resets the size to 0.0 MB and shows a Done
            // toast.
            click(run, R.id.layout_cache);
            assertEquals("0.0 MB", text(run, R.id.result_cache));
            assertFalse(thumbnail.exists());
            assertEquals("Done", ShadowToast.getTextOfLatestToast());

            detail(run, R.id.layout_focus_step);
            // Position 2 of the focus-step list is stored as step 2 and shown as Large on the row.
            clickItem(run, R.id.listView, 2);
            back(run);
            assertEquals(2, app.getFocusStep());
            assertEquals("Large", text(run, R.id.result_focus_step));

            detail(run, R.id.layout_grid);
            // The grid switch is still off, so a colour pick is not stored; the assertion only
            // requires the colour not to be 1.
            clickItem(run, R.id.listView, 1); // ignored while the grid is off
            assertNotEquals(1, app.getGridColor());
            // switch_grid is on the grid detail page, and once it is on, the colour list takes the
            // pick.
            click(run, R.id.switch_grid);
            clickItem(run, R.id.listView, 2);
            back(run);
            assertTrue(app.getGridFlag());
            assertEquals("Red", text(run, R.id.result_grid));

            detail(run, R.id.layout_focus_peaking);
            click(run, R.id.switch_focus_peaking);
            // Focus peaking has two lists, colour in listView and level in listView_ex; the row
            // joins the two labels with a comma.
            clickItem(run, R.id.listView, 1);
            clickItem(run, R.id.listView_ex, 2);
            back(run);
            assertEquals("Green,Low", text(run, R.id.result_focus_peaking));

            detail(run, R.id.layout_histogram);
            click(run, R.id.switch_histogram);
            clickItem(run, R.id.listView, 1);
            back(run);
            assertEquals("RGB", text(run, R.id.result_histogram));

            // quick menu: 1 to 3 items
            detail(run, R.id.layout_quick);
            // Unchosen indexes are added in order from 0 until three are chosen; the bound of 7
            // keeps the loop finite if a click does not add.
            for (int i = 0; i < 7 && app.getQuickMenuShowIndexList().size() < 3; i++) {
                if (!app.getQuickMenuShowIndexList().contains(i)) {
                    clickItem(run, R.id.listView, i);
                }
            }
            assertEquals(3, app.getQuickMenuShowIndexList().size());
            // With three chosen, a fourth pick shows the max-items toast and is not added.
            int off = firstMissing(app);
            clickItem(run, R.id.listView, off);
            assertEquals(run.main.getString(R.string.settings_quick_menu_max_hint), ShadowToast.getTextOfLatestToast());
            assertFalse(app.getQuickMenuShowIndexList().contains(off));
            // Removes the first chosen index until one remains.
            while (app.getQuickMenuShowIndexList().size() > 1) {
                clickItem(run, R.id.listView, app.getQuickMenuShowIndexList().get(0));
            }
            int last = app.getQuickMenuShowIndexList().get(0);
            // Clicking the only remaining item does not remove it, so at least one item stays
            // chosen.
            clickItem(run, R.id.listView, last); // the last item stays
            assertEquals(1, app.getQuickMenuShowIndexList().size());
            back(run);

            // quick share: the two latest picks
            detail(run, R.id.layout_quick_share);
            // Picks 4 then 6; the newer pick is held first, so the array is [6, 4].
            clickItem(run, R.id.listView, 4);
            clickItem(run, R.id.listView, 6);
            assertEquals(6, app.getShareChoiceIndex()[0]);
            assertEquals(4, app.getShareChoiceIndex()[1]);
            back(run);

            click(run, R.id.layout_cannot_find_photo);
            // The hint toast holds the download path title followed by Download/.
            assertTrue(ShadowToast.getTextOfLatestToast(),
                    ShadowToast.getTextOfLatestToast().contains(run.main.getString(R.string.downloadPathTitle) + "Download/"));
        }
    }

    /** A router joined with a typed, then the saved, password; a hidden network added by name; disconnect. */
    @Test
    public void routersAreJoinedAndLeft() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            CamRemoteApplication app = openSettings(run);
            // nextStarted skips the other started intents in the queue and returns the
            // RouterListActivity one, which Robolectric then builds and sets up.
            run.main.findViewById(R.id.router_layout).performClick();
            Intent open = nextStarted(run.main, RouterListActivity.class);
            RouterListActivity routers = Robolectric.buildActivity(RouterListActivity.class, open).setup().get();
            ListView list = (ListView) routers.findViewById(R.id.list_view);
            // The router list fills later, so its count of four is polled for.
            AppRun.waitFor(() -> list.getAdapter().getCount() == 4);
            assertEquals("Not connected", text(routers, R.id.current_router_name));
            // Refresh shows a progress dialog until the scan ends, and the list still holds four
            // networks afterwards.
            routers.findViewById(R.id.right_text_btn).performClick(); // refresh
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(4, list.getAdapter().getCount());

            // HomeNetwork is secured and has no saved password: PasswordActivity asks for it
            routerItem(list, "HomeNetwork");
            // HomeNetwork has no saved password, so tapping it starts PasswordActivity.
            Intent ask = nextStarted(routers, PasswordActivity.class);
            PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, ask).setup().get();
            assertEquals("HomeNetwork", text(password, R.id.password_ssid));
            ((EditText) password.findViewById(R.id.password_edit)).setText("home-pass1");
            password.findViewById(R.id.right_text_btn).performClick();
            // The password screen finished with a result, which is handed back to the router list
            // as if it came from the system.
            giveResult(routers, ask, password);
            // Confirming the connecting dialog starts the wait for the current router name to
            // change.
            confirm(routers);
            AppRun.waitFor(() -> "HomeNetwork".equals(text(routers, R.id.current_router_name)));
            assertEquals("HomeNetwork", run.device.getCurrentRouter());
            // The typed password is stored under the SSID, which lets the second join skip the
            // prompt.
            assertEquals("home-pass1", app.getRouterPwd("HomeNetwork"));

            // This button disconnects: the name returns to Not connected and the device's current
            // router becomes empty.
            routers.findViewById(R.id.accessory_current_router).performClick();
            AppRun.waitFor(() -> list.getAdapter().getCount() == 4);
            assertEquals("Not connected", text(routers, R.id.current_router_name));
            assertEquals("", run.device.getCurrentRouter());

            // joined again with the saved password: nothing asks
            routerItem(list, "HomeNetwork");
            // Drains every queued intent and fails if any opens PasswordActivity, since the saved
            // password is used.
            for (Intent i; (i = shadowOf(routers).getNextStartedActivity()) != null; ) {
                assertNotEquals(PasswordActivity.class.getName(), i.getComponent() == null ? "" : i.getComponent().getClassName());
            }
            confirm(routers);
            AppRun.waitFor(() -> "HomeNetwork".equals(run.device.getCurrentRouter()));

            routers.finish();

            // a network that the scan does not list, added by name
            run.device.failNext(1101, 2002);
            run.main.findViewById(R.id.router_layout).performClick();
            RouterListActivity again = Robolectric.buildActivity(RouterListActivity.class,
                    nextStarted(run.main, RouterListActivity.class)).setup().get();
            AppRun.waitFor(() -> "HomeNetwork".equals(text(again, R.id.current_router_name)));
            AppRun.pump(300);
            assertEquals(View.GONE, again.findViewById(R.id.list_view).getVisibility());
            again.findViewById(R.id.others_new).performClick();
            Intent other = nextStarted(again, OtherNetworkActivity.class);
            OtherNetworkActivity network = Robolectric.buildActivity(OtherNetworkActivity.class, other).setup().get();
            // With the name field empty, the button does nothing and the screen stays open.
            network.findViewById(R.id.right_text_btn).performClick(); // no name: nothing happens
            assertFalse(network.isFinishing());
            ((EditText) network.findViewById(R.id.other_network_name)).setText("Studio_2G");
            ((EditText) network.findViewById(R.id.other_network_pwd)).setText("studio99");
            network.findViewById(R.id.right_text_btn).performClick();
            giveResult(again, other, network);
            confirm(again);
            AppRun.waitFor(() -> "Studio_2G".equals(text(again, R.id.current_router_name)));
            assertEquals("Studio_2G", run.device.getCurrentRouter());
            // Added by name, the network is also recorded in the app's hidden router list.
            assertTrue(app.getHiddenRouterList().contains("Studio_2G1"));
            assertEquals("studio99", app.getRouterPwd("Studio_2G"));
        }
    }

    /** The update prompt after detection; a failed MD5 check; from the Settings row, check, update and countdown. */
    @Test
    public void firmwareIsUpdatedFromThePromptOrTheSettingsRow() throws Exception {
        // The device object is built directly so its firmware version can be set before the app
        // starts.
        CameraAdapterStandIn device = new CameraAdapterStandIn("canon", CameraAdapterStandIn.DEFAULT_PORT);
        device.setFirmwareVersion("2.5");
        try (AppRun run = new AppRun(device)) {
            // The failure is set before the prompt is confirmed, so this first update ends in the
            // update-failed dialog and the version stays 2.5.
            device.failNext(1029, 2002);
            // The update prompt appears after detection, without opening Settings.
            confirmUpdate(run);
            AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && run.main.getString(R.string.update_failed_title).equals(dialogTitle()));
            assertEquals("2.5", device.getFirmwareVersion());
            // The positive button closes the failed dialog so the Settings tab can be reached.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            openSettings(run);
            // The Settings row opens the same prompt, and this time the update goes through to
            // 2.630.
            click(run, R.id.layout_update_firmware);
            confirmUpdate(run);
            AppRun.waitFor(() -> "2.630".equals(device.getFirmwareVersion()));
            AppRun.pump(500);
            // After the update, MainActivity shows the updating dialog with its remaining-time
            // countdown.
            UpdatingDialogFragment updating = (UpdatingDialogFragment) shown(run, UpdatingDialogFragment.class);
            assertTrue(updating.getDialog().isShowing());
            assertEquals("3 minutes remaining", ((TextView) updating.getDialog().findViewById(R.id.tv_updating_remaining)).getText().toString());
        }
    }

    /** The adapter's password, three fields of 8 or more with the new two matching. */
    @Test
    public void adapterPasswordIsChanged() throws Exception {
        CameraAdapterStandIn device = new CameraAdapterStandIn("nikon", CameraAdapterStandIn.DEFAULT_PORT);
        // Setting a device version makes run.main.isAD turn true after detection, which shows the
        // change-password row.
        device.setDeviceVersion("3.1");
        try (AppRun run = new AppRun(device)) {
            AppRun.waitFor(() -> run.main.isAD); // the device version comes after the detection
            openSettings(run);
            assertEquals(View.VISIBLE, run.main.findViewById(R.id.layout_change_password).getVisibility());
            run.main.findViewById(R.id.layout_change_password).performClick();
            Intent open = nextStarted(run.main, ChangePasswordActivity.class);
            ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();
            // Mismatched new passwords, a new one shorter than 8, and a wrong current one each end
            // in the failure title; the adapter keeps its password.
            fill(change, "12345678", "newpass9", "newpass8"); // the new two differ
            assertEquals(run.main.getString(R.string.chg_pwd_fail_title), dialogTitle());
            fill(change, "12345678", "short", "short");
            assertEquals(run.main.getString(R.string.chg_pwd_fail_title), dialogTitle());
            fill(change, "wrongpass", "newpass9", "newpass9"); // the adapter refuses
            AppRun.pump(500);
            assertEquals(run.main.getString(R.string.chg_pwd_fail_title), dialogTitle());
            assertEquals("12345678", device.getPassword());
            fill(change, "12345678", "newpass9", "newpass9");
            AppRun.waitFor(() -> "newpass9".equals(device.getPassword()));
            AppRun.pump(300);
            assertEquals(run.main.getString(R.string.chg_pwd_succ_title), dialogTitle());
            // a pasted password with a non-ASCII letter inside reaches the adapter whole, byte for byte
            fill(change, "newpass9", "pässwort1", "pässwort1");
            AppRun.waitFor(() -> !"newpass9".equals(device.getPassword()));
            // The adapter gets the UTF-8 bytes and keeps one character per byte: ä is two bytes,
            // so pässwort1 of 9 characters arrives as 10 ISO-8859-1 characters.
            assertEquals(new String("pässwort1".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), device.getPassword());
        }
    }

    /** Help (mail, website, videos, version, "no update needed"), about, our team. */
    @Test
    public void helpAboutAndFirmwareUpToDate() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            openSettings(run);
            click(run, R.id.layout_update_firmware);
            // The default device's firmware needs no update, so the row only shows a toast.
            assertEquals(run.main.getString(R.string.FirmwareNeedlessToUpdate), ShadowToast.getTextOfLatestToast());

            detail(run, R.id.layout_help);
            assertEquals("1.0", text(run, R.id.tv_help_version));
            // Each help row starts an intent whose data string is checked; started skips queued
            // intents without data.
            assertEquals("mailto:support@example.com", started(run, R.id.rl_help_email).getDataString());
            assertEquals("https://www.example.com", started(run, R.id.rl_help_website).getDataString());
            assertTrue(started(run, R.id.rl_help_air_direct).getDataString().startsWith("https://www.youtube.com/playlist?list="));
            assertTrue(started(run, R.id.rl_help_case_air).getDataString().startsWith("https://www.youtube.com/playlist?list="));
            back(run);

            detail(run, R.id.layout_about);
            ListView about = (ListView) run.main.findViewById(R.id.listView);
            // The about list shows the firmware version at row 0 and the app version at row 1.
            assertEquals("2.630", row(about, 0));
            assertEquals("1.0", row(about, 1));
            click(run, R.id.layout_our_team);
            AppRun.pump(300);
            // Our team opens as a visible child fragment of the fragment tagged
            // settings_fragment_tag.
            assertTrue(run.main.getSupportFragmentManager().findFragmentByTag("settings_fragment_tag")
                    .getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingsOurTeamFragment && f.isVisible()));
        }
    }

    /** Back on another tab returns to the camera tab; back on the camera tab asks to exit. */
    @Test
    public void backGoesToTheCameraTabThenAsksToExit() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            openSettings(run);
            pressBack(run);
            // Back on the Settings tab switches to the camera tab instead of leaving.
            assertEquals(MainActivity.TabID.CAMERA, run.main.getTabID());
            run.main.findViewById(R.id.tab_explorer_layout).performClick();
            AppRun.pump(300);
            pressBack(run);
            assertEquals(MainActivity.TabID.CAMERA, run.main.getTabID());
            // Back on the camera tab raises the exit dialog.
            pressBack(run);
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(run.main.getString(R.string.exit_txt), shadowOf(exit).getTitle().toString());
            // The negative button closes the dialog and leaves the activity running.
            exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "No" keeps the app
            AppRun.pump(100);
            assertFalse(exit.isShowing());
            assertFalse(run.main.isFinishing());
        }
    }

    // ------------------------------------------------------------------ helpers

    private static CamRemoteApplication openSettings(AppRun run) {
        // The settings tab is opened by clicking its layout; the pump lets the tab's views appear
        // before they are looked up.
        run.main.findViewById(R.id.tab_settings_layout).performClick();
        AppRun.pump(800);
        return (CamRemoteApplication) run.main.getApplication();
    }

    private static List<String> urls(CamRemoteApplication app) {
        // The display list mapped to remote URLs, in the order the explorer holds them.
        return app.getDisplayList().stream().map(i -> i.getRemoteUrl()).collect(Collectors.toList());
    }

    private static void click(AppRun run, int id) {
        run.main.findViewById(id).performClick();
        // A short pump after every click lets what the click posts run before the next read.
        AppRun.pump(100);
    }

    private static void detail(AppRun run, int id) {
        click(run, id);
        // A detail page is replaced in by a fragment transaction, so it gets a longer pump than a
        // plain click.
        AppRun.pump(300);
    }

    private static void back(AppRun run) {
        // left_btn is the back button of a detail page and returns to the settings list.
        run.main.findViewById(R.id.left_btn).performClick();
        AppRun.pump(300);
    }

    private static void pressBack(AppRun run) {
        // Back is sent straight to onKeyUp, the path MainActivity handles back on.
        run.main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.pump(300);
    }

    private static boolean checked(AppRun run, int id) {
        return ((CompoundButton) run.main.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(AppRun run, int id) {
        return text(run.main, id);
    }

    private static void clickItem(AppRun run, int listId, int position) {
        ListView list = (ListView) run.main.findViewById(listId);
        // The row is built from the adapter with no convertView, so a row exists to pass to
        // performItemClick even if the list has not laid out.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        AppRun.pump(100);
    }

    private static String row(ListView list, int position) {
        // Reads the value column of an about row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.label_value)).getText().toString();
    }

    private static int firstMissing(CamRemoteApplication app) {
        // Smallest non-negative index not chosen: for [0, 1, 2] it returns 3. The loop ends
        // because the list is finite.
        for (int i = 0; ; i++) {
            if (!app.getQuickMenuShowIndexList().contains(i)) {
                return i;
            }
        }
    }

    private static Intent started(AppRun run, int id) {
        run.main.findViewById(id).performClick();
        // Intents without data are skipped; the first one with data is the one the click opened.
        for (Intent i; (i = shadowOf(run.main).getNextStartedActivity()) != null; ) {
            if (i.getData() != null) {
                return i;
            }
        }
        throw new AssertionError("nothing was opened");
    }

    /** The update prompt: its warning, then its double check. */
    private static void confirmUpdate(AppRun run) {
        // The prompt asks twice: btn_ok passes the warning, then btn_yes confirms.
        UpdateAskDialogFragment ask = (UpdateAskDialogFragment) shown(run, UpdateAskDialogFragment.class);
        ask.getDialog().findViewById(R.id.btn_ok).performClick();
        ask.getDialog().findViewById(R.id.btn_yes).performClick();
        AppRun.pump(300);
    }

    /** The dialog fragment of that class that MainActivity shows, once it is there. */
    private static android.app.Fragment shown(AppRun run, Class<?> kind) {
        // These dialogs live in the framework fragment manager, not in the support one the menu
        // uses.
        AppRun.waitFor(() -> run.main.getFragmentManager().getFragments().stream().anyMatch(kind::isInstance));
        return run.main.getFragmentManager().getFragments().stream().filter(kind::isInstance).findFirst().get();
    }

    /** The next activity of that class started (the queue also holds the app's permission requests). */
    private static Intent nextStarted(Activity from, Class<?> kind) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents with no component or another class are skipped, so a request must be made
            // before the check or the helper throws.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(kind.getName())) {
                return i;
            }
        }
        throw new AssertionError(kind.getSimpleName() + " was not started");
    }

    private static void typeAndConfirm(AlertDialog dialog, String passcode) {
        ((EditText) dialog.findViewById(R.id.et_passcode)).setText(passcode);
        // The positive button checks the passcode; the dialog stays if it is refused.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pump(100);
    }

    private static void routerItem(ListView list, String ssid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches on the item model's SSID rather than on the row's text.
            if (((com.zallato.camremote.model.RouterItemModel) list.getAdapter().getItem(i)).getSsid().equals(ssid)) {
                list.performItemClick(row, i, i);
                AppRun.pump(100);
                return;
            }
        }
        throw new AssertionError(ssid + " is not listed");
    }

    private static void giveResult(Activity to, Intent request, Activity from) {
        // The child must have finished first, or it would have no result to hand back.
        assertTrue(from.isFinishing());
        // The child's result code and intent are delivered to the parent as an answer to the same
        // request intent.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppRun.pump(300);
    }

    /** The "connecting" dialog's OK starts polling the current router. */
    private static void confirm(Activity routers) {
        // The pump before the tap lets the connecting dialog appear; its negative button is then
        // tapped.
        AppRun.pump(300);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.pump(300);
    }

    private static void fill(ChangePasswordActivity change, String current, String fresh, String again) {
        ((EditText) change.findViewById(R.id.et_curr_pwd)).setText(current);
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText(fresh);
        ((EditText) change.findViewById(R.id.et_confirm_new_pwd)).setText(again);
        // The top-right button sends all three fields, and the pump lets any reply dialog appear
        // before it is read.
        change.findViewById(R.id.right_text_btn).performClick();
        AppRun.pump(300);
    }

    private static String dialogTitle() {
        // Title of the latest alert, the way the password and update results are read.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }
}
