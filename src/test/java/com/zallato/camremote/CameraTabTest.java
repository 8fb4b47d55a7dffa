package com.zallato.camremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.CameraAdapterStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {

    /** Each start is a new process, where the app's static fields start afresh; Robolectric keeps the loaded classes. */
    /** The app detects the device's camera through its loaders and shows its name and status. */
    @Test
    public void detectsTheCameraAndShowsItsStatus() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            AppRun.pump(2500);
            String screen = AppRun.screen(run.main);
            assertTrue(screen, screen.contains(CameraAdapterStandIn.NIKON_MODEL));
            assertEquals(CameraAdapterStandIn.NIKON_MODEL,
                    ((CamRemoteApplication) run.main.getApplication()).getCurrentCameraName());
            assertEquals(CamRemoteApplication.CameraKind.NIKON,
                    ((CamRemoteApplication) run.main.getApplication()).getCameraKind());
            assertTrue(view(run, R.id.capture_btn).isEnabled());
            assertTrue(view(run, R.id.liveview_btn).isEnabled());

            // on a Nikon, its aperture keeps the "f/", and its shutter pair 65535/65535 reads as bulb
            assertEquals("f/5.6", text(run, R.id.cemara_info_aperture));
            AppRun.send(1005, "--set-config-value /main/capturesettings/shutterspeed2=65535/65535");
            AppRun.waitFor(() -> "bulb".equals(text(run, R.id.cemara_info_shutterspeed)));
            assertEquals(View.INVISIBLE, view(run, R.id.liveview_btn).getVisibility());
        }
    }

    /** No camera, a detection with no model, two system errors, an unreadable reply and no device each end as the code sets out. */
    @Test
    public void detectionFailuresShowTheirDialogsAndTheTitleDetectsAgain() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            awaitStatus(run);
            // back on the camera tab, the detection finds no camera
            run.device.failNext(1001, 2002);
            view(run, R.id.tab_settings_layout).performClick();
            view(run, R.id.tab_camera_layout).performClick();
            AppRun.waitFor(() -> !view(run, R.id.capture_btn).isEnabled());
            assertEquals(run.main.getString(R.string.camera_no_camera), text(run, R.id.camera_title));

            view(run, R.id.camera_title_layout).performClick();
            AppRun.waitFor(() -> CameraAdapterStandIn.CANON_MODEL.equals(text(run, R.id.camera_title)));
            assertTrue(view(run, R.id.capture_btn).isEnabled());

            // a reply with no model, and a summary with none either
            run.device.failNext(1001, 2001);
            run.device.failNext(1002, 2001);
            view(run, R.id.camera_title_layout).performClick();
            assertDialog(run, R.string.detect_error_title);
            ShadowAlertDialog.getLatestAlertDialog().dismiss();

            // the first system error passes, the second shows the dialog; Help opens the help page
            run.device.failNext(1001, 2004);
            view(run, R.id.camera_title_layout).performClick();
            AppRun.waitFor(() -> !view(run, R.id.capture_btn).isEnabled());
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            run.device.failNext(1001, 2004);
            view(run, R.id.camera_title_layout).performClick();
            AlertDialog error = assertDialog(run, R.string.unknown_error_title);
            assertFalse(view(run, R.id.capture_btn).isEnabled());
            error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppRun.waitFor(() -> run.main.getTabID() == MainActivity.TabID.SETTINGS);

            // back on the camera tab; then a reply with a bare "Model:" line, which can't be read
            view(run, R.id.tab_camera_layout).performClick();
            AppRun.waitFor(() -> view(run, R.id.capture_btn).isEnabled());
            run.device.setModel("");
            view(run, R.id.camera_title_layout).performClick();
            assertDialog(run, R.string.connection_error_title).dismiss();
            assertFalse(view(run, R.id.capture_btn).isEnabled());

            // and with the device gone
            run.device.close();
            view(run, R.id.camera_title_layout).performClick();
            assertDialog(run, R.string.connection_error_title);
        }
    }

    /** The status line shows what the camera reports; the mode icon is the one rightbtn_img_str/name give. */
    @Test
    public void statusLineFollowsTheCamera() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            awaitStatus(run);
            assertEquals("1/125", text(run, R.id.cemara_info_shutterspeed));
            assertEquals("F5.6", text(run, R.id.cemara_info_aperture));
            assertEquals("400", text(run, R.id.cemara_info_iso));
            assertEquals("0", text(run, R.id.cemara_info_exposurecompensation));
            assertEquals(View.VISIBLE, view(run, R.id.cemara_info_batterylevel).getVisibility());
            assertEquals(modeIcon(run, "M"), imageRes(view(run, R.id.left_btn)));

            AppRun.send(1005, "--set-config-value /main/capturesettings/autoexposuremode=Av");
            AppRun.send(1005, "--set-config-value /main/capturesettings/shutterspeed=1/250");
            AppRun.waitFor(() -> "1/250".equals(text(run, R.id.cemara_info_shutterspeed)));
            assertEquals(modeIcon(run, "Av"), imageRes(view(run, R.id.left_btn)));
            assertEquals(View.VISIBLE, view(run, R.id.liveview_btn).getVisibility());

            // the Bulb program puts the shutter on bulb, which takes the live view button away
            AppRun.send(1005, "--set-config-value /main/capturesettings/autoexposuremode=Bulb");
            AppRun.waitFor(() -> modeIcon(run, "Bulb") == imageRes(view(run, R.id.left_btn)));
            assertEquals(View.INVISIBLE, view(run, R.id.liveview_btn).getVisibility());

            run.device.setBattery(5); // below 10 %, each status poll warns
            assertEquals(run.main.getString(R.string.low_battery_content),
                    shadowOf(assertDialog(run, R.string.low_battery_title)).getMessage().toString());
        }
    }

    /**
     * The capture button makes the camera take a photo; a refused capture offers Retry. A Nikon
     * model that can't shoot in live view has live view stopped for the shot and started again.
     */
    @Test
    public void takesAPhotoAndRetriesAFailedOne() throws Exception {
        CameraAdapterStandIn device = new CameraAdapterStandIn("nikon", CameraAdapterStandIn.DEFAULT_PORT);
        device.setModel("Nikon D700");
        try (AppRun run = new AppRun(device)) {
            awaitStatus(run);
            int files = run.device.getFiles().size();
            view(run, R.id.capture_btn).performClick();
            AppRun.waitFor(() -> !view(run, R.id.capture_btn).isSelected());
            assertEquals(files + 1, run.device.getFiles().size());

            run.device.failNext(1036, 2002);
            view(run, R.id.capture_btn).performClick();
            AlertDialog failed = assertDialog(run, R.string.attention_title);
            assertEquals(files + 1, run.device.getFiles().size());
            assertEquals(run.main.getString(R.string.capture_error_content), shadowOf(failed).getMessage().toString());
            failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 2
                    && !view(run, R.id.capture_btn).isSelected());

            ViewGroup live = startLiveView(run);
            view(run, R.id.capture_btn).performClick();
            assertFalse(view(run, R.id.liveview_btn).isSelected());
            AppRun.waitFor(() -> run.device.getFiles().size() == files + 3);
            AppRun.waitFor(() -> view(run, R.id.liveview_btn).isSelected());
            assertEquals(View.VISIBLE, live.getVisibility());
        }
    }

    /** Live view (Canon): frames with the AF box; a tap focuses there; the AF and focus buttons drive the lens. */
    @Test
    public void liveViewFocusesWhereTappedOnACanon() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            awaitStatus(run);
            ViewGroup live = startLiveView(run);
            assertEquals(View.VISIBLE, live.getVisibility());
            assertTrue(((ImageView) view(run, R.id.liveview_img)).getDrawable() instanceof BitmapDrawable);
            assertEquals(R.drawable.focus_block_white, imageRes(focusBox(live)));

            tap(live, 60, 50);
            awaitBox(live, R.drawable.focus_block_green);
            ImageView box = focusBox(live);
            RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) box.getLayoutParams();
            assertEquals(60 - at.width / 2, at.leftMargin, 2);
            assertEquals(50 - at.height / 2, at.topMargin, 2);
            assertEquals(R.drawable.focus_block_green, imageRes(box));

            assertFocusDrive(run, live, R.id.focus_farer_btn, R.drawable.focus_block_white);
            assertFocusDrive(run, live, R.id.autofocus_btn, R.drawable.focus_block_green);
            assertFocusDrive(run, live, R.id.focus_nearer_btn, R.drawable.focus_block_white);

            view(run, R.id.liveview_btn).performClick();
            assertEquals(View.GONE, live.getVisibility());
        }
    }

    /** On a Nikon: a double tap zooms at that point, the arrows move it, a second double tap zooms out. */
    @Test
    public void liveViewZoomsPansAndFocusesOnANikon() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            awaitStatus(run);
            ViewGroup live = startLiveView(run);
            tap(live, 200, 120);
            awaitBox(live, R.drawable.focus_block_green);
            ImageView box = focusBox(live);
            RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) box.getLayoutParams();
            assertEquals(200 - at.width / 2, at.leftMargin, 2);
            assertEquals(120 - at.height / 2, at.topMargin, 2);
            assertEquals(R.drawable.focus_block_green, imageRes(box));
            assertFocusDrive(run, live, R.id.focus_nearer_btn, R.drawable.focus_block_white);
            assertFocusDrive(run, live, R.id.autofocus_btn, R.drawable.focus_block_green);

            tap(live, 160, 100);
            tap(live, 160, 100);
            AppRun.pump(1000);
            View zoom = view(run, R.id.zoom_position_layout);
            View point = view(run, R.id.zoom_position_point);
            assertEquals(View.VISIBLE, zoom.getVisibility());
            assertEquals(160 / 8, ((RelativeLayout.LayoutParams) point.getLayoutParams()).leftMargin);
            View right = child(live, "Step right");
            assertNotNull(right);
            right.performClick();
            AppRun.pump(500);
            assertTrue(((RelativeLayout.LayoutParams) point.getLayoutParams()).leftMargin > 160 / 8);
            // a tap on the up-right arrow reaches the arrow, not the lock button
            int left = ((RelativeLayout.LayoutParams) point.getLayoutParams()).leftMargin;
            View upRight = child(live, "Step up and right");
            tap(view(run, R.id.browse_layout), upRight.getLeft() + upRight.getWidth() / 2f, upRight.getTop() + upRight.getHeight() / 2f);
            AppRun.pump(500);
            assertTrue(((RelativeLayout.LayoutParams) point.getLayoutParams()).leftMargin > left);

            tap(live, 160, 100);
            tap(live, 160, 100);
            AppRun.pump(1000);
            assertEquals(View.INVISIBLE, zoom.getVisibility());
            assertEquals(null, child(live, "Step right"));
            assertNotNull(focusBox(live));
        }
    }

    /** The live view's pop menu turns on grid, focus peaking and histogram, mirrors and rotates the view. */
    @Test
    public void liveViewOverlaysFromThePopMenu() throws Exception {
        try (AppRun run = new AppRun("canon")) {
            awaitStatus(run);
            startLiveView(run);
            View menuButton = null;
            ViewGroup browse = (ViewGroup) view(run, R.id.browse_layout);
            for (int i = 0; i < browse.getChildCount(); i++) {
                if (browse.getChildAt(i).getId() == View.NO_ID && browse.getChildAt(i) instanceof ImageView) {
                    menuButton = browse.getChildAt(i);
                }
            }
            assertNotNull(menuButton);
            menuButton.performClick();
            AppRun.pump(200);
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            View content = menu.getContentView();
            content.findViewById(R.id.btn_popmenu_grid).performClick();
            content.findViewById(R.id.btn_popmenu_focus_peaking).performClick();
            content.findViewById(R.id.btn_popmenu_histogram).performClick();
            content.findViewById(R.id.btn_popmenu_mirror).performClick();
            content.findViewById(R.id.btn_popmenu_rotate).performClick();
            assertEquals(View.VISIBLE, view(run, R.id.mask_grid_img).getVisibility());
            AppRun.waitFor(() -> ((ImageView) view(run, R.id.peak_img)).getDrawable() != null);
            assertEquals(View.VISIBLE, view(run, R.id.histogram_view).getVisibility());
            View live = view(run, R.id.liveview_layout);
            assertEquals(270f, live.getRotation(), 0.1f);
            assertEquals(180f, live.getRotationX(), 0.1f);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Waits for the first status poll: the stand-in's cameras start at 1/125 s. */
    private static void awaitStatus(AppRun run) {
        AppRun.waitFor(() -> "1/125".equals(text(run, R.id.cemara_info_shutterspeed)));
    }

    /** Turns live view on and waits for its first frame with the AF box. */
    private static ViewGroup startLiveView(AppRun run) {
        view(run, R.id.liveview_btn).performClick();
        ViewGroup live = (ViewGroup) view(run, R.id.liveview_layout);
        AppRun.waitFor(() -> focusBox(live) != null);
        return live;
    }

    private static View view(AppRun run, int id) {
        View v = run.main.getWindow().getDecorView().findViewById(id);
        assertNotNull(run.main.getResources().getResourceEntryName(id), v);
        return v;
    }

    private static String text(AppRun run, int id) {
        return ((TextView) view(run, id)).getText().toString();
    }

    private static int imageRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The icon that the mode lookup arrays give for a mode. */
    private static int modeIcon(AppRun run, String mode) {
        Resources res = run.main.getResources();
        int i = Arrays.asList(res.getStringArray(R.array.rightbtn_img_str)).indexOf(mode);
        return res.getIdentifier(res.getStringArray(R.array.rightbtn_img_name)[i], "drawable", run.main.getPackageName());
    }

    /** Waits for a showing dialog with that title. */
    private static AlertDialog assertDialog(AppRun run, int titleId) {
        String title = run.main.getString(titleId);
        AppRun.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.contentEquals(shadowOf(dialog).getTitle());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The AF box that the live view draws over its frames: white, red or green. */
    private static ImageView focusBox(ViewGroup live) {
        for (int i = 0; i < live.getChildCount(); i++) {
            View child = live.getChildAt(i);
            if (child.getId() == View.NO_ID && child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                int res = imageRes(child);
                if (res == R.drawable.focus_block_white || res == R.drawable.focus_block_red
                        || res == R.drawable.focus_block_green) {
                    return (ImageView) child;
                }
            }
        }
        return null;
    }

    private static View child(ViewGroup group, String description) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (description.contentEquals(String.valueOf(group.getChildAt(i).getContentDescription()))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /** A focus button drives the lens: the next frames show the AF box in the focus state that follows. */
    private static void assertFocusDrive(AppRun run, ViewGroup live, int button, int boxAfter) {
        view(run, button).performClick();
        awaitBox(live, boxAfter);
    }

    private static void awaitBox(ViewGroup live, int drawable) {
        AppRun.waitFor(() -> focusBox(live) != null && imageRes(focusBox(live)) == drawable);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
