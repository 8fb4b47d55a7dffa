package com.zallato.camremote;

import static com.zallato.camremote.SettingsMenuTest.ok;
import static com.zallato.camremote.SettingsMenuTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zallato.camremote.adapter.CommonWheelAdapter;
import com.zallato.camremote.fragment.BracketingFragment;
import com.zallato.camremote.fragment.BulbFragment;
import com.zallato.camremote.fragment.CameraFragment;
import com.zallato.camremote.fragment.FocusStackingFragment;
import com.zallato.camremote.fragment.TimeLapseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import kankan.wheel.widget.WheelView;

/** The Features screen and its four tools: bracketing, bulb, focus stacking and time-lapse. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {
    static final String CANON_SHUTTER = "/main/capturesettings/shutterspeed";
    static final int BRACKETING = 0, BULB = 1, FOCUS = 2, TIME_LAPSE = 3;

    /** The tiles, a shutter bracket of three shots with the start restored, cancel, and the mode gate. */
    @Test
    public void bracketingShootsEachValueAndRestoresTheStart() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            // the Features screen opens only in the exposure modes it can work in
            AppRun.send(1005, "--set-config-value /main/capturesettings/autoexposuremode=Auto");
            AppRun.waitFor(() -> CameraFragment.complexStatusResult != null
                    && "Auto".equals(CameraFragment.complexStatusResult.getExpprogram()));
            run.main.getCustomActionBarView().findViewById(R.id.right_btn).performClick();
            assertEquals(run.main.getString(R.string.feature_home_wrong_mode), ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.TabID.CAMERA, run.main.getTabID());
            AppRun.send(1005, "--set-config-value /main/capturesettings/autoexposuremode=M");
            AppRun.waitFor(() -> "M".equals(CameraFragment.complexStatusResult.getExpprogram()));

            openFeatures(run);
            String screen = AppRun.screen(run.main);
            for (String tile : new String[] {"Bracketing", "Bulb", "Focus stacking", "Time lapse"}) {
                assertTrue(screen, screen.contains("text: " + tile));
            }
            Fragment bracketing = open(run, BRACKETING, BracketingFragment.class);
            AppRun.waitFor(() -> bracketing.getView().findViewById(R.id.capture_btn).isEnabled());
            settle();
            assertEquals(1, wheel(bracketing, R.id.picker_property).getCurrentItem());
            assertEquals("1/125", wheelText(bracketing, R.id.picker_start));
            // drawn, the wheel lays its current item's text out inside the item, where it shows
            WheelView start = wheel(bracketing, R.id.picker_start);
            start.draw(new Canvas(Bitmap.createBitmap(start.getWidth(), start.getHeight(), Bitmap.Config.ARGB_8888)));
            Field items = WheelView.class.getDeclaredField("mItemViews");
            items.setAccessible(true);
            View[] drawn = (View[]) items.get(start);
            TextView shown = (TextView) drawn[drawn.length / 2];
            assertEquals("1/125", shown.getText().toString());
            assertTrue("text at " + shown.getLayout().getLineLeft(0), shown.getLayout().getLineRight(0) <= shown.getWidth());
            wheel(bracketing, R.id.picker_number).setCurrentItem(1);
            int files = run.device.getFiles().size();
            bracketing.getView().findViewById(R.id.capture_btn).performClick();
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 3);
            ok("Shooting finished.");
            assertEquals("1/125", run.device.getCurrent(CANON_SHUTTER));
            // the start wheel still shows the camera's value after the property is changed and back
            wheel(bracketing, R.id.picker_property).setCurrentItem(0);
            wheel(bracketing, R.id.picker_property).setCurrentItem(1);
            assertEquals("1/125", wheelText(bracketing, R.id.picker_start));

            // a second tap cancels the run, and the start value comes back
            bracketing.getView().findViewById(R.id.capture_btn).performClick();
            bracketing.getView().findViewById(R.id.capture_btn).performClick();
            ok("Shooting was cancelled.");
            assertEquals("1/125", run.device.getCurrent(CANON_SHUTTER));
            // a shot the camera refuses ends the run, and the start value comes back
            run.device.failNext(1006, 2002);
            bracketing.getView().findViewById(R.id.capture_btn).performClick();
            ok("Bracketing failed.");
            settle();
            assertEquals("1/125", run.device.getCurrent(CANON_SHUTTER));

            // in P, bracketing and bulb are refused
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            settle();
            SettingsMenuTest.openMenu(run);
            SettingsMenuTest.pick(run, R.id.layout_shooting_mode, "P");
            assertEquals("P", run.device.getCurrent("/main/capturesettings/autoexposuremode"));
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            settle();
            tile(run, BRACKETING);
            ok("Bracketing needs the camera in M, Av, A or A-DEP mode.");
            tile(run, BULB);
            ok("Bulb needs the camera in M or Bulb mode.");
        }
    }

    /** A Nikon ISO bracket (auto ISO is turned off first) and focus stacking with its step wheel. */
    @Test
    public void nikonIsoBracketAndFocusStack() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            SettingsMenuTest.openMenu(run);
            SettingsMenuTest.pick(run, R.id.layout_iso, "Auto");
            assertEquals("On", run.device.getCurrent("/main/imgsettings/autoiso"));
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            openFeatures(run);
            Fragment bracketing = open(run, BRACKETING, BracketingFragment.class);
            AppRun.waitFor(() -> bracketing.getView().findViewById(R.id.capture_btn).isEnabled());
            settle();
            assertEquals("Off", run.device.getCurrent("/main/imgsettings/autoiso"));
            wheel(bracketing, R.id.picker_property).setCurrentItem(2);
            assertEquals("400", wheelText(bracketing, R.id.picker_start));
            wheel(bracketing, R.id.picker_number).setCurrentItem(1);
            int files = run.device.getFiles().size();
            bracketing.getView().findViewById(R.id.capture_btn).performClick();
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 3);
            ok("Shooting finished.");
            assertEquals("400", run.device.getCurrent(SettingsMenuTest.ISO));
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            settle();

            Fragment focus = open(run, FOCUS, FocusStackingFragment.class);
            assertShutterWhole(focus);
            wheel(focus, R.id.picker_number).setCurrentItem(1);
            wheel(focus, R.id.picker_step).setCurrentItem(4);
            assertEquals("Shots: 2", text(focus, R.id.focus_stacking_number));
            assertEquals("Step: -2", text(focus, R.id.focus_stacking_step));
            focus.getView().findViewById(R.id.capture_btn).performClick();
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 5);
            ok("Shooting finished.");
        }
    }

    /** Opening bulb mode, exposures held by touch (long and short), a timed one, and closing bulb mode. */
    @Test
    public void bulbHeldAndTimedExposures() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            openFeatures(run);
            // the camera refuses to switch to bulb
            run.device.failNext(1030, 2002);
            tile(run, BULB);
            ok("Bulb needs the camera in M or Bulb mode.");
            Fragment bulb = open(run, BULB, BulbFragment.class);
            assertEquals("bulb", run.device.getCurrent(CANON_SHUTTER));
            int files = run.device.getFiles().size();
            View capture = bulb.getView().findViewById(R.id.capture_btn);
            touch(capture, MotionEvent.ACTION_DOWN);
            AppRun.pump(3000);
            touch(capture, MotionEvent.ACTION_UP);
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 1);
            // released within 2 s of the start, the stop is sent 2 s later
            touch(capture, MotionEvent.ACTION_DOWN);
            AppRun.pump(300);
            touch(capture, MotionEvent.ACTION_UP);
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 2);
            // pressed again before that stop: it is cancelled, and the held exposure goes on
            touch(capture, MotionEvent.ACTION_DOWN);
            AppRun.pump(300);
            touch(capture, MotionEvent.ACTION_UP);
            AppRun.pump(500);
            touch(capture, MotionEvent.ACTION_DOWN);
            AppRun.pump(2500);
            assertEquals(files + 2, run.device.getFiles().size());
            touch(capture, MotionEvent.ACTION_UP);
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 3);
            // a cancelled touch stops the exposure too
            touch(capture, MotionEvent.ACTION_DOWN);
            AppRun.pump(2500);
            touch(capture, MotionEvent.ACTION_CANCEL);
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 4);
            // leaving before a delayed stop is sent
            touch(capture, MotionEvent.ACTION_DOWN);
            AppRun.pump(300);
            touch(capture, MotionEvent.ACTION_UP);
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            settle();
            AppRun.pump(2500);
            assertEquals("1/125", run.device.getCurrent(CANON_SHUTTER));

            // timed exposures, from the Settings switch
            run.main.findViewById(R.id.tab_settings_layout).performClick();
            AppRun.pump(500);
            run.main.findViewById(R.id.switch_bulb).performClick();
            run.main.findViewById(R.id.tab_camera_layout).performClick();
            openFeatures(run);
            Fragment timed = open(run, BULB, BulbFragment.class);
            wheel(timed, R.id.picker_second).setCurrentItem(2);
            // the host keeps the window's visibility GONE, and a chronometer ticks only in a shown window
            TextView chronometer = timed.getView().findViewById(R.id.chronometer);
            chronometer.dispatchWindowVisibilityChanged(View.VISIBLE);
            View timedCapture = timed.getView().findViewById(R.id.capture_btn);
            timedCapture.performClick();
            // counted from zero, so the stop comes when the chosen time has passed
            assertEquals("00:00:00", chronometer.getText().toString());
            ok("Shooting finished.");
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 5 && !timedCapture.isSelected());
            // a stop that fails once the retries are used up: the timer stops, and the next one runs
            run.main.mRetryStopBulbFlag = false;
            run.device.failNext(1033, 2002);
            timedCapture.performClick();
            AppRun.waitFor(() -> !timedCapture.isSelected());
            ok(run.main.getString(R.string.bulb_failed));
            ShadowDialog.getShownDialogs().forEach(Dialog::dismiss); // "Shooting finished." under it
            String stopped = chronometer.getText().toString();
            AppRun.pump(1500);
            assertEquals(stopped, chronometer.getText().toString());
            timedCapture.performClick();
            ok("Shooting finished.");
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 6);
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            settle();
            assertEquals("1/125", run.device.getCurrent(CANON_SHUTTER));
            // reopened, the wheels show zero, and so does the time taken
            Fragment again = open(run, BULB, BulbFragment.class);
            again.getView().findViewById(R.id.capture_btn).performClick();
            ok("The times must be longer than zero.");
        }
    }

    /** A time-lapse on the device, polled to its end; one left running reopens in progress and is cancelled. */
    @Test
    public void timeLapseRunsOnTheDevice() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            openFeatures(run);
            Fragment lapse = open(run, TIME_LAPSE, TimeLapseFragment.class);
            settle();
            assertShutterWhole(lapse); // below the wheels, not under the tab bar
            lapse.getView().findViewById(R.id.capture_btn).performClick();
            ok("The times must be longer than zero.");

            lapse.getView().findViewById(R.id.btn_time_interval).performClick();
            wheel(lapse, R.id.picker_second).setCurrentItem(1);
            lapse.getView().findViewById(R.id.btn_time_end).performClick();
            wheel(lapse, R.id.picker_second).setCurrentItem(2);
            int files = run.device.getFiles().size();
            lapse.getView().findViewById(R.id.capture_btn).performClick();
            assertEquals("Shots: 3", text(lapse, R.id.number_count));
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 3);
            ok("Shooting finished.");

            // one that ends in a minute: left running, the tile shows it, and it reopens in progress
            wheel(lapse, R.id.picker_minute).setCurrentItem(1);
            lapse.getView().findViewById(R.id.capture_btn).performClick();
            AppRun.pump(1500);
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            settle();
            assertEquals(View.VISIBLE, indicator(run));
            Fragment again = open(run, TIME_LAPSE, TimeLapseFragment.class);
            assertEquals(View.VISIBLE, again.getView().findViewById(R.id.count_layout).getVisibility());
            assertEquals(View.GONE, again.getView().findViewById(R.id.timemenu_layout).getVisibility());
            again.getView().findViewById(R.id.capture_btn).performClick();
            settle();
            int taken = run.device.getFiles().size();
            AppRun.pump(2500);
            assertEquals(taken, run.device.getFiles().size());
            assertEquals(View.VISIBLE, again.getView().findViewById(R.id.timemenu_layout).getVisibility());
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            settle();
            assertEquals(View.INVISIBLE, indicator(run));
        }
    }

    /** In landscape, the time-lapse times are picked in a floating menu, which shows. */
    @Test
    @Config(qualifiers = "land")
    public void timeLapseMenuShowsInLandscape() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            openFeatures(run);
            open(run, TIME_LAPSE, TimeLapseFragment.class);
            AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d.findViewById(R.id.dialog_picker_hour) != null && d.isShowing()));
        }
    }

    // ------------------------------------------------------------------ helpers

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** The time-lapse tile's "running" mark. */
    static int indicator(AppRun run) {
        GridView grid = grid(run);
        return grid.getAdapter().getView(TIME_LAPSE, null, grid).findViewById(R.id.active_indicator).getVisibility();
    }

    /** The action bar's right button, from the camera tab. */
    static void openFeatures(AppRun run) {
        AppRun.pump(1500);
        run.main.getCustomActionBarView().findViewById(R.id.right_btn).performClick();
        AppRun.waitFor(() -> run.main.getTabID() == MainActivity.TabID.FEATURES);
        settle();
    }

    static GridView grid(AppRun run) {
        return (GridView) run.main.findViewById(R.id.features_list);
    }

    /** Taps a tile of the Features screen. */
    static View tile(AppRun run, int position) {
        GridView grid = grid(run);
        View tile = grid.getAdapter().getView(position, null, grid);
        tile.findViewById(R.id.button).performClick();
        AppRun.pump(300);
        return tile;
    }

    static Fragment open(AppRun run, int position, Class<? extends Fragment> kind) {
        tile(run, position);
        AppRun.waitFor(() -> kind.isInstance(feature(run)) && feature(run).isResumed());
        return feature(run);
    }

    static Fragment feature(AppRun run) {
        return run.main.getSupportFragmentManager().findFragmentById(R.id.features_frame);
    }

    static WheelView wheel(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    static String wheelText(Fragment fragment, int id) {
        WheelView wheel = wheel(fragment, id);
        return ((CommonWheelAdapter) wheel.getViewAdapter()).getChoiceList().get(wheel.getCurrentItem());
    }

    /** The shutter button is laid out at its full size, so it can be tapped. */
    static void assertShutterWhole(Fragment fragment) {
        View shutter = fragment.getView().findViewById(R.id.capture_btn);
        assertTrue(shutter.getWidth() + "x" + shutter.getHeight(), shutter.getHeight() > 0 && shutter.getHeight() == shutter.getWidth());
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
