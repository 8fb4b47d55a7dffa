/*
 * Runs the main screen: four tab fragments share one content frame, a sliding side menu holds
 * camera settings, and loader callbacks talk to the connected camera. Showing the camera tab
 * restarts camera detection under loader id 0. Its result sets the camera kind, enables or
 * disables the camera fragment's buttons, and on the first pass or after an update starts the
 * firmware-version check. That check can open a confirmation dialog and then a chain of MD5-check
 * and update loaders. Camera event broadcasts drive an event loader whose names feed a
 * deduplicating thumbnail queue, and other classes call back through mHandler messages for error
 * dialogs, previews, downloads, sharing and firmware checks.
 */
package com.zallato.camremote;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.camremote.CamRemoteApplication.CameraKind;
import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.fragment.CameraFragment;
import com.zallato.camremote.fragment.CameraSettingsFragment;
import com.zallato.camremote.fragment.ExplorerFragment;
import com.zallato.camremote.fragment.FeaturesFragment;
import com.zallato.camremote.fragment.FeaturesFragment.Features;
import com.zallato.camremote.fragment.SettingsFragment;
import com.zallato.camremote.fragment.SettingsFragment.SETTINGS;
import com.zallato.camremote.fragment.update.UpdateAskDialogFragment;
import com.zallato.camremote.fragment.update.UpdatingDialogFragment;
import com.zallato.camremote.loader.ADFirmwareMD5CheckLoader;
import com.zallato.camremote.loader.ADFirmwareUpdateLoader;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DetectCameraLoader;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;
import com.zallato.camremote.loader.GetCameraSummaryLoader;
import com.zallato.camremote.loader.GetDeviceVersionLoader;
import com.zallato.camremote.loader.GetEventLoader;
import com.zallato.camremote.loader.GetFirmwareVersionLoader;
import com.zallato.camremote.loader.MD5CheckedFirmwareLoader;
import com.zallato.camremote.loader.SaveSDCardLoader;
import com.zallato.camremote.loader.UpdatedFirmwareLoader;
import com.zallato.camremote.model.CameraInitialInfoModel;
import com.zallato.camremote.model.CameraSummaryModel;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.model.PhotoModel;
import com.zallato.camremote.service.DownloadService;
import com.zallato.camremote.utils.LocalCacheUtils;
import com.zallato.camremote.view.CustomActionBarView;
import com.zallato.camremote.view.DownloadingDialog;
import com.zallato.camremote.view.SingleImageViewDialog;
import com.zallato.camremote.view.UpdateFirmwareProgressDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 程序主界面
 */

public class MainActivity extends SlidingFragmentActivity implements
        View.OnClickListener {

    /**
     * Tags under which initTab adds the four tab fragments to content_frame; setTab then switches
     * between them by hiding and showing the same instances.
     */
    private static final String CAMERA_FRAGMENT_TAG = "camera_fragment_tag";
    private static final String FEATURES_FRAGMENT_TAG = "features_fragment_tag";
    private static final String EXPLORER_FRAGMENT_TAG = "explorer_fragment_tag";
    private static final String SETTINGS_FRAGMENT_TAG = "settings_fragment_tag";
    /**
     * Id 1 is used here for the firmware-version loader and also, in event handling and onResume,
     * for the camera fragment's thumbnail loader; restartLoader with an id already in use replaces
     * the loader registered under it.
     */
    private static final int LOADER_ID_FIRMWARE_VERSION = 1;
    private static final int LOADER_ID_SAVE_SD_CARD = 2;
    public static final int LOADER_ID_GET_SONY_IMAGE = 10;
    /**
     * Action the firmware-update receiver listens for; its time_count extra carries the text
     * written into the update progress dialog.
     */
    public static final String BROADCAST_KEY_ACTION_UPDATE_MESSAGE = "update_message";
    public static final String BROADCAST_KEY_PARAM_TIME_COUNT = "time_count";
    /**
     * Action of the camera event broadcast; mGetEventReceiver is registered for it on the
     * application context, not on this activity.
     */
    public static final String BROADCAST_EVENT_COUNT = "event_count";
    /**
     * These three keys fill the bundle handed to the camera fragment's thumbnail callbacks: the
     * URL and the timestamp split from a "timestamp,url" entry, plus the isGetEvent flag.
     */
    public static final String BUNDLE_KEY_EVENT_PHOTO_URL = "bundle_key_event_photo_url";
    public static final String BUNDLE_KEY_EVENT_PHOTO_TIMESTAMP = "bundle_key_event_photo_timestamp";
    public static final String BUNDLE_KEY_BOOLEAN_ISGET_EVENT = "isGetEvent";
    /**
     * For the SONY camera kind, event results are appended here before the camera fragment is
     * asked to download them; this class only adds to the list.
     */
    public List<String> pendingEventList = new ArrayList<>();
    /**
     * Orientation captured in onPause; onResume compares it to the current orientation to decide
     * whether to close the sliding menu.
     */
    private int mBackOrientation;
    /**
     * When true, the next successful detection or summary on the camera tab fetches the firmware
     * version again, and the flag is cleared at that point.
     */
    public static boolean mUpdatedJustNowFlag = false;
    /**
     * Set true when detection returns response id 2001 with a result, false on any other detection
     * outcome; other classes can read it because it is static.
     */
    public static boolean isCameraDetected = false;
    /**
     * True from the moment the user confirms a firmware update until cancel, the updating dialog's
     * OK, or showUpdateFailed; while true, showConnectionFailDialog does nothing.
     */
    public static boolean isUpdating = false;

    /**
     * 更新固件等待时间（3分钟）
     */
    private static final int TASK_SLEEP_TIME = 180;

    /**
     * ArtDevice 更新固件等待时间 (5分钟)
     */
    private static final int TASK_SLEEP_TIME_AD = 300;

    /**
     * Reset to false at the start of each detection result, then set from the device version
     * loader: true only when the returned string begins with '3'.
     */
    public boolean isAD = false;
    /**
     * Request code passed with the runtime permission request made in requestPermissions.
     */
    private static final int PERMISSION_REQ_CODE = 0;
    private CamRemoteApplication mApplication;
    private SettingsFragment mSettingsFragment;
    private CameraSettingsFragment mCameraSettings;
    private CustomActionBarView mCustomActionBarView;
    /**
     * Overlay dialogs are created lazily and set back to null by their dismiss methods, so a show
     * after a dismiss builds a fresh dialog.
     */
    private Dialog mProgressDialog;
    private Dialog mUpdateProgressDialog;
    private Dialog mCaptureProgressDialog;
    private FeaturesFragment mFeaturesFragment;
    public ExplorerFragment mExplorerFragment;
    private LinearLayout mTabLayout;
    private FrameLayout mFrameLayout;
    private RelativeLayout mExplorerFooterLayout;
    public CameraFragment mCameraFragment;
    private RelativeLayout mTabCameraLayout;
    private RelativeLayout mTabFeaturesLayout;
    private RelativeLayout mTabExplorerLayout;
    private RelativeLayout mTabSettingsLayout;
    /**
     * Most recent preview dialog; the photo-download callback checks that it is still showing the
     * same remote URL before loading the file into it.
     */
    private SingleImageViewDialog singleViewDialog;
    private DownloadingDialog mDownloadingDialog;
    /**
     * Set true when an event brings new names or when onResume replays a pending event; its value
     * is copied into the thumbnail loader bundle.
     */
    public boolean isGetEvent = false;
    public List<PhotoModel> mPhotoList = new ArrayList<>();
    public LocalCacheUtils mLcu;
    /**
     * Keeps event handling to one run at a time: the event receiver sets it before starting the
     * event loader, and the event callback clears it on each branch that starts no follow-up work.
     */
    public boolean mLockBroadcastReceiverPerformFlag = false;
    public boolean mRetryStopBulbFlag = true;
    public int mRetryStopBulbCount = 0;
    public boolean mBackClickedFlg = false;
    /**
     * Tracks whether bindService has been called, so the many unbind sites call unbindService once
     * and then clear the flag.
     */
    private boolean isServiceBinded;
    /**
     * Filled in onServiceConnected; handler message 5 uses it to cancel a running download and
     * skips the call while it is still null.
     */
    private DownloadService.DownloadBinder downloadBinder;
    /**
     * The selected tab; setTab shows the fragment for this value, and it starts at CAMERA.
     */
    private TabID mCurTab = TabID.CAMERA;
    /**
     * Latest event names left after filtering, each in the form "timestamp,url"; onResume reads
     * its first entry when the application asks for a pending event to be processed.
     */
    public static ArrayList<String> nameList = new ArrayList<>();
    /**
     * Bare file names already passed on for thumbnails, kept to at most 20 entries, with the
     * oldest removed first.
     */
    public static ArrayList<String> thumbnailNameQueue = new ArrayList<>();
    /**
     * Receives the part after the first comma of each event name that was already in the thumbnail
     * queue; nothing in this class removes entries.
     */
    public static ArrayList<String> ignoredThumbnailInfoList = new ArrayList<>();
    // 广播接收器，接收固件更新时间
    BroadcastReceiver mUpdateFirmwareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // When no update progress dialog exists, the field is null and findViewById throws;
            // the empty catch swallows that, so the broadcast is simply dropped.
            try {
                TextView timeTextView = (TextView) mUpdateProgressDialog
                        .findViewById(R.id.time_text);
                String timeCount = intent.getStringExtra(BROADCAST_KEY_PARAM_TIME_COUNT);
                if (timeTextView != null) {
                    timeTextView.setText(timeCount);
                }
            } catch (Exception e) {

            }
        }

    };
    /**
     * Prevents the unknown-error dialog from stacking: the first call sets it and later calls
     * return early until a detection result or showSettingsHelp clears it.
     */
    private boolean mSystemErrorShowFlg = false;
    /**
     * Set in onPause and cleared in onResume once the landscape-return check has been made.
     */
    private boolean mBackFlag = false;
    /**
     * Starts true so the first detection seen on the camera tab triggers the firmware-version
     * check once.
     */
    private boolean mFirstFlag = true;
    /**
     * Starts true so the first refreshSlideMenuSettings call rebuilds the menu fragment;
     * checkCameraName sets it again whenever the camera kind changes.
     */
    private boolean needRefreshSlideMenu = true;
    /**
     * Permissions checked at startup on API 23 and above; only those not yet granted are
     * requested.
     */
    private String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] requestPermissions;
    /**
     * Rebuilt on each requestPermissions call with the permissions that are still missing.
     */
    private List<String> mPermissionList = new ArrayList<>();

    /**
     * Starts the SD-card save loader; the result is not read, and the loader is started only from
     * the firmware-version callback for non-SONY kinds.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mSaveSDCardCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

        @Override
        public void onLoaderReset(Loader<AsyncResult<Void>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Void>> loader,
                                   AsyncResult<Void> aResult) {

        }

        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {

            return new SaveSDCardLoader(MainActivity.this);
        }

    };
    /**
     * Handles event-loader results: SONY kinds queue names for the camera fragment, other kinds
     * filter raw files, drop recently seen names and request a thumbnail for the first new one.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<ArrayList<String>>> mGetEventCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<ArrayList<String>>>() {

        @Override
        public void onLoaderReset(Loader<AsyncResult<ArrayList<String>>> loader) {
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<ArrayList<String>>> loader,
                                   AsyncResult<ArrayList<String>> aResult) {
            // For the SONY kind, names are queued and the camera fragment downloads them; the lock
            // stays set on that path and is cleared only when the response is not 2001 or has no
            // result.
            if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                if (aResult.getResponseId() == 2001 && aResult.getResult() != null) {
                    pendingEventList.addAll(aResult.getResult());
                    mCameraFragment.downloadSonyImages();
                } else {
                    mLockBroadcastReceiverPerformFlag = false;
                }
            } else {
                // Other kinds: the explorer is marked for refresh as soon as a result arrives,
                // before any filtering.
                if (aResult.getResponseId() == 2001 && aResult.getResult() != null) {
                    mApplication.setExplorerNeedRefreshFlag(true);
                    // ------------------有新图片-----------------
                    nameList = aResult.getResult();
                    ArrayList<String> newList = new ArrayList<>();
                    boolean ignoreStatus = false;
                    // With raw thumbnails ignored, names with the four listed extensions are
                    // dropped and ignoreStatus records that at least one name was removed.
                    if (mApplication.isIgnoreRawThumbnails()) {
                        for (String n : nameList) {
                            String extension = "NEF";
                            // Extension defaults to "NEF" so a name that split leaves without a
                            // second part is treated as raw and dropped. Example:
                            // "1600,/DCIM/IMG_0001.JPG" splits to "1600,/DCIM/IMG_0001" and "JPG",
                            // giving "JPG", which is kept.
                            try {
                                String[] s = n.split("\\.");
                                // Takes the second dot-separated part, not the last, so a name
                                // with two dots uses the text between them.
                                extension = s[1].toUpperCase();
                            } catch (Exception e) {

                            }
                            if (!extension.equals("NEF") && !extension.equals("CR2") && !extension.equals("CR3") && !extension.equals("ARW")) {
                                newList.add(n);
                            } else {
                                ignoreStatus = true;
                            }
                        }
                        nameList = newList;
                        // newList is emptied because the deduplication pass below reuses it for
                        // its output.
                        newList = new ArrayList<>();
                    }
                    // Deduplication pass: a name whose file part is already in the queue is not
                    // forwarded; its info is recorded instead.
                    for (String name : nameList) {
                        // File part after the last slash, e.g. "1600,/DCIM/IMG_0001.JPG" gives
                        // "IMG_0001.JPG"; a name without a slash is used whole because lastIndexOf
                        // returns -1.
                        String pureName = name.substring(name.lastIndexOf("/") + 1);
                        if (thumbnailNameQueue.contains(pureName)) {
                            // Everything after the first comma, e.g. "/DCIM/IMG_0001.JPG" from the
                            // example above.
                            String info = name.substring(name.indexOf(",") + 1);
                            ignoredThumbnailInfoList.add(info);
                        } else {
                            // Keeps the queue at 20: with 20 names held, the oldest at index 0 is
                            // removed before the new one is added, so the 21st name pushes out the
                            // first.
                            if (thumbnailNameQueue.size() == 20) {
                                thumbnailNameQueue.remove(0);
                            }
                            thumbnailNameQueue.add(pureName);
                            newList.add(name);
                        }
                    }
                    nameList = newList;
                    // Nothing new is left, so the lock is released; if raw names were filtered out
                    // and the explorer is visible, its list is still refreshed.
                    if (nameList.size() == 0) {
                        mLockBroadcastReceiverPerformFlag = false;
                        if (ignoreStatus && getTabID() == TabID.EXPLORER) {
                            mExplorerFragment.notifyListData();
                        }
                    } else {
                        // New names exist, so the explorer is refreshed when visible and, with
                        // auto thumbnails on, a thumbnail request is made.
                        isGetEvent = true;
                        if (getTabID() == TabID.EXPLORER) {
                            mExplorerFragment.notifyListData();
                        }
                        if (mApplication.isAutoThumbnails()) {
                            // Only the first new name is requested here; the entry is split on
                            // commas into timestamp (index 0) and URL (index 1).
                            String[] item = nameList.get(0).split(",");
                            String url = item[1];
                            String timestamp = item[0];
                            Bundle bundle = new Bundle();
                            bundle.putString(BUNDLE_KEY_EVENT_PHOTO_URL, url);
                            bundle.putString(BUNDLE_KEY_EVENT_PHOTO_TIMESTAMP, timestamp);
                            bundle.putBoolean(BUNDLE_KEY_BOOLEAN_ISGET_EVENT, isGetEvent);
                            // The lock stays set on this path; this class does not clear it after
                            // the thumbnail loader runs.
                            getSupportLoaderManager().restartLoader(
                                    LOADER_ID_FIRMWARE_VERSION, bundle,
                                    mCameraFragment.mGetCameraThumbPhotoCallbacks);
                        } else {
                            // Without auto thumbnails no follow-up loader starts, so the lock is
                            // released here.
                            mLockBroadcastReceiverPerformFlag = false;
                        }
                    }
                } else {
                    mLockBroadcastReceiverPerformFlag = false;
                }
            }

        }

        @Override
        public Loader<AsyncResult<ArrayList<String>>> onCreateLoader(int id, Bundle args) {
            return new GetEventLoader(MainActivity.this);
        }
    };
    // 收到相机事件广播
    BroadcastReceiver mGetEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver's filter admits only BROADCAST_EVENT_COUNT, and the action is checked
            // again before reading extras.
            String action = intent.getAction();
            if (action.equals(BROADCAST_EVENT_COUNT)) {
                // An intent without the "mEvent" extra reads as 0 and is ignored; only the value 1
                // starts the event loader.
                int mEvent = intent.getIntExtra("mEvent", 0);
                if (mEvent == 1) {
                    // While an earlier event run holds the lock, further event broadcasts are
                    // dropped rather than queued.
                    if (!mLockBroadcastReceiverPerformFlag) {
                        mLockBroadcastReceiverPerformFlag = true;
                        // Loader id 88 is used only for the event loader, and restartLoader
                        // discards any previous result under it.
                        getSupportLoaderManager().restartLoader(88, null, mGetEventCallbacks);
                    }
                }
            }
        }
    };
    /**
     * Final step of the standard update chain; a response other than 2001 shows the failure
     * dialog, and success leaves the updating dialog running.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFirmwareUpdateCallback = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(int i, Bundle bundle) {
            return new UpdatedFirmwareLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> voidAsyncResult) {
            if (voidAsyncResult.getResponseId() != 2001) {
                showUpdateFailed();
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Void>> loader) {

        }
    };
    /**
     * MD5 check before the standard update: response 2001 moves on to the update loader under id
     * 10002, any other response fails the update.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFirmwareMD5CheckCallback = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(int i, Bundle bundle) {
            return new MD5CheckedFirmwareLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> voidAsyncResult) {
            // The update loader is started only after a passing check, so the two steps always run
            // in this order.
            if (voidAsyncResult.getResponseId() == 2001) {
                getSupportLoaderManager().restartLoader(10002, null, mFirmwareUpdateCallback);
            } else {
                showUpdateFailed();
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Void>> loader) {

        }
    };
    /**
     * Final step of the chain for devices whose version string begins with '3'; a response other
     * than 2001 reports failure.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFirmwareADUpdateCallback = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(int i, Bundle bundle) {
            return new ADFirmwareUpdateLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> voidAsyncResult) {
            if (voidAsyncResult.getResponseId() != 2001) {
                showUpdateFailed();
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Void>> loader) {

        }
    };
    /**
     * MD5 check for that chain: response 2001 starts the update loader under id 10005, anything
     * else reports failure.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFirmwareADMD5CheckCallback = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(int i, Bundle bundle) {
            return new ADFirmwareMD5CheckLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> voidAsyncResult) {
            if (voidAsyncResult.getResponseId() == 2001) {
                getSupportLoaderManager().restartLoader(
                        10005, null,
                        mFirmwareADUpdateCallback);
            } else {
                showUpdateFailed();
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Void>> loader) {

        }
    };
    /**
     * Reads the device version when the firmware version is at least 2.49, to choose between the
     * two update chains.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetDeviceVersionBeforeFirmwareUpdateCallback = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int i, Bundle bundle) {
            return new GetDeviceVersionLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> stringAsyncResult) {
            // Removes the progress overlay that firmwareUpdate showed before starting this loader.
            dismissProgressView();
            // A response other than 2001, a null result or an empty string all count as failure.
            if (stringAsyncResult.getResponseId() != 2001
                    || TextUtils.isEmpty(stringAsyncResult.getResult())) {
                showUpdateFailed();
                return;
            }
            // The first character picks the chain: '1' or '2' use the 180-tick dialog and the
            // standard MD5 check, '3' uses the 300-tick dialog and the other chain, anything else
            // fails.
            switch (stringAsyncResult.getResult().charAt(0)) {
                case '1':
                case '2':
                    showUpdatingDialogFragment(TASK_SLEEP_TIME);
                    getSupportLoaderManager().restartLoader(10002, null,
                            mFirmwareMD5CheckCallback);
                    break;
                case '3':
                    showUpdatingDialogFragment(TASK_SLEEP_TIME_AD);
                    getSupportLoaderManager().restartLoader(
                            10004, null,
                            mFirmwareADMD5CheckCallback);
                    break;
                default:
                    showUpdateFailed();
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }
    };
    /**
     * Stores the firmware version and offers an update when it is below 2.629; for non-SONY kinds
     * it then starts the SD-card save loader whatever the result.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetFirmwareVersionCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader,
                                   AsyncResult<String> aResult) {
            if (aResult.getResponseId() == 2001
                    && !TextUtils.isEmpty(aResult.getResult())) {
                mApplication.setCASEFirmwareVersion(aResult.getResult());

                // Compared as floats, so "2.5" gives 2.5 < 2.629 and opens the dialog, while
                // "2.629" or "3.0" do not.
                if (Float.parseFloat(mApplication.getCASEFirmwareVersion()) < Float
                        .parseFloat("2.629")) {
                    showAttentionDialog();
                }
            }
            // Runs even when the version request failed, so the SD-card step does not depend on
            // the firmware answer.
            if (mApplication.getCameraKind() != CameraKind.SONY) {
                getSupportLoaderManager().restartLoader(LOADER_ID_SAVE_SD_CARD,
                        null, mSaveSDCardCallbacks);
            }
        }

        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {

            return new GetFirmwareVersionLoader(MainActivity.this);
        }
    };

    /**
     * Fallback when detection returns an empty model name; the camera model from the summary is
     * used to set the camera kind.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<CameraSummaryModel>> mGetCameraSummaryCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSummaryModel>>() {

        @Override
        public void onLoaderReset(Loader<AsyncResult<CameraSummaryModel>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<CameraSummaryModel>> loader,
                                   AsyncResult<CameraSummaryModel> aResult) {
            if (aResult.getResponseId() == 2001
                    && aResult.getResult() != null) {
                // checkCameraName returns false only for an empty name, so this dialog appears
                // when the summary also has no model.
                if (!checkCameraName(aResult.getResult().getCameraModel())) {
                    showDetectFailDialog();
                } else {
                    // The firmware check and quick-menu refresh happen only while the camera tab
                    // is selected.
                    if (mCurTab == TabID.CAMERA) {
                        // 如果是第一次车拍摄UI，需要获取固件升级版本信息
                        if (mFirstFlag || mUpdatedJustNowFlag) {
                            mFirstFlag = false;
                            mUpdatedJustNowFlag = false;

                            getSupportLoaderManager().restartLoader(
                                    LOADER_ID_FIRMWARE_VERSION, null,
                                    mGetFirmwareVersionCallbacks);
                        }

                        // Refreshes the camera fragment's quick menu and command list once the
                        // camera kind is known.
                        mCameraFragment.updataQuickMenuAndInitCommonCmdList();
                    }
                }

            } else {
                showConnectionFailDialog();
            }
        }

        @Override
        public Loader<AsyncResult<CameraSummaryModel>> onCreateLoader(int id, Bundle args) {

            return new GetCameraSummaryLoader(MainActivity.this);
        }
    };

    /**
     * Run after every detection result; sets isAD from the device version string and leaves it
     * false on failure.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetDeviceVersionLoader = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int i, Bundle bundle) {
            return new GetDeviceVersionLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> stringAsyncResult) {
            if (stringAsyncResult.getResponseId() == 2001
                    && !TextUtils.isEmpty(stringAsyncResult.getResult())) {
                isAD = stringAsyncResult.getResult().charAt(0) == '3';
            } else {
                isAD = false;
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }
    };

    /**
     * Central detection result: updates the camera name and kind, toggles the camera UI, may start
     * the firmware check, and always starts the device-version query and removes the progress
     * overlay.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<CameraInitialInfoModel>> mDetectCameraCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraInitialInfoModel>>() {

        @Override
        public void onLoaderReset(Loader<AsyncResult<CameraInitialInfoModel>> loader) {
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<CameraInitialInfoModel>> loader,
                                   AsyncResult<CameraInitialInfoModel> aResult) {

            // Cleared before the outcome is known so a later unknown error can show its dialog
            // again.
            isAD = false;
            mSystemErrorShowFlg = false;
            // A reply that could not be parsed has no result and takes the failure branch below.
            if (aResult.getResponseId() == 2001 && aResult.getResult() != null) {
                isCameraDetected = true;
                //------------------获取相机名称的范围----------------
                mApplication.setExplorerNeedRefreshFlag(true);
                // Name, initial info and title are stored only when the model is non-empty; an
                // empty model goes to the summary loader below.
                if (!TextUtils.isEmpty(aResult.getResult().getModel())) {
                    mApplication.setCurrentCameraName(aResult.getResult().getModel());
                    mApplication.setInitialInfoModel(aResult.getResult());
                    mCustomActionBarView.setCameraTitle(aResult.getResult().getModel());
                    if (mCurTab == TabID.CAMERA) {
                        mCameraFragment.enableButtons();
                        mCameraFragment.initActionBar();
                    }
                }

                // Restarting id 0 replaces this detect loader with the summary loader, which
                // repeats the kind check from the summary's model.
                if (!checkCameraName(aResult.getResult().getModel())) {

                    getSupportLoaderManager().restartLoader(0, null,
                            mGetCameraSummaryCallbacks);

                } else {
                    if (mCurTab == TabID.CAMERA) {
                        // 如果是第一次车拍摄UI，需要获取固件升级版本信息
                        if (mFirstFlag || mUpdatedJustNowFlag) {
                            mFirstFlag = false;
                            mUpdatedJustNowFlag = false;

                            getSupportLoaderManager().restartLoader(
                                    LOADER_ID_FIRMWARE_VERSION, null,
                                    mGetFirmwareVersionCallbacks);
                        }

                        // Thumbnail data is refreshed before the quick menu, and only on the
                        // camera tab.
                        mCameraFragment.thumbNotifyDataChanged();

                        mCameraFragment.updataQuickMenuAndInitCommonCmdList();
                    }
                }

                //-------------explorer fragment on top-------------------
                if (mCurTab == TabID.EXPLORER) {
                    // Hidden then shown again so the explorer runs its show-handling and reloads
                    // for the newly detected camera.
                    mExplorerFragment.onHiddenChanged(true);
                    mExplorerFragment.onHiddenChanged(false);
                }
            } else {
                // A failure with an exception shows the connection dialog; a failure without one
                // still runs the first-time firmware check.
                if (aResult.getException() != null) {
                    showConnectionFailDialog();
                } else {
                    // 如果是第一次车拍摄UI，需要获取固件升级版本信息
                    if (mFirstFlag || mUpdatedJustNowFlag) {
                        mFirstFlag = false;
                        mUpdatedJustNowFlag = false;

                        getSupportLoaderManager().restartLoader(
                                LOADER_ID_FIRMWARE_VERSION, null,
                                mGetFirmwareVersionCallbacks);
                    }
                }

                //-------------camera fragment disable button-------------
                mCameraFragment.clearActionBarClickListener();
                // Buttons are disabled and action bar clicks cleared on any failed detection,
                // whichever tab is selected.
                mCameraFragment.disableButtons();

                isCameraDetected = false;
            }

            // Device version is queried after every detection, success or not, under id 20001.
            getSupportLoaderManager().restartLoader(
                    20001, null,
                    mGetDeviceVersionLoader);
            // Dismisses the overlay shown by onCreate, by handler message 1 or by other callers
            // before detection.
            dismissProgressView();
        }

        @Override
        public Loader<AsyncResult<CameraInitialInfoModel>> onCreateLoader(int id, Bundle args) {

            return new DetectCameraLoader(MainActivity.this);
        }

    };
    /**
     * Downloads one photo for the preview dialog and, on response 2001, shows it with its size in
     * megabytes.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
        // Set in onCreateLoader from the args bundle, so they describe the most recent request and
        // are compared against the dialog when the load finishes.
        String remoteUrl, fileName;

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader,
                                   AsyncResult<String> aResult) {
            // what 6 shows the download toast and is sent only when the download succeeded.
            if (aResult.getResponseId() != 2001) {
                return;
            }
            // Message 6 shows the download-path toast; it is sent before checking whether a
            // preview dialog is still open.
            Message m = new Message();
            m.what = 6;
            getHandler().sendMessage(m);

            // The image is loaded only if the dialog is still showing the URL this loader fetched,
            // so a result for an earlier photo does not replace a newer preview.
            if (singleViewDialog != null && singleViewDialog.isShowing()
                    && singleViewDialog.getRemoteUrl().equals(remoteUrl)) {
                // The file is looked for in the current download path under "/Air Remote/", with
                // the name passed in by showSingleImageViewDialog.
                Uri uri = Uri.fromFile(new File(mApplication.getCurrDownloadPath() + "/Air Remote/" + fileName));
                singleViewDialog.setImageUri(uri);
                singleViewDialog.setLoaded();
                try (FileInputStream in = new FileInputStream(new File(mApplication.getCurrDownloadPath() + "/Air Remote/" + fileName))) {
                    @SuppressLint("DefaultLocale")
                    String imageSize = String.format("%.2f", in.available() / 1048576f);
                    singleViewDialog.showImageSize(imageSize + " M");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            // Both keys must be in the bundle; the 701 restart in showSingleImageViewDialog is the
            // call that supplies them.
            remoteUrl = args.getString("remoteUrl");
            fileName = args.getString("fileName");
            return new DownloadCameraPhotoLoader(MainActivity.this, remoteUrl);
        }

    };
    /**
     * Keeps the download service binder so message 5 can cancel the transfer; nothing is done on
     * disconnect.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ExplorerFragment getExplorerFragment() {
        return mExplorerFragment;
    }

    /**
     * Dispatches requests from other classes by message code; unlisted codes fall through to the
     * base handler.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 shows the unknown-error dialog, which its own flag keeps from appearing
            // twice.
            if (msg.what == 0) {
                showUnknownErrorDialog();
            } else if (msg.what == 1) {
                // Code 1 shows the overlay and restarts detection; the detection callback removes
                // the overlay.
                showProgressView();
                getSupportLoaderManager().restartLoader(0, null,
                        mDetectCameraCallbacks);
            } else if (msg.what == 2) {
                // ------------单图预览---photo---------
                ExplorerItemModel model = (ExplorerItemModel) msg.obj;
                // Only files whose extension is "jpg" in any case open a preview, so "JPG" does
                // and "nef" does not.
                if (model.getExtension().toLowerCase().equals("jpg"))
                    showSingleImageViewDialog(model);
            } else if (msg.what == 4) {// 下载
                // Code 4: msg.obj must be a String array; it is passed to the download service as
                // "downloadList".
                String[] list = (String[]) msg.obj;
                Intent intent = new Intent(MainActivity.this, DownloadService.class);
                intent.putExtra("downloadList", list);
                // From API 26 on, a background start must go through startForegroundService; older
                // versions use startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }

                // Binding as well as starting lets the activity get the binder for cancelling;
                // isServiceBinded lets later code unbind once.
                Intent intent2 = new Intent(MainActivity.this, DownloadService.class);
                bindService(intent2, connection, Context.BIND_AUTO_CREATE);
                isServiceBinded = true;
                showDownloadingDialog();
                // Progress, success and failure then arrive through the UPDATE_PROCESS broadcast
                // handled by the receiver registered here.
                registerDownloadStateUpdateReceiver();
            } else if (msg.what == 5) {
                // Code 5 closes the dialog and unbinds first, then asks the service to cancel if
                // the binder has arrived.
                downloadCancel();
                if (downloadBinder != null) {
                    downloadBinder.cancelDownload();
                }
            } else if (msg.what == 6) {
                // Code 6 shows the saved-path toast only when the download-complete hint is
                // enabled; code 21 shows a path toast with no such check.
                figureOutImagePath();
            } else if (msg.what == 21) {
                figureOutImagePathOnly();
            } else if (msg.what == 7) {
                // -----------单图预览---------分享到--------------------
                Uri uri = (Uri) msg.obj;
                String filePath = uri.getPath();
                // Code 7 acts only on files under the non-SD path; a file elsewhere is ignored
                // without a message.
                if (filePath.startsWith(mApplication.getNonSdCardPath())) {
                    // Converts the file to a content URI through this package's ".fileprovider"
                    // authority so other apps can open it.
                    Uri mUri = FileProvider.getUriForFile(MainActivity.this,
                            getPackageName() + ".fileprovider", new File(filePath));

                    // arg1 picks the action: 0 opens a viewer, 1 and 2 share to the first and
                    // second configured share choice, 3 opens the system chooser.
                    switch (msg.arg1) {
                        case 0:
                            Intent intent = new Intent(
                                    android.content.Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(mUri, "image/*");
                            startActivity(intent);
                            break;
                        case 1:
                            shareTo(mApplication.getShareChoiceIndex()[0], mUri);
                            break;
                        case 2:
                            shareTo(mApplication.getShareChoiceIndex()[1], mUri);
                            break;
                        case 3:
                            Intent share_intent = new Intent();
                            share_intent.setAction(Intent.ACTION_SEND);
                            share_intent.putExtra(Intent.EXTRA_STREAM, mUri);
                            share_intent.setType("image/*");
                            startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.shareTo)));
                            break;
                    }
                }
            } else if (msg.what == 8) {
                // Code 8 rechecks the stored firmware version; a null or non-numeric version
                // throws and shows the no-connection toast instead.
                try {
                    if (Float.parseFloat(mApplication.getCASEFirmwareVersion()) < Float.parseFloat("2.629")) {
                        showAttentionDialog();
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.FirmwareNeedlessToUpdate), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.connect_no_caseremote), Toast.LENGTH_LONG).show();
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Sets the application back-reference, views, menu, tabs and receivers, then shows the
     * progress overlay until the first detection finishes; detection itself starts when onResume
     * calls setTab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((CamRemoteApplication) getApplication()).mainActivity = this;
        // Static flags are reset because they outlive a previous instance of this activity.
        isCameraDetected = false;
        getApplicationContext();
        isUpdating = false;


        // The main content and the behind view must be set before the menu fragment is placed into
        // menu_frame and before initView looks up views.
        setContentView(R.layout.above_view);
        setBehindContentView(R.layout.behind_view);

        // customize the SlidingMenu
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The settings fragment is committed here; refreshSlideMenuSettings replaces it when
        // needRefreshSlideMenu is set.
        mCameraSettings = new CameraSettingsFragment();
        transaction.replace(R.id.menu_frame, mCameraSettings);
        transaction.commit();

        mApplication = (CamRemoteApplication) getApplication();
        mLcu = new LocalCacheUtils(this);

        mApplication.setCameraContinuousOrBulbModeFlg(false);
        mApplication.setCameraMovieModeFlg(false);

        // initView must run before the layout and tab setup because it fills the view fields they
        // use.
        initView();

        initSlidingMenu();

        initActionBar();

        // Adds the four fragments once; setTab later only hides and shows them.
        initTab();

        initGPS();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_KEY_ACTION_UPDATE_MESSAGE);

        // This receiver is registered on the activity, so onDestroy unregisters it on the activity
        // as well.
        registerReceiver(mUpdateFirmwareReceiver, intentFilter);

        IntentFilter intentFilterEvent = new IntentFilter();
        intentFilterEvent.addAction(BROADCAST_EVENT_COUNT);

        // The event receiver is registered on the application context and must be unregistered
        // there too, as onDestroy does.
        mApplication.registerReceiver(mGetEventReceiver, intentFilterEvent);
        showProgressView();

        requestPermissions();
    }

    /**
     * On API 23 and above, requests the permissions from the list that are not yet granted; with
     * none missing, no request is made.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();
            for (String permission : permissions) {
                if (this.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (!mPermissionList.isEmpty()) {
                requestPermissions = mPermissionList.toArray(
                        new String[mPermissionList.size()]);
                //请求权限方法
                this.requestPermissions(requestPermissions, PERMISSION_REQ_CODE);
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断是否勾选禁止后不再询问
        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[i]);
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Records the back state, closes the download dialog, and drops the receiver and binding so
     * none outlive the paused screen; onResume restores them if the service still runs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mBackFlag = true;
        // Saved so onResume can detect a return from landscape to portrait.
        mBackOrientation = getResources().getConfiguration().orientation;

        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }

        mDownloadingDialog = null;
        // Receiver and binding are released here; unregisterDownloadStateUpdateReceiver does
        // nothing when none is registered.
        unregisterDownloadStateUpdateReceiver();
        if (isServiceBinded) {
            unbindService(connection);
            isServiceBinded = false;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Turns off GPS, closes every overlay and unregisters both long-lived receivers on the same
     * contexts used in onCreate.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        mApplication.turnOffGPS();

        dismissCaptureProgressView();
        dismissProgressView();
        dismissUpdateProgressView();
        // 长时间不取消注册广播的话会报android.app.IntentReceiverLeaked
        unregisterReceiver(mUpdateFirmwareReceiver);
        // The event receiver was registered on the application, so it is unregistered there.
        mApplication.unregisterReceiver(mGetEventReceiver);

        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }

        mDownloadingDialog = null;
    }

    /**
     * Replays a pending event if the application asks, then either resumes a running download or
     * refreshes the current tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The application flag is cleared first so the replay happens once.
        if (((CamRemoteApplication) getApplication()).mainActivityNeedProcessEvent) {
            ((CamRemoteApplication) getApplication()).mainActivityNeedProcessEvent = false;
            isGetEvent = true;
            if (mApplication.isAutoThumbnails()) {
                // Uses the first entry of the static nameList left by the last event, split as
                // "timestamp,url".
                String[] item = nameList.get(0).split(",");
                String url = item[1];
                String timestamp = item[0];
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_KEY_EVENT_PHOTO_URL, url);
                bundle.putString(BUNDLE_KEY_EVENT_PHOTO_TIMESTAMP, timestamp);
                bundle.putBoolean(BUNDLE_KEY_BOOLEAN_ISGET_EVENT, isGetEvent);
                getSupportLoaderManager().restartLoader(
                        LOADER_ID_FIRMWARE_VERSION, bundle,
                        mCameraFragment.mGetCameraThumbPhotoCallbacks);
            }
        }
        // A running download service means the dialog, receiver and binding that onPause released
        // are restored, and setTab is skipped.
        if (isDownloadServiceRunning()) {
            registerDownloadStateUpdateReceiver();
            showDownloadingDialog();
            Intent intent2 = new Intent(MainActivity.this, DownloadService.class);
            bindService(intent2, connection, Context.BIND_AUTO_CREATE);
            isServiceBinded = true;
        } else {
            setTab();
            // Continues only after a pause in landscape: paused in portrait or not paused returns
            // here, and a landscape-then-portrait return closes an open sliding menu.
            if (!mBackFlag || mBackOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            mBackFlag = false;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                SlidingMenu menu = getSlidingMenu();
                if (menu.isMenuShowing()) {
                    toggle();
                }
            }
        }

    }

    /**
     * Switches tab from the tab bar; ignored while CameraFragment.isMoving is set.
     */
    @Override
    public void onClick(View v) {
        TabID tabId = null;
        if (CameraFragment.isMoving) {
            return;
        }
        switch (v.getId()) {
            case R.id.tab_camera_layout:
                tabId = TabID.CAMERA;
                break;
            case R.id.tab_features_layout:
                String name = "";

                // Exposure program from the camera fragment's last status; without a status it
                // stays empty and the check below fails.
                if (CameraFragment.complexStatusResult != null) {
                    name = CameraFragment.complexStatusResult.getExpprogram();
                }
                // In movie mode the features tab is refused silently; otherwise only the listed
                // exposure programs are allowed and others get a toast.
                if (mApplication.getCameraMovieModeFlg()) {
                    return;
                } else if (name.equals("M") || name.equals("Manual") || name.equals("AV")
                        || name.equals("Av") || name.equals("A") || name.equals("TV") || name.equals("Tv")
                        || name.equals("S") || name.equals("P") || name.equals("Bulb")) {
                    tabId = TabID.FEATURES;
                } else {
                    Toast.makeText(MainActivity.this, R.string.feature_home_wrong_mode, Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.tab_explorer_layout:
                tabId = TabID.EXPLORER;

                break;
            case R.id.tab_settings_layout:
                tabId = TabID.SETTINGS;

                break;
        }

        // setTab is called only when the tab actually changes, so tapping the selected tab does
        // not restart detection.
        if (mCurTab != tabId) {
            mCurTab = tabId;
            setTab();
        }

    }

    /**
     * Rebuilds the tab bar and content layout for the new orientation and sets the matching menu
     * offset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {// 切换横竖屏回调
        super.onConfigurationChanged(newConfig);

        SlidingMenu menu = getSlidingMenu();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeLayout();
            menu.setBehindOffsetRes(R.dimen.slidingmenu_horizontal_offset);
        } else {
            initPortraitLayout();
            menu.setBehindOffsetRes(R.dimen.slidingmenu_vertical_offset);
        }

        // An open preview dialog is resized to the new window size.
        if (singleViewDialog != null && singleViewDialog.isShowing()) {
            singleViewDialog.fixSize();
        }

    }

    /**
     * Back on the camera tab resets live view and asks to exit; on any other tab it returns to the
     * camera tab; with the menu open the base class handles it.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && !getSlidingMenu().isMenuShowing()) {

            if (mCurTab == TabID.CAMERA) {
                mCameraFragment.resetLiveview();
                showExitDialog();
                return true;
            } else {
                if (mCurTab == TabID.EXPLORER) {
                    // Marks that the explorer was left with back, for code that reads this public
                    // flag.
                    mBackClickedFlg = true;
                }
                mCurTab = TabID.CAMERA;
                setTab();
            }

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Finds the tab bar, content frame, tab cells and explorer footer, then applies the layout for
     * the current orientation.
     */
    private void initView() {

        mTabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        mFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        mTabCameraLayout = (RelativeLayout) findViewById(R.id.tab_camera_layout);
        mTabFeaturesLayout = (RelativeLayout) findViewById(R.id.tab_features_layout);
        mTabExplorerLayout = (RelativeLayout) findViewById(R.id.tab_explorer_layout);
        mTabSettingsLayout = (RelativeLayout) findViewById(R.id.tab_settings_layout);
        mExplorerFooterLayout = (RelativeLayout) findViewById(R.id.layout_explorer_footer);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitLayout();
        }
    }

    /**
     * Portrait: the tab bar spans the bottom at tab_layout_height, the content fills the space
     * above it and right of gray_line, and the footer buttons sit at the left and right ends.
     */
    private void initPortraitLayout() {
        int h = (int) getResources().getDimension(
                R.dimen.tab_layout_height);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, h);
        params0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mTabLayout.setLayoutParams(params0);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams params00 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content frame sits above the tab bar so the bar does not cover it.
        params00.addRule(RelativeLayout.ABOVE, R.id.tab_layout);
        params00.addRule(RelativeLayout.RIGHT_OF, R.id.gray_line);
        mFrameLayout.setLayoutParams(params00);

        // Width 0 with weight 1 gives each of the visible tab cells an equal share of the width.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        params1.weight = 1;
        mTabCameraLayout.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        params2.weight = 1;
        mTabFeaturesLayout.setLayoutParams(params2);
        // The features tab is hidden in both orientations; it is reached through
        // setTabToFeaturesTab and onClick.
        mTabFeaturesLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        params3.weight = 1;
        mTabExplorerLayout.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        params4.weight = 1;
        mTabSettingsLayout.setLayoutParams(params4);

        // The cells are removed and re-added so their order is camera, features, explorer,
        // settings after each orientation change.
        mTabLayout.removeAllViews();

        mTabLayout.addView(mTabCameraLayout);
        mTabLayout.addView(mTabFeaturesLayout);
        mTabLayout.addView(mTabExplorerLayout);
        mTabLayout.addView(mTabSettingsLayout);

        // The footer matches the tab bar's height and position so it can replace the bar while the
        // explorer is in selection mode.
        RelativeLayout.LayoutParams paramsExplorerFooter = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.tab_layout_height));
        paramsExplorerFooter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mExplorerFooterLayout.setLayoutParams(paramsExplorerFooter);

        int margin = (int) getResources().getDimension(
                R.dimen.explorer_footer_button_margin);

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lParams.setMargins(margin, 0, 0, 0);
        findViewById(R.id.explorer_footer_left_btn).setLayoutParams(lParams);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rParams.setMargins(0, 0, margin, 0);
        findViewById(R.id.explorer_footer_right_btn).setLayoutParams(rParams);

    }

    /**
     * Landscape: the tab bar becomes a vertical column of tab_layout_width on the left, the
     * content sits to its right, and the footer buttons move to the top and bottom of that column.
     */
    private void initLandscapeLayout() {
        RelativeLayout.LayoutParams params00 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params00.addRule(RelativeLayout.RIGHT_OF, R.id.tab_layout);
        mFrameLayout.setLayoutParams(params00);

        int w = (int) getResources().getDimension(
                R.dimen.tab_layout_width);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
                w, LayoutParams.MATCH_PARENT);
        mTabLayout.setLayoutParams(params0);
        mTabLayout.setOrientation(LinearLayout.VERTICAL);

        // Height 0 with weight 1 splits the column height equally among the visible cells.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        params1.weight = 1;
        mTabCameraLayout.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        params2.weight = 1;
        mTabFeaturesLayout.setLayoutParams(params2);
        mTabFeaturesLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        params3.weight = 1;
        mTabExplorerLayout.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        params4.weight = 1;
        mTabSettingsLayout.setLayoutParams(params4);

        mTabLayout.removeAllViews();
        mTabLayout.addView(mTabCameraLayout);
        mTabLayout.addView(mTabFeaturesLayout);
        mTabLayout.addView(mTabExplorerLayout);
        mTabLayout.addView(mTabSettingsLayout);

        // Footer width equals the tab column width so it covers the same strip.
        RelativeLayout.LayoutParams paramsExplorerFooter = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.tab_layout_width), LayoutParams.MATCH_PARENT);
        mExplorerFooterLayout.setLayoutParams(paramsExplorerFooter);

        int margin = (int) getResources().getDimension(
                R.dimen.explorer_footer_button_margin);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParams.setMargins(0, margin, 0, 0);
        findViewById(R.id.explorer_footer_left_btn).setLayoutParams(lParams);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rParams.setMargins(0, 0, 0, margin);
        findViewById(R.id.explorer_footer_right_btn).setLayoutParams(rParams);

    }

    /**
     * Sets the sliding menu's shadow, fade, listeners and offset; TOUCHMODE_NONE means swipes on
     * the content do not open the menu.
     */
    private void initSlidingMenu() {
        // configure the SlidingMenu

        SlidingMenu menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setFadeDegree(0.35f);
        menu.setFadeEnabled(false);
        // setTab sets this again for every tab, so the menu opens only through code such as
        // toggle.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        menu.setOnOpenListener(new MainMenuOpenListener(this));

        menu.setOnCloseListener(new MainMenuCloseListener(this));

        // Offset resource depends on orientation; onConfigurationChanged updates it on rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menu.setBehindOffsetRes(R.dimen.slidingmenu_horizontal_offset);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            menu.setBehindOffsetRes(R.dimen.slidingmenu_vertical_offset);
        }

    }

    /**
     * Rebuilds the settings menu fragment when the camera kind has changed, then asks it to load
     * the camera's settings.
     */
    void refreshSlideMenuSettings() {
        if (needRefreshSlideMenu) {
            needRefreshSlideMenu = false;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mCameraSettings = new CameraSettingsFragment();
            transaction.replace(R.id.menu_frame, mCameraSettings);
            transaction.commit();
        }
        // A fragment just committed may not be added yet, since commit is applied later; in that
        // case settings are not requested on this call.
        if (mCameraSettings.isAdded()) {
            mCameraSettings.getCameraSettings();
        }
    }

    /**
     * Skipped for the OTHER camera kind; other kinds ask the camera fragment for common settings.
     */
    void fetchCameraCommonSettings() {
        if (mApplication.getCameraKind() != CameraKind.OTHER) {
            mCameraFragment.getCameraCommonSettings();
        }
    }

    /**
     * Replaces the standard action bar contents with CustomActionBarView; detection later sets the
     * camera title on it.
     */
    private void initActionBar() {
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle("");
        mCustomActionBarView = new CustomActionBarView(this);
        getSupportActionBar().setCustomView(mCustomActionBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Lets the sliding menu move together with the action bar.
        setSlidingActionBarEnabled(true);

    }

    /**
     * Creates the four fragments if missing and adds all of them to content_frame in one
     * transaction; setTab then hides all but one.
     */
    private void initTab() {

        if (mCameraFragment == null) {
            mCameraFragment = new CameraFragment();
        }

        if (mFeaturesFragment == null) {
            mFeaturesFragment = new FeaturesFragment();
        }

        if (mExplorerFragment == null) {
            mExplorerFragment = new ExplorerFragment();
        }

        if (mSettingsFragment == null) {
            mSettingsFragment = new SettingsFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.add(R.id.content_frame, mCameraFragment, CAMERA_FRAGMENT_TAG);
        transaction.add(R.id.content_frame, mFeaturesFragment, FEATURES_FRAGMENT_TAG);
        transaction.add(R.id.content_frame, mExplorerFragment, EXPLORER_FRAGMENT_TAG);
        transaction.add(R.id.content_frame, mSettingsFragment, SETTINGS_FRAGMENT_TAG);
        transaction.commit();
    }

    /**
     * Shows a reminder dialog when GPS tagging is on but GPS is off.
     */
    private void initGPS() {
        if (mApplication.isAddGPS() && !mApplication.isGpsOpen()) {
            showCommonDialog(R.string.gps_txt, R.string.turn_on_gps_txt);
        }
    }

    /**
     * Hides all four fragments, resets tab icons and colors, then shows and highlights the
     * selected one; camera and main-features tabs also restart detection.
     */
    private void setTab() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.hide(mCameraFragment);
        transaction.hide(mFeaturesFragment);
        transaction.hide(mExplorerFragment);
        transaction.hide(mSettingsFragment);

        int blueColor = getResources().getColor(R.color.blue);
        int grayColor = getResources().getColor(R.color.tab_text_normal_color);

        ((ImageView) findViewById(R.id.tab_camera_img)).setImageResource(R.drawable.tab_capture_normal2);
        ((ImageView) findViewById(R.id.tab_features_img)).setImageResource(R.drawable.tab_features_normal2);
        ((ImageView) findViewById(R.id.tab_explorer_img)).setImageResource(R.drawable.tab_explorer_normal2);
        ((ImageView) findViewById(R.id.tab_settings_img)).setImageResource(R.drawable.tab_settings_normal2);

        ((TextView) findViewById(R.id.tab_camera_txt)).setTextColor(grayColor);
        ((TextView) findViewById(R.id.tab_features_txt)).setTextColor(grayColor);
        ((TextView) findViewById(R.id.tab_explorer_txt)).setTextColor(grayColor);
        ((TextView) findViewById(R.id.tab_settings_txt)).setTextColor(grayColor);

        SlidingMenu menu = getSlidingMenu();

        if (mCurTab == TabID.CAMERA) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            transaction.show(mCameraFragment);
            mCameraFragment.initActionBar();

            ((ImageView) findViewById(R.id.tab_camera_img)).setImageResource(R.drawable.tab_capture_active2);
            ((TextView) findViewById(R.id.tab_camera_txt)).setTextColor(blueColor);
            // Each time the camera tab is shown, detection restarts under id 0, replacing any
            // detect or summary loader running under that id.
            getSupportLoaderManager().restartLoader(0, null, mDetectCameraCallbacks);
            // Leaving the settings detail page when another tab is shown means settings reopen on
            // their main page.
            if (mSettingsFragment.curSettings == SETTINGS.DETAIL)
                mSettingsFragment.backToPrevious();
        } else if (mCurTab == TabID.FEATURES) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            transaction.show(mFeaturesFragment);
            mFeaturesFragment.initActionBar();
            ((ImageView) findViewById(R.id.tab_features_img)).setImageResource(R.drawable.tab_features_active2);
            ((TextView) findViewById(R.id.tab_features_txt)).setTextColor(blueColor);

            // Detection restarts on the features tab only when it is on its main feature page.
            if (getFeaturesId() == Features.MAIN)
                getSupportLoaderManager().restartLoader(0, null, mDetectCameraCallbacks);
            if (mSettingsFragment.curSettings == SETTINGS.DETAIL)
                mSettingsFragment.backToPrevious();

        } else if (mCurTab == TabID.EXPLORER) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            transaction.show(mExplorerFragment);
            mExplorerFragment.initActionBar();
            ((ImageView) findViewById(R.id.tab_explorer_img)).setImageResource(R.drawable.tab_explorer_active2);
            ((TextView) findViewById(R.id.tab_explorer_txt)).setTextColor(blueColor);
            if (mSettingsFragment.curSettings == SETTINGS.DETAIL)
                mSettingsFragment.backToPrevious();
        } else if (mCurTab == TabID.SETTINGS) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            transaction.show(mSettingsFragment);
            mSettingsFragment.initActionBar();
            ((ImageView) findViewById(R.id.tab_settings_img)).setImageResource(R.drawable.tab_settings_active2);
            ((TextView) findViewById(R.id.tab_settings_txt)).setTextColor(blueColor);
            // In landscape the settings tab opens on its main page.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                mSettingsFragment.curSettings = SETTINGS.MAIN;
        }

        // Allows the commit after state is saved, since this runs from onResume and from
        // handler-driven callbacks.
        transaction.commitAllowingStateLoss();
    }

    public TabID getTabID() {
        return mCurTab;
    }

    /**
     * Asks to exit; the yes listener is expected to end the app, and the dialog is not shown while
     * the activity is finishing.
     */
    private void showExitDialog() {
        if (isFinishing()) {
            return;
        }

        AlertDialog dialog = new Builder(this)
                .setTitle(getString(R.string.exit_txt))
                .setMessage(getString(R.string.app_exit_content))
                .setNegativeButton(R.string.btn_no_txt, new MainExitNoListener())
                .setPositiveButton(R.string.btn_yes_txt, new MainExitYesListener())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Suppressed during a firmware update, when the camera is expected to drop off.
     */
    private void showConnectionFailDialog() {
        if (isUpdating || isFinishing()) {
            return;
        }
        AlertDialog dialog = new Builder(this)
                .setTitle(getString(R.string.connection_error_title))
                .setMessage(getString(R.string.connection_error_content))
                .setNegativeButton(R.string.btn_ok_txt, new MainConnectionErrorOkListener())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showDetectFailDialog() {
        if (isFinishing()) {
            return;
        }
        AlertDialog dialog = new Builder(this)
                .setTitle(getString(R.string.detect_error_title))
                .setMessage(getString(R.string.detect_error_content))
                .setNegativeButton(R.string.btn_exit_txt, new MainDetectErrorExitListener())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows the unknown-error dialog at most once until mSystemErrorShowFlg is cleared by a
     * detection result or by opening help.
     */
    private void showUnknownErrorDialog() {
        if (isFinishing()) {
            return;
        }
        if (mSystemErrorShowFlg) {
            return;
        } else {
            mSystemErrorShowFlg = true;
        }
        AlertDialog dialog = new Builder(this)
                .setTitle(getString(R.string.unknown_error_title))
                .setMessage(getString(R.string.unknown_error_content))
                .setNegativeButton(R.string.btn_ok_txt, new MainUnknownErrorOkListener(this))
                .setPositiveButton(R.string.settings_help, new MainUnknownErrorHelpListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Dialog-button target: disables the camera fragment's buttons and its action-bar clicks after
     * an unknown error.
     */
    void disableCameraButtonsOnError(DialogInterface v, int id) {
        mCameraFragment.disableButtons();
        mCameraFragment.clearActionBarClickListener();
    }

    /**
     * Dialog-button target: switches to the settings tab, opens the help detail page and allows
     * the error dialog to show again.
     */
    void showSettingsHelp(DialogInterface v, int id) {
        mCurTab = TabID.SETTINGS;
        setTab();
        mSettingsFragment.showDetails(R.string.settings_help);
        mSystemErrorShowFlg = false;
    }

    /**
     * Sets the camera kind from the model name and returns false only for an empty or null name;
     * any non-empty name is accepted.
     */
    private boolean checkCameraName(String cameraName) {

        boolean result = false;
        if (!TextUtils.isEmpty(cameraName)) {
            result = true;
            cameraName = cameraName.toLowerCase();
            // Checks are made in order on the lowercased name, so the first matching keyword wins
            // and a name matching none becomes OTHER.
            if (cameraName.contains("canon")) {
                if (mApplication.getCameraKind() != CameraKind.CANON)
                    needRefreshSlideMenu = true;
                mApplication.setCameraKind(CameraKind.CANON);
            } else if (cameraName.contains("nikon")) {
                if (mApplication.getCameraKind() != CameraKind.NIKON)
                    needRefreshSlideMenu = true;
                mApplication.setCameraKind(CameraKind.NIKON);

                // Special-model flag is recomputed only for NIKON names; other kinds leave it
                // unchanged.
                checkNikonSpecialModel(cameraName);

            } else if (cameraName.contains("sony")) {
                if (mApplication.getCameraKind() != CameraKind.SONY)
                    needRefreshSlideMenu = true;
                mApplication.setCameraKind(CameraKind.SONY);

            } else {
                if (mApplication.getCameraKind() != CameraKind.OTHER)
                    needRefreshSlideMenu = true;
                mApplication.setCameraKind(CameraKind.OTHER);

            }
        }

        return result;
    }

    /**
     * Sets the special-model flag when a space-separated word of the name equals an entry of
     * Constant.sNikonSpecialCameraList.
     */
    private void checkNikonSpecialModel(String name) {
        // Cleared first so a previous camera's flag does not carry over.
        mApplication.setNikonSpecialModel(false);

        if (!TextUtils.isEmpty(name)) {
            String[] temp = name.split(" ");
            for (String item : temp) {
                for (int i = 0; i < Constant.sNikonSpecialCameraList.length; ++i) {
                    if (item.toLowerCase().equals(Constant.sNikonSpecialCameraList[i])) {
                        mApplication.setNikonSpecialModel(true);
                        // break leaves only the inner loop; remaining words are still checked, but
                        // the flag cannot be cleared again.
                        break;
                    }
                }
            }
        }

    }

    /**
     * Sends the image URI to the share target with index 0 to 7; each case shows its own not-found
     * message when the target app is missing, and other indexes do nothing.
     */
    private void shareTo(int choiceIndex, Uri mUri) {

        switch (choiceIndex) {
            case 0:
                intentShareTo("com.tencent.mm", mUri, getResources().getString(R.string.wechatNotFound));
                break;
            case 1:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // This case names one activity class directly; if it cannot be started, the
                    // exception is caught and the not-found toast shows.
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    intent.setComponent(comp);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, mUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.wechatNotFound), Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                intentShareTo("com.sina.weibo", mUri, getResources().getString(R.string.weiboNotFound));
                break;
            case 3:
                intentShareTo("tencent.mobileqq", mUri, getResources().getString(R.string.qqNotFound));
                break;
            case 4:
                intentShareTo("com.facebook.katana", mUri, getResources().getString(R.string.facebookNotFound));
                break;
            case 5:
                // Matches share targets by application label and sends to every one whose label
                // matches; the toast appears when none does.
                List<ResolveInfo> a = getShareTargets(this);
                if (a.size() > 0) {
                    boolean linked = false;
                    for (int i = 0; i < a.size(); i++) {
                        ResolveInfo r = a.get(i);
                        String title = r.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                        if (title.equals("Instagram")) {
                            CreateShare(mUri, MainActivity.this, r);
                            linked = true;
                        }
                    }
                    if (!linked) Toast.makeText(getApplicationContext(), getResources().getString(R.string.instagramNotFound), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.instagramNotFound), Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                intentShareTo("com.twitter.android", mUri, getResources().getString(R.string.twitterNotFound));
                break;
            case 7:
                intentShareTo("com.yahoo.mobile.client.android.flickr", mUri, getResources().getString(R.string.flickerNotFound));
                break;

        }
    }

    /**
     * Sends to the first ACTION_SEND image handler whose package or class name, lowercased,
     * contains the given string; with no match it shows errorInfo.
     */
    private void intentShareTo(String packageName, Uri mUri, String errorInfo) {
        boolean linked = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(packageName) || info.activityInfo.name.toLowerCase().contains(packageName)) {
                    CreateShare(mUri, MainActivity.this, info);
                    linked = true;
                    break;
                }
            }
        }
        if (!linked) Toast.makeText(this, errorInfo, Toast.LENGTH_LONG).show();
    }

    /**
     * Lists the activities that accept an image ACTION_SEND in the default category.
     */
    private List<ResolveInfo> getShareTargets(Activity a) {
        List<ResolveInfo> list = new ArrayList();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        PackageManager pm = a.getPackageManager();
        list = pm.queryIntentActivities(intent, 0);
        return list;
    }

    /**
     * Starts the resolved share activity directly with the image URI; a failure to start is only
     * printed.
     */
    private void CreateShare(Uri mUri, Activity a, ResolveInfo launchable) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            ComponentName comp = new ComponentName(launchable.activityInfo.packageName, launchable.activityInfo.name);
            intent.setComponent(comp);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, mUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            a.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a preview for one photo, fills the two share icons, and shows a saved local copy if
     * one exists, otherwise downloads it.
     */
    private void showSingleImageViewDialog(ExplorerItemModel model) {
        if (isFinishing()) {
            return;
        }

        singleViewDialog = new SingleImageViewDialog(this, model);
        int[] choiceIndexs = mApplication.getShareChoiceIndex();
        int[] choices = new int[2];
        // Indexes map to icons in the same order shareTo maps them to targets; an index outside 0
        // to 7 leaves the icon id at 0.
        for (int i = 0; i < 2; i++) {
            switch (choiceIndexs[i]) {
                case 0:
                    choices[i] = R.drawable.icon_wechat;
                    break;
                case 1:
                    choices[i] = R.drawable.icon_memory;
                    break;
                case 2:
                    choices[i] = R.drawable.icon_weibo;
                    break;
                case 3:
                    choices[i] = R.drawable.icon_qq;
                    break;
                case 4:
                    choices[i] = R.drawable.icon_facebook;
                    break;
                case 5:
                    choices[i] = R.drawable.icon_instagram;
                    break;
                case 6:
                    choices[i] = R.drawable.icon_twitter;
                    break;
                case 7:
                    choices[i] = R.drawable.icon_flicker;
                    break;
            }
        }
        singleViewDialog.setCancelable(true);
        singleViewDialog.setCanceledOnTouchOutside(true);
        singleViewDialog.show();
        singleViewDialog.setShareButtonImg(choices[0], choices[1]);

        // The non-SD location is checked first, then the SD card, both under "/Air Remote/".
        String saveFilePath = mApplication.getNonSdCardPath() + "/Air Remote/";
        String saveFilePathSd = mApplication.getSdCardPath() + "/Air Remote/";
        // Local name is the camera name, "_" and the last URL segment: camera "CAM" and URL
        // "/DCIM/100/IMG_1.JPG" give "CAM_IMG_1.JPG".
        String fileName = mApplication.getCurrentCameraName() + "_" + model.getRemoteUrl().substring(model.getRemoteUrl().lastIndexOf("/") + 1, model.getRemoteUrl().length());
        File saveFile = new File(saveFilePath + fileName);
        if (saveFile.exists()) {
            Uri uri = Uri.fromFile(saveFile);
            singleViewDialog.setImageUri(uri);
            singleViewDialog.setLoaded();
            try (FileInputStream in = new FileInputStream(saveFile)) {
                @SuppressLint("DefaultLocale")
                String imageSize = String.format("%.2f", in.available() / 1048576f);
                singleViewDialog.showImageSize(imageSize + " M");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File saveFileSd = new File(saveFilePathSd + fileName);
            if (saveFileSd.exists()) {
                Uri uri = Uri.fromFile(saveFileSd);
                singleViewDialog.setImageUri(uri);
                singleViewDialog.setLoaded();
                try (FileInputStream in = new FileInputStream(saveFileSd)) {
                    @SuppressLint("DefaultLocale")
                    String imageSize = String.format("%.2f", in.available() / 1048576f);
                    singleViewDialog.showImageSize(imageSize + " M");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Neither copy exists, so the photo is downloaded under id 701 with the URL and
                // local name the callback needs.
                Bundle args = new Bundle();
                args.putString("remoteUrl", model.getRemoteUrl());
                args.putString("fileName", fileName);
                getSupportLoaderManager().restartLoader(701, args,
                        mDownloadCameraPhotoCallbacks);
            }
        }
    }

    public CustomActionBarView getCustomActionBarView() {
        return mCustomActionBarView;
    }

    public TabID getCurrentTabId() {

        return mCurTab;
    }

    /**
     * Returns the features or settings tab to its top page and resets its action bar; leaving
     * features also restarts detection.
     */
    public void back() {

        if (mCurTab == TabID.FEATURES) {
            mFeaturesFragment.setMainFeature();
            mFeaturesFragment.initActionBar();
            getSupportLoaderManager().restartLoader(0, null,
                    mDetectCameraCallbacks);
        } else if (mCurTab == TabID.SETTINGS) {
            mSettingsFragment.setSettingsMode();
            mSettingsFragment.initActionBar();
        }
    }

    public Features getFeaturesId() {
        return mFeaturesFragment.getCurrentFeature();
    }

    /**
     * Shows a full-screen translucent overlay, creating it on first use; repeated calls while it
     * shows do nothing more.
     */
    public void showProgressView() {
        if (isFinishing()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.progress_view, (ViewGroup) getWindow().getDecorView(), false);
            mProgressDialog.addContentView(popupView, params);

            mProgressDialog.setCanceledOnTouchOutside(false);

            mProgressDialog.setOnKeyListener(new MainProgressKeyListener());
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

    }

    /**
     * Nulls the field after dismissing so the next show creates a new dialog.
     */
    public void dismissProgressView() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Shows the firmware-update overlay with a blinking hint and sets its maximum to maxTime;
     * returns null while finishing.
     */
    public Dialog showUpdateFirmwareProgressView(int maxTime) {
        if (isFinishing()) {
            return null;
        }

        if (mUpdateProgressDialog == null) {
            mUpdateProgressDialog = new UpdateFirmwareProgressDialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.update_firmware_progress_view, (ViewGroup) getWindow().getDecorView(), false);
            // Fades the hint between full and 0.3 opacity every 300 ms, reversing indefinitely.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.3F);
            alphaAnimation.setDuration(300);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            popupView.findViewById(R.id.hint_text_frame).setAnimation(alphaAnimation);
            alphaAnimation.start();
            mUpdateProgressDialog.addContentView(popupView, params);

            mUpdateProgressDialog.setCanceledOnTouchOutside(false);

            mUpdateProgressDialog.setOnKeyListener(new MainUpdateProgressKeyListener());
        }
        ((UpdateFirmwareProgressDialog) mUpdateProgressDialog).setMax(maxTime);
        // setMax runs on every call, so reusing an existing dialog still takes the new maximum.
        if (!mUpdateProgressDialog.isShowing()) {
            mUpdateProgressDialog.show();
        }
        return mUpdateProgressDialog;
    }

    public void dismissUpdateProgressView() {
        if (mUpdateProgressDialog != null) {
            mUpdateProgressDialog.dismiss();
            mUpdateProgressDialog = null;
        }
    }

    /**
     * Overlay shown during capture; created on first use and reused until
     * dismissCaptureProgressView nulls it.
     */
    public void showCaptureProgressView() {
        if (isFinishing()) {
            return;
        }

        if (mCaptureProgressDialog == null) {
            mCaptureProgressDialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.capture_progressbar_view, (ViewGroup) getWindow().getDecorView(), false);
            mCaptureProgressDialog.addContentView(popupView, params);

            mCaptureProgressDialog.setCanceledOnTouchOutside(false);

            mCaptureProgressDialog.setOnKeyListener(new MainCaptureProgressKeyListener());
        }

        if (!mCaptureProgressDialog.isShowing()) {
            mCaptureProgressDialog.show();
        }

    }

    public void dismissCaptureProgressView() {
        if (mCaptureProgressDialog != null) {
            mCaptureProgressDialog.dismiss();
            mCaptureProgressDialog = null;
        }
    }

    /**
     * One-button dialog with the given title and message resources; used at startup for the GPS
     * reminder.
     */
    public void showCommonDialog(int titleResId, int msgResId) {
        if (isFinishing()) {
            return;
        }
        AlertDialog dialog = new Builder(this)
                .setTitle(getString(titleResId))
                .setMessage(getString(msgResId))
                .setNegativeButton(R.string.btn_ok_txt, new MainCommonDialogOkListener())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Footer views are looked up from the footer layout on each call.
     */
    public ImageView getExplorerFooterDownLoadView() {
        return (ImageView) mExplorerFooterLayout.findViewById(R.id.explorer_footer_left_btn);
    }

    public ImageView getExplorerFooterDeleteView() {
        return (ImageView) mExplorerFooterLayout.findViewById(R.id.explorer_footer_right_btn);
    }

    public Button getExplorerFooterCompareView() {
        return (Button) mExplorerFooterLayout.findViewById(R.id.explorer_footer_right2_btn);
    }

    /**
     * The tab bar becomes INVISIBLE, keeping its space, and the footer is shown in its place;
     * setExplorerFooterGone reverses this.
     */
    public void setExplorerFooterVisibility() {
        mTabLayout.setVisibility(View.INVISIBLE);
        mExplorerFooterLayout.setVisibility(View.VISIBLE);
    }

    public void setExplorerFooterGone() {
        mTabLayout.setVisibility(View.VISIBLE);
        mExplorerFooterLayout.setVisibility(View.GONE);
    }

    public void updateUIOfCameraFragmentPhotoCount() {
        mCameraFragment.updatePhotoCount();
    }

    /**
     * Puts the camera name and suffix in front of the file name: "/DCIM/IMG_1.JPG" with "CAM" and
     * "_thumb" gives "/DCIM/CAM_thumbIMG_1.JPG"; with no slash they go at the start.
     */
    public String convertUrlToCacheKeyUrl(String remoteUrl, String appends) {
        StringBuilder sb = new StringBuilder(remoteUrl);
        sb.insert(sb.lastIndexOf("/") + 1, mApplication.getCurrentCameraName() + appends);
        return sb.toString();
    }

    /**
     * @return the mHandler
     */
    public Handler getHandler() {
        return mHandler;
    }

    // 对话框在拍摄内容区域内水平居中时的 X 坐标
    public int getCustomDialogX(int dialogWidthResId) {
        int dialogWidth = (int) getResources().getDimension(dialogWidthResId);
        int tabWidth = (int) getResources().getDimension(R.dimen.tab_layout_width);
        int operationWidth = (int) getResources().getDimension(R.dimen.camera_operation_layout_width);
        // Centers the dialog in the space between the tab column and the operation panel: width
        // 1920, tab 100, panel 300, dialog 400 gives (1920-100-300-400)/2+100 = 660.
        return (getWindowManager().getDefaultDisplay().getWidth() - tabWidth - operationWidth - dialogWidth) / 2 + tabWidth;
    }

    public void setNoCameraToExplorer() {
        mExplorerFragment.setNoCamera();
    }

    /**
     * Shows where downloads were saved when the completion hint is enabled; above API 29 a fixed
     * public path is shown, otherwise the current download path.
     */
    public void figureOutImagePath() {
        if (((CamRemoteApplication) getApplication()).getDownloadCompletedHintFlg()) {
            if (Build.VERSION.SDK_INT > 29) {
                Toast toast;
                toast = Toast.makeText(this, getResources().getString(R.string.downloadSucceed) + " " + getResources().getString(R.string.downloadPathTitle) + "Download/AirRemote/", Toast.LENGTH_LONG);
                toast.show();

                // The toast is cancelled after 5000 ms by the posted runnable.
                new Handler().postDelayed(new MainPublicPathToastCancelRunnable(toast), 5000);
            } else {
                Toast toast;
                toast = Toast.makeText(this, getResources().getString(R.string.downloadSucceed) + " " + getResources().getString(R.string.downloadPathTitle) + mApplication.getCurrDownloadPath() + "/Air Remote/", Toast.LENGTH_LONG);
                toast.show();

                new Handler().postDelayed(new MainDownloadPathToastCancelRunnable(toast), 5000);
            }
        }
    }

    /**
     * Path toast without the hint-flag check.
     */
    public void figureOutImagePathOnly() {
        if (Build.VERSION.SDK_INT > 29) {
            Toast toast1 = Toast.makeText(this, getResources().getString(R.string.downloadSucceed) + getResources().getString(R.string.downloadPathTitle) + "Download/Air Remote/", Toast.LENGTH_LONG);
            toast1.show();
        } else {
            Toast toast1 = Toast.makeText(this, getResources().getString(R.string.downloadPathTitle) + mApplication.getCurrDownloadPath() + "/Air Remote/", Toast.LENGTH_LONG);
            toast1.show();
        }
    }

    /**
     * Asks whether to update the firmware; cancel and yes call back into onAttentionCancelClicked
     * and onAttentionYesClicked.
     */
    private void showAttentionDialog() {
        if (isFinishing()) {
            return;
        }

        UpdateAskDialogFragment updateAskDialogFragment = new UpdateAskDialogFragment();
        updateAskDialogFragment.setmCancelClickListener(new MainAttentionCancelClickListener(this, updateAskDialogFragment));
        updateAskDialogFragment.setmYesClickListener(new MainAttentionYesClickListener(this, updateAskDialogFragment));

        updateAskDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Closing without updating refreshes the camera status and clears isUpdating.
     */
    void onAttentionCancelClicked(UpdateAskDialogFragment dialogFragment, View v) {
        dialogFragment.dismiss();
        mCameraFragment.getGetCameraComplexStatus();
        isUpdating = false;
    }

    /**
     * Confirming sets isUpdating before starting so connection-failure dialogs stay hidden during
     * the update.
     */
    void onAttentionYesClicked(UpdateAskDialogFragment dialogFragment, View v) {
        dialogFragment.dismiss();
        mCameraFragment.clearActionBarClickListener();
        isUpdating = true;
        firmwareUpdate();
    }

    /**
     * Picks the update path from the stored version: below 2.49 runs the standard chain directly,
     * otherwise the device version is queried first.
     */
    private void firmwareUpdate() {
        float version = Float.parseFloat(mApplication.getCASEFirmwareVersion());
        // Example: "2.3" is below 2.49 and above 1.4, so the MD5 check runs first; "1.2" goes
        // straight to the update loader; "2.5" queries the device version.
        if (version < 2.49) {

            showUpdatingDialogFragment(TASK_SLEEP_TIME);
            if (version > 1.4) {
                getSupportLoaderManager().restartLoader(10001, null, mFirmwareMD5CheckCallback);
            } else {
                getSupportLoaderManager().restartLoader(10002, null, mFirmwareUpdateCallback);
            }
        } else {
            showProgressView();
            getSupportLoaderManager().restartLoader(10003, null, mGetDeviceVersionBeforeFirmwareUpdateCallback);
        }
    }

    /**
     * Current updating dialog; showUpdateFailed cancels its timer and nulls it.
     */
    UpdatingDialogFragment mUpdatingDialogFragment;

    /**
     * Shows the countdown dialog with the given tick count, 180 or 300 from the constants above.
     */
    private void showUpdatingDialogFragment(int tick) {

        mUpdatingDialogFragment = new UpdatingDialogFragment();
        mUpdatingDialogFragment.setmTotalTicks(tick);
        mUpdatingDialogFragment.setmOkClickListener(new MainUpdatingOkClickListener(this));

        mUpdatingDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * When the countdown dialog's OK is pressed, the update counts as done.
     */
    void onUpdatingDialogOk(View v) {
        isUpdating = false;
        mUpdatingDialogFragment.dismiss();

        // Storing "2.629" makes later version checks, which prompt below 2.629, stop offering the
        // update.
        mApplication.setCASEFirmwareVersion("2.629");
        mCameraFragment.getGetCameraComplexStatus();
    }

    /**
     * Ends the update state, closes the countdown dialog if open, refreshes camera status and
     * shows the failure dialog.
     */
    private void showUpdateFailed() {
        if (isFinishing()) {
            return;
        }
        isUpdating = false;
        if (mUpdatingDialogFragment != null) {
            mUpdatingDialogFragment.cancelTimer();
            mUpdatingDialogFragment.dismiss();
            mUpdatingDialogFragment = null;
        }
        mCameraFragment.getGetCameraComplexStatus();
        AlertDialog dialog = new Builder(this)
                .setTitle(R.string.update_failed_title)
                .setMessage(R.string.update_faile_content)
                .setPositiveButton(R.string.btn_ok_txt, new MainUpdateFailedOkListener())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Receiver for download progress; null when none is registered.
     */
    BroadcastReceiver updateDownloadStateReceiver;

    /**
     * Shows the non-cancellable download dialog, creating it if needed, and sets the save path it
     * displays.
     */
    private void showDownloadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (mDownloadingDialog == null) {
            mDownloadingDialog = new DownloadingDialog(MainActivity.this);
            mDownloadingDialog.setCanceledOnTouchOutside(false);
            mDownloadingDialog.setCancelable(false);
        }
        if (!mDownloadingDialog.isShowing()) {
            mDownloadingDialog.show();
        }
        mDownloadingDialog.setPath(mApplication.getCurrDownloadPath() + "/Air Remote/");

    }

    /**
     * Sets the bar and percentage text together, e.g. 42 shows "42%".
     */
    private void setProcess(int process) {
        mDownloadingDialog.setProcess(process);
        mDownloadingDialog.setProcessTv(process + "%");
    }

    /**
     * Cleans up after a finished download: receiver, dialog and binding are released, and a path
     * toast shows when the hint is enabled.
     */
    private void didDownloadSucceed() {
        unregisterDownloadStateUpdateReceiver();
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        mDownloadingDialog = null;
        if (((CamRemoteApplication) getApplication()).getDownloadCompletedHintFlg()) {
            Toast toast;
            toast = Toast.makeText(this, getResources().getString(R.string.downloadSucceed) + " " + getResources().getString(R.string.downloadPathTitle) + (Build.VERSION.SDK_INT > 29 ? "/Download/AirRemote/" : mApplication.getCurrDownloadPath() + "/Air Remote/"), Toast.LENGTH_LONG);
            toast.show();

            new Handler().postDelayed(new MainServiceDownloadToastCancelRunnable(toast), 5000);
        }
        if (isServiceBinded) {
            unbindService(connection);
            isServiceBinded = false;
        }

    }

    /**
     * Same cleanup as success, followed by a failure dialog.
     */
    private void downloadFail() {
        unregisterDownloadStateUpdateReceiver();
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        mDownloadingDialog = null;
        AlertDialog dialog = new Builder(this)
                .setMessage(R.string.fail_txt)
                .setPositiveButton(R.string.attention_confirm, new MainDownloadFailedOkListener())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        if (isServiceBinded) {
            unbindService(connection);
            isServiceBinded = false;
        }

    }

    /**
     * Same cleanup, followed by a cancellation notice; message 5 calls this before cancelling the
     * service.
     */
    private void downloadCancel() {
        unregisterDownloadStateUpdateReceiver();
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        mDownloadingDialog = null;
        AlertDialog dialog = new Builder(this)
                .setMessage(R.string.downloadCancelled)
                .setPositiveButton(R.string.attention_confirm, new MainDownloadCancelOkListener())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        if (isServiceBinded) {
            unbindService(connection);
            isServiceBinded = false;
        }

    }

    /**
     * Creates a new receiver for the service's progress broadcast and registers it on the
     * activity.
     */
    private void registerDownloadStateUpdateReceiver() {
        updateDownloadStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int process = intent.getIntExtra("process", 0);
                // Progress below 0 means failure, 0 to 99 updates the bar, 100 or more completes;
                // a missing extra reads as 0.
                if (process < 0) {
                    downloadFail();
                } else if (process < 100) {
                    setProcess(process);
                    // The first progress update also removes any general progress overlay.
                    dismissProgressView();
                } else {
                    setProcess(100);
                    didDownloadSucceed();
                }
            }
        };
        registerReceiver(updateDownloadStateReceiver, new IntentFilter("com.zallato.camremote.UPDATE_PROCESS"));
    }

    /**
     * Unregisters and nulls the receiver so repeated calls from the download end handlers and
     * onPause do nothing.
     */
    private void unregisterDownloadStateUpdateReceiver() {
        if (updateDownloadStateReceiver != null) {
            unregisterReceiver(updateDownloadStateReceiver);
            updateDownloadStateReceiver = null;
        }
    }

    /**
     * Looks for DownloadService by class name among running services; onResume uses the result to
     * reattach to a transfer.
     */
    public boolean isDownloadServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.zallato.camremote.service.DownloadService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the features tab with the same checks as the tab-bar tap: not while moving, not in
     * movie mode, and only for the listed exposure programs.
     */
    public void setTabToFeaturesTab() {
        if (CameraFragment.isMoving) {
            return;
        }
        String name = "";

        if (CameraFragment.complexStatusResult != null) {
            name = CameraFragment.complexStatusResult.getExpprogram();
        }
        if (mApplication.getCameraMovieModeFlg()) {
            return;
        } else if (name.equals("M") || name.equals("Manual") || name.equals("AV")
                || name.equals("Av") || name.equals("A") || name.equals("TV") || name.equals("Tv")
                || name.equals("S") || name.equals("P") || name.equals("Bulb")) {
        } else {
            Toast.makeText(MainActivity.this, R.string.feature_home_wrong_mode, Toast.LENGTH_LONG).show();
            return;
        }
        mCurTab = TabID.FEATURES;

        setTab();
    }

    /**
     * Tabs in the order they appear in the tab bar.
     */
    public enum TabID {
        CAMERA,
        FEATURES,
        EXPLORER,
        SETTINGS,
    }

    static void onDownloadCancelOk(DialogInterface dialog, int id) {
        return;
    }

    static void onDialogCloseClick(DialogInterface dialog1, int which) {
        return;
    }

    /**
     * Ends the whole process immediately.
     */
    static void onExitClick(DialogInterface dialog1, int which) {
        System.exit(0);
    }

    /**
     * Consumes the back key so it cannot close a progress dialog; other keys pass through.
     */
    static boolean onProgressDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Target of the delayed runnables that cut path toasts short.
     */
    static void cancelToast(Toast toast) {
        toast.cancel();
    }
}
