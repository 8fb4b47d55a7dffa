/*
 * Robolectric smoke tests that drive the app's screens. The first test starts an AppRun for the
 * "canon" device and walks the sliding settings menu, the Features screen with its four tools, and
 * the explorer and settings tabs. It then builds each activity directly with the intent extras it
 * reads, and ends with the photo dialog and the firmware countdown dialog. The second test builds
 * ConnectActivity alone and checks that its certification request fails without starting
 * MainActivity. The helpers fragment and open find an added fragment by class, and build an
 * activity through setup while asserting it is not finishing.
 */
package com.zallato.camremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.zallato.camremote.fragment.CameraSettingsFragment;
import com.zallato.camremote.fragment.FeaturesFragment;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.model.RouterItemModel;
import com.zallato.camremote.view.SingleImageViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Every screen opens from the program's start, or from an intent with the
     * extras its code reads, with no view missing.
     */
    @Test
    public void everyScreenOpens() throws Exception {
        // Try-with-resources closes the AppRun when the test ends, even when an assertion fails
        // first.
        try (AppRun run = new AppRun("canon")) {
            MainActivity main = run.main;
            CamRemoteApplication app = (CamRemoteApplication) main.getApplication();
            // the sliding menu of camera settings
            main.findViewById(R.id.left_btn).performClick();
            // Pumping 1500 ms gives the menu time to open before isMenuShowing is checked.
            AppRun.pump(1500);
            assertTrue(main.getSlidingMenu().isMenuShowing());
            assertTrue(fragment(main, CameraSettingsFragment.class).isVisible());
            // Toggling closes the menu that the click opened, so the Features button is used from
            // the plain camera screen.
            main.toggle();
            AppRun.pump(1000);

            // features and its four screens
            main.findViewById(R.id.right_btn).performClick();
            AppRun.pump(800);
            assertEquals(MainActivity.TabID.FEATURES, main.getTabID());
            FeaturesFragment features = (FeaturesFragment) fragment(main, FeaturesFragment.class);
            // Tiles are found by their tags, the boxed Integers 0 to 3. After each one, the left
            // button returns to MAIN, so the next tile is tapped from the grid again.
            for (int tile = 0; tile < 4; tile++) {
                features.getView().findViewWithTag(tile).performClick();
                AppRun.pump(800);
                assertFalse("tile " + tile, features.getCurrentFeature() == FeaturesFragment.Features.MAIN);
                main.findViewById(R.id.left_btn).performClick(); // each screen's back
                AppRun.pump(500);
                assertEquals(FeaturesFragment.Features.MAIN, features.getCurrentFeature());
            }

            // explorer and settings tabs
            main.findViewById(R.id.tab_explorer_layout).performClick();
            // Later steps index photos 0 to 2, so this waits until the list holds exactly three
            // items. The list is copied so those indexes stay put.
            AppRun.waitFor(() -> app.getDisplayList().size() == 3);
            List<ExplorerItemModel> photos = new ArrayList<>(app.getDisplayList());
            // The photo activities below are built without extras, so the current photo item is
            // set here first. It is swapped for the RAW item and back further down.
            app.setCurrentPhotoItem(photos.get(0));
            main.findViewById(R.id.tab_settings_layout).performClick();
            AppRun.pump(500);
            assertTrue(AppRun.screen(main).contains("Router"));

            // the activities that the program starts from these screens, and the ones nothing starts
            open(RouterListActivity.class, null);
            open(ChangePasswordActivity.class, null);
            Intent join = new Intent();
            RouterItemModel item = new RouterItemModel();
            item.setSsid("HomeNetwork");
            item.setEncryption("3");
            // The join item carries the SSID and the encryption "3" under the key that
            // PasswordActivity is given.
            join.putExtra(RouterListActivity.BUNDLE_KEY_JOIN_ITEM, item);
            open(PasswordActivity.class, join);
            open(OtherNetworkActivity.class, null);
            open(PhotoActivity.class, null);
            open(ExifActivity.class, null);
            // a RAW item shows its thumbnail; a JPG one shows the downloaded file, which Robolectric's
            // legacy graphics cannot decode from a file URI
            ExplorerItemModel raw = new ExplorerItemModel(photos.get(2).getBitmap(), "IMG_0003.CR2",
                    photos.get(2).getTimeStamp(), false, photos.get(2).getRemoteUrl().replace(".JPG", ".CR2"), true);
            // The RAW item reuses the third photo's bitmap and timestamp, and its URL with ".JPG"
            // replaced by ".CR2".
            app.setCurrentPhotoItem(raw);
            open(HistogramActivity.class, null);
            app.setCurrentPhotoItem(photos.get(0));
            // Two photos are put in the selected list before CompareActivity is built.
            app.getSeletedList().addAll(photos.subList(0, 2));
            open(CompareActivity.class, null);
            open(ConnectActivity.class, null);
            Intent pictures = new Intent();
            ArrayList<String> urls = new ArrayList<>(run.device.getFiles());
            ArrayList<String> names = new ArrayList<>();
            for (String url : urls) {
                // Each name is the text after the last '/', so a URL ending "/IMG_0001.JPG" gives
                // "IMG_0001.JPG". A URL with no '/' gives -1 + 1 = 0, which keeps the whole
                // string.
                names.add(url.substring(url.lastIndexOf('/') + 1));
            }
            pictures.putStringArrayListExtra("imageNames", names);
            pictures.putStringArrayListExtra("imageUrls", urls);
            // Index 1 selects the second of the URL and name lists.
            pictures.putExtra("index", 1);
            open(PhotoFullShowActivity.class, pictures);
            Activity guide = open(GuideActivity.class, null);
            guide.findViewById(R.id.left_btn).performClick(); // back leaves the guide
            assertTrue(guide.isFinishing());

            // the photo dialog that message 2 opens, and the firmware-update countdown dialog that
            // counts down what the "update_message" broadcasts say (nothing sends either)
            main.getHandler().obtainMessage(2, photos.get(0)).sendToTarget();
            AppRun.pump(300);
            assertTrue(ShadowDialog.getLatestDialog() instanceof SingleImageViewDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            // The dialog starts at 180 and shows "180s". The broadcast's time_count "179s"
            // replaces that text once 100 ms have been pumped.
            Dialog countdown = main.showUpdateFirmwareProgressView(180);
            assertEquals("180s", ((TextView) countdown.findViewById(R.id.time_text)).getText().toString());
            main.sendBroadcast(new Intent(MainActivity.BROADCAST_KEY_ACTION_UPDATE_MESSAGE).putExtra("time_count", "179s"));
            AppRun.pump(100);
            assertEquals("179s", ((TextView) countdown.findViewById(R.id.time_text)).getText().toString());
            main.dismissUpdateProgressView();
        }
    }

    /** Product certification is a licence check that no server here answers: it refuses. */
    @Test
    public void certificationRefuses() throws Exception {
        // setup() takes the activity through create, start and resume so its views exist before
        // they are filled in.
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        ((EditText) connect.findViewById(R.id.input_SSID)).setText("CamRemote");
        ((EditText) connect.findViewById(R.id.input_PWD)).setText("12345678");
        connect.findViewById(R.id.btn_certification).performClick();
        TextView result = (TextView) connect.findViewById(R.id.certification_text);
        AppRun.waitFor(() -> connect.getString(R.string.connect_certification_error).equals(result.getText().toString()));
        // The extra 500 ms lets any late start of another activity be recorded before the started
        // intents are checked.
        AppRun.pump(500);
        // This drains every started intent. An intent with no component counts as not
        // MainActivity.
        for (Intent i; (i = shadowOf(connect).getNextStartedActivity()) != null; ) {
            assertFalse(MainActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
        assertFalse(connect.isFinishing());
    }

    /**
     * Returns the first added fragment of the given class. If there is none, it throws an
     * AssertionError naming the class, which fails the test.
     */
    private static Fragment fragment(MainActivity main, Class<?> kind) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(kind.getSimpleName() + " is not added");
    }

    private static <T extends Activity> T open(Class<T> kind, Intent intent) {
        // A null intent becomes an empty one. setClass then points it at the activity under test,
        // keeping any extras.
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(RuntimeEnvironment.getApplication(), kind);
        T activity = Robolectric.buildActivity(kind, start).setup().get();
        AppRun.pump(500);
        // After setup and a 500 ms pump, a finishing activity means it rejected its start, so the
        // test fails with its class name.
        assertFalse(kind.getSimpleName(), activity.isFinishing());
        assertNotNull(activity.getWindow().getDecorView());
        return activity;
    }
}
