/*
 * Robolectric tests that drive the camera-remote app against a simulated "nikon" device and check
 * its Explorer screen, photo viewer, compare screen and the two viewers no screen starts. Each
 * test opens an AppRun in try-with-resources. It clicks views on the running activities, then uses
 * AppRun.pump or AppRun.waitFor before it reads state. Results are read from the application's
 * display list, the device's file list, MediaStore Downloads, the latest dialog, popup and toast,
 * and log lines tagged "CamRemote". The static helpers share no state beyond the run they are
 * given, and most of them pump after acting so that the app's work has happened before the next
 * assertion.
 */
package com.zallato.camremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallato.camremote.model.ExifItemModel;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.service.DownloadService;
import com.zallato.camremote.view.DownloadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import standin.CameraAdapterStandIn;

/**
 * The AppRun is closed by try-with-resources even when an assertion fails, so no test inherits
 * another's run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    /**
     * Takes a NEF+JPEG pair on the running device, a second or more after its first photos, and
     * lets the camera tab take in the device's events for them.
     */
    private static void shootRawPair(AppRun run) throws IOException {
        // The quality goes to NEF+Fine before the 1036 send and back to JPEG Fine after it, so
        // only this shot yields the NEF+JPEG pair.
        AppRun.send(1005, "--set-config-value /main/capturesettings/imagequality=NEF+Fine");
        AppRun.send(1036, "0");
        AppRun.send(1005, "--set-config-value /main/capturesettings/imagequality=JPEG Fine");
        // Waits until the device reports no events left, then pumps 1500 ms so the app has handled
        // them.
        AppRun.waitFor(() -> run.device.getEventCount() == 0);
        AppRun.pump(1500);
    }

    private static void openExplorer(AppRun run) {
        // Clicking the tab starts the load, which is done once the list is non-empty and every
        // item has a bitmap.
        run.main.findViewById(R.id.tab_explorer_layout).performClick();
        AppRun.waitFor(() -> shown(run).size() > 0 && allThumbnails(run));
        AppRun.pump(300);
    }

    /**
     * Reads the display list from the application on each call, not once, so later calls reflect
     * filtering and deletion.
     */
    private static List<ExplorerItemModel> shown(AppRun run) {
        return ((CamRemoteApplication) run.main.getApplication()).getDisplayList();
    }

    private static boolean allThumbnails(AppRun run) {
        // Walks a copy of the list, so the loop works on a snapshot; an empty list counts as all
        // loaded.
        for (ExplorerItemModel item : new ArrayList<>(shown(run))) {
            if (item.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins "title.extension" with single spaces, e.g. "DSC_0004.nef DSC_0004.jpg"; trim drops the
     * trailing space, and an empty list gives an empty string.
     */
    private static String names(AppRun run) {
        StringBuilder b = new StringBuilder();
        for (ExplorerItemModel item : shown(run)) {
            b.append(item.getTitle()).append('.').append(item.getExtension()).append(' ');
        }
        return b.toString().trim();
    }

    private static void filter(AppRun run, int layoutId) {
        // The right action-bar button opens a popup, which is found as the latest popup window,
        // and layoutId picks the filter inside it.
        run.main.getCustomActionBarView().findViewById(R.id.right_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(layoutId).performClick();
        AppRun.pump(500);
        // A filter change rebuilds the list, so the helper waits again for every thumbnail.
        AppRun.waitFor(() -> allThumbnails(run));
    }

    /** The camera's photos, newest first, with thumbnails; filters; reversed order; the cache. */
    @Test
    public void browsesThePhotosOnTheCamera() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            shootRawPair(run);
            openExplorer(run);
            // The newly shot pair comes first, NEF before JPEG, followed by the three photos
            // already on the device.
            assertEquals("DSC_0004.nef DSC_0004.jpg DSC_0001.jpg DSC_0002.jpg DSC_0003.jpg", names(run));

            filter(run, R.id.btn_popmenu_raw_layout);
            // The RAW filter keeps only the one NEF.
            assertEquals("DSC_0004.nef", names(run));
            ((CamRemoteApplication) run.main.getApplication()).setReverseOrderFlg(true);
            filter(run, R.id.btn_popmenu_jpg_layout);
            assertEquals("DSC_0003.jpg DSC_0002.jpg DSC_0001.jpg DSC_0004.jpg", names(run));

            // a second visit takes every thumbnail from the cache: a refused thumbnail request
            // would leave one without
            run.main.findViewById(R.id.tab_camera_layout).performClick();
            AppRun.pump(1000);
            // The device refuses the next 1012 request with 2002, the refused request the comment
            // above describes.
            run.device.failNext(1012, 2002);
            openExplorer(run);
            // Four items, not five, because the JPG filter is still in effect after the tab
            // switch.
            assertEquals(4, shown(run).size());

            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            Intent gallery = shadowOf(run.main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, gallery.getAction());
            // The left button opens the system gallery with a VIEW intent on the external images
            // collection.
            assertEquals("content://media/external/images/media", gallery.getDataString());
        }
    }

    private static void check(AppRun run, int index) {
        ListView list = (ListView) run.main.findViewById(R.id.list_images);
        // Rows hold three photos each, and a ListView's children are only the visible rows. index
        // / 3 minus the first visible position gives the child, and index % 3 gives the checkbox;
        // index 4 is row 1, check_two.
        View row = list.getChildAt(index / 3 - list.getFirstVisiblePosition());
        int[] ids = { R.id.check_first, R.id.check_two, R.id.check_three };
        row.findViewById(ids[index % 3]).performClick();
        AppRun.pump(100);
    }

    private static void confirm(int button) {
        // Clicks the given button of the most recent AlertDialog, then pumps so the app acts on
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppRun.pump(200);
    }

    private static File downloaded(AppRun run, String name) {
        CamRemoteApplication app = (CamRemoteApplication) run.main.getApplication();
        // Files go to the current download path under "Air Remote", named "<model>_<name>", e.g.
        // "<model>_DSC_0001.JPG".
        return new File(app.getCurrDownloadPath() + "/Air Remote/" + CameraAdapterStandIn.NIKON_MODEL + "_" + name);
    }

    /** True when the download button's MediaStore Downloads has the photo, as "<camera>_<name>". */
    private static boolean inDownloads(AppRun run, String name) {
        // Matches on DISPLAY_NAME only; the cursor is closed by try-with-resources.
        try (Cursor c = run.main.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null,
                MediaStore.Downloads.DISPLAY_NAME + "=?", new String[] {CameraAdapterStandIn.NIKON_MODEL + "_" + name},
                null)) {
            // A null cursor counts as not downloaded.
            return c != null && c.getCount() > 0;
        }
    }

    /** Starts the DownloadService that the app asked for, bound as MainActivity binds it. */
    private static ServiceController<DownloadService> startDownloadService(Application app) {
        shadowOf(app).clearStartedServices(); // so that the next one is the app's start, not an old bind
        // create() runs onCreate only; the start command is delivered later, with the app's own
        // intent.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // Registers this instance's binder for the component, so the app's bindService connects to
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.get().onBind(null));
        return service;
    }

    /** Selected photos download through the service with the progress dialog; cancel; delete; compare. */
    @Test
    public void downloadsDeletesAndComparesTheSelectedPhotos() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            Application app = RuntimeEnvironment.getApplication();
            shootRawPair(run);
            openExplorer(run);
            Button compare = run.main.getExplorerFooterCompareView();
            // Indexes 1 and 2 are the two JPEGs DSC_0004.jpg and DSC_0001.jpg, so compare is
            // enabled.
            check(run, 1);
            check(run, 2);
            assertTrue(compare.isEnabled());
            check(run, 0); // the NEF
            // With the NEF also selected, compare is disabled; a second check on index 0 clears
            // the NEF and enables compare again.
            assertFalse(compare.isEnabled());
            check(run, 0);
            assertTrue(compare.isEnabled());

            List<Integer> progress = new ArrayList<>();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Collects each progress value, with 0 when the extra is missing.
                    progress.add(intent.getIntExtra("process", 0));
                }
            }, new IntentFilter(DownloadService.ACTION_UPDATE_PROCESS));
            // The service is prepared before the download click, so the app's bind finds it.
            ServiceController<DownloadService> service = startDownloadService(app);
            run.main.getExplorerFooterDownLoadView().performClick();
            confirm(DialogInterface.BUTTON_POSITIVE);
            assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadingDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Delivers the start intent the app asked for, with flags 0 and start id 1.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
            AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The last progress is 100, and each value is greater than the one before.
            assertEquals(100, (int) progress.get(progress.size() - 1));
            for (int i = 1; i < progress.size(); i++) {
                assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
            }
            // Saved names use the file names with upper-case .JPG, not the list's lower-case
            // extensions.
            assertTrue(inDownloads(run, "DSC_0004.JPG"));
            assertTrue(inDownloads(run, "DSC_0001.JPG"));
            // Destroyed so that the next download runs on a new service instance.
            service.destroy();

            // a cancel during the first photo stops the download before the second (the test holds
            // the app's one-command-at-a-time permit, as a command still in flight would)
            run.main.getCustomActionBarView().findViewById(R.id.left_btn).performClick();
            // Indexes 3 and 4 are DSC_0002.jpg and DSC_0003.jpg in the unfiltered list.
            check(run, 3);
            check(run, 4);
            progress.clear();
            service = startDownloadService(app);
            run.main.getExplorerFooterDownLoadView().performClick();
            confirm(DialogInterface.BUTTON_POSITIVE);
            Semaphore commands = ((CamRemoteApplication) app).getSemaphore();
            commands.acquire();
            // The finally releases the permit even when the cancel steps fail, so later commands
            // are not blocked.
            try {
                service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
                // Lets the service start on the first photo before the cancel button is pressed.
                AppRun.pump(300);
                ((DownloadingDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.buttonCancelDownload)
                        .performClick();
                // Confirms the cancel in the dialog that the cancel button opens.
                confirm(DialogInterface.BUTTON_POSITIVE);
            } finally {
                commands.release();
            }
            AppRun.pump(1000);
            // The last alert's message must be the cancelled text.
            assertEquals(app.getString(R.string.downloadCancelled),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(inDownloads(run, "DSC_0003.JPG"));
            // No progress of 100 arrives, so the download never finished.
            assertFalse(progress.contains(100));
            service.destroy();

            // delete: the photos leave the card and the list
            run.main.getExplorerFooterDeleteView().performClick();
            confirm(DialogInterface.BUTTON_POSITIVE);
            // Five photos minus the two deleted leaves three.
            AppRun.waitFor(() -> shown(run).size() == 3 && allThumbnails(run));
            // The device's file list, as text, must name neither DSC_0002 nor DSC_0003.
            assertFalse(run.device.getFiles().toString(), run.device.getFiles().toString().matches(".*DSC_000[23].*"));
            assertEquals("DSC_0004.nef DSC_0004.jpg DSC_0001.jpg", names(run));
        }
    }

    /** Taps the thumbnail at index and opens the photo viewer that the Explorer starts for it. */
    private static PhotoActivity openViewer(AppRun run, int index) {
        ListView list = (ListView) run.main.findViewById(R.id.list_images);
        int[] ids = { R.id.iamge_first, R.id.iamge_two, R.id.iamge_three };
        // Same row arithmetic as check, with the thumbnail ids in place of the checkboxes.
        list.getChildAt(index / 3 - list.getFirstVisiblePosition()).findViewById(ids[index % 3]).performClick();
        Intent intent = shadowOf(run.main).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the start instead of launching, so the viewer is built from the
        // captured intent.
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        AppRun.pump(300);
        return viewer;
    }

    /** Finishes the viewer and hands its result back to the Explorer that started it. */
    private static void returnFrom(AppRun run, Activity activity) {
        // The viewer must have called finish before its result is handed on.
        assertTrue(activity.isFinishing());
        // Robolectric does not deliver results by itself, so the viewer's code and data are passed
        // to the Explorer along with the intent it was started with.
        shadowOf(run.main).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        AppRun.pump(300);
    }

    /** Draws the view once, as the screen would, then flings across it. */
    private static void fling(View view, float fromX, float toX) {
        // Drawing needs a bitmap the size of the view, so the view must already have been laid
        // out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        AppRun.pump(200);
        long t = SystemClock.uptimeMillis();
        float y = 100;
        // Down at fromX, a move to the midpoint, then up at toX, 10 ms apart at a fixed y; fromX
        // greater than toX is a leftward fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static int commandsSent(int cmd) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CamRemote")) {
            // The trailing space keeps 1013 from also counting a line with "CMD = 10130".
            if (item.msg.contains("CMD = " + cmd + " ")) {
                n++;
            }
        }
        return n;
    }

    /**
     * The photo viewer downloads the photo and shows it, rotates it, shows its
     * histogram, its EXIF rows and shares it; a previous/next fling; delete and download return to
     * the Explorer, which does them; a photo gone from the card is asked for once, not forever.
     */
    @Test
    public void viewsOnePhotoFullScreen() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            CamRemoteApplication app = (CamRemoteApplication) run.main.getApplication();
            openExplorer(run);
            // Index 0 is DSC_0001, since no pair was shot in this test.
            PhotoActivity viewer = openViewer(run, 0);
            // The viewer is ready once DSC_0001 is on disk and the more button is enabled.
            AppRun.waitFor(() -> downloaded(run, "DSC_0001.JPG").isFile()
                    && viewer.findViewById(R.id.photo_footer_more_btn).isEnabled());
            assertEquals(app.getCurrentPhotoItem(), shown(run).get(0));

            SubsamplingScaleImageView photo = (SubsamplingScaleImageView) viewer.findViewById(R.id.photo_view);
            // The viewer caps zoom at 4x.
            assertEquals(4f, photo.getMaxScale(), 0f);
            // a fling to the left shows the next photo, one to the right the previous one
            fling(photo, 300, 20);
            // The leftward fling moved to index 1, whose photo is then downloaded.
            assertEquals(shown(run).get(1), app.getCurrentPhotoItem());
            AppRun.waitFor(() -> downloaded(run, "DSC_0002.JPG").isFile());
            AppRun.pump(300);
            fling(photo, 20, 300);
            // The rightward fling is back at index 0.
            assertEquals(shown(run).get(0), app.getCurrentPhotoItem());
            AppRun.pump(300);
            viewer.findViewById(R.id.photo_footer_rotate_btn).performClick();
            // One rotate click turns the photo to 90 degrees.
            assertEquals(90, photo.getOrientation());

            viewer.findViewById(R.id.photo_footer_histogram_btn).performClick();
            AppRun.pump(300);
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.histogram_view).getVisibility());
            // the histogram still holds its data after the screen has drawn it twice
            View histogram = viewer.findViewById(R.id.histogram_view);
            // Reads the view's private mData field through reflection.
            java.lang.reflect.Field data = histogram.getClass().getDeclaredField("mData");
            data.setAccessible(true);
            // Waits until the histogram has computed its data.
            AppRun.waitFor(() -> { try { return data.get(histogram) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
            Canvas canvas = new Canvas(Bitmap.createBitmap(histogram.getWidth(), histogram.getHeight(), Bitmap.Config.ARGB_8888));
            histogram.draw(canvas);
            histogram.draw(canvas);
            // Drawing twice must leave mData set.
            assertTrue(data.get(histogram) != null);

            viewer.findViewById(R.id.photo_footer_more_btn).performClick();
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            // Share goes through a chooser that wraps an ACTION_SEND intent.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The stream is the downloaded file, ending in "_DSC_0001.JPG".
            assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("_DSC_0001.JPG"));

            // the EXIF rows of the downloaded photo
            viewer.findViewById(R.id.photo_footer_exif_btn).performClick();
            // Built from the intent the exif button started.
            ExifActivity exif = Robolectric.buildActivity(ExifActivity.class,
                    shadowOf(viewer).getNextStartedActivity()).setup().get();
            ListAdapter exifRows = ((ListView) exif.findViewById(R.id.exif_list_view)).getAdapter();
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < exifRows.getCount(); i++) {
                // Only ExifItemModel items are read into "title: value" lines.
                if (exifRows.getItem(i) instanceof ExifItemModel) {
                    ExifItemModel row = (ExifItemModel) exifRows.getItem(i);
                    b.append(row.getmTitle()).append(": ").append(row.getmData()).append('\n');
                }
            }
            String rows = b.toString();
            // Each value is matched as a whole line ending, so ": 5.6" does not accept ": 5.60".
            assertTrue(rows, rows.contains(": " + CameraAdapterStandIn.NIKON_MODEL.toUpperCase() + "\n"));
            assertTrue(rows, rows.contains(": 5.6\n"));
            assertTrue(rows, rows.contains(": 35 mm\n"));
            assertTrue(rows, rows.contains(": 1/125 s\n"));
            assertTrue(rows, rows.contains(": 400\n"));

            // delete returns to the Explorer, which deletes the photo on the card
            viewer.findViewById(R.id.photo_footer_delete_btn).performClick();
            confirm(DialogInterface.BUTTON_POSITIVE);
            returnFrom(run, viewer);
            // Three photos minus the deleted one leaves two.
            AppRun.waitFor(() -> shown(run).size() == 2 && allThumbnails(run));
            assertFalse(run.device.getFiles().toString().contains("DSC_0001"));

            // download returns to the Explorer, which saves the photo in the public Downloads
            PhotoActivity second = openViewer(run, 0);
            AppRun.pump(500);
            second.findViewById(R.id.photo_footer_download_btn).performClick();
            confirm(DialogInterface.BUTTON_POSITIVE);
            returnFrom(run, second);
            AppRun.pump(1000);
            assertEquals(app.getString(R.string.downloadSucceed) + " " + app.getString(R.string.downloadPathTitle)
                    + "Download/AirRemote/", ShadowToast.getTextOfLatestToast());
            // The first insert into the resolver carries the name and relative path.
            ContentValues saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
            assertEquals(CameraAdapterStandIn.NIKON_MODEL + "_DSC_0002.JPG", saved.getAsString(MediaStore.Downloads.DISPLAY_NAME));
            assertEquals("Download/AirRemote", saved.getAsString(MediaStore.Downloads.RELATIVE_PATH));

            // a photo that has left the card is asked for once, not again and again
            ShadowLog.clear();
            AppRun.send(1014, "/store_00010001/DCIM/100D750_/DSC_0003.JPG");
            // Index 1 is DSC_0003, whose path was just sent.
            PhotoActivity gone = openViewer(run, 1);
            AppRun.pump(2000);
            // During 2000 ms the 1013 command is sent exactly once.
            assertEquals(1, commandsSent(1013));
            assertFalse(downloaded(run, "DSC_0003.JPG").exists());
            // Finished directly; nothing is handed back to the Explorer.
            gone.finish();
        }
    }

    private static View compareRow(CompareActivity compare, int index) {
        // One photo per row, so only the first visible position is subtracted.
        ListView list = (ListView) compare.findViewById(R.id.compare_list_view);
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    /**
     * Compare shows the chosen photos, downloaded, with their histograms; download, EXIF,
     * share and delete on the checked one; the deletion is applied back in the Explorer.
     */
    @Test
    public void comparesTheChosenPhotos() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            CamRemoteApplication app = (CamRemoteApplication) run.main.getApplication();
            openExplorer(run);
            // Selects DSC_0001 and DSC_0002 for comparing.
            check(run, 0);
            check(run, 1);
            run.main.getExplorerFooterCompareView().performClick();
            Intent intent = shadowOf(run.main).getNextStartedActivity();
            assertEquals(CompareActivity.class.getName(), intent.getComponent().getClassName());
            CompareActivity compare = Robolectric.buildActivity(CompareActivity.class, intent).setup().get();
            // The flag is read straight off the activity and clears when loading ends.
            AppRun.waitFor(() -> !compare.isLoadingImages);
            AppRun.pump(300);
            assertTrue(downloaded(run, "DSC_0001.JPG").isFile());
            assertTrue(downloaded(run, "DSC_0002.JPG").isFile());
            // AppRun.screen gives the compare screen as a string, searched here for both titles.
            String screen = AppRun.screen(compare);
            assertTrue(screen, screen.contains("DSC_0001.jpg") && screen.contains("DSC_0002.jpg"));

            compare.findViewById(R.id.compare_footer_histogram_btn).performClick();
            AppRun.pump(300);
            // The histogram button shows the histogram in both rows.
            assertEquals(View.VISIBLE, compareRow(compare, 0).findViewById(R.id.compare_histogram_view).getVisibility());
            assertEquals(View.VISIBLE, compareRow(compare, 1).findViewById(R.id.compare_histogram_view).getVisibility());

            // Checking row 1 makes DSC_0002 the photo the footer buttons act on, as the share
            // stream at 424 confirms.
            compareRow(compare, 1).findViewById(R.id.check).performClick();
            compare.findViewById(R.id.compare_footer_exif_btn).performClick();
            assertEquals(ExifActivity.class.getName(),
                    shadowOf(compare).getNextStartedActivity().getComponent().getClassName());
            compare.findViewById(R.id.compare_footer_more_btn).performClick();
            Intent share = shadowOf(compare).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("_DSC_0002.JPG"));

            compare.findViewById(R.id.compare_footer_download_btn).performClick();
            confirm(DialogInterface.BUTTON_POSITIVE);
            AppRun.waitFor(() -> !compare.isLoadingImages);
            // Exactly one file is saved, the checked one.
            assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
            assertTrue(inDownloads(run, "DSC_0002.JPG"));

            compare.findViewById(R.id.compare_footer_delete_btn).performClick();
            confirm(DialogInterface.BUTTON_POSITIVE);
            // Waits until the device no longer lists DSC_0002.
            AppRun.waitFor(() -> !run.device.getFiles().toString().contains("DSC_0002"));
            AppRun.pump(300);
            screen = AppRun.screen(compare);
            assertFalse(screen, screen.contains("DSC_0002.jpg"));

            // The left action-bar button finishes the compare screen.
            compare.getSupportActionBar().getCustomView().findViewById(R.id.left_btn).performClick();
            returnFrom(run, compare);
            // The deletion is applied in the Explorer: three photos minus DSC_0002 leaves DSC_0001
            // and DSC_0003.
            AppRun.waitFor(() -> shown(run).size() == 2 && allThumbnails(run));
            assertEquals("DSC_0001.jpg DSC_0003.jpg", names(run));
        }
    }

    /**
     * PhotoFullShowActivity and HistogramActivity, which no screen starts, open from an intent with
     * what their code reads (the histogram view takes the Explorer's current photo) and show the
     * photo, downloading it first (a RAW one from its thumbnail); a photo gone from the card is
     * asked for once.
     */
    @Test
    public void opensTheFullScreenAndHistogramViews() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            CamRemoteApplication app = (CamRemoteApplication) run.main.getApplication();
            String dir = "/store_00010001/DCIM/100D750_/";
            // Names and paths are parallel lists, and index 1 selects DSC_0002.
            Intent full = new Intent(app, PhotoFullShowActivity.class)
                    .putStringArrayListExtra("imageNames", new ArrayList<>(List.of("DSC_0001.JPG", "DSC_0002.JPG")))
                    .putStringArrayListExtra("imageUrls",
                            new ArrayList<>(List.of(dir + "DSC_0001.JPG", dir + "DSC_0002.JPG")))
                    .putExtra("index", 1);
            ActivityController<PhotoFullShowActivity> fullShow =
                    Robolectric.buildActivity(PhotoFullShowActivity.class, full).setup();
            // Waits for DSC_0002 on disk with no dialog left showing.
            AppRun.waitFor(() -> downloaded(run, "DSC_0002.JPG").isFile()
                    && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            assertEquals(app.getString(R.string.photo_exit_hint), ShadowToast.getTextOfLatestToast());
            // Only the photo at the chosen index is downloaded.
            assertFalse(downloaded(run, "DSC_0001.JPG").exists());
            // Runs the rest of the lifecycle so the activity is torn down before the next part.
            fullShow.pause().stop().destroy();

            // a RAW photo is shown from its thumbnail, with nothing to download
            shootRawPair(run);
            openExplorer(run);
            ShadowLog.clear();
            // Index 0 is now the NEF from the pair; the histogram view reads the current photo
            // item.
            app.setCurrentPhotoItem(shown(run).get(0));
            ActivityController<HistogramActivity> histogram =
                    Robolectric.buildActivity(HistogramActivity.class, new Intent(app, HistogramActivity.class)).setup();
            AppRun.pump(300);
            // The drawable is the NEF's thumbnail bitmap itself.
            assertEquals(shown(run).get(0).getBitmap(),
                    ((BitmapDrawable) ((ImageView) histogram.get().findViewById(R.id.histogram_view)).getDrawable())
                            .getBitmap());
            // With a RAW photo, no 1013 command is logged.
            assertEquals(0, commandsSent(1013));
            histogram.pause().stop().destroy();

            ShadowLog.clear();
            AppRun.send(1014, dir + "DSC_0003.JPG");
            // The list is now DSC_0004.nef, DSC_0004.jpg, DSC_0001, DSC_0002, DSC_0003, so index 4
            // is DSC_0003, the path just sent.
            app.setCurrentPhotoItem(shown(run).get(4));
            histogram = Robolectric.buildActivity(HistogramActivity.class, new Intent(app, HistogramActivity.class)).setup();
            AppRun.pump(2000);
            // Over 2000 ms the 1013 command is logged exactly once.
            assertEquals(1, commandsSent(1013));
            histogram.pause().stop().destroy();
        }
    }
}
