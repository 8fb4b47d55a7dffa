package com.zallato.camremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.TextView;

import com.zallato.camremote.fragment.CameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import kankan.wheel.widget.WheelView;
import standin.CameraAdapterStandIn;

/** The shooting jobs of the camera tab: quick menu, bulb and T, burst, movie, new photos, picture view, lock. */
@RunWith(RobolectricTestRunner.class)
public class CameraShootingTest {

    private static final String CANON_APERTURE = "/main/capturesettings/aperture";
    private static final String CANON_SHUTTER = "/main/capturesettings/shutterspeed";
    private static final String AUTO_ISO = "/main/imgsettings/autoiso";
    /**
     * Nikon shutter values live under this key as number pairs, such as "65535/65533", rather than
     * under the Canon path.
     */
    private static final String NIKON_SHUTTER = "/main/capturesettings/shutterspeed2";

    /** Each start is a new process on a device, so the statics the app keeps start empty. */
    /** Quick menu in landscape: the wheels sit in a dialog; a turned dialog wheel moves the quick menu's own wheel, and closing sets it. */
    @Test
    @Config(qualifiers = "land")
    public void quickMenuDialogWheelsInLandscape() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            // Lets the app keep running after detection, so the first status has arrived before
            // the quick menu opens.
            AppRun.pump(2500);
            run.main.findViewById(R.id.quickmenu_btn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            WheelView aperture = (WheelView) dialog.findViewById(R.id.dialog_picker_2);
            // Waits until the dialog wheel holds more than one choice, meaning the aperture list
            // has loaded. The pump after it lets the wheel settle on the camera's current value.
            AppRun.waitFor(() -> aperture.getViewAdapter().getItemsCount() > 1);
            AppRun.pump(500);
            assertEquals("5.6", item(aperture, aperture.getCurrentItem()));
            assertEquals(16, aperture.getViewAdapter().getItemsCount());
            // A 200 px upward drag scrolls the wheel. The test only checks that the choice
            // changed, not which item it landed on.
            drag(aperture, -200);
            AppRun.pump(1000);
            String chosen = item(aperture, aperture.getCurrentItem());
            assertFalse(chosen.equals("5.6"));
            // Turning the dialog wheel must leave the quick menu's own picker_2 on the same index.
            assertEquals(aperture.getCurrentItem(), ((WheelView) run.main.findViewById(R.id.picker_2)).getCurrentItem());
            dialog.dismiss();
            // Dismissing the dialog sends the choice. The device is polled until its aperture
            // equals the chosen text.
            AppRun.waitFor(() -> chosen.equals(run.device.getCurrent(CANON_APERTURE)));
        }
    }

    /** Quick menu, Nikon ISO: a value is set as auto ISO off and then the ISO; the added "Auto" turns auto ISO on. */
    @Test
    public void nikonQuickMenuIsoSetsAutoIsoFirst() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            AppRun.pump(2500);
            View quick = run.main.findViewById(R.id.quickmenu_btn);
            WheelView iso = (WheelView) run.main.findViewById(R.id.picker_3);
            // a shutter speed the camera refuses: the settings menu still shows the camera's one
            SettingsMenuTest.openMenu(run);
            // Records the shutter speed that the settings menu shows before any change, so it can
            // be compared after the refused set.
            String shutter = SettingsMenuTest.text(SettingsMenuTest.menu(run), R.id.result_shutter_speed);
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            AppRun.pump(500);
            WheelView shutterWheel = (WheelView) run.main.findViewById(R.id.picker_1);
            quick.performClick();
            AppRun.waitFor(() -> shutterWheel.getViewAdapter().getItemsCount() > 1);
            AppRun.pump(500);
            drag(shutterWheel, -200);
            AppRun.pump(1000);
            // A set-config reply of 2001 counts as success (see send's asserts). The next 1005
            // command is answered with 2002 instead, so the shutter value chosen by the drag is
            // refused.
            run.device.failNext(1005, 2002);
            // The second click closes the quick menu, and closing is what sends the dragged value.
            quick.performClick();
            AppRun.pump(2000);
            SettingsMenuTest.openMenu(run);
            // After the refusal, the menu must still show the camera's value, not the dragged one.
            assertEquals(shutter, SettingsMenuTest.text(SettingsMenuTest.menu(run), R.id.result_shutter_speed));
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            AppRun.pump(500);
            quick.performClick();
            AppRun.waitFor(() -> iso.getViewAdapter().getItemsCount() > 1);
            AppRun.pump(500);
            // the quick menu leaves its wheels room to show
            assertTrue(((View) iso.getParent()).getHeight() >= iso.getHeight());
            // Item 0 is the "Auto" entry that the app adds; the camera's own ISO values follow it.
            assertEquals("Auto", item(iso, 0));
            assertEquals("400", item(iso, iso.getCurrentItem()));
            drag(iso, -200);
            AppRun.pump(1000);
            String chosen = item(iso, iso.getCurrentItem());
            quick.performClick();
            AppRun.waitFor(() -> chosen.equals(run.device.getCurrent("/main/imgsettings/iso")));
            // A plain ISO value is sent together with auto ISO off, so both must show on the
            // device.
            assertEquals("Off", run.device.getCurrent(AUTO_ISO));
            AppRun.pump(1500);
            quick.performClick();
            AppRun.waitFor(() -> iso.getViewAdapter().getItemsCount() > 1);
            AppRun.pump(500);
            // A 2000 px downward drag goes far past the top of the list, so the wheel stops on
            // item 0, "Auto".
            drag(iso, 2000);
            AppRun.pump(1500);
            assertEquals("Auto", item(iso, iso.getCurrentItem()));
            quick.performClick();
            // Choosing "Auto" sets no ISO value; it turns the auto ISO key on.
            AppRun.waitFor(() -> "On".equals(run.device.getCurrent(AUTO_ISO)));
        }
    }

    /** The live view's lock button disables the controls, the picture view's one frees them. */
    @Test
    public void lockButtonsDisableAndRestoreTheControls() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            AppRun.pump(2500);
            View capture = run.main.findViewById(R.id.capture_btn);
            View quick = run.main.findViewById(R.id.quickmenu_btn);
            View lockLv = run.main.findViewById(R.id.btn_lock_lv);
            View lockPv = run.main.findViewById(R.id.btn_lock_pv);
            assertTrue(capture.isEnabled());
            lockLv.performClick();
            AppRun.pump(300);
            // With the live view's lock selected, capture, the quick menu and the grid button are
            // all disabled.
            assertFalse(capture.isEnabled());
            assertFalse(quick.isEnabled());
            assertFalse(run.main.findViewById(R.id.grid_btn).isEnabled());
            // The two lock buttons mirror each other: locking one selects the other.
            assertTrue(lockPv.isSelected());
            lockPv.performClick();
            AppRun.pump(300);
            assertTrue(capture.isEnabled());
            assertTrue(quick.isEnabled());
            assertFalse(lockLv.isSelected());
        }
    }

    /** A held capture button runs a bulb exposure; a refused start shows the failure. */
    @Test
    public void bulbExposureFromTheCaptureButton() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            // Puts the camera on bulb from outside the app, as the camera's own dial would, and
            // expects reply 2001.
            assertEquals(2001, AppRun.send(1005, "--set-config-value " + CANON_SHUTTER + "=bulb"));
            // Waits for a status poll to report bulb. Until then the capture button would not
            // treat a hold as a bulb exposure.
            AppRun.waitFor(() -> statusShutter().equals("bulb"));
            View capture = run.main.findViewById(R.id.capture_btn);
            int files = run.device.getFiles().size();
            // Refuses the next 1032 command so that the bulb start sent by the press fails.
            run.device.failNext(1032, 2002);
            press(capture, MotionEvent.ACTION_DOWN);
            AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(run.main.getString(R.string.bulb_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            press(capture, MotionEvent.ACTION_UP);
            // The app still runs after the release, yet no file may appear, because the start
            // never succeeded.
            AppRun.pump(2500);
            assertEquals(files, run.device.getFiles().size());
            // released within 2 s of the start: the stop follows 2 s later
            press(capture, MotionEvent.ACTION_DOWN);
            // Holds for 800 ms, well under 2 s, to reach the delayed-stop path described above.
            AppRun.pump(800);
            press(capture, MotionEvent.ACTION_UP);
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 1);
            // The new photo is appended, so it sits at index files, the old size.
            assertTrue(run.device.getFiles().get(files).endsWith(".JPG"));
        }
    }

    /** On a Nikon set to T, one press opens the exposure on bulb, the next closes it and restores T. */
    @Test
    public void timeExposureOnNikon() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            // On a Nikon, T is written to shutterspeed2 as 65535/65533, and the status then
            // reports it as "timer".
            assertEquals(2001, AppRun.send(1005, "--set-config-value " + NIKON_SHUTTER + "=65535/65533"));
            AppRun.waitFor(() -> statusShutter().equals("timer"));
            View capture = run.main.findViewById(R.id.capture_btn);
            int files = run.device.getFiles().size();
            press(capture, MotionEvent.ACTION_DOWN);
            AppRun.waitFor(capture::isSelected);
            // While the exposure is open, the app switches the shutter to 65535/65535, the bulb
            // value.
            assertEquals("65535/65535", run.device.getCurrent(NIKON_SHUTTER));
            assertEquals(View.VISIBLE, run.main.findViewById(R.id.chronometer_layout).getVisibility());
            AppRun.pump(1200);
            // T is press-press, not hold: a second ACTION_DOWN with no ACTION_UP in between closes
            // the exposure.
            press(capture, MotionEvent.ACTION_DOWN);
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 1);
            // After the shot, the shutter returns to the T value that was set before.
            AppRun.waitFor(() -> "65535/65533".equals(run.device.getCurrent(NIKON_SHUTTER)));
            assertFalse(capture.isSelected());
        }
    }

    /** Held in a continuous drive mode, the capture button shoots a burst until released. */
    @Test
    public void continuousBurstWhileHeld() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            assertEquals(2001, AppRun.send(1005,
                    "--set-config-value /main/capturesettings/drivemode=Continuous high speed"));
            // The null check is needed because complexStatusResult stays null until the first
            // status poll.
            AppRun.waitFor(() -> CameraFragment.complexStatusResult != null
                    && CameraFragment.complexStatusResult.getDrivemode().contains("Continuous"));
            View capture = run.main.findViewById(R.id.capture_btn);
            int files = run.device.getFiles().size();
            // Refuses the next 1034 command so that the burst start sent by the press fails and
            // shows its dialog.
            run.device.failNext(1034, 2002);
            press(capture, MotionEvent.ACTION_DOWN);
            AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(run.main.getString(R.string.continuous_failed),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            press(capture, MotionEvent.ACTION_UP);
            AppRun.pump(1000);
            assertEquals(files, run.device.getFiles().size());
            press(capture, MotionEvent.ACTION_DOWN);
            AppRun.pump(1000);
            press(capture, MotionEvent.ACTION_UP);
            // A burst held for one second must leave more than one new file, not just a single
            // shot.
            AppRun.waitFor(() -> run.device.getFiles().size() > files + 1);
        }
    }

    /** Movie mode, a recording with its chronometer that leaves a movie on the card, and back. */
    @Test
    public void movieModeRecordsAMovie() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            AppRun.pump(2500);
            View grid = run.main.findViewById(R.id.grid_btn);
            View capture = run.main.findViewById(R.id.capture_btn);
            grid.performClick();
            AppRun.pump(1000);
            // The grid button's tag switches between "capture" and "movie", in step with the
            // application's movie flag.
            assertEquals("movie", grid.getTag());
            assertTrue(((CamRemoteApplication) run.main.getApplication()).getCameraMovieModeFlg());
            int files = run.device.getFiles().size();
            // Refuses the next 1024 command so that the recording start fails and the capture
            // button stays unselected.
            run.device.failNext(1024, 2002);
            capture.performClick();
            AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(run.main.getString(R.string.movie_error_content),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertFalse(capture.isSelected());
            AppRun.pump(1000);
            capture.performClick();
            AppRun.pump(2500);
            assertTrue(capture.isSelected());
            assertEquals(View.VISIBLE, run.main.findViewById(R.id.chronometer_layout).getVisibility());
            // A recording adds no file to the card until it is stopped.
            assertEquals(files, run.device.getFiles().size());
            capture.performClick();
            // Stopping the recording appends a movie, so only the last file's extension is
            // checked.
            AppRun.waitFor(() -> run.device.getFiles().get(run.device.getFiles().size() - 1).endsWith(".MOV"));
            assertFalse(capture.isSelected());
            AppRun.pump(500);
            grid.performClick();
            AppRun.pump(1000);
            assertEquals("capture", grid.getTag());
            assertFalse(((CamRemoteApplication) run.main.getApplication()).getCameraMovieModeFlg());
        }
    }

    /** A Nikon model of nikonEnterMovieModeRequireAdjustCameraList enters movie mode through GetCameraEventLoader. */
    @Test
    public void listedNikonEntersMovieModeAfterTheEventFetch() throws Exception {
        // The device is built and its model set before AppRun, which starts it. The model
        // therefore applies from the first detection.
        CameraAdapterStandIn device = new CameraAdapterStandIn("nikon", CameraAdapterStandIn.DEFAULT_PORT);
        device.setModel("Nikon D850");
        try (AppRun run = new AppRun(device)) {
            AppRun.pump(2500);
            View grid = run.main.findViewById(R.id.grid_btn);
            View capture = run.main.findViewById(R.id.capture_btn);
            grid.performClick();
            AppRun.pump(1500);
            assertEquals("movie", grid.getTag());
            capture.performClick();
            AppRun.pump(1500);
            capture.performClick();
            AppRun.waitFor(() -> run.device.getFiles().get(run.device.getFiles().size() - 1).endsWith(".MOV"));
            AppRun.pump(500);
            grid.performClick();
            AppRun.pump(1000);
            assertEquals("capture", grid.getTag());
        }
    }

    /** A photo shot on the camera arrives as thumbnails, is downloaded, and is pushed in a dialog whose Delete deletes it. */
    @Test
    public void newPhotosFromTheDeviceEvents() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            CamRemoteApplication app = (CamRemoteApplication) run.main.getApplication();
            // Both flags are set before the pump, so the photos that arrive later are downloaded
            // and pushed in a dialog.
            app.setAutoDownload(true);
            app.setImagePushFlg(true);
            AppRun.pump(2500);
            // With RAW + JPEG, one shot leaves two files, so two thumbnails are expected.
            assertEquals(2001, AppRun.send(1005,
                    "--set-config-value /main/imgsettings/imageformat=RAW + Large Fine JPEG"));
            int shown = run.main.mPhotoList.size();
            // a refused event request is asked again
            run.device.failNext(1027, 2002);
            // A 1006 command fires a shot on the device, as the camera's own button would. The new
            // files are appended with the RAW first and the JPEG last.
            assertEquals(2001, AppRun.send(1006, "0"));
            List<String> files = run.device.getFiles();
            String raw = files.get(files.size() - 2);
            String jpeg = files.get(files.size() - 1);
            AppRun.waitFor(() -> run.main.mPhotoList.size() == shown + 2);
            AppRun.waitFor(() -> downloaded(run.main, app, raw) && downloaded(run.main, app, jpeg));
            Dialog push = ShadowDialog.getLatestDialog();
            assertTrue(push.isShowing());
            // The push dialog is titled with the JPEG's file name, without its folders.
            assertEquals(jpeg.substring(jpeg.lastIndexOf('/') + 1),
                    ((TextView) push.findViewById(R.id.image_push_img_title)).getText().toString());
            push.findViewById(R.id.image_push_dialog_deletebtn).performClick();
            AppRun.pump(300);
            // Confirms the delete question that the dialog's Delete button opened.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.waitFor(() -> !run.device.getFiles().contains(jpeg));
            // Only the JPEG is deleted, so the list shrinks by one and the RAW stays.
            AppRun.waitFor(() -> run.main.mPhotoList.size() == shown + 1);
        }
    }

    /** The picture view pages through the captured photos, fetches the shown one and opens it through the FileProvider. */
    @Test
    public void pictureViewPagesAndOpensPhotos() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            AppRun.pump(2500);
            // The two shots are spaced by pumps, so each arrives and is listed on its own before
            // the next.
            AppRun.send(1006, "0");
            AppRun.waitFor(() -> run.main.mPhotoList.size() == 1);
            AppRun.pump(1500);
            AppRun.send(1006, "0");
            AppRun.waitFor(() -> run.main.mPhotoList.size() == 2);
            AppRun.pump(1500);
            run.main.findViewById(R.id.thumbnail_image).performClick();
            AppRun.pump(500);
            TextView count = (TextView) run.main.findViewById(R.id.photo_explorer_count_txt);
            // The picture view opens on the latest photo, the second of two.
            assertEquals("2 / 2", count.getText().toString());
            View open = run.main.findViewById(R.id.imageButton_open);
            AppRun.waitFor(open::isEnabled);
            AbsSpinner strip = (AbsSpinner) run.main.findViewById(R.id.thumbnail_gallery);
            // Selecting the first item of the thumbnail strip moves the view to photo 1.
            strip.performItemClick(strip.getChildAt(0), 0, 0);
            AppRun.pump(500);
            assertEquals("1 / 2", count.getText().toString());
            CamRemoteApplication app = (CamRemoteApplication) run.main.getApplication();
            String first = run.main.mPhotoList.get(0).getRemoteUrl();
            // Builds the path where the shown photo is fetched: the download folder, "Air Remote",
            // then the camera name joined to the file name.
            File local = new File(new File(app.getCurrDownloadPath(), "Air Remote"),
                    app.getCurrentCameraName() + "_" + first.substring(first.lastIndexOf('/') + 1));
            AppRun.waitFor(local::exists);
            AppRun.waitFor(open::isEnabled);
            open.performClick();
            AppRun.pump(300);
            Intent view = shadowOf(run.main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Opening goes through a content URI from the app's FileProvider, not a file path.
            assertEquals("content", view.getData().getScheme());
            assertEquals(run.main.getPackageName() + ".fileprovider", view.getData().getAuthority());
            run.main.findViewById(R.id.imageButton_moreSection).performClick();
            AppRun.pump(300);
            Intent chooser = shadowOf(run.main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The share chooser wraps a send intent whose stream is the same URI that Open used.
            assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

            // delete, once confirmed, takes the shown photo off the camera and out of the strip
            run.main.findViewById(R.id.delete_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The shown photo is the first one, so both the device and the strip must lose exactly
            // that one.
            AppRun.waitFor(() -> !run.device.getFiles().contains(first) && run.main.mPhotoList.size() == 1);
        }
    }

    /** Whether the photo at path is in the public Downloads (where auto-download puts it). */
    private static boolean downloaded(Activity activity, CamRemoteApplication app, String path) {
        // The name follows the same rule as the fetched file: with a camera name "Cam" and a path
        // "/a/b/IMG_1.JPG" it becomes "Cam_IMG_1.JPG".
        String name = app.getCurrentCameraName() + "_" + path.substring(path.lastIndexOf('/') + 1);
        try (Cursor c = activity.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null,
                MediaStore.Downloads.DISPLAY_NAME + "=?", new String[] {name}, null)) {
            // A null cursor counts as not downloaded, so waitFor keeps polling instead of failing.
            return c != null && c.getCount() > 0;
        }
    }

    private static String statusShutter() {
        // Gives "" until the first status poll, so the equals checks in waitFor can run before any
        // status exists.
        return CameraFragment.complexStatusResult == null ? ""
                : CameraFragment.complexStatusResult.getShutterspeed();
    }

    private static String item(WheelView wheel, int index) {
        // Builds a fresh item view, with no view to reuse and no parent. The view is either a
        // TextView itself or holds one with the id item_name.
        View view = wheel.getViewAdapter().getItem(index, null, null);
        return ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.item_name))).getText().toString();
    }

    /** A finger drag of dy pixels over the wheel. */
    private static void drag(View view, int dy) {
        // All events share a down time t; their event times advance to look like one gesture.
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each a tenth further. With dy = -200 the finger goes to y-20,
            // y-40, and so on to y-200; the integer division is exact for multiples of 10.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // Lifts at the final point 600 ms in, 50 ms after the last move, so the wheel finishes on
        // the scroll rather than on a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static void press(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // Sends a single event at (5, 5) inside the view. DOWN and UP are separate calls, so a
        // test can run the app between them to simulate a held button.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }
}
