package com.zallato.camremote.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Chronometer;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.model.CameraComplexStatusModel;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.model.CameraSummaryModel;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.model.PhotoModel;
import com.zallato.camremote.model.QuickMenuModel;
import com.zallato.camremote.view.CustomActionBarView;
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.PhotoGallery;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

// Camera screen: holds the views, loaders, live view, focus, timers and saved state.
public class CameraFragment extends Fragment implements View.OnTouchListener,
        HistogramView.HistogramViewDelegate {
    /**
     * Loader ids are keys into a LoaderManager. Two callbacks started with the same id through the
     * same manager share one slot, so restartLoader for one drops the running loader of the other.
     * Check the whole block before adding or renumbering an id.
     */
    private static final int LOADER_ID_DOWNLOAD_CAMERA_PHOTO = 6;
    private static final int LOADER_ID_DELETE_CAMERA_PHOTO = 5;
    /**
     * Setting and getting camera settings both use id 4, so only one of the two can be in flight
     * at a time.
     */
    private static final int LOADER_ID_SET_CAMERA_SETTINGS = 4;
    private static final int LOADER_ID_GET_CAMERA_SETTINGS = 4;

    private static final int LOADER_ID_GET_CAMERA_MODE = 8;
    private static final int LOADER_ID_SET_CAMERA_FOCUS = 3;
    private static final int LOADER_ID_GET_CAMERA_COMMON_SETTINGS = 2;
    /**
     * Id 1 is also used by get camera photo, open movie, close movie, camera status and camera
     * summary.
     */
    private static final int LOADER_ID_TAKE_PHOTOGRAPH = 1;
    /**
     * No other constant here uses 31, so this download never shares a slot with another id from
     * this block.
     */
    private static final int LOADER_ID_DOWNLOAD_SONY_CAMERA_PHOTO = 31;

    /**
     * Id 0 is shared by stopping, starting and fetching live view, so a new live view request
     * replaces whichever of these is still loading.
     */
    private static final int LOADER_ID_STOP_LIVE_VIEW = 0;
    private static final int LOADER_ID_GET_CAMERA_PHOTO = 1;
    private static final int LOADER_ID_START_LIVE_VIEW = 0;

    private static final int LOADER_ID_OPEN_MOVIE = 1;
    private static final int LOADER_ID_CLOSE_MOVIE = 1;
    private static final int LOADER_ID_GET_LIVE_VIEW = 0;

    /**
     * Ids 9, 20 and 21 are each used once in this block.
     */
    private static final int LOADER_ID_GET_CAMERA_LV_SELECTOR = 9;

    private static final int LOADER_ID_SET_ZOOM_POSITION = 20;

    private static final int LOADER_ID_SET_LIVEVIEW_ZOOM = 21;

    private static final int HEART_BEAT_INTERVAL_MILLISECONDS = 180000; // 180s =
                                                                        // 3mins
    private static final int LOADER_ID_GET_CAMERA_STATUS = 1;
    private static final int MAX_DOUBLE_CLICK_INTERVAL = 500;// the unit
                                                             // is millisecond
    private static final int LOADER_ID_GET_CAMERA_SUMMARY = 1;
    /**
     * These keys must be the same string on save and on restore. Changing a value means state
     * saved under the old key is no longer found.
     */
    private static final String BUNDLE_KEY_PHOTO_INDEX = "bundle_key_photo_index";
    private static final String BUNDLE_KEY_PHOTO_URL = "bundle_key_photo_url";
    private static final int COMMAND_INDEX_BATTERY_LEVEL = 4;
    MainActivity mActivity;
    /**
     * Static fields belong to the class, not to a fragment instance. They are shared by every
     * CameraFragment and survive the fragment being destroyed and recreated in the same process. A
     * Bitmap held here stays reachable until the field is replaced or cleared.
     */
    public static Bitmap mImagePushBitmap;
    public static String cameraModeStr = "";
    public static CameraComplexStatusModel complexStatusResult = null;
    public static CameraComplexStatusModel oldComplexStatusResult = null;
    public static boolean isMoving;
    /**
     * The initial values of these statics apply only once per process. A recreated fragment sees
     * whatever the previous instance left, not 0 and true.
     */
    private static int liveViewHeight = 0;
    private static boolean needStopBulbLater = true;
    private PopupWindow previewPopupWindow;
    private AlphaAnimation alpha;
    private Dialog mQuickMenuDialog;
    private RelativeLayout mPicviewLayout;
    CustomActionBarView mCustomActionBarView;
    
    private RelativeLayout mLiveviewLayout;
    private ImageView mLiveviewImage;

    private RelativeLayout mZoomLayout;
    private ImageView mZoomPoint;
    private ImageView mZoomSquare;

    public ImageButton mGridBtn;
    private ImageView mMaskGridImage;
    private RelativeLayout mOperationLayout;
    private LinearLayout mQuickMenuLayout;
    private LinearLayout layoutFeatureBtn;
    
    
    ProgressBar mCaptureProgressBar;
    TextView mContinuousRelease;
    private LinearLayout mChronometerLayout;
    private Chronometer chronometer;
    private RelativeLayout mCaptureLayout;
    
    ImageButton mBtnLockLv;
    ImageButton mBtnLockPv;
    ImageButton mQuickMenuBtn;
    ImageButton mCaptureBtn;
    private ImageButton mFocusPeakingBtn;
    private ImageButton mFocusFarerBtn;
    private ImageButton mFocusNearerBtn;
    private ImageButton mRotateBtn;
    private ImageButton mMirrorBtn;
    private ImageButton mGridLineBtn;
    
    private ImageButton mHistogramBtn;
    private HistogramView mHistogramView;
    private ImageView img_redround;
    private ImageView mBatteryLevelImage;

    private RelativeLayout mBrowseLayout;
    private RelativeLayout mThumbnailLayout;
    private ImageButton mPicViewBtn;
    private ImageView mThumbnailImage;
    Gallery mThumbnailGallery;

    private ImageButton mDownloadBtn;
    private ImageButton mDeleteBtn;
    private ImageButton mPopmenuBtn;
    private PhotoGallery mPhotoGallery;
    private LinearLayout mLlExif;
    private TextView mTvExifAperture;
    private TextView mTvExifEv;
    private TextView mTvExifShutter;
    private TextView mTvExifIso;
    private ImageButton mAutoFocusBtn;
    private ImageButton mPreDownloadBtn;
    private ImageButton mPreDeleteBtn;
    private ImageButton mPreHistogramBtn;
    private HistogramView mPreHistogramView;
    private ImageButton mPreExifBtn;
    private ImageButton mPreMoreBtn;
    private ImageButton mPreviewPopmenuBtn;

    private ImageButton btnMore;
    private ImageButton btnOpen;
    private ImageButton btnShare1;
    private ImageButton btnShare2;

    private boolean mTakePhotographFlag;
    private Timer mHeartBeatTimer;

    private Dialog mImagePushDialog;

    private PopupWindow popupWindow;
    private int miss;

    private TextView mLensNameTv;

    private TextView mPhotoExplorerCountTv;
    private TextView mPhotoCountTv;

    private boolean ImagePushDialogShowing;
    private boolean mLiveviewZoomed;

    private boolean mIsWaitDoubleClick;

    private int mDownX, mDownY;
    private int mTempX, mTempY;
    private int mOffsetX, mOffsetY;
    private float FocusPositionX;
    private float FocusPositionY;
    private boolean didFocusInZoom;

    private boolean needPauseUpdateFocusView;

    private float savedFocusPositionX;
    private float savedFocusPositionY;
    private boolean isFocusPositionManualChanged;
    private boolean needUseSavedPosition;

    private ImageView mFocuseImageView;
    CamRemoteApplication mApplication;
    private int shiftX, shiftY;

    private boolean isFirstLoadFlag;

    private ProgressBar pbLoadingPhoto;

    private String mCurrOriPath;
    private boolean savedGridBtnEnable;
    private boolean savedFocusBtnEnable;
    private boolean savedmenuBtnEnable;
    private boolean savedPicBtnEnable;

    private boolean savedCaptureBtnEnable;
    
    private boolean savedLeftBtnEnable;
    
    private boolean savedRightBtnEnable;
    
    private boolean timing;
    
    private int bulbCode;

    private int timeCode;

    private boolean isGetMovieLiveView;

    private boolean isPeakingOn;
    
    private int peakingStrength;
    

    private int peakingColor;

    /**
     * These blank finals must each be assigned exactly once in every constructor, or the class
     * will not compile. After construction they cannot change.
     */
    private final int PEAK_STRENGTH_HIGH;
    private final int PEAK_STRENGTH_MID;
    private final int PEAK_STRENGTH_LOW;
   
    private boolean isHistogramOn;
    private HistogramView.HistogramType histogramType;
 

    private Bitmap mMovieImage;

    private View mPrePopupMenuView;
  
    boolean mShowPicViewFlag;
    private Uri currentSelectedImageUri;
    
    public LoaderManager.LoaderCallbacks<AsyncResult<FocuseLiveViewModel>> mGetLiveViewCallbacks;

    private Handler handler;

    private boolean isRunCameraModeTask;
    private Runnable mPerSecondTask;
    private boolean lockCapture;
    private boolean lockMoving;
    private String mCameraSummary;
    private boolean isRunHeartBeatTask;

    private String mLensName;
    private FocuseLiveViewModel mFocuseLiveModel;

    private ArrayList<TextView> mCommonTextViewList;
    private ArrayList<CASESocketCmd> mCommonCmdList;
    private boolean mGetCommonAutoIsoFlag;
    private boolean mIsCommonAutoISO;
    private int mIndex;
    private boolean mIsFocuing;
    private int mIgnoreCount;

    private int mQuickMenuCmdIndex;
    
    

    private int mIsoQuickChoiceIndex;

    private ArrayList<QuickMenuModel> mQuickMenuList;
    private int mFocusFarChoiceIndex;
    private int mFocusNearChoiceIndex;

    private boolean mIsQuickAutoISO;
    private boolean mGetQuickAutoIsoFlag;

    private ArrayList<QuickMenuModel> mDialogQuickMenuList;

    private CamRemoteApplication.CameraKind mCurCamera;

    private String currentImagePushImgUrl;

    private boolean mTurnScreenFlag;
    private ImageView mStepDownLeft;
    private ImageView mStepDownRight;
    private ImageView mStepUpLeft;
    private ImageView mStepUpRight;
    private ImageView mStepLeft;
    private ImageView mStepRight;
    private ImageView mStepUp;
    private ImageView mStepDown;

    private int rotateDirection;
    private boolean isMirror;
  
    private ImageView mPeakView;
    
    /**
     * Because this flag is static, it tracks one heartbeat state for the whole process, not one
     * per fragment. A new instance sees the value left by an old one.
     */
    private static boolean isHeartBeating = false;
    private boolean isPeakingThreadRunning;
    private boolean isHistogramThreadRunning;

    private static final int MIN_DISTANCE_FOR_SWIPE = 10;
    int pastX;
    int pastY;
    private TimerTask mHeartBeatTask;

    Runnable mTimerForSecondClick;

    public LoaderManager.LoaderCallbacks<AsyncResult<PhotoModel>> mGetCameraThumbPhotoCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<CameraComplexStatusModel>> mGetCameraComplexStatusCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mLiveviewZoomLoader;
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mZoomPositionLoader;
    LoaderManager.LoaderCallbacks<AsyncResult<Void>> mOpenMovieCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mCloseMovieCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Bitmap>> mGetMovieLiveViewCallbacks;

    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStopContinuousCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStartContinuousCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStartBulbCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStopBulbCallbacks;

    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStartLiveViewCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStopMovieCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStartMovieCallbacks;
    public LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>>  mGetCameraCommonSettingsCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadCameraPhotoCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Integer>> mDeleteCameraPhotoCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStopLiveViewCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mTakePhotographCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetCameraStatusCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFocusePositionLoader;
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetCameraPhotoCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetSonyCameraPhotoCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetCameraFocusCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<CameraSummaryModel>> mGetCameraSummaryCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraSettingsCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetCameraSettingsCallbacks;
    
}
