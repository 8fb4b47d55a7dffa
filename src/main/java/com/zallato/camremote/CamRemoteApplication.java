/*
 * Keeps the camera session, the explorer lists and the user settings for the whole app process.
 * Session and explorer values sit in plain fields that start again from their defaults whenever
 * the process restarts. Settings go to one private SharedPreferences file that onCreate opens, so
 * no settings method may run before that. Each write uses apply(): the next read sees the new
 * value at once, and the disk write happens later. String lists, such as hidden routers and custom
 * presets, are stored as JSON array text and rebuilt into a new list on every read.
 */
package com.zallato.camremote;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;

import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.constant.Constant.PrefKeys;
import com.zallato.camremote.model.CameraInitialInfoModel;
import com.zallato.camremote.model.CameraMaxContinuousModel;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.model.ExplorerItemModel;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Process-wide state: the camera session, the explorer lists shared by the screens, and the
 * user settings, which are kept in SharedPreferences.
 */
public class CamRemoteApplication extends Application {

    /**
     * The session starts as OTHER and keeps that value until setCameraKind is called.
     */
    public enum CameraKind {
        CANON, NIKON, SONY, OTHER
    }

    /**
     * Held in mPhotoActivityMode, which starts as EXPLORER.
     */
    public enum ActivityMode {
        COMPARE, EXPLORER
    }

    /**
     * Held in mFilterStatus, which starts as ALL, so the explorer shows every item until a filter
     * is chosen.
     */
    public enum FilterState {
        ALL, JPG, RAW, VIDEO
    }

    /**
     * Name of the single preferences file that every settings getter and setter in this class
     * reads and writes.
     */
    private static final String PREFS_NAME = "camremote_settings";
    /**
     * This key is private to this class, unlike the PrefKeys constants, so other code reaches the
     * passcode only through getTmpPasscode and setTmpPasscode.
     */
    private static final String PREF_KEY_TMP_PASSCODE = "pref_key_tmp_passcode";
    /**
     * Used as a prefix: each saved password gets its own key, the prefix followed by the SSID. For
     * example, SSID "Cam1" is stored under "pref_key_router_pwd_Cam1".
     */
    private static final String PREF_KEY_ROUTER_PWD = "pref_key_router_pwd_";

    /**
     * Display text of the shooting modes, keyed by the lowercase mode the camera reports.
     */
    private static Map<String, String> sShootingModeTextMap = new HashMap<String, String>();

    static {
        // getShootingModeText lowercases the camera's mode before the lookup, so an entry can only
        // ever match if its Constant key is all lowercase.
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_SCENE, "Scene");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_MANUAL, "Manual");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_AUTOMATIC_NO_FLASH, "Auto (no flash)");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_P, "P");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_TV, "Tv");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_AV, "Av");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_M, "M");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_A, "A");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_DEP, "DEP");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_S, "S");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_A_DEP, "A-DEP");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_AUTO, "Auto");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_CUSTOM, "Custom");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_GREEN, "Green");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_FLASH_OFF, "Flash off");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_LANDSCAPE, "Landscape");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_PORTRAIT, "Portrait");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_MACRO, "Macro");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_NIGHT_PORTRAIT, "Night portrait");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_CHILDREN, "Children");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_SPORTS, "Sports");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_CLOSEUP, "Close-up");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_LOCK, "Lock");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_NIGHT, "Night");
        sShootingModeTextMap.put(Constant.SHOOTING_MODE_BULB, "Bulb");
    }

    /**
     * Public and unguarded. Any holder of the Application can read or replace it directly.
     */
    public MainActivity mainActivity;
    public boolean mainActivityNeedProcessEvent = false;

    private SharedPreferences mPreferences;

    /**
     * One permit: the loaders take it around each socket, so device commands run one at a time.
     */
    private final Semaphore mSemaphore = new Semaphore(1);

    // device session
    private String mGateway;
    /**
     * Session fields below hold whatever the last setter stored. The ones without an initializer
     * read as null until they are first set.
     */
    private CameraKind mCameraKind = CameraKind.OTHER;
    private String mCurrentCameraName;
    private boolean mNikonSpecialModel = false;
    private String mCASEFirmwareVersion;
    private CameraInitialInfoModel mInitialInfoModel;
    private CameraMaxContinuousModel mCameraMaxContinuousRelease;
    private List<CameraSettingModel> mCurrentCameraSettingList;
    private CameraSettingModel mCurrentModel;
    private boolean mCameraMovieModeFlg = false;
    private boolean mCameraContinuousOrBulbModeFlg = false;
    /**
     * Starts true, so the first check after launch sees that a settings refresh is wanted.
     */
    private boolean mCameraSettingsRefreshFlg = true;
    private boolean mDetectIgnoreFlg = false;
    /**
     * Starts true once per process; setFirstTimeAfterBoot clears it, and only a process restart
     * sets it back.
     */
    private boolean mFirstTimeAfterBoot = true;
    private boolean mFirstSystemError = true;
    private boolean mQuickMenuChangeFlg = false;
    private String mCacheUsedSize;

    // explorer state
    private List<ExplorerItemModel> mList = new ArrayList<ExplorerItemModel>();
    private List<ExplorerItemModel> mDisplayList = new ArrayList<ExplorerItemModel>();
    private List<ExplorerItemModel> mDeleteList = new ArrayList<ExplorerItemModel>();
    /**
     * The selected, backup and ignore lists are typed ArrayList so that callers get
     * ArrayList-specific methods without casting.
     */
    private ArrayList<ExplorerItemModel> mSeletedList = new ArrayList<ExplorerItemModel>();
    private ArrayList<ExplorerItemModel> mBackupSeletedList = new ArrayList<ExplorerItemModel>();
    private ArrayList<ExplorerItemModel> mIgnoreImageList = new ArrayList<ExplorerItemModel>();
    private ExplorerItemModel mCurrentPhotoItem;
    private ActivityMode mPhotoActivityMode = ActivityMode.EXPLORER;
    private FilterState mFilterStatus = FilterState.ALL;
    private boolean mExplorerNeedRefreshFlag = false;
    private boolean mExplorerCache = false;
    private int mListitemPosition = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every settings method dereferences mPreferences. Application.onCreate runs before any
        // activity or service of the app is created, so those components can call them safely.
        mPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The same instance is returned to every caller. A permit taken and never released blocks
     * every later acquire for the rest of the process.
     */
    public Semaphore getSemaphore() {
        return mSemaphore;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public CameraKind getCameraKind() {
        return mCameraKind;
    }

    public void setCameraKind(CameraKind cameraKind) {
        mCameraKind = cameraKind;
    }

    public String getCurrentCameraName() {
        return mCurrentCameraName;
    }

    public void setCurrentCameraName(String name) {
        mCurrentCameraName = name;
    }

    public boolean isNikonSpecialModel() {
        return mNikonSpecialModel;
    }

    public void setNikonSpecialModel(boolean nikonSpecialModel) {
        mNikonSpecialModel = nikonSpecialModel;
    }

    /**
     * Null until the adapter has reported its version.
     */
    public String getCASEFirmwareVersion() {
        return mCASEFirmwareVersion;
    }

    public void setCASEFirmwareVersion(String version) {
        mCASEFirmwareVersion = version;
    }

    public CameraInitialInfoModel getInitialInfoModel() {
        return mInitialInfoModel;
    }

    public void setInitialInfoModel(CameraInitialInfoModel model) {
        mInitialInfoModel = model;
    }

    public CameraMaxContinuousModel getCameraMaxContinuousRelease() {
        return mCameraMaxContinuousRelease;
    }

    public void setCameraMaxContinuousRelease(CameraMaxContinuousModel model) {
        mCameraMaxContinuousRelease = model;
    }

    public List<CameraSettingModel> getCurrentCameraSettingList() {
        return mCurrentCameraSettingList;
    }

    public void setCurrentCameraSettingList(List<CameraSettingModel> list) {
        mCurrentCameraSettingList = list;
    }

    public CameraSettingModel getCurrentModel() {
        return mCurrentModel;
    }

    public void setCurrentModel(CameraSettingModel model) {
        mCurrentModel = model;
    }

    /**
     * Unknown modes keep the text the camera sent.
     */
    public String getShootingModeText(String mode) {
        // A null mode returns null here instead of throwing from toLowerCase.
        if (mode == null) {
            return null;
        }
        // Lowercasing makes the lookup ignore case. "MANUAL" and "manual" both find the same
        // entry, provided its key is lowercase.
        String text = sShootingModeTextMap.get(mode.toLowerCase());
        // A miss returns the argument with its original casing. For example, "Xyz" comes back as
        // "Xyz", not "xyz".
        return text != null ? text : mode;
    }

    public boolean getCameraMovieModeFlg() {
        return mCameraMovieModeFlg;
    }

    public void setCameraMovieModeFlg(boolean flag) {
        mCameraMovieModeFlg = flag;
    }

    public boolean getCameraContinuousOrBulbModeFlg() {
        return mCameraContinuousOrBulbModeFlg;
    }

    public void setCameraContinuousOrBulbModeFlg(boolean flag) {
        mCameraContinuousOrBulbModeFlg = flag;
    }

    public boolean getCameraSettingsRefreshFlg() {
        return mCameraSettingsRefreshFlg;
    }

    public void setCameraSettingsRefreshFlg(boolean flag) {
        mCameraSettingsRefreshFlg = flag;
    }

    public boolean isDetectIgnoreFlg() {
        return mDetectIgnoreFlg;
    }

    public void setDetectIgnoreFlg(boolean flag) {
        mDetectIgnoreFlg = flag;
    }

    public boolean isFirstTimeAfterBoot() {
        return mFirstTimeAfterBoot;
    }

    public void setFirstTimeAfterBoot(boolean flag) {
        mFirstTimeAfterBoot = flag;
    }

    public boolean isFirstSystemError() {
        return mFirstSystemError;
    }

    public void setFirstSystemErrorFlag(boolean flag) {
        mFirstSystemError = flag;
    }

    public void setCertificationState(boolean state) {
        // Only written here. apply() updates the in-memory preferences at once and commits to disk
        // in the background.
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_CERTIFICATION, state).apply();
    }

    public boolean getQuickMenuChangeFlg() {
        return mQuickMenuChangeFlg;
    }

    public void setQuickMenuChangeFlg(boolean flag) {
        mQuickMenuChangeFlg = flag;
    }

    public void setCacheUsedSize(String size) {
        mCacheUsedSize = size;
    }

    // explorer state

    public List<ExplorerItemModel> getList() {
        // Returns whatever list setList last installed, which is the initial empty list if setList
        // was never called.
        return mList;
    }

    public void setList(List<ExplorerItemModel> list) {
        // Replaces the reference. Callers that kept the old list from getList go on working with
        // the old instance and do not see the new one.
        mList = list;
    }

    public List<ExplorerItemModel> getDisplayList() {
        // No setter exists, so this is the same instance for the life of the process; it can only
        // be changed in place.
        return mDisplayList;
    }

    public List<ExplorerItemModel> getDeleteList() {
        return mDeleteList;
    }

    public ArrayList<ExplorerItemModel> getSeletedList() {
        // No setter exists, so the selection is always this one list. Clearing or adding must be
        // done on the returned instance.
        return mSeletedList;
    }

    public ArrayList<ExplorerItemModel> getBackupSeletedList() {
        return mBackupSeletedList;
    }

    public ArrayList<ExplorerItemModel> getIgnoreImageList() {
        // Returns the list currently installed, which changes when setIgnoreImageList is called.
        return mIgnoreImageList;
    }

    public void setIgnoreImageList(ArrayList<ExplorerItemModel> list) {
        // Swaps the reference, as setList does. Earlier holders of the old list keep it.
        mIgnoreImageList = list;
    }

    public ExplorerItemModel getCurrentPhotoItem() {
        return mCurrentPhotoItem;
    }

    public void setCurrentPhotoItem(ExplorerItemModel item) {
        mCurrentPhotoItem = item;
    }

    public ActivityMode getPhotoActivityMode() {
        return mPhotoActivityMode;
    }

    public void setPhotoActivityMode(ActivityMode mode) {
        mPhotoActivityMode = mode;
    }

    public FilterState getFilterStatus() {
        return mFilterStatus;
    }

    public void setFilterStatus(FilterState filterStatus) {
        mFilterStatus = filterStatus;
    }

    public boolean isExplorerNeedRefreshFlag() {
        return mExplorerNeedRefreshFlag;
    }

    public void setExplorerNeedRefreshFlag(boolean flag) {
        mExplorerNeedRefreshFlag = flag;
    }

    public boolean isExplorerCache() {
        return mExplorerCache;
    }

    public void setListitemPosition(int position) {
        mListitemPosition = position;
    }

    // paths

    /**
     * Up to Android 10 this is the shared external storage; later versions write to the app's own
     * external files folder.
     */
    public String getNonSdCardPath() {
        // SDK_INT above 29 means API level 30 or later.
        if (Build.VERSION.SDK_INT > 29) {
            // The folder comes from the app's own external files area, reached without any
            // storage-wide path.
            return getExternalFilesDir(null).getAbsolutePath();
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The app's folder on removable storage, or null when there is none.
     */
    public String getSdCardPath() {
        // getExternalFilesDirs returns one entry per storage volume. Index 0 is the primary
        // volume, and an entry is null when its volume is not currently available.
        File[] dirs = getExternalFilesDirs(null);
        // Only the second entry is considered. A device with a single volume yields an array of
        // length 1, so this returns null.
        if (dirs.length > 1 && dirs[1] != null) {
            return dirs[1].getAbsolutePath();
        }
        return null;
    }

    public String getCurrDownloadPath() {
        // The SD card is used only when the user chose it and a card folder actually exists;
        // getSdCardPath is queried once for the test and once more for the result.
        if (isSaveToSdCard() && getSdCardPath() != null) {
            return getSdCardPath();
        }
        // Example: the save-to-SD setting is on but no card is inserted. getSdCardPath returns
        // null, so the download goes to the non-SD path instead.
        return getNonSdCardPath();
    }

    public boolean isSaveToSdCard() {
        // Defaults to false, so downloads target the non-SD path until the user turns this on.
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_SAVE_TO_SDCARD, false);
    }

    public void setSaveToSdCard(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_SAVE_TO_SDCARD, flag).apply();
    }

    // settings

    public boolean getGridFlag() {
        // Each settings getter passes its own default, which it returns until a value has been
        // saved under that key. A setter's value is visible to the next read immediately.
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_GRID, false);
    }

    public void setGridFlag(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_GRID, flag).apply();
    }

    public int getGridColor() {
        // The grid color defaults to Constant.GRID_COLOR_BLACK.
        return mPreferences.getInt(PrefKeys.PREF_KEY_GRID_COLOR, Constant.GRID_COLOR_BLACK);
    }

    public void setGridColor(int color) {
        mPreferences.edit().putInt(PrefKeys.PREF_KEY_GRID_COLOR, color).apply();
    }

    public boolean getFocusPeakingFlag() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_FOCUS_PEAKING, false);
    }

    public void setFocusPeakingFlag(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_FOCUS_PEAKING, flag).apply();
    }

    public int getFocusPeakingColor() {
        // Defaults to 0 until a color is saved.
        return mPreferences.getInt(PrefKeys.PREF_KEY_FOCUS_PEAKING_COLOR, 0);
    }

    public void setFocusPeakingColor(int color) {
        mPreferences.edit().putInt(PrefKeys.PREF_KEY_FOCUS_PEAKING_COLOR, color).apply();
    }

    public int getFocusPeakingLevel() {
        // The level defaults to 1, unlike the color and color-space defaults of 0.
        return mPreferences.getInt(PrefKeys.PREF_KEY_FOCUS_PEAKING_LEVEL, 1);
    }

    public void setFocusPeakingLevel(int level) {
        mPreferences.edit().putInt(PrefKeys.PREF_KEY_FOCUS_PEAKING_LEVEL, level).apply();
    }

    public boolean getHistogramFlag() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_HISTOGRAM, false);
    }

    public void setHistogramFlag(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_HISTOGRAM, flag).apply();
    }

    public int getHistogramColorSpace() {
        return mPreferences.getInt(PrefKeys.PREF_KEY_HISTOGRAM_COLOR_SPACE, 0);
    }

    public void setHistogramColorSpace(int colorSpace) {
        mPreferences.edit().putInt(PrefKeys.PREF_KEY_HISTOGRAM_COLOR_SPACE, colorSpace).apply();
    }

    public int getFocusStep() {
        return mPreferences.getInt(PrefKeys.PREF_KEY_FOCUS_STEP, Constant.FOCUS_STEP_MEDIUM);
    }

    public void setFocusStep(int step) {
        mPreferences.edit().putInt(PrefKeys.PREF_KEY_FOCUS_STEP, step).apply();
    }

    public boolean getExifFlag() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_EXIF, false);
    }

    public void setExifFlag(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_EXIF, flag).apply();
    }

    public boolean getLockModeFlg() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_LOCK_MODE, false);
    }

    public void setLockModeFlg(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_LOCK_MODE, flag).apply();
    }

    public String getTmpPasscode() {
        return mPreferences.getString(PREF_KEY_TMP_PASSCODE, null);
    }

    public void setTmpPasscode(String passcode) {
        mPreferences.edit().putString(PREF_KEY_TMP_PASSCODE, passcode).apply();
    }

    public boolean getReverseOrderFlg() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_REVERSE_ORDER, false);
    }

    public void setReverseOrderFlg(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_REVERSE_ORDER, flag).apply();
    }

    public boolean getDownloadCompletedHintFlg() {
        // Defaults to true, so the hint is shown until the user turns it off.
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_DOWNLOAD_DIALOG, true);
    }

    public void setDownloadCompletedHintFlg(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_DOWNLOAD_DIALOG, flag).apply();
    }

    public boolean getImagePushFlg() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_IMAGE_PUSH, false);
    }

    public void setImagePushFlg(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_IMAGE_PUSH, flag).apply();
    }

    public boolean isAddGPS() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_ADD_GPS, false);
    }

    public void setAddGPS(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_ADD_GPS, flag).apply();
    }

    public boolean isAutoDownload() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_AUTO_DOWNLOAD, false);
    }

    public void setAutoDownload(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_AUTO_DOWNLOAD, flag).apply();
    }

    public boolean isAutoThumbnails() {
        // One of the few settings on by default, along with the download hint and autofocus.
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_AUTO_THUMBNAILS, true);
    }

    public void setAutoThumbnails(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_AUTO_THUMBNAILS, flag).apply();
    }

    public boolean isIgnoreRawThumbnails() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_IGNORE_RAW_THUMBNAILS, false);
    }

    public void setIgnoreRawThumbnails(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_IGNORE_RAW_THUMBNAILS, flag).apply();
    }

    public boolean getAutofocus() {
        // Defaults to true.
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_AUTO_FOCUS, true);
    }

    public void setAutofocus(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_AUTO_FOCUS, flag).apply();
    }

    public boolean getBulbFlg() {
        return mPreferences.getBoolean(PrefKeys.PREF_KEY_AUTO_BULB, false);
    }

    public void setBulbFlg(boolean flag) {
        mPreferences.edit().putBoolean(PrefKeys.PREF_KEY_AUTO_BULB, flag).apply();
    }

    /**
     * The shown items in R.array.quick order; shutter speed, aperture and ISO by default. A new
     * list is returned on each call.
     */
    public ArrayList<Integer> getQuickMenuShowIndexList() {
        // Builds a new list on every call, so changing it does not touch the stored settings; use
        // setQuickMenuShowFlag for that.
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Indices are visited from lowest to highest, so the result is always in ascending order.
        for (int i = 0; i < PrefKeys.sQuickPrefKeyList.length; i++) {
            // An index with no saved value is shown if it is at most Constant.QUICK_ISO. A saved
            // value always wins: with index 1 saved as false, 1 is left out even though its
            // default is true.
            if (mPreferences.getBoolean(PrefKeys.sQuickPrefKeyList[i], i <= Constant.QUICK_ISO)) {
                list.add(i);
            }
        }
        return list;
    }

    public void setQuickMenuShowFlag(int index, boolean flag) {
        // index must lie within sQuickPrefKeyList; any other value throws
        // ArrayIndexOutOfBoundsException before anything is written.
        mPreferences.edit().putBoolean(PrefKeys.sQuickPrefKeyList[index], flag).apply();
    }

    /**
     * The two quick-share choices, positions in R.array.quickShare.
     */
    public int[] getShareChoiceIndex() {
        // The two defaults, 0 and 1, give two different choices on first use.
        return new int[] { mPreferences.getInt(PrefKeys.PREF_KEY_SHARE_CHOICE_1, 0),
                mPreferences.getInt(PrefKeys.PREF_KEY_SHARE_CHOICE_2, 1) };
    }

    public void setShareChoiceIndex(int[] index) {
        // index needs at least two elements. Both values go into one editor and one apply, so they
        // are written together.
        mPreferences.edit().putInt(PrefKeys.PREF_KEY_SHARE_CHOICE_1, index[0])
                .putInt(PrefKeys.PREF_KEY_SHARE_CHOICE_2, index[1]).apply();
    }

    public boolean isGpsOpen() {
        // getSystemService can return null, and that case is reported as GPS off.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Reports only whether the GPS provider is enabled in system settings, not whether a
        // location fix exists.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The app reads only the last known location and holds no location updates, and an app
     * cannot switch the provider itself, so there is nothing to release here.
     */
    public void turnOffGPS() {
    }

    // routers

    public String getRouterPwd(String ssid) {
        // Returns null when no password was saved for this SSID.
        return mPreferences.getString(PREF_KEY_ROUTER_PWD + ssid, null);
    }

    public void setRouterPwd(String ssid, String pwd) {
        // Saving again for the same SSID overwrites the earlier password, because the key is the
        // same.
        mPreferences.edit().putString(PREF_KEY_ROUTER_PWD + ssid, pwd).apply();
    }

    public void deleteRouterPwd(String ssid) {
        // Removes only this SSID's key; passwords for other networks are untouched.
        mPreferences.edit().remove(PREF_KEY_ROUTER_PWD + ssid).apply();
    }

    /**
     * Entries are the ssid followed by its one-character encryption code.
     */
    public ArrayList<String> getHiddenRouterList() {
        // Each call returns a freshly parsed list, so changes reach storage only through
        // putStringList.
        return getStringList(PrefKeys.PREF_KEY_HIDDEN_ROUTER);
    }

    public void addHiddenRouter(String router) {
        ArrayList<String> list = getHiddenRouterList();
        // contains compares with equals, so an identical entry is never stored twice, and storage
        // is not written when the entry is already there.
        if (!list.contains(router)) {
            list.add(router);
            putStringList(PrefKeys.PREF_KEY_HIDDEN_ROUTER, list);
        }
    }

    public void deleteHiddenRouter(String router) {
        ArrayList<String> list = getHiddenRouterList();
        // remove(Object) drops only the first equal entry and leaves the list as it was when there
        // is no match.
        list.remove(router);
        // The list is written back even when nothing was removed.
        putStringList(PrefKeys.PREF_KEY_HIDDEN_ROUTER, list);
    }

    // custom presets, keyed "<camera>/<mode>*<name>"

    /**
     * An empty list when nothing is stored under the key.
     */
    public ArrayList<String> getCustomPropertyList(String key) {
        // Each preset key holds its own JSON array in the same preferences file as the settings.
        return getStringList(key);
    }

    public void setCustomPropertyList(String key, ArrayList<String> list) {
        putStringList(key, list);
    }

    public ArrayList<String> getCustomNameList() {
        return getStringList(PrefKeys.PREF_KEY_CUSTOM_NAME);
    }

    /**
     * Adds one preset key to the name list, once.
     */
    public void setCustomNameList(String key) {
        ArrayList<String> list = getCustomNameList();
        // Once the key is listed, repeat calls change nothing and write nothing.
        if (!list.contains(key)) {
            list.add(key);
            putStringList(PrefKeys.PREF_KEY_CUSTOM_NAME, list);
        }
    }

    public void deleteCurrentCustom(String key) {
        // Two separate edits follow: the key is first dropped from the name list, and then the
        // preset's own stored array is removed.
        ArrayList<String> list = getCustomNameList();
        list.remove(key);
        putStringList(PrefKeys.PREF_KEY_CUSTOM_NAME, list);
        // Removing the key here is what makes a later getCustomPropertyList for it return an empty
        // list.
        mPreferences.edit().remove(key).apply();
    }

    private ArrayList<String> getStringList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        // A key that was never written gives null, and the method then returns an empty list.
        String json = mPreferences.getString(key, null);
        if (json != null) {
            try {
                // The JSONArray constructor parses the whole text before any element is added.
                // Text that is not a JSON array throws here, so the list stays empty.
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    // getString reads each element as text, keeping the stored order.
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                // Parse errors are only printed, so callers cannot tell corrupted data from a
                // missing key; both give an empty list.
                e.printStackTrace();
            }
        }
        return list;
    }

    private void putStringList(String key, List<String> list) {
        // Serializes the list as JSON text; for example, ["a","b"] is stored as the string
        // ["a","b"]. getStringList parses that text back into the same elements in the same order.
        mPreferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
