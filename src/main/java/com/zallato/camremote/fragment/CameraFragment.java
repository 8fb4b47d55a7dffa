/*
 * Runs the remote shooting screen. Every camera request is a support-library Loader, and most
 * callbacks start the next request from onLoadFinished, so multi-step flows are chains of
 * restartLoader calls that share index fields such as mIndex and mQuickMenuCmdIndex. These flows
 * include reading or writing quick menu values, polling the readouts, fetching event thumbnails,
 * and bulb or T exposures. Status polling loops through the main-thread handler: each result
 * arrives as message 1, updates mode, buttons and readouts, then schedules the next poll one
 * second later. While the live view button is selected, live view frames loop the same way. The
 * focus frame, zoom thumbnail, peaking and histogram are all drawn from the latest
 * FocuseLiveViewModel.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.PhotoGalleryAdapter;
import com.zallato.camremote.adapter.QuickMenuAdapter;
import com.zallato.camremote.adapter.ThumbnailGalleryAdapter;
import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.CloseMovieLoader;
import com.zallato.camremote.loader.DeleteCameraPhotoLoader;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;
import com.zallato.camremote.loader.GetAfLiveViewLoader;
import com.zallato.camremote.loader.GetCameraComplexStatusLoader;
import com.zallato.camremote.loader.GetCameraEventLoader;
import com.zallato.camremote.loader.GetCameraSettingLoader;
import com.zallato.camremote.loader.GetCameraStatusInfoLoader;
import com.zallato.camremote.loader.GetCameraSummaryLoader;
import com.zallato.camremote.loader.GetCameraThumbnailsLoader;
import com.zallato.camremote.loader.GetMovieLiveViewLoader;
import com.zallato.camremote.loader.LiveviewZoomLoader;
import com.zallato.camremote.loader.OpenMovieLoader;
import com.zallato.camremote.loader.SetCameraSettingLoader;
import com.zallato.camremote.loader.SetFocusePositionLoader;
import com.zallato.camremote.loader.StartBulbLoader;
import com.zallato.camremote.loader.StartContinuousLoader;
import com.zallato.camremote.loader.StartLiveViewLoader;
import com.zallato.camremote.loader.StartMovieLoader;
import com.zallato.camremote.loader.StopBulbLoader;
import com.zallato.camremote.loader.StopContinuousLoader;
import com.zallato.camremote.loader.StopLiveViewLoader;
import com.zallato.camremote.loader.StopMovieLoader;
import com.zallato.camremote.loader.TakePhotographNoWaitLoader;
import com.zallato.camremote.model.CameraComplexStatusModel;
import com.zallato.camremote.model.CameraMaxContinuousModel;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.model.CameraSummaryModel;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.model.PhotoModel;
import com.zallato.camremote.model.QuickMenuModel;
import com.zallato.camremote.view.CustomActionBarView;
import com.zallato.camremote.view.HistogramView.HistogramType;
import com.zallato.camremote.view.HistogramView.HistogramViewDelegate;
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.PhotoGallery;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import kankan.wheel.widget.WheelView;

// Camera screen: holds the views, loaders, live view, focus, timers and saved state.
/**
 * 显示遥控拍摄相关的操作界面，如取景设置、调整参数、拍摄等。
 * 
 */
public class CameraFragment extends Fragment implements View.OnTouchListener,
        HistogramView.HistogramViewDelegate {
    /**
     * Id of the full photo download used by auto download, the image push dialog and the download
     * buttons; the buttons pass the literal 6 for the same request. The stop-continuous request
     * also runs under id 6. restartLoader with an id already in use replaces the loader held under
     * that id, so these requests cannot run side by side.
     */
    private static final int LOADER_ID_DOWNLOAD_CAMERA_PHOTO = 6;
    /** The next event photo's thumbnail, apart from the download that the one before may start. */
    private static final int LOADER_ID_GET_EVENT_THUMBNAIL = 11;
    /**
     * Id 5 holds camera-side deletes, including the follow-up delete of an ignored entry. Starting
     * continuous shooting also restarts id 5, so a delete still running when the shutter is held
     * down is replaced by the continuous request.
     */
    private static final int LOADER_ID_DELETE_CAMERA_PHOTO = 5;
    /**
     * Both the quick menu read chain and the quick menu write chain run under id 4, and so does
     * LOADER_ID_SETTING_OVERALL. Whichever chain starts last replaces the other. The chain that
     * runs handles one slot per step, moving through mQuickMenuCmdIndex.
     */
    private static final int LOADER_ID_SET_CAMERA_SETTINGS = 4;
    private static final int LOADER_ID_GET_CAMERA_SETTINGS = 4;

    private static final int LOADER_ID_GET_CAMERA_MODE = 8;
    /**
     * Id 3 is shared by the focus-position request, the autofocus drive and the manual focus
     * drive, because MANUAL_FOCUS_DRIVER has the same value. When the position request succeeds,
     * its callback restarts id 3 with the autofocus callback, so the two steps run one after the
     * other on a single id.
     */
    private static final int LOADER_ID_SET_CAMERA_FOCUS = 3;
    /**
     * Id of the common settings chain. It fills the shutter, aperture, ISO and exposure
     * compensation readouts and the battery icon, one command per request.
     */
    private static final int LOADER_ID_GET_CAMERA_COMMON_SETTINGS = 2;
    /**
     * Id 1 is shared by shooting, the lens name and summary requests, the movie open, close, start
     * and stop requests, and later passes of the movie frame loop. A request started under id 1
     * replaces whichever of these is still running.
     */
    private static final int LOADER_ID_TAKE_PHOTOGRAPH = 1;
    /**
     * Id of the download chain that downloadSonyImages drives; that method passes the literal 31.
     */
    private static final int LOADER_ID_DOWNLOAD_SONY_CAMERA_PHOTO = 31;

    /**
     * Start live view, stop live view and the live view frame loop all use id 0. Stopping live
     * view therefore replaces a frame request still in flight. The frame callback restarts the
     * loop only while the live view button is still selected.
     */
    private static final int LOADER_ID_STOP_LIVE_VIEW = 0;
    private static final int LOADER_ID_GET_CAMERA_PHOTO = 1;
    private static final int LOADER_ID_START_LIVE_VIEW = 0;

    private static final int LOADER_ID_OPEN_MOVIE = 1;
    private static final int LOADER_ID_CLOSE_MOVIE = 1;
    private static final int LOADER_ID_GET_LIVE_VIEW = 0;

    /**
     * Id of the live view selector check that GetCameraEventCallback starts before movie mode.
     * onMovieButtonClick starts the event request itself under the literal 9, and the check then
     * reuses that id.
     */
    private static final int LOADER_ID_GET_CAMERA_LV_SELECTOR = 9;

    /**
     * Id of the request that moves the camera's zoom area; setZoomPosition passes the literal 20
     * for the same request.
     */
    private static final int LOADER_ID_SET_ZOOM_POSITION = 20;

    /**
     * Id of the zoom on/off request. Its bundle carries "1" to turn zoom on and "0" to turn it
     * off.
     */
    private static final int LOADER_ID_SET_LIVEVIEW_ZOOM = 21;

    private static final int HEART_BEAT_INTERVAL_MILLISECONDS = 180000; // 180s =
                                                                        // 3mins
    private static final int LOADER_ID_GET_CAMERA_STATUS = 1;
    /**
     * onSingleClick posts its second-tap timer with the literal 500, so this value and that delay
     * have to be changed together.
     */
    private static final int MAX_DOUBLE_CLICK_INTERVAL = 500;// the unit
                                                             // is millisecond
    private static final int LOADER_ID_GET_CAMERA_SUMMARY = 1;
    /**
     * These keys match the literal strings that the delete and thumbnail callbacks read from their
     * bundles, so renaming a key means changing those literals too.
     */
    private static final String BUNDLE_KEY_PHOTO_INDEX = "bundle_key_photo_index";
    private static final String BUNDLE_KEY_PHOTO_URL = "bundle_key_photo_url";
    /**
     * Position of the battery command in mCommonCmdList: shutter 0, aperture 1, ISO 2, exposure
     * compensation 3, battery 4. setCommonSettingsContent compares mIndex with BATTERYLEVELINDEX,
     * which holds the same value, so both depend on the order in initCommonCmdList.
     */
    private static final int COMMAND_INDEX_BATTERY_LEVEL = 4;
	/**
	 * Loader id of the manual focus drive request. It equals LOADER_ID_SET_CAMERA_FOCUS, so a
	 * manual step replaces a pending autofocus or focus-position request.
	 */
	private static final int MANUAL_FOCUS_DRIVER = 3;
	/**
	 * Id that quickMenuButtonClick uses to start both quick menu chains; it has the same value 4
	 * as the get and set ids.
	 */
	private static final int LOADER_ID_SETTING_OVERALL = 4;
	private static final int BATTERYLEVELINDEX = 4;
	/**
	 * 包含自定义ActionBar和拍摄遥控主页面信息的宿主Activity
	 */
	/* Main */ // Progress, Thumbnail Gallery.
    MainActivity mActivity;
    /**
     * Bitmap of the newest thumbnail. The thumbnail and event download callbacks set it, and the
     * image push dialog draws it. Because it is static, it outlives this fragment instance.
     */
    public static Bitmap mImagePushBitmap;
    /**
     * Exposure program text from the latest status. setQuickMenu filters the quick menu slots by
     * it. A value that matches no mode string falls back to the first mode row.
     */
    public static String cameraModeStr = "";
	/**
	 * 获取相机当前的复杂状态（包括曝光设置，快门速度等）
	 */
    public static CameraComplexStatusModel complexStatusResult = null;
    /**
     * Copy of the last status that counted as changed. The handler compares each new status with
     * it through equals to decide whether the camera settings screen must refresh.
     */
    public static CameraComplexStatusModel oldComplexStatusResult = null;
    /**
     * Mirrors mCaptureBtn.isSelected() in movie mode, so it is true while a recording runs.
     */
    public static boolean isMoving;
    /**
     * Live view height used by the zoom thumbnail math in portrait. onActivityCreated sets it to
     * two thirds of the shorter screen side, dividing first: 1080 px gives 1080 / 3 * 2 = 720. A
     * double tap in portrait replaces it with the layout's measured height. A value of 0 makes the
     * math read the layout height directly.
     */
    private static int liveViewHeight = 0;
	/**
	 * B门拍摄时，松开按钮后是否延迟停止曝光
	 */
    private static boolean needStopBulbLater = true;
    /**
     * Timer whose task clears needStopBulbLater 2 s after a bulb start succeeds. The next bulb
     * press cancels it before starting again.
     */
    private Timer mBulbTimer;
    private PopupWindow previewPopupWindow;
	private AlphaAnimation alpha;//动画
    private Dialog mQuickMenuDialog;
    private RelativeLayout mPicviewLayout;
	/**
	 * 自定义的ActionBar
	 * The custom ActionBar   */
    CustomActionBarView mCustomActionBarView;
    
    private RelativeLayout mLiveviewLayout;
    // UI compoments
    private ImageView mLiveviewImage;

    private RelativeLayout mZoomLayout;
    private ImageView mZoomPoint;
    private ImageView mZoomSquare;

    public ImageButton mGridBtn;
	/* Right */
    private ImageView mMaskGridImage;
    private RelativeLayout mOperationLayout;
	/* Left */
    private LinearLayout mQuickMenuLayout;
    private LinearLayout layoutFeatureBtn;
    
    
    ProgressBar mCaptureProgressBar;
	/**
	 * The TextView of the "Cont. & Rel." Button
	 * */
    TextView mContinuousRelease;
	/**
	 * 计时器所在的布局
	 */
    private LinearLayout mChronometerLayout;
	/**
	 * 计时器
	 */
    private Chronometer chronometer;
    private RelativeLayout mCaptureLayout;
    
    ImageButton mBtnLockLv;
    ImageButton mBtnLockPv;
	/**
	 * 快捷菜单的快捷按钮
	 * The ImageButton of the quick menu */
    ImageButton mQuickMenuBtn;
	/**
	 * 拍摄/录像的按钮
	 * The take picture button */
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
	private ImageButton mPicViewBtn;//button for switch into the pictureviewer/liveview
    private ImageView mThumbnailImage;
	/**
	 * 缩略图画廊
	 * The thumbnail Gallery view */
    Gallery mThumbnailGallery;

    private ImageButton mDownloadBtn;
    private ImageButton mDeleteBtn;
	private ImageButton mPopmenuBtn;//pop mu button for pic viewer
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

    /**
     * Set when live view has to stop before a shot, which happens when live view is on and
     * isNikonSpecialModel is true. The stop callback then takes the shot. The shot and thumbnail
     * callbacks clear the flag and turn live view back on.
     */
    private boolean mTakePhotographFlag;
    private Timer mHeartBeatTimer;

    private Dialog mImagePushDialog;

    private PopupWindow popupWindow;
    /**
     * Seconds counter of the recording and T exposure timer. onChronometerTick shows it and then
     * adds one. Each stop resets it to -2 together with the chronometer base.
     */
    private int miss = -1;

    private TextView mLensNameTv;

    private TextView mPhotoExplorerCountTv;
    private TextView mPhotoCountTv;

    /**
     * True while a delete was started from the image push dialog. onDeleteConfirmClick then
     * deletes the last photo in the list instead of the gallery selection, and updatePhotoCount
     * forces picture view on before toggling it when the list empties.
     */
    private boolean ImagePushDialogShowing;
	/**
	 * 记录双击屏幕事件的状态
	 */
    private boolean mLiveviewZoomed;

    /**
     * True between a first tap and either a second tap or the 500 ms timer. onSingleClick uses it
     * to tell a single tap from a double tap.
     */
    private boolean mIsWaitDoubleClick;

    /**
     * Live view touch points: the down point, the up point, and half the drag between them while
     * zoomed.
     */
    private int mDownX, mDownY;
    private int mTempX, mTempY;
    private int mOffsetX, mOffsetY;
    /**
     * Last tap or step position in live view pixels. It feeds setFocusPosition, setZoomPosition
     * and the zoom thumbnail point. setZoomPosition may pull it back inside the camera frame when
     * the zoom area would pass an edge.
     */
    private float FocusPositionX;
    private float FocusPositionY;
    /**
     * True when autofocus ran while zoomed. Leaving zoom then lets the focus frame follow the
     * camera again instead of freezing it at the saved spot.
     */
    private boolean didFocusInZoom;

    /**
     * While true, frames from the live view loop do not move the focus frame. setFocusPosition
     * clears it and sets needUseSavedPosition, so frames draw again but stay at the saved spot
     * until the focus drive finishes.
     */
    private boolean needPauseUpdateFocusView;

    /**
     * Top-left of the focus frame, saved when zoom is entered after a manual focus point. It is
     * restored on leaving zoom and is used by autofocus while the frame is frozen.
     */
    private float savedFocusPositionX;
    private float savedFocusPositionY;
    /**
     * True after the user sets a focus point. The next zoom-in copies the current frame position
     * into the saved fields and clears the flag, so later zooms keep that saved spot until a new
     * tap.
     */
    private boolean isFocusPositionManualChanged = true;
    /**
     * When true, setupLiveViewFocuse draws the frame at the saved spot instead of the camera's
     * reported position. The focus drive callback clears it once the drive finishes.
     */
    private boolean needUseSavedPosition;

    // focuse frame imageview
    private ImageView mFocuseImageView;
    CamRemoteApplication mApplication;
    /**
     * Drag offset of the zoom thumbnail from its default corner. The thumbnail's touch listener
     * adds to it, and moveZoomThumbnail and setupZoomThumbnail clamp it. An orientation change
     * resets it to 0.
     */
    private int shiftX, shiftY;

    /**
     * True until the first status arrives, so the first status always counts as changed and raises
     * the camera settings refresh flag.
     */
    private boolean isFirstLoadFlag = true;

    private ProgressBar pbLoadingPhoto;

    /**
     * Path of the local full-size copy of the selected photo, or empty when there is none. The
     * histogram code then falls back to the gallery thumbnail.
     */
    private String mCurrOriPath = "";
    // Button states remembered while lock mode is active
    private boolean savedGridBtnEnable = false;
    private boolean savedFocusBtnEnable = false;
    private boolean savedmenuBtnEnable = false;
    private boolean savedPicBtnEnable = false;

    private boolean savedCaptureBtnEnable = false;
    
    private boolean savedLeftBtnEnable;
    
    private boolean savedRightBtnEnable;
    
    /**
     * True while a T exposure runs; the next press of the capture button ends it.
     */
    private boolean timing;
    
    /**
     * Choice index values of bulb and time in the shutter speed list, found by GetBulbCallback. A
     * value of -1 means not found, and the T exposure is refused.
     */
    private int bulbCode = -1;

    private int timeCode = -1;

    /**
     * Keeps the movie frame loop running; it is cleared when recording stops.
     */
    private boolean isGetMovieLiveView = false;

    /**
     * Peaking state: an on flag, a Sobel threshold and an overlay color, set from the app settings
     * each time live view starts.
     */
    private boolean isPeakingOn;
    
    private int peakingStrength;
    

    private int peakingColor;

    /**
     * Sobel thresholds per peaking level. A pixel is marked when its gradient sum exceeds the
     * threshold, so HIGH (360) marks the most edges and LOW (660) the fewest.
     */
    private final int PEAK_STRENGTH_HIGH;
    private final int PEAK_STRENGTH_MID;
    private final int PEAK_STRENGTH_LOW;
   
    /**
     * While true, didFinishDraw keeps drawing histograms from the latest frame. When it is false,
     * the loop ends at its next finish and hides the view.
     */
    private boolean isHistogramOn;
    private HistogramView.HistogramType histogramType;
 

    private Bitmap mMovieImage;

    /**
     * Content of the preview pop-up, rebuilt by initPrePopupMenuView; previewPopupWindow wraps it
     * when opened.
     */
    private View mPrePopupMenuView;
  
    // Common
	/**
	 * 图片浏览显示标志
	 * The flag of the picture view */
    boolean mShowPicViewFlag;
    //use for image photo
    private Uri currentSelectedImageUri;
    
    /**
     * Live view frame loop. Each finished frame restarts the same id while the live view button is
     * selected, so frames keep arriving until the button is turned off. A successful frame also
     * rescales the camera's focus box into screen pixels before drawing it.
     */
    public LoaderManager.LoaderCallbacks<AsyncResult<FocuseLiveViewModel>> mGetLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<FocuseLiveViewModel>>() {
        @Override
        public Loader<AsyncResult<FocuseLiveViewModel>> onCreateLoader(final int id, final Bundle bundle) {
            return new GetAfLiveViewLoader(mActivity);
        }

        @Override
        public void onLoadFinished(final Loader<AsyncResult<FocuseLiveViewModel>> loader, final AsyncResult<FocuseLiveViewModel> result) {
            // Only a response id of 2001 counts as success here and in the other callbacks. Any
            // other id keeps the previous frame on screen.
            if (result.getResponseId() == 2001) {
                if (result.getResult() != null) {
                    mFocuseLiveModel = result.getResult();

                    mLiveviewImage.setImageBitmap(mFocuseLiveModel.getBitmap());

                    // The names are crossed: w is the vertical extent and h the horizontal one.
                    // Landscape takes the screen height and the layout's measured width; portrait
                    // takes the layout height and the screen width.
                    int w = 0, h = 0;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        w = mActivity.getResources().getDisplayMetrics().heightPixels;
                        h = mLiveviewLayout.getMeasuredWidth();
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        w = mLiveviewLayout.getHeight();
                        h = mActivity.getResources().getDisplayMetrics().widthPixels;
                    }

                    // Scale from camera pixels to screen pixels. For example, a 960 px tall view
                    // over a 480-line frame gives 2.0, so a camera focus box 60 high becomes 120
                    // on screen and a box at y 100 is drawn at y 200.
                    float ratioHeight = w / mFocuseLiveModel.getResolutionY();
                    float ratioWidth = h / mFocuseLiveModel.getResolutionX();

                    mFocuseLiveModel.setAppZoomHeight(mFocuseLiveModel.getZoomHeight() * ratioHeight);
                    mFocuseLiveModel.setAppZoomWidth(mFocuseLiveModel.getZoomWidth() * ratioWidth);
                    mFocuseLiveModel.setAppPosX(mFocuseLiveModel.getPosX() * ratioWidth);
                    mFocuseLiveModel.setAppPosY(mFocuseLiveModel.getPosY() * ratioHeight);

                    // The frame is not redrawn while zoomed, or while it is frozen after leaving
                    // zoom without focusing there.
                    if (!mLiveviewZoomed && !needPauseUpdateFocusView) {
                        setupLiveViewFocuse(mFocuseLiveModel);
                    }
                }
            }

            // Keeps the loop going. Once live view is turned off, the last frame in flight ends
            // it.
            if (mPicViewBtn.isSelected()) {
                getLoaderManager().restartLoader(LOADER_ID_GET_LIVE_VIEW, null, mGetLiveViewCallbacks);
            }
        }

        @Override
        public void onLoaderReset(final Loader<AsyncResult<FocuseLiveViewModel>> loader) {

        }
    };

    private Handler handler;

    private boolean isRunCameraModeTask;
    private Runnable mPerSecondTask;
    private boolean lockCapture;
    private boolean lockMoving;
    private String mCameraSummary;
    private boolean isRunHeartBeatTask;

    private String mLensName;
    private FocuseLiveViewModel mFocuseLiveModel;

    private ArrayList<TextView> mCommonTextViewList = new ArrayList<>();
    private ArrayList<CASESocketCmd> mCommonCmdList = new ArrayList<>();
    private boolean mGetCommonAutoIsoFlag;
    private boolean mIsCommonAutoISO;
    private int mIndex;
    private boolean mIsFocuing;
    private int mIgnoreCount;

    private int mQuickMenuCmdIndex;
    
    

    private int mIsoQuickChoiceIndex = -1;

    private ArrayList<QuickMenuModel> mQuickMenuList = new ArrayList<>();
    private int mFocusFarChoiceIndex = 4;
    private int mFocusNearChoiceIndex;

    private boolean mIsQuickAutoISO;
    private boolean mGetQuickAutoIsoFlag;

    private ArrayList<QuickMenuModel> mDialogQuickMenuList = new ArrayList<>();

    private CamRemoteApplication.CameraKind mCurCamera;

    private String currentImagePushImgUrl = "";

    private boolean mTurnScreenFlag;
    private ImageView mStepDownLeft;
    private ImageView mStepDownRight;
    private ImageView mStepUpLeft;
    private ImageView mStepUpRight;
    private ImageView mStepLeft;
    private ImageView mStepRight;
	/**
	 * 遥控界面方向控制
	 * The view to show the direction steping imageviews   */
    private ImageView mStepUp;
    private ImageView mStepDown;

    private int rotateDirection;
    private boolean isMirror;
  
    private ImageView mPeakView;
    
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
    /**
     * Turns the camera's live view zoom on or off using the command string from the bundle. The
     * reply is read, but nothing depends on it.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mLiveviewZoomLoader = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
            String cmd = bundle.getString("bundle_key_liveview_zoom");
            return new LiveviewZoomLoader(mActivity, cmd);
        }

        @Override
        public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
            result.getResponseId();
        }

        @Override
        public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
        }
    };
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
    /**
     * Common settings chain. onCreateLoader reads mCommonCmdList at mIndex. Each finish shows the
     * value and restarts the same id for the next index until the list ends.
     */
    public LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraCommonSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>>() {

        @Override
        public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(final int id, Bundle bundle) {
            GetCameraSettingLoader getCameraSettingLoader = new GetCameraSettingLoader(getActivity());
            getCameraSettingLoader.setCASESocketCmd(mCommonCmdList.get(mIndex));
            // Nikon reports auto ISO separately, so it is queried before the ISO list
            if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON
                    && mCommonCmdList.get(mIndex) == CASESocketCmd.CASE_CAMERA_ISO
                    && !mGetCommonAutoIsoFlag) {
                // The flag makes the restart that follows the auto ISO reply query the ISO list
                // itself, instead of auto ISO again.
                mGetCommonAutoIsoFlag = true;
                getCameraSettingLoader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_CAMERA_AutoISO);
            }
            return getCameraSettingLoader;
        }

        @Override
        public void onLoadFinished(final Loader<AsyncResult<CameraSettingModel>> loader,
                                   final AsyncResult<CameraSettingModel> result) {
            // Auto ISO reply: it records whether auto ISO is on, then restarts the same id.
            // Because the flag is now set, that restart builds the ISO query; mIndex does not
            // advance.
            if (((GetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_NIKON_CAMERA_AutoISO) {
                if (result.getResponseId() == 2001 && result.getException() == null
                        && result != null && result.getResult() != null) {
                    if ("on".equals(result.getResult().getCurrent().toLowerCase())) {
                        mIsCommonAutoISO = true;
                    } else {
                        mIsCommonAutoISO = false;
                    }
                }
                getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
            } else {
                if (result != null && result.getException() == null
                        && result.getResult() != null) {
                    // For the ISO list of CameraKind.NIKON, "Auto" is inserted first among the
                    // choices, and the index list gains its old length as a new last entry; for
                    // example, indexes "0","1","2" gain "3". The current value becomes "Auto" when
                    // auto ISO was reported on.
                    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON
                            && ((GetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_CAMERA_ISO
                            && (result.getResult().getChoiceList() != null && result.getResult()
                            .getChoiceList().size() > 0)) {
                        result.getResult().getChoiceList().add(0, "Auto");
                        result.getResult().getmChoiceIndex()
                                .add(String.valueOf(result.getResult().getmChoiceIndex().size()));
                        if (mIsCommonAutoISO) {
                            result.getResult().setCurrent("Auto");
                        }
                    }
                }
                // mIndex still names this command, so the value goes to the readout at that
                // position or, at index 4, to the battery icon. A null model shows N/A.
                if (result != null) {
                    setCommonSettingsContent(result.getResult());
                }
                // Moves to the next command. After the last one it resets the index and the auto
                // ISO state, then clears isRunHeartBeatTask so getCameraCommonSettings can start
                // the next pass.
                if (mIndex < mCommonCmdList.size() - 1) {
                    mIndex++;
                    getLoaderManager()
                            .restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
                } else {
                    mIndex = 0;
                    mGetCommonAutoIsoFlag = false;
                    mIsCommonAutoISO = false;
                    isRunHeartBeatTask = false;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<CameraSettingModel>> loader) {
        }
    };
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

    /**
     * Builds every loader callback and the main handler. They capture this fragment and use
     * mActivity, mApplication and the views, so they may only run after onActivityCreated has set
     * those.
     */
    public CameraFragment() {
        // Peaking thresholds; the start live view callback picks one from the app's focus peaking
        // level.
        PEAK_STRENGTH_HIGH = 360;
        PEAK_STRENGTH_MID = 475;
        PEAK_STRENGTH_LOW = 660;
        // Status poll callback. Success posts the model as message 1 and failure posts message 1
        // with null. The handler schedules the next poll in either case, so each poll keeps the
        // loop alive.
        mGetCameraComplexStatusCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraComplexStatusModel>>() {
            @Override
            public Loader<AsyncResult<CameraComplexStatusModel>> onCreateLoader(final int id, final Bundle bundle) {
                return new GetCameraComplexStatusLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<CameraComplexStatusModel>> loader, final AsyncResult<CameraComplexStatusModel> result) {
                if (result.getResponseId() == 2001
                        && result.getResult() != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result.getResult();
                    handler.sendMessage(msg);
                } else {
                    // On the first failure after a camera was detected, this marks it lost and, if
                    // the explorer tab is shown, tells that tab there is no camera. Later failures
                    // skip this step because the flag is already false.
                    if (MainActivity.isCameraDetected) {
                        MainActivity.isCameraDetected = false;
                        if (mActivity.getTabID()
                                == MainActivity.TabID.EXPLORER) {
                            mActivity.setNoCameraToExplorer();
                        }
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = null;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<CameraComplexStatusModel>> loader) {

            }

        };

        // Once the camera accepts the zoom area position, zoom is turned on. A refused position
        // leaves zoom as it was.
        mZoomPositionLoader = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                String position = (String) bundle.getSerializable("bundle_key_focus_position");
                return new SetFocusePositionLoader(mActivity, position);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                if (result.getResponseId() == 2001) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_liveview_zoom", "1");
                    getLoaderManager().restartLoader(LOADER_ID_SET_LIVEVIEW_ZOOM, bundle, mLiveviewZoomLoader);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

        // Enters the camera's movie mode; the reply is not checked.
        mOpenMovieCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new OpenMovieLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                result.getResponseId();
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

        // Leaves movie mode and restarts the status poll whatever the reply. initView sends it at
        // start to close a recording that was left open.
        mCloseMovieCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new CloseMovieLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                result.getResponseId();
                getGetCameraComplexStatus();
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

        // Movie frame loop, running while isGetMovieLiveView is set. The first request runs under
        // id 0 from the start-movie callback and later ones under id 1. A failed frame ends the
        // loop.
        mGetMovieLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Bitmap>>() {
            @Override
            public Loader<AsyncResult<Bitmap>> onCreateLoader(final int id, final Bundle bundle) {
                return new GetMovieLiveViewLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Bitmap>> loader, final AsyncResult<Bitmap> result) {
                if (result.getResponseId() == 2001) {
                    mMovieImage = result.getResult();
                    mLiveviewImage.setImageBitmap(mMovieImage);

                    if (isGetMovieLiveView) {
                        getLoaderManager().restartLoader(1, null, mGetMovieLiveViewCallbacks);
                    }
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Bitmap>> loader) {
            }
        };

        mStartLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            // Set by each onCreateLoader from the bundle, so it always describes the request that
            // is now finishing.
            boolean isFromMovieStart;

            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                isFromMovieStart = false;
                if (bundle != null) {
                    if (bundle.containsKey("isFromMovieStart") && bundle.getBoolean("isFromMovieStart")) {
                        isFromMovieStart = true;
                    }
                }
                return new StartLiveViewLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                // Only a successful start applies the peaking and histogram settings and starts
                // frames or the movie.
                if (result.getResponseId() == 2001) {
                    // Peaking level 0 gives 360, level 1 gives 475, and any other level gives 660.
                    switch (mApplication.getFocusPeakingLevel()) {
                        case 0:
                            peakingStrength = PEAK_STRENGTH_HIGH;
                            break;
                        case 1:
                            peakingStrength = PEAK_STRENGTH_MID;
                            break;
                        default:
                            peakingStrength = PEAK_STRENGTH_LOW;
                            break;
                    }
                    // Peaking color 0 is red, 1 is green, and any other value is blue, all fully
                    // opaque.
                    switch (mApplication.getFocusPeakingColor()) {
                        case 0:
                            peakingColor = Color.argb(255, 255, 0, 0);
                            break;
                        case 1:
                            peakingColor = Color.argb(255, 0, 255, 0);
                            break;
                        default:
                            peakingColor = Color.argb(255, 0, 0, 255);
                            break;
                    }
                    isHistogramOn = false;
                    isHistogramThreadRunning = false;
                    // The old histogram view is hidden before the field is pointed at the view for
                    // the chosen color space. The separate-channel type draws in its own view.
                    switch (mApplication.getHistogramColorSpace()) {
                        case 0:
                            histogramType = HistogramView.HistogramType.LUMA;
                            mHistogramView.setVisibility(View.INVISIBLE);
                            mHistogramView = (HistogramView) getView().findViewById(R.id.histogram_view);
                            break;
                        case 1:
                            histogramType = HistogramView.HistogramType.RGBL;
                            mHistogramView.setVisibility(View.INVISIBLE);
                            mHistogramView = (HistogramView) getView().findViewById(R.id.histogram_view);
                            break;
                        default:
                            histogramType = HistogramView.HistogramType.SEP;
                            mHistogramView.setVisibility(View.INVISIBLE);
                            mHistogramView = (HistogramView) getView().findViewById(R.id.histogram_view_sep);
                            break;
                    }

                    // In movie mode with recording requested, this starts the movie. Otherwise it
                    // starts the frame loop.
                    if (mApplication.getCameraMovieModeFlg() && mCaptureBtn.isSelected()) {
                        getLoaderManager().restartLoader(1, null, mStartMovieCallbacks);
                    } else {
                        getLoaderManager().restartLoader(LOADER_ID_GET_LIVE_VIEW, null, mGetLiveViewCallbacks);
                    }

                    // When the start came from movie recording, peaking is switched off and the
                    // histogram is not started.
                    if (!isFromMovieStart) {
                        if (mApplication.getFocusPeakingFlag()) {
                            isPeakingOn = true;
                            startPeaking();
                        } else {
                            isPeakingOn = false;
                            mPeakView.setImageBitmap(null);
                        }

                        if (mApplication.getHistogramFlag()) {
                            isHistogramOn = true;
                            startHistogram();
                        } else {
                            isHistogramOn = false;
                        }
                    } else {
                        isPeakingOn = false;
                    }
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {

            }
        };

        // After a recording stops, this unlocks the capture button and starts live view again if
        // its button is selected.
        mStopMovieCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new StopMovieLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                mActivity.dismissProgressView();
                lockMoving = false;
                isRunCameraModeTask = false;
                if (mPicViewBtn.isSelected()) {
                    getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, null, mStartLiveViewCallbacks);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {

            }
        };

        // A bundle with "isManualDownload" set saves the photo where a manual download goes.
        mGetCameraPhotoCallbacks = new PhotoDownloadCallbacks(this);

        // Downloads one pending event photo for downloadSonyImages. The bundle value is
        // "timestamp,url", split at the first comma: "12345,/DCIM/A.JPG" gives timestamp 12345 and
        // url /DCIM/A.JPG.
        mGetSonyCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            private String remoteUrl;
            private Long timestamp;

            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                String url = bundle.getString("bundle_key_photo_url");
                timestamp = Long.parseLong(url.substring(0, url.indexOf(",")));
                remoteUrl = url.substring(url.indexOf(",") + 1);
                return new DownloadCameraPhotoLoader(mActivity, remoteUrl);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                if (result.getResponseId() == 2001
                        && result.getResult() != null) {
                    Bitmap bmp = null;
                    // Only JPG or JPEG files get a thumbnail. It is decoded from the downloaded
                    // copy, named as the camera name, an underscore and the file name. Other files
                    // leave the bitmap null.
                    if (remoteUrl.toUpperCase().endsWith("JPG") || remoteUrl.toUpperCase().endsWith("JPEG")) {
                        String photoPath = mApplication.getCurrDownloadPath() + "/Air Remote/"
                                + mApplication.getCurrentCameraName() + "_"
                                + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
                        //generate thumbnail
                        bmp = getImageThumbnail(photoPath, 300, 200);
                    }

                    // Each download also becomes an explorer item titled with the file name
                    // without its extension, for example A from /DCIM/A.JPG, and carrying that
                    // extension.
                    ExplorerItemModel item = new ExplorerItemModel();
                    item.setCache(false);
                    item.setBitmap(bmp);
                    item.setTitle(remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1,
                            remoteUrl.lastIndexOf(".")));
                    item.setTimeStamp(timestamp);
                    item.setExtension(remoteUrl.substring(remoteUrl.lastIndexOf(".") + 1));
                    item.setRemoteUrl(remoteUrl);
                    item.setCheck(false);
                    mApplication.getList().add(item);
                    if (mActivity.getTabID() == MainActivity.TabID.EXPLORER) {
                        mActivity.mExplorerFragment.notifyListDataForSony();
                    }

                    // When raw thumbnails are ignored, only JPG and JPEG files reach the gallery.
                    // Otherwise every file does, and non-JPEG files arrive with a null bitmap.
                    if (!mApplication.isIgnoreRawThumbnails()
                            || remoteUrl.toUpperCase().endsWith("JPG")
                            || remoteUrl.toUpperCase().endsWith("JPEG")) {
                        mImagePushBitmap = bmp;
                        mThumbnailImage.setImageBitmap(bmp);
                        String cacheUrl = mActivity.convertUrlToCacheKeyUrl(remoteUrl, timestamp.toString());

                        mActivity.mLcu.saveBitmap(bmp, cacheUrl);
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setBitmap(bmp);
                        photoModel.setTimeStamp(timestamp);
                        photoModel.setRemoteUrl(remoteUrl);
                        mActivity.mPhotoList.add(photoModel);

                        ((ThumbnailGalleryAdapter) mThumbnailGallery.getAdapter()).notifyDataSetChanged();
                        ((PhotoGalleryAdapter) mPhotoGallery.getAdapter()).notifyDataSetChanged();
                        mThumbnailGallery.setSelection(mActivity.mPhotoList.size() - 1, true);
                        mPhotoGallery.setSelection(mActivity.mPhotoList.size() - 1, true);

                        mPhotoExplorerCountTv.setText(String.format(getString(R.string.photo_explorer_count_text),
                                mThumbnailGallery.getSelectedItemPosition() + 1, mActivity.mPhotoList.size()));

                        mPhotoCountTv.setText(String.format(getString(R.string.photo_count_text), mActivity.mPhotoList.size()));
                        if (mThumbnailGallery.getVisibility() != View.VISIBLE
                                && !mApplication.getCameraMovieModeFlg()) {
                            mThumbnailGallery.setVisibility(View.VISIBLE);
                        }

                        mThumbnailImage.setClickable(true);
                    }

                    // Moves on to the next pending event whether or not this file was shown.
                    downloadSonyImages();
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {
            }

        };

        // Stores the camera summary, or empty text when it is missing, and then shows the lens
        // name read in the previous step of this chain.
        mGetCameraSummaryCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSummaryModel>>() {
            @Override
            public Loader<AsyncResult<CameraSummaryModel>> onCreateLoader(final int id, final Bundle bundle) {
                return new GetCameraSummaryLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<CameraSummaryModel>> loader, final AsyncResult<CameraSummaryModel> result) {
                mCameraSummary = "";

                if (result.getResponseId() == 2001) {
                    if (result.getResult() != null) {
                        if (!TextUtils.isEmpty(result.getResult().getSummary())) {
                            mCameraSummary = result.getResult().getSummary();
                        }
                    }
                }

                mLensNameTv.setText(mLensName);
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<CameraSummaryModel>> loader) {

            }

        };

        // Reads the lens name, falling back to the unknown lens text, then chains the summary
        // request under the same id 1.
        mGetCameraStatusCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                GetCameraStatusInfoLoader loader = new GetCameraStatusInfoLoader(mActivity);
                loader.setCASESocketCmd(CASESocketCmd.CASE_LENS_NAME);
                return loader;
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                mLensName = getResources().getString(R.string.unknown_lens_txt);
                if (result.getResponseId() == 2001
                        && !TextUtils.isEmpty(result.getResult())) {
                    mLensName = result.getResult();
                }

                getLoaderManager().restartLoader(1, null, mGetCameraSummaryCallbacks);
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {

            }
        };

        // Finishes every focus drive command. It clears the focusing state and sets mIgnoreCount
        // to 5, so the focus frame skips the next five live view updates (5, 4, 3, 2, 1 are each
        // counted down) and is drawn again on the sixth.
        mSetCameraFocusCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, Bundle bundle) {
                CASESocketCmd type = null;
                int choiceIndex = 0;
                if (bundle != null) {
                    choiceIndex = bundle.getInt("bundle_key_choice_index");
                    type = (CASESocketCmd) bundle.getSerializable("bundle_key_case_command");
                }
                return new SetCameraSettingLoader(getActivity(), type, choiceIndex);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                mActivity.dismissProgressView();
                mIsFocuing = false;
                mIgnoreCount = 5;

                // The saved position only applies to frames drawn until this focus request
                // finishes.
                needUseSavedPosition = false;
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {
            }
        };

        // Sends the tapped focus position. On success it starts the autofocus drive with choice -1
        // under the same id and shows the progress view.
        mFocusePositionLoader = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, Bundle bundle) {
                String position = (String) bundle.getSerializable("bundle_key_focus_position");
                return new SetFocusePositionLoader(mActivity, position);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                if (result.getResponseId() == 2001) {
                    CASESocketCmd cmd;
                    // Only CameraKind.CANON has its own autofocus command; every other kind uses
                    // the NIKON command.
                    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                        cmd = CASESocketCmd.CASE_SET_CANON_AUTO_FOCUS_DRIVE;
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                        cmd = CASESocketCmd.CASE_SET_NIKON_AUTO_FOCUS_DRIVE;
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                        cmd = CASESocketCmd.CASE_SET_NIKON_AUTO_FOCUS_DRIVE;
                    } else {
                        cmd = CASESocketCmd.CASE_SET_NIKON_AUTO_FOCUS_DRIVE;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("bundle_key_choice_index", -1);
                    bundle.putSerializable("bundle_key_case_command", cmd);
                    mActivity.showProgressView();
                    getLoaderManager().restartLoader(LOADER_ID_SET_CAMERA_FOCUS, bundle, mSetCameraFocusCallbacks);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

        // Runs when no second tap followed: treat the tap as a focus request
        mTimerForSecondClick = new CameraUpdateRunnable(this);

        // Quick menu read chain. It works like the common settings chain, but it fills each quick
        // menu wheel from mQuickMenuList at mQuickMenuCmdIndex, and the matching dialog wheel too
        // when the dialog exists.
        mGetCameraSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>>() {
            @Override
            public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(final int id, Bundle bundle) {
                GetCameraSettingLoader getCameraSettingLoader = new GetCameraSettingLoader(getActivity());
                CASESocketCmd caseSocketCmd = mQuickMenuList.get(mQuickMenuCmdIndex).getGetCmd();
                getCameraSettingLoader.setCASESocketCmd(caseSocketCmd);
                if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON
                        && caseSocketCmd == CASESocketCmd.CASE_CAMERA_ISO
                        && !mGetQuickAutoIsoFlag) {
                    mGetQuickAutoIsoFlag = true;
                    getCameraSettingLoader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_CAMERA_AutoISO);
                }
                return getCameraSettingLoader;
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<CameraSettingModel>> loader, final AsyncResult<CameraSettingModel> result) {
                // Auto ISO reply: the same id is restarted without advancing, so the ISO list is
                // read next.
                if (((GetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_NIKON_CAMERA_AutoISO) {
                    if (result.getResponseId() == 2001 && result.getException() == null
                            && result != null && result.getResult() != null) {
                        if ("on".equals(result.getResult().getCurrent().toLowerCase())) {
                            mIsQuickAutoISO = true;
                        } else {
                            mIsQuickAutoISO = false;
                        }
                    }
                    getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_SETTINGS, null, mGetCameraSettingsCallbacks);
                } else {
                    if (result != null && result.getException() == null
                            && result.getResult() != null) {
                        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON
                                && ((GetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_CAMERA_ISO
                                && (result.getResult().getChoiceList() != null && result.getResult()
                                .getChoiceList().size() > 0)) {
                            result.getResult().getChoiceList().add(0, "Auto");
                            result.getResult().getmChoiceIndex()
                                    .add(String.valueOf(result.getResult().getmChoiceIndex().size()));
                            if (mIsQuickAutoISO) {
                                result.getResult().setCurrent("Auto");
                            }
                        }
                        // A non-empty value list fills the wheel and selects the position of the
                        // current value. An empty list or a failed read clears the wheel.
                        if (result.getResult().getChoiceList().size() > 0) {
                            mQuickMenuList.get(mQuickMenuCmdIndex).setResult(result.getResult());

                            int currentIndex = getCurrentIndex();
                            mQuickMenuList.get(mQuickMenuCmdIndex).getAdaper()
                                    .setChoiceList(result.getResult().getChoiceList());
                            mQuickMenuList.get(mQuickMenuCmdIndex).getPicker()
                                    .setCurrentItem(currentIndex);

                            if (mDialogQuickMenuList.size() > 0) {
                                mDialogQuickMenuList.get(mQuickMenuCmdIndex).getAdaper()
                                        .setChoiceList(result.getResult().getChoiceList());
                                mDialogQuickMenuList.get(mQuickMenuCmdIndex).getPicker()
                                        .setCurrentItem(currentIndex);
                            }
                        } else {
                            mQuickMenuList.get(mQuickMenuCmdIndex).getAdaper().setChoiceList(null);
                            if (mDialogQuickMenuList.size() > 0) {
                                mDialogQuickMenuList.get(mQuickMenuCmdIndex).getAdaper()
                                        .setChoiceList(null);
                            }
                        }
                    } else {
                        mQuickMenuList.get(mQuickMenuCmdIndex).getAdaper().setChoiceList(null);
                        if (mDialogQuickMenuList.size() > 0) {
                            mDialogQuickMenuList.get(mQuickMenuCmdIndex).getAdaper()
                                    .setChoiceList(null);
                        }
                    }

                    // The chain stops at the first slot with no get command, or at the end of the
                    // list. Only then can the dialog be dismissed by tapping outside, because
                    // showQuickMenuDialog blocks that while values load.
                    if (mQuickMenuCmdIndex < mQuickMenuList.size() - 1) {
                        mQuickMenuCmdIndex++;
                        if (mQuickMenuList.get(mQuickMenuCmdIndex).getGetCmd() != null) {
                            getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_SETTINGS, null,
                                    mGetCameraSettingsCallbacks);
                        } else {
                            mActivity.dismissProgressView();

                            if (mQuickMenuDialog != null) {
                                mQuickMenuDialog.setCanceledOnTouchOutside(true);
                            }
                        }
                    } else {
                        mGetQuickAutoIsoFlag = false;
                        mIsQuickAutoISO = false;
                        mActivity.dismissProgressView();

                        if (mQuickMenuDialog != null) {
                            mQuickMenuDialog.setCanceledOnTouchOutside(true);
                        }
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<AsyncResult<CameraSettingModel>> loader) {
            }
        };

        // Quick menu write chain. Each step sends one slot's wheel choice, and its finish starts
        // the next slot. The chain ends with a fresh common settings pass.
        mSetCameraSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, Bundle bundle) {
                CASESocketCmd type = null;
                int choiceIndex = 0;
                if (bundle != null) {
                    choiceIndex = bundle.getInt("bundle_key_choice_index");
                    type = (CASESocketCmd) bundle.getSerializable("bundle_key_case_command");
                }
                // a non-zero choice turns auto ISO on and keeps the ISO value to set afterwards
                if (type == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO
                        && choiceIndex != 0) {
                    // For example, a wheel choice index of 3 keeps 2 for the later ISO request and
                    // sends 1 to the auto ISO command. A choice of 0 is sent unchanged and nothing
                    // is kept.
                    mIsoQuickChoiceIndex = choiceIndex - 1;
                    choiceIndex = 1;
                }
                return new SetCameraSettingLoader(getActivity(), type, choiceIndex);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                // The stored settings list is updated before any follow-up request is chained, so
                // later steps read the value just set; a value the camera refused is not stored.
                if (result.getResponseId() == 2001) {
                    CameraSettingsDetailFragment.setCurrentValToCurrentCameraSettingList(mApplication, (SetCameraSettingLoader) loader);
                }

                // After the auto ISO step, a kept ISO value is sent next under the same id. Its
                // finish takes the other branch and advances the chain.
                if (((SetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO) {
                    if (mIsoQuickChoiceIndex >= 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("bundle_key_choice_index", mIsoQuickChoiceIndex);
                        bundle.putSerializable("bundle_key_case_command",
                                CASESocketCmd.CASE_SET_CAMERA_ISO);
                        getLoaderManager()
                                .restartLoader(LOADER_ID_SET_CAMERA_SETTINGS, bundle, mSetCameraSettingsCallbacks);
                    } else {
                        // Moves to the next slot that has a set command. A slot without one, or
                        // the end of the list, finishes the chain: the wheels are emptied, the
                        // readouts refreshed and the progress view closed.
                        if (mQuickMenuCmdIndex < mQuickMenuList.size() - 1) {
                            mQuickMenuCmdIndex++;
                            if (mQuickMenuList.get(mQuickMenuCmdIndex).getSetCmd() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("bundle_key_choice_index",
                                        getQuickMenuChoiceIndex(mQuickMenuCmdIndex));
                                bundle.putSerializable("bundle_key_case_command",
                                        mQuickMenuList.get(mQuickMenuCmdIndex).getSetCmd());
                                getLoaderManager().restartLoader(LOADER_ID_SET_CAMERA_SETTINGS, bundle,
                                        mSetCameraSettingsCallbacks);
                            } else {
                                mIsoQuickChoiceIndex = -1;
                                returnQuickMenuState();
                                getCameraCommonSettings();
                                mActivity.dismissProgressView();
                            }
                        } else {
                            mIsoQuickChoiceIndex = -1;
                            returnQuickMenuState();
                            getCameraCommonSettings();
                            mActivity.dismissProgressView();
                        }
                    }
                } else {
                    if (mQuickMenuCmdIndex < mQuickMenuList.size() - 1) {
                        mQuickMenuCmdIndex++;
                        if (mQuickMenuList.get(mQuickMenuCmdIndex).getSetCmd() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("bundle_key_choice_index",
                                    getQuickMenuChoiceIndex(mQuickMenuCmdIndex));
                            bundle.putSerializable("bundle_key_case_command",
                                    mQuickMenuList.get(mQuickMenuCmdIndex).getSetCmd());
                            getLoaderManager().restartLoader(LOADER_ID_SET_CAMERA_SETTINGS, bundle,
                                    mSetCameraSettingsCallbacks);
                        } else {
                            mIsoQuickChoiceIndex = -1;
                            returnQuickMenuState();
                            getCameraCommonSettings();
                            mActivity.dismissProgressView();
                        }
                    } else {
                        mIsoQuickChoiceIndex = -1;
                        returnQuickMenuState();
                        getCameraCommonSettings();
                        mActivity.dismissProgressView();
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<AsyncResult<String>> loader) {
            }
        };

        // A refused continuous start shows a dialog and clears the capture button. Success needs
        // nothing more until the button is released.
        mStartContinuousCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new StartContinuousLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                if (result.getResponseId() != 2001) {
                    mActivity.showCommonDialog(R.string.attention_title, R.string.continuous_failed);
                    mCaptureBtn.setSelected(false);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

        // Status polls stop while continuous shooting runs, so the stop has to restart them.
        mStopContinuousCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new StopContinuousLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                result.getResponseId();

                mActivity.dismissProgressView();
                getGetCameraComplexStatus();
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

        mStartBulbCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new StartBulbLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                // Example: for a press held 3 s, the task clears the flag at 2 s, so releasing
                // stops the exposure at once. A press released at 1 s waits a further 2 s before
                // the stop is sent.
                if (result.getResponseId() == 2001) {
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            needStopBulbLater = false;
                        }
                    };
                    // A new Timer is created for each bulb start. The next press cancels it, so an
                    // earlier task cannot clear the flag during a later exposure.
                    mBulbTimer = new Timer();
                    mBulbTimer.schedule(timerTask, 2000);
                } else {
                    mActivity.showCommonDialog(R.string.attention_title, R.string.bulb_failed);
                    mCaptureBtn.setSelected(false);
                    mCaptureBtn.setPressed(false);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {

            }
        };

        // Stops a bulb exposure and retries failures under id 10 while
        // mActivity.mRetryStopBulbFlag is set. Each retry adds one to the count, and once it
        // passes 50 the flag drops, so if that 51st retry also fails a dialog appears and the
        // counters reset. Success also resets them, and the status poll restarts in every case.
        mStopBulbCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new StopBulbLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                if (result.getResponseId() == 2001) {
                    mActivity.mRetryStopBulbFlag = true;
                    mActivity.mRetryStopBulbCount = 0;
                } else {
                    if (mActivity.mRetryStopBulbFlag) {
                        getLoaderManager().restartLoader(10, null, mStopBulbCallbacks);
                        mActivity.mRetryStopBulbCount++;
                        if (mActivity.mRetryStopBulbCount > 50) {
                            mActivity.mRetryStopBulbFlag = false;
                        }
                    } else {
                        mActivity.showCommonDialog(R.string.attention_title, R.string.bulb_failed);
                        mActivity.mRetryStopBulbFlag = true;
                        mActivity.mRetryStopBulbCount = 0;
                    }
                    mCaptureBtn.setSelected(false);
                    mCaptureBtn.setPressed(false);
                }
                getGetCameraComplexStatus();
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

        // Downloads the selected photo for preview. It keeps the url and the file name from the
        // bundle for use when the request finishes.
        mDownloadCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            String remoteUrl, fileName;

            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                remoteUrl = bundle.getString("remoteUrl");
                fileName = bundle.getString("fileName");
                return new DownloadCameraPhotoLoader(mActivity, remoteUrl);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                if (result.getResponseId() == 2001) {
                    // Message 6 goes to the activity handler only on API level 29 or lower.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        Message message = new Message();
                        message.what = 6;
                        mActivity.getHandler().sendMessage(message);
                    }

                    // The open and share features are enabled when the gallery selection is still
                    // this photo, or whenever picture view is shown. Otherwise they stay disabled
                    // with the feature column dimmed.
                    if (TextUtils.equals(mActivity.mPhotoList.get(mPhotoGallery.getSelectedItemPosition()).getRemoteUrl(), remoteUrl)
                            || mShowPicViewFlag) {
                        mCurrOriPath = mApplication.getCurrDownloadPath() + "/Air Remote/" + fileName;
                        currentSelectedImageUri = Uri.fromFile(new File(mApplication.getCurrDownloadPath() + "/Air Remote/" + fileName));
                        pbLoadingPhoto.setVisibility(View.GONE);
                        layoutFeatureBtn.setAlpha(1.0f);
                        btnOpen.setEnabled(true);
                        btnShare1.setEnabled(true);
                        btnShare2.setEnabled(true);
                        btnMore.setEnabled(true);
                        enablePrePopupMenuFeatures();

                        thumbNotifyDataChanged();
                    } else {
                        mCurrOriPath = "";
                        pbLoadingPhoto.setVisibility(View.GONE);
                        layoutFeatureBtn.setAlpha(0.2f);
                        btnOpen.setEnabled(false);
                        btnShare1.setEnabled(false);
                        btnShare2.setEnabled(false);
                        btnMore.setEnabled(false);
                        disablePrePopupMenuFeatures();
                    }
                } else {
                    mCurrOriPath = "";
                    pbLoadingPhoto.setVisibility(View.GONE);
                    layoutFeatureBtn.setAlpha(0.2f);
                    btnOpen.setEnabled(false);
                    btnShare1.setEnabled(false);
                    btnShare2.setEnabled(false);
                    btnMore.setEnabled(false);
                    disablePrePopupMenuFeatures();
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {
            }
        };

        // Shoots without waiting. The argument is "1" when the app's autofocus setting is on and
        // "0" otherwise.
        mTakePhotographCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                if (mApplication.getAutofocus()) {
                    return new TakePhotographNoWaitLoader(mActivity, "1");
                } else {
                    return new TakePhotographNoWaitLoader(mActivity, "0");
                }
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                // Both outcomes unlock the capture button and, if live view was stopped for this
                // shot, turn it back on. Only a failure offers the retry dialog.
                lockCapture = false;
                isRunCameraModeTask = false;
                if (result.getResponseId() == 2001) {
                    mCaptureBtn.setSelected(false);
                    mCaptureProgressBar.setVisibility(View.INVISIBLE);
                    mActivity.dismissCaptureProgressView();
                    if (mTakePhotographFlag) {
                        mTakePhotographFlag = false;
                        liveViewButtonClick();
                    }
                } else {
                    mCaptureBtn.setSelected(false);
                    mCaptureProgressBar.setVisibility(View.INVISIBLE);
                    mActivity.dismissCaptureProgressView();
                    showCaptureFailDialog();

                    if (mTakePhotographFlag) {
                        mTakePhotographFlag = false;
                        liveViewButtonClick();
                    }
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {
            }
        };

        // After live view stops, this clears peaking and the histogram, takes a shot if one was
        // waiting on the stop, resets the timer, and reopens movie mode if the app is in movie
        // mode.
        mStopLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                return new StopLiveViewLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                isPeakingOn = false;
                mPeakView.setImageBitmap(null);

                mHistogramView.clearData();
                isHistogramOn = false;
                isHistogramThreadRunning = false;
                mHistogramView.setVisibility(View.INVISIBLE);

                lockCapture = false;
                if (mTakePhotographFlag) {
                    getLoaderManager().restartLoader(LOADER_ID_TAKE_PHOTOGRAPH, null, mTakePhotographCallbacks);
                }

                miss = -2;
                chronometer.setBase(SystemClock.elapsedRealtime());
                alpha.cancel();

                if (mApplication.getCameraMovieModeFlg()) {
                    getLoaderManager().restartLoader(LOADER_ID_OPEN_MOVIE, null, mOpenMovieCallbacks);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {
            }
        };

        // Main-thread handler for message 1, which carries a status model or null when the poll
        // failed. Every message ends with the next poll scheduled, unless an update runs, movie
        // mode is tagged on, or continuous or bulb shooting runs.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            Resources res = mActivity.getResources();
                            complexStatusResult = (CameraComplexStatusModel) msg.obj;

                            // Shutter speeds of CameraKind.NIKON are converted to display text
                            // before they are compared or shown.
                            if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                                complexStatusResult.getShutterspeed();
                                String shutterSpeedValue = GetCameraSettingLoader.convertNikonShutterSpeed(complexStatusResult.getShutterspeed());
                                complexStatusResult.setShutterspeed(shutterSpeedValue);
                            }

                            // If there is no copy yet and this is not the first load, a copy is
                            // stored and nothing else happens. On the first load, or when the new
                            // status differs from the copy, the refresh flag is set (or a pending
                            // ignore flag is consumed instead) and the copy is replaced. On the
                            // first load the copy is null, but the || stops before equals is
                            // called.
                            if (oldComplexStatusResult == null && !isFirstLoadFlag) {
                                try {
                                    oldComplexStatusResult = (CameraComplexStatusModel) complexStatusResult.clone();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (isFirstLoadFlag || !oldComplexStatusResult.equals(complexStatusResult)) {
                                    if (!mApplication.isDetectIgnoreFlg()) {
                                        mApplication.setCameraSettingsRefreshFlg(true);
                                    } else {
                                        mApplication.setDetectIgnoreFlg(false);
                                    }

                                    try {
                                        oldComplexStatusResult = (CameraComplexStatusModel) complexStatusResult.clone();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                isFirstLoadFlag = false;
                            }

                            // Mode-dependent UI is skipped while the grid button is tagged movie,
                            // because the app is driving movie mode itself then.
                            if (!mGridBtn.getTag().equals("movie")) {
                                cameraModeStr = complexStatusResult.getExpprogram();

                                String[] mCameraModeArray = res.getStringArray(R.array.rightbtn_img_str);
                                String[] mCameraModeNameArray = res.getStringArray(R.array.rightbtn_img_name);
                                ArrayList<Integer> idList = getIdByImageName(mCameraModeNameArray, res);
                                // Finds the exposure program among the mode strings. The matching
                                // index also picks the action bar icon, so the two string arrays
                                // must stay in the same order.
                                for (int i = 0; i < mCameraModeArray.length; i++) {
                                    if (complexStatusResult.getExpprogram().equals(mCameraModeArray[i])) {
                                        // index 20 is the movie mode
                                        if (i == 20) {
                                            mApplication.setCameraMovieModeFlg(true);
                                            mCaptureBtn.setImageResource(R.drawable.btn_movie);
                                            mThumbnailGallery.setVisibility(View.GONE);
                                            mQuickMenuBtn.setClickable(false);
                                            if (mActivity.getTabID() == MainActivity.TabID.CAMERA) {
                                                mPicViewBtn.setVisibility(View.VISIBLE);
                                            }
                                            mContinuousRelease.setVisibility(View.INVISIBLE);
                                            if (mQuickMenuBtn.isSelected()) {
                                                quickMenuButtonClick();
                                            }
                                            mGridBtn.setEnabled(false);
                                            savedGridBtnEnable = false;
                                            mGridBtn.setImageResource(R.drawable.tab_capture_normal2);
                                        } else {
                                            mApplication.setCameraMovieModeFlg(false);
                                            mCaptureBtn.setImageResource(R.drawable.btn_capture);
                                            mQuickMenuBtn.setClickable(true);
                                            mChronometerLayout.setVisibility(View.GONE);
                                            if (mActivity.mPhotoList.size() != 0) {
                                                mThumbnailGallery.setVisibility(View.VISIBLE);
                                            } else {
                                                mThumbnailGallery.setVisibility(View.GONE);
                                            }
                                            // Bulb modes turn live view off and hide its button,
                                            // because bulb exposures run from the capture button.
                                            if (!complexStatusResult.getExpprogram().toLowerCase().contains("bulb")
                                                    && !complexStatusResult.getShutterspeed().toLowerCase().contains("bulb")) {
                                                if (mActivity.getTabID() == MainActivity.TabID.CAMERA) {
                                                    mPicViewBtn.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                if (mPicViewBtn.isSelected()) {
                                                    liveViewButtonClick();
                                                }
                                                if (mActivity.getTabID() == MainActivity.TabID.CAMERA) {
                                                    mPicViewBtn.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                            // Drive modes containing continuous or burst show the
                                            // maximum continuous count when the app has one.
                                            if (complexStatusResult.getDrivemode().toLowerCase().contains("continuous")
                                                    || complexStatusResult.getDrivemode().toLowerCase().contains("burst")) {
                                                CameraMaxContinuousModel mCameraMaxContinuousRelease = mApplication.getCameraMaxContinuousRelease();
                                                if (mCameraMaxContinuousRelease != null) {
                                                    mContinuousRelease.setText(mCameraMaxContinuousRelease.getCurrent());
                                                    mContinuousRelease.setVisibility(View.VISIBLE);
                                                } else {
                                                    mContinuousRelease.setVisibility(View.INVISIBLE);
                                                }
                                            } else {
                                                mContinuousRelease.setVisibility(View.INVISIBLE);
                                            }

                                            // The mode button is re-enabled only when the quick
                                            // menu is closed. In lock mode only the saved state
                                            // changes, for exitLockMode to apply later.
                                            if (!mQuickMenuBtn.isSelected()) {
                                                if (!mApplication.getLockModeFlg()) {
                                                    mGridBtn.setEnabled(true);
                                                }
                                                savedGridBtnEnable = true;
                                                mGridBtn.setImageResource(R.drawable.btn_chmode);
                                            }
                                        }


                                        if (mActivity.getTabID() == MainActivity.TabID.CAMERA
                                                || (mActivity.getTabID() == MainActivity.TabID.FEATURES
                                                && mActivity.getFeaturesId() == FeaturesFragment.Features.MAIN)) {
                                            mCustomActionBarView.setLeftButtonImageResource(idList.get(i));
                                        }

                                        // Broadcasts custom_name_count after a mode matched. The
                                        // break means only the first matching mode string is
                                        // handled.
                                        Intent intent = new Intent("custom_name_count");
                                        mActivity.sendBroadcast(intent);
                                        break;
                                    }
                                }
                            }
                            setAllCommonSettingsContent(complexStatusResult);
                        } else {
                            // A failed poll shows the unknown mode icon, disables the buttons and
                            // blocks the action bar until the camera is detected again.
                            if (mActivity.getTabID() == MainActivity.TabID.CAMERA
                                    || (mActivity.getTabID() == MainActivity.TabID.FEATURES
                                    && mActivity.getFeaturesId() == FeaturesFragment.Features.MAIN)) {
                                mCustomActionBarView.setLeftButtonImageResource(R.drawable.ico_mode_unknown_blue);
                            }
                            disableButtons();
                            clearActionBarClickListener();
                            complexStatusResult = null;
                        }

                        break;
                    default:
                        break;
                }

                // Setting isHeartBeating to false lets initActionBar start polling again later.
                if (!MainActivity.isUpdating && !mGridBtn.getTag().equals("movie") && !mApplication.getCameraContinuousOrBulbModeFlg()) {
                    getGetCameraComplexStatus();
                } else {
                    isHeartBeating = false;
                }

                super.handleMessage(msg);
            }
        };

        // Start recording. The capture button is set selected first. Success starts the movie
        // frame loop and the timer and hides the focus and zoom views. Failure undoes the
        // selection, closes movie mode, and either turns live view off or reopens movie mode.
        mStartMovieCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new StartMovieLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                mCaptureBtn.setSelected(true);
                lockMoving = false;
                if (result.getResponseId() == 2001) {
                    getLoaderManager().restartLoader(0, null, mGetMovieLiveViewCallbacks);
                    mChronometerLayout.setVisibility(View.VISIBLE);

                    mFocuseImageView.setVisibility(View.GONE);
                    mZoomLayout.setVisibility(View.INVISIBLE);
                    mZoomSquare.setVisibility(View.INVISIBLE);
                    mZoomPoint.setVisibility(View.INVISIBLE);

                    isHistogramOn = false;
                } else {
                    mActivity.showCommonDialog(R.string.attention_title, R.string.movie_error_content);
                    mCaptureBtn.setSelected(false);
                    isMoving = mCaptureBtn.isSelected();

                    getLoaderManager().restartLoader(LOADER_ID_CLOSE_MOVIE, null, mCloseMovieCallbacks);
                    if (mPicViewBtn.isSelected()) {
                        liveViewButtonClick();
                    } else {
                        getLoaderManager().restartLoader(LOADER_ID_OPEN_MOVIE, null, mOpenMovieCallbacks);
                    }
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {

            }
        };

        // Deletes one photo on the camera and, on success, from the cache and the gallery list.
        // The result is the list index to remove.
        mDeleteCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Integer>>() {
            private String deleteImageName;

            @Override
            public Loader<AsyncResult<Integer>> onCreateLoader(final int id, final Bundle bundle) {
                int photoIndex = bundle.getInt("bundle_key_photo_index");
                String photoUrl = bundle.getString("bundle_key_photo_url");
                DeleteCameraPhotoLoader deleteCameraPhotoLoader = new DeleteCameraPhotoLoader(mActivity, photoUrl, photoIndex);
                String photoUrl2 = bundle.getString("bundle_key_photo_url");
                // File name used to find the queued and ignored entries that belong to the same
                // photo.
                deleteImageName = photoUrl2.substring(photoUrl2.lastIndexOf("/") + 1);
                return deleteCameraPhotoLoader;
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Integer>> loader, final AsyncResult<Integer> result) {
                if (result.getResponseId() == 2001
                        && result.getResult() != null && result.getResult() != -1) {
                    int originalIndex = result.getResult();
                    if (MainActivity.thumbnailNameQueue.contains(deleteImageName)) {
                        MainActivity.thumbnailNameQueue.remove(deleteImageName);
                    }
                    String cacheUrl = mActivity.convertUrlToCacheKeyUrl(mActivity.mPhotoList.get(originalIndex).getRemoteUrl(),
                            mActivity.mPhotoList.get(originalIndex).getTimeStamp().toString());

                    mActivity.mLcu.deletImage(cacheUrl);
                    mActivity.mPhotoList.remove(originalIndex);
                    updatePhotoCount();
                    ((ThumbnailGalleryAdapter) mThumbnailGallery.getAdapter()).notifyDataSetChanged();
                    ((PhotoGalleryAdapter) mPhotoGallery.getAdapter()).notifyDataSetChanged();

                    // also delete the ignored entry with the same file name
                    for (String ignoredItem : MainActivity.ignoredThumbnailInfoList) {
                        // Only the first ignored entry with this file name is deleted, through a
                        // second request under the same id with index -1. Returning here leaves
                        // the progress view open until that request finishes.
                        String name = ignoredItem.substring(ignoredItem.lastIndexOf("/") + 1);
                        if (name.equals(deleteImageName)) {
                            MainActivity.ignoredThumbnailInfoList.remove(ignoredItem);
                            Bundle bundle = new Bundle();
                            bundle.putInt("bundle_key_photo_index", -1);
                            bundle.putString("bundle_key_photo_url", ignoredItem);
                            getLoaderManager().restartLoader(LOADER_ID_DELETE_CAMERA_PHOTO, bundle, mDeleteCameraPhotoCallbacks);
                            return;
                        }
                    }
                }
                mActivity.dismissProgressView();
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Integer>> loader) {
            }
        };

        // Fetches one thumbnail, either from an event (isGetEvent) or from a plain url. An
        // optional timestamp string is parsed as a Long.
        mGetCameraThumbPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<PhotoModel>>() {
            @Override
            public Loader<AsyncResult<PhotoModel>> onCreateLoader(final int id, final Bundle bundle) {
                Long timestamp = null;
                if (bundle.getString("bundle_key_event_photo_timestamp") != null) {
                    timestamp = Long.valueOf(bundle.getString("bundle_key_event_photo_timestamp"));
                }
                GetCameraThumbnailsLoader getCameraThumbnailsLoader = null;
                if (bundle.getBoolean("isGetEvent")) {
                    getCameraThumbnailsLoader = new GetCameraThumbnailsLoader(mActivity,
                            bundle.getString("bundle_key_event_photo_url"), timestamp);
                    currentImagePushImgUrl = bundle.getString("bundle_key_event_photo_url");
                } else {
                    getCameraThumbnailsLoader = new GetCameraThumbnailsLoader(mActivity, bundle.getString("bundle_key_photo_url"), timestamp);
                }
                return getCameraThumbnailsLoader;
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<PhotoModel>> loader, final AsyncResult<PhotoModel> result) {
                if (result.getResponseId() == 2001
                        && result.getResult() != null) {
                    // Success adds the photo to the end of the shared list, saves it in the cache
                    // and selects it in both galleries.
                    mImagePushBitmap = result.getResult().getBitmap();
                    mThumbnailImage.setImageBitmap(result.getResult().getBitmap());
                    String cacheUrl = mActivity.convertUrlToCacheKeyUrl(result.getResult().getRemoteUrl(),
                            result.getResult().getTimeStamp().toString());

                    mActivity.mLcu.saveBitmap(result.getResult().getBitmap(), cacheUrl);
                    mActivity.mPhotoList.add(result.getResult());
                    ((ThumbnailGalleryAdapter) mThumbnailGallery.getAdapter()).notifyDataSetChanged();
                    ((PhotoGalleryAdapter) mPhotoGallery.getAdapter()).notifyDataSetChanged();
                    mThumbnailGallery.setSelection(mActivity.mPhotoList.size() - 1, true);
                    mPhotoGallery.setSelection(mActivity.mPhotoList.size() - 1, true);

                    mPhotoExplorerCountTv.setText(String.format(getString(R.string.photo_explorer_count_text),
                            mThumbnailGallery.getSelectedItemPosition() + 1, mActivity.mPhotoList.size()));
                    mPhotoCountTv.setText(String.format(getString(R.string.photo_count_text), mActivity.mPhotoList.size()));
                    if (mThumbnailGallery.getVisibility() != View.VISIBLE
                            && !mApplication.getCameraMovieModeFlg()) {
                        mThumbnailGallery.setVisibility(View.VISIBLE);
                    }

                    mThumbnailImage.setClickable(true);

                    // With auto download on, the full photo is requested and the capture progress
                    // stays up until that download ends. Otherwise the capture state is cleared
                    // here.
                    if (mApplication.isAutoDownload()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_photo_url", result.getResult().getRemoteUrl());
                        bundle.putBoolean("isManualDownload", true);
                        getLoaderManager().restartLoader(LOADER_ID_DOWNLOAD_CAMERA_PHOTO, bundle, mGetCameraPhotoCallbacks);
                    } else {
                        mCaptureBtn.setSelected(false);
                        mCaptureProgressBar.setVisibility(View.INVISIBLE);
                        mActivity.dismissCaptureProgressView();
                    }


                    // When image push is on, event thumbnails open the push dialog. With auto
                    // download on, its download button is greyed out because the photo is already
                    // on its way.
                    if (mApplication.getImagePushFlg()) {
                        if (mActivity.isGetEvent) {
                            View view = LayoutInflater.from(mActivity).inflate(R.layout.image_push_dialog, null);

                            TextView titleView = (TextView) view.findViewById(R.id.image_push_img_title);
                            String fileName = currentImagePushImgUrl;
                            titleView.setText(fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length()));
                            ImageView imgView = (ImageView) view.findViewById(R.id.image_push_dialog_img);
                            imgView.setBackgroundDrawable(new BitmapDrawable(mImagePushBitmap));
                            Button deletebtn = (Button) view.findViewById(R.id.image_push_dialog_deletebtn);
                            Button downloadbtn = (Button) view.findViewById(R.id.image_push_dialog_downloadbtn);
                            deletebtn.setOnClickListener(new CameraImagePushDeleteClickListener(CameraFragment.this));
                            downloadbtn.setOnClickListener(new CameraImagePushDownloadClickListener(CameraFragment.this, result, downloadbtn));
                            if (mApplication.isAutoDownload()) {
                                downloadbtn.setClickable(false);
                                downloadbtn.setTextColor(0xFFBBBBBB);
                            } else {
                                downloadbtn.setClickable(true);
                                downloadbtn.setTextColor(0xFF000000);
                            }

                            mImagePushDialog.setContentView(view);
                            mImagePushDialog.show();
                        }
                    }

                    // Event photos are fetched one at a time from MainActivity.nameList. Its head
                    // is the one just loaded, so it is removed and the new head is requested at
                    // LOADER_ID_GET_EVENT_THUMBNAIL. When the list empties, the broadcast lock is
                    // released.
                    if (mActivity.isGetEvent && !mCaptureBtn.isSelected()) {
                        if (MainActivity.nameList.size() <= 0) {
                            return;
                        }
                        MainActivity.nameList.remove(0);
                        if (MainActivity.nameList.size() <= 0) {
                            mActivity.mLockBroadcastReceiverPerformFlag = false;
                            return;
                        }
                        // entries are "timestamp,url"
                        String str = MainActivity.nameList.get(0);
                        String[] strarray = str.split(",");
                        String remoteUrl = strarray[1];
                        String cday = strarray[0];
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_event_photo_url", remoteUrl);
                        bundle.putString("bundle_key_event_photo_timestamp", cday);
                        bundle.putBoolean("isGetEvent", mActivity.isGetEvent);
                        getLoaderManager().restartLoader(LOADER_ID_GET_EVENT_THUMBNAIL, bundle, mGetCameraThumbPhotoCallbacks);
                    }
                } else {
                    // A failed thumbnail ends event processing, releases the broadcast lock and
                    // clears the capture state.
                    mActivity.mLockBroadcastReceiverPerformFlag = false;
                    mCaptureBtn.setSelected(false);
                    mCaptureProgressBar.setVisibility(View.INVISIBLE);
                    mActivity.dismissCaptureProgressView();
                }

                // If live view was stopped for this shot, it is turned back on here.
                if (mTakePhotographFlag) {
                    mTakePhotographFlag = false;
                    liveViewButtonClick();
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<PhotoModel>> loader) {
            }
        };
    }

    /**
     * Delete from the push dialog. The flag makes the delete target the newest photo rather than
     * the gallery selection.
     */
    void onImagePushDeleteClick(View v) {
        ImagePushDialogShowing = true;
        mImagePushDialog.dismiss();
        showDeleteDialog();
    }

    /**
     * Download from the push dialog. Unlike auto download, it does not set isManualDownload. The
     * button is greyed so it cannot be pressed twice.
     */
    void onImagePushDownloadClick(AsyncResult<PhotoModel> result, Button downloadbtn, View v) {
        mActivity.showProgressView();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_photo_url", result.getResult().getRemoteUrl());
        getLoaderManager().restartLoader(LOADER_ID_DOWNLOAD_CAMERA_PHOTO, bundle, mGetCameraPhotoCallbacks);
        downloadbtn.setClickable(false);
        downloadbtn.setTextColor(0xFFBBBBBB);
    }

    // The download hint toast is shown and, 5000 ms later, cancelled on a handler.
    static void showToast(Toast toast) {
        toast.show();
    }

    static void hideToast(Toast toast) {
        toast.cancel();
    }

        /**
         * Formats seconds as hh:mm:ss with two-digit zero padding: 3725 gives 01:02:05, 59 gives
         * 00:00:59, and 360000 gives 100:00:00 because hours are not capped.
         */
        public static String FormatMiss(int time){
            String hh=(time/3600>9?time/3600+"":"0"+time/3600);
            String mm=(time%3600/60>9?time%3600/60+"":"0"+time%3600/60);
            String ss=(time%3600%60>9?time%3600%60+"":"0"+time%3600%60);
            return hh + ":" + mm + ":" + ss;
        }

        // Maps a command number to its index; unknown commands map to 0.
        public static int getIndexByCmd(int cmd){
            // The result indexes the per-mode setting digits and the camera's property list.
            // Command 4 maps to 6, and no command maps to 5.
            switch (cmd){
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                    return 6;
                case 5:
                    return 7;
                case 6:
                    return 8;
                default:
                    return 0;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.camera_fragment, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // The activity, application and action bar fields must be set before initView, which
            // reads them.
            super.onActivityCreated(savedInstanceState);
            mActivity = (MainActivity)getActivity();
            mApplication = (CamRemoteApplication)mActivity.getApplication();
            mCustomActionBarView = mActivity.getCustomActionBarView();
            mCurCamera = mApplication.getCameraKind();
            initView();

            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                // Two thirds of the shorter screen side, used by the zoom thumbnail math.
                liveViewHeight = (int) (mActivity.getResources().getDisplayMetrics().heightPixels / 3 * 2);
            }else{
                liveViewHeight = (int) (mActivity.getResources().getDisplayMetrics().widthPixels / 3 * 2);
            }
            // A lock stored in the app is applied once the views exist.
            if(mApplication.getLockModeFlg()){
                enterLockMode();
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }


        @Override
        public void onResume() {
            ImagePushDialogShowing = false;
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onDestroy() {

            // The quick menu dialog is dismissed so it does not outlive the fragment.
            dismissQuickMenuDialog();
            super.onDestroy();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // Landscape: the focus frame is removed and the landscape layout applied. On the
            // camera tab, an open quick menu dialog is dismissed, and its dismiss listener closes
            // the quick menu.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                mLiveviewLayout.removeView(mFocuseImageView);
                initLandscapeLayout();
                if(mActivity.getCurrentTabId() == MainActivity.TabID.CAMERA){
                    mActivity.getSlidingMenu();
                    if(mQuickMenuBtn.isSelected()){
                        dismissQuickMenuDialog();
                    }
                }
            }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                // Portrait: mTurnScreenFlag makes the dismiss listener skip the toggle, so the
                // menu stays open as the inline portrait wheels.
                initPortraitLayout();
                if(mQuickMenuBtn.isSelected()){
                    mTurnScreenFlag = true;
                    mQuickMenuLayout.setVisibility(View.VISIBLE);
                    dismissQuickMenuDialog();
                }
            }

            //重置变焦相关
            if(mLiveviewZoomed){
                mZoomLayout.setVisibility(View.INVISIBLE);
                mZoomSquare.setVisibility(View.INVISIBLE);
                mZoomPoint.setVisibility(View.INVISIBLE);
                // The drag offset is cleared, so the thumbnail goes back to its default corner at
                // the new size.
                shiftX = 0;
                shiftY = 0;
                setupZoomThumbnail(mFocuseLiveModel);
            }

            //使imageview的大小合适
            fixImageViewLayout();

            //if pop menu is showing, dismiss it.
            if(mPopmenuBtn.isSelected()){
                dismissPopMenu();
            }
            if(mPreviewPopmenuBtn.isSelected()){
                dismissPreviewPopMenu();
            }

            // In picture view with the histogram on, the histogram is rebuilt from the local full
            // image decoded at about 640x480. It uses the gallery thumbnail instead when there is
            // no local copy or decoding runs out of memory.
            if (mApplication.getHistogramFlag() && mShowPicViewFlag) {

                mPreHistogramView.setVisibility(View.VISIBLE);
                mPreHistogramView.setupBgImg();
                if (mCurrOriPath == "") {


                    mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                } else {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mCurrOriPath, option);
                    int width = 640;
                    int height = 480;
                    option.inSampleSize = calculateInSampleSize(option, width, height);
                    option.inJustDecodeBounds = false;
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(mCurrOriPath, option);

                        mPreHistogramView.setDataWithBitmap(bitmap);
                    } catch (OutOfMemoryError e) {
                        Log.i("TEST_L", "OOM!!!!");
                        mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                    }

                }
            } else {
                mPreHistogramView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            // Hiding: live view is closed unless a recording runs, the menus are closed (closing
            // the quick menu writes its values), and the action bar buttons are enabled unless
            // lock mode holds them.
            if (hidden) {
                if(!mCaptureBtn.isSelected()){
                    //close liveview
                    closeLiveView();
                }
                dismissQuickMenuDialog();
                dismissPopMenu();
                if(mQuickMenuBtn.isSelected()){
                    quickMenuButtonClick();
                }

                if(!mApplication.getLockModeFlg()) {
                    mCustomActionBarView.setLeftButtonEnable(true);
                    mCustomActionBarView.setRightButtonEnable(true);
                }
                savedLeftBtnEnable = true;
                savedRightBtnEnable = true;

            }
            else {
       
                // Showing: the preview histogram view is chosen by color space as in live view,
                // with the old view hidden first.
                switch (mApplication.getHistogramColorSpace()){
                    case 0: {
                        histogramType = HistogramView.HistogramType.LUMA;
                        if(mPreHistogramView != null){
                            mPreHistogramView.setVisibility(View.INVISIBLE);
                        }
                        mPreHistogramView = (HistogramView)getView().findViewById(R.id.preview_histogram_view);

                        break;
                    }
                    case 1: {
                        histogramType = HistogramView.HistogramType.RGBL;
                        if(mPreHistogramView != null){
                            mPreHistogramView.setVisibility(View.INVISIBLE);
                        }
                        mPreHistogramView = (HistogramView)getView().findViewById(R.id.preview_histogram_view);

                        break;
                    }
                    default:
                        histogramType = HistogramView.HistogramType.SEP;
                        if(mPreHistogramView != null){
                            mPreHistogramView.setVisibility(View.INVISIBLE);
                        }
                        mPreHistogramView = (HistogramView)getView().findViewById(R.id.preview_histogram_view_sep);

                }
                mPreHistogramView.mType = histogramType;
                // The preview histogram is redrawn only when picture view is visible.
                if (mPicviewLayout.getVisibility() == View.VISIBLE) {
                    if(mApplication.getHistogramFlag()) {
                        mPreHistogramView.setVisibility(View.VISIBLE);
                        mPreHistogramView.setupBgImg();
                        if (mCurrOriPath == "") {


                            mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                            mPreHistogramView.invalidate();
                        } else {
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            option.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(mCurrOriPath, option);
                            int width = 640;
                            int height = 480;
                            option.inSampleSize = calculateInSampleSize(option, width, height);
                            option.inJustDecodeBounds = false;
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(mCurrOriPath, option);

                                mPreHistogramView.setDataWithBitmap(bitmap);
                                mPreHistogramView.invalidate();

                            } catch (OutOfMemoryError e) {
                                Log.i("TEST_L", "OOM!!!!");
                                mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                                mPreHistogramView.invalidate();
                            }

                        }
                    }else{
                        mPreHistogramView.setVisibility(View.INVISIBLE);
                    }
                }
                setFocusButton();
                setMaskGridImage();
                // A changed quick menu setting in the app rebuilds the slots once, and the flag is
                // cleared.
                if(mApplication.getQuickMenuChangeFlg()){
                    mApplication.setQuickMenuChangeFlg(false);
                    setQuickMenu();
                }
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
               
                    // In landscape, an open quick menu is shown as a dialog instead of inline
                    // wheels.
                    if(mQuickMenuBtn.isSelected()){
                        
                        mQuickMenuLayout.setVisibility(View.GONE);
                        showQuickMenuDialog();
                    }
                }
                // Lock mode is applied or undone to match the app's flag.
                if (mApplication.getLockModeFlg()) {
                    enterLockMode();
                } else {
                    exitLockMode();
                }

            }
        }

    /**
     * Directions for liveviewStepMove; each diagonal button calls it twice.
     */
    private enum MoveDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    /**
     * Finds and wires every view, then sets the layout for the current orientation. The order
     * matters: the views must exist before initQuickMenu, the layout methods and
     * fixImageViewLayout read them.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mBrowseLayout = (RelativeLayout) getView().findViewById(R.id.browse_layout);
        mThumbnailLayout = (RelativeLayout) getView().findViewById(R.id.thumbnail_layout);
        mOperationLayout = (RelativeLayout) getView().findViewById(R.id.operation_layout);
        mCaptureLayout = (RelativeLayout) getView().findViewById(R.id.capture_layout);
        mLiveviewLayout = (RelativeLayout) getView().findViewById(R.id.liveview_layout);
        mPicviewLayout = (RelativeLayout) getView().findViewById(R.id.picview_layout);
        mQuickMenuLayout = (LinearLayout) getView().findViewById(R.id.quickmenu_layout);
        mChronometerLayout = (LinearLayout) getView().findViewById(R.id.chronometer_layout);

        mAutoFocusBtn = (ImageButton) getView().findViewById(R.id.autofocus_btn);
        mFocusFarerBtn = (ImageButton) getView().findViewById(R.id.focus_farer_btn);
        mFocusNearerBtn = (ImageButton) getView().findViewById(R.id.focus_nearer_btn);

        mGridBtn = (ImageButton) getView().findViewById(R.id.grid_btn);
        mQuickMenuBtn = (ImageButton) getView().findViewById(R.id.quickmenu_btn);
        mPicViewBtn = (ImageButton) getView().findViewById(R.id.liveview_btn);
        mCaptureBtn = (ImageButton) getView().findViewById(R.id.capture_btn);
        mDeleteBtn = (ImageButton) getView().findViewById(R.id.delete_btn);
        mDownloadBtn = (ImageButton) getView().findViewById(R.id.download_btn);

        // The live view pop-up menu button is built in code. It is only added to the browse layout
        // while live view is on.
        mPopmenuBtn = new ImageButton(mActivity);
        RelativeLayout.LayoutParams p_popupmenu = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p_popupmenu.addRule(RelativeLayout.ABOVE, R.id.cemara_info_layout);
        p_popupmenu.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mPopmenuBtn.setPadding(0, 30, 60, 30);
        p_popupmenu.setMargins(0, 0, 0, 0);
        mPopmenuBtn.setLayoutParams(p_popupmenu);
        mPopmenuBtn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.btn_popmenu));
        mPopmenuBtn.getBackground().setAlpha(0);
        // The selected state tracks whether the pop-up is open. The pop-up is rebuilt each time it
        // opens.
        mPopmenuBtn.setOnClickListener((View v) -> {
                mPopmenuBtn.setSelected(!mPopmenuBtn.isSelected());
                if (mPopmenuBtn.isSelected()) {
                    getPopupMenu();
                    showPopupMenu(v);
                } else {
                    dismissPopMenu();
                }
        });

        mPreviewPopmenuBtn = (ImageButton) getView().findViewById(R.id.btn_preview_popupmenu);
        mPreviewPopmenuBtn.setPadding(0, 30, 60, 30);
        mPreviewPopmenuBtn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.btn_popmenu));
        mPreviewPopmenuBtn.getBackground().setAlpha(0);
        mPreviewPopmenuBtn.setOnClickListener((View v) -> {
                mPreviewPopmenuBtn.setSelected(!mPreviewPopmenuBtn.isSelected());
                if (mPreviewPopmenuBtn.isSelected()) {
                    getPreviewPopupMenu();
                    showPreviewPopupMenu(v);
                } else {
                    dismissPreviewPopMenu();
                }
        });

        mLiveviewImage = (ImageView) getView().findViewById(R.id.liveview_img);
        mMaskGridImage = (ImageView) getView().findViewById(R.id.mask_grid_img);

        mThumbnailImage = (ImageView) getView().findViewById(R.id.thumbnail_image);
        mBatteryLevelImage = (ImageView) getView().findViewById(R.id.cemara_info_batterylevel);

        // The step buttons are inflated without a parent. They are only added to the live view
        // layout while zoomed.
        mStepUp = (ImageView) inflater.inflate(R.layout.step_up, null);
        mStepUp.setOnClickListener(v -> liveviewStepMove(MoveDirection.UP));

        mStepDown = (ImageView) inflater.inflate(R.layout.step_down, null);
        mStepDown.setOnClickListener(new CameraStepDownClickListener(this));

        mStepLeft = (ImageView) inflater.inflate(R.layout.step_left, null);
        mStepLeft.setOnClickListener(new CameraStepLeftClickListener(this));

        mStepRight = (ImageView) inflater.inflate(R.layout.step_right, null);
        mStepRight.setOnClickListener(new CameraStepRightClickListener(this));

        mStepUpLeft = (ImageView) inflater.inflate(R.layout.step_up_left, null);
        mStepUpLeft.setOnClickListener(new CameraStepUpLeftClickListener(this));

        mStepUpRight = (ImageView) inflater.inflate(R.layout.step_up_right, null);
        mStepUpRight.setOnClickListener(new CameraStepUpRightClickListener(this));

        mStepDownLeft = (ImageView) inflater.inflate(R.layout.step_down_left, null);
        mStepDownLeft.setOnClickListener(new CameraStepDownLeftClickListener(this));

        mStepDownRight = (ImageView) inflater.inflate(R.layout.step_down_right, null);
        mStepDownRight.setOnClickListener(new CameraStepDownRightClickListener(this));

        mPhotoExplorerCountTv = (TextView) getView().findViewById(R.id.photo_explorer_count_txt);
        mPhotoCountTv = (TextView) getView().findViewById(R.id.photo_count_txt);

        layoutFeatureBtn = (LinearLayout) getView().findViewById(R.id.layout_feature_button);
        // Open, the two share buttons and more all send message 7 to the activity with the
        // selected photo's Uri. arg1 is 0, 1, 2 or 3 to tell the buttons apart.
        btnOpen = (ImageButton) getView().findViewById(R.id.imageButton_open);
        btnOpen.setOnClickListener(view -> {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = 0;
            msg.obj = currentSelectedImageUri;
            mActivity.getHandler().sendMessage(msg);
        });

        btnShare1 = (ImageButton) getView().findViewById(R.id.imageButton_share1);
        btnShare1.setOnClickListener(view -> {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = 1;
            msg.obj = currentSelectedImageUri;
            mActivity.getHandler().sendMessage(msg);
        });

        btnShare2 = (ImageButton) getView().findViewById(R.id.imageButton_share2);
        btnShare2.setOnClickListener(view -> {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = 2;
            msg.obj = currentSelectedImageUri;
            mActivity.getHandler().sendMessage(msg);
        });

        btnMore = (ImageButton) getView().findViewById(R.id.imageButton_moreSection);
        btnMore.setOnClickListener(view -> {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = 3;
            msg.obj = currentSelectedImageUri;
            mActivity.getHandler().sendMessage(msg);
        });

        pbLoadingPhoto = (ProgressBar) getView().findViewById(R.id.processBar_loading);

        mLensNameTv = (TextView) getView().findViewById(R.id.lens_name_txt);

        // Cleared first because initView can run again on the same fragment instance. The add
        // order below must match the indexes 0 to 3 that the capture button's
        // touch listener uses with get().
        mCommonTextViewList.clear();
        mCommonTextViewList.add((TextView) getView().findViewById(
                R.id.cemara_info_shutterspeed));
        mCommonTextViewList.add((TextView) getView().findViewById(
                R.id.cemara_info_aperture));
        mCommonTextViewList.add((TextView) getView().findViewById(
                R.id.cemara_info_iso));
        mCommonTextViewList.add((TextView) getView().findViewById(
                R.id.cemara_info_exposurecompensation));

        mThumbnailGallery = (Gallery) getView().findViewById(R.id.thumbnail_gallery);
        mThumbnailGallery.setAdapter(new ThumbnailGalleryAdapter(mActivity, mActivity.mPhotoList));
        mPhotoGallery = (PhotoGallery) getView().findViewById(R.id.photo_gallery);
        mPhotoGallery.setAdapter(new PhotoGalleryAdapter(mActivity, mActivity.mPhotoList, mPhotoGallery));

        mCaptureProgressBar = (ProgressBar) getView().findViewById(R.id.capture_progress_bar);

        mContinuousRelease = (TextView) getView().findViewById(R.id.continuous_release_txt);

        //focuse image view on live view layout
        mFocuseImageView = new ImageView(mActivity);
        // The zoom thumbnail can be dragged. getRawX and getRawY are screen coordinates, so they
        // do not shift as the thumbnail itself moves.
        mZoomLayout = (RelativeLayout) getView().findViewById(R.id.zoom_position_layout);
        mZoomLayout.setOnTouchListener(new View.OnTouchListener() {
            int currX, currY;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pastX = (int) event.getRawX();
                        pastY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        currX = (int) event.getRawX();
                        currY = (int) event.getRawY();
                        if (currX == pastX && currY == pastY) {
                            break;
                        }
                        // These locals shadow the fields of the same name, and the delta is added
                        // to the fragment's offset. Example: a last x of 100 and a current x of
                        // 130 add 30 to CameraFragment.this.shiftX before clamping.
                        int shiftX = currX - pastX;
                        int shiftY = currY - pastY;
                        CameraFragment.this.shiftX += shiftX;
                        CameraFragment.this.shiftY += shiftY;
                        moveZoomThumbnail();

                        pastX = currX;
                        pastY = currY;
                        break;

                    case MotionEvent.ACTION_UP:
                        currX = (int) event.getRawX();
                        currY = (int) event.getRawY();

                        // The release also adds the last bit of movement since the previous move
                        // event.
                        CameraFragment.this.shiftX += currX-pastX;
                        CameraFragment.this.shiftY += currY-pastY;
                        moveZoomThumbnail();
                        break;
                }
                return true;
            }
        });
        mZoomSquare = (ImageView) getView().findViewById(R.id.zoom_position_square);
        mZoomPoint = (ImageView) getView().findViewById(R.id.zoom_position_point);

        // A single push dialog is reused; its content is replaced for each event.
        mImagePushDialog = new Dialog(mActivity,
                R.style.image_push_dialog_style);
        // The tag tells the status handler whether the app has put the camera into movie mode.
        mGridBtn.setTag("capture");
        img_redround = (ImageView) getView().findViewById(R.id.img_redround);
        chronometer = (Chronometer)getView().findViewById(R.id.chronometer);
        // Red dot blink: it fades out over one second and repeats 50 times.
        alpha = new AlphaAnimation(1,0);
        alpha.setDuration(1000);
        alpha.setRepeatCount(50);
        chronometer.setOnChronometerTickListener(new CameraMovieTickListener(this));

        mGridBtn.setOnClickListener(v -> {
            onMovieButtonClick(v);
        });
        mQuickMenuBtn.setOnClickListener((View v) -> {
            onQuickMenuItemClick(v);
        });

        mPicViewBtn.setOnClickListener((View v) -> {
            onPopMenuClick(v);
        });

        mPicViewBtn.setClickable(true);
        mCaptureBtn.setOnClickListener((View v) -> {
            onCaptureClick(v);
        });

        // onCaptureTouch shows the exif overlay and runs bulb, T and continuous shooting; its
        // result decides whether the click listener runs.
        mCaptureBtn.setOnTouchListener(new CameraCaptureTouchListener(this));

        mThumbnailImage.setOnClickListener((View v) -> {
            updatePicViewVisibility(v);
        });
        // The thumbnail is not clickable until the first photo arrives.
        mThumbnailImage.setClickable(false);

        mPhotoGallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        mPhotoExplorerCountTv.setText(String.format(
                                getString(R.string.photo_explorer_count_text),
                                position + 1, mActivity.mPhotoList.size()));
                        // Changing the selection in picture view loads the new photo's local copy,
                        // or starts its download.
                        if (mShowPicViewFlag) {
                            preparePhotoAndEnableFeatures();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        mThumbnailGallery
                .setOnItemClickListener(new CameraThumbnailItemClickListener(this));

        mFocusFarerBtn.setOnClickListener((View v) -> {
            onFocusFarClicked(v);
        });

        mFocusNearerBtn.setOnClickListener(new CameraFocusNearClickListener(this));

        mAutoFocusBtn.setOnClickListener(new CameraAutoFocusClickListener(this));

        mDeleteBtn.setOnClickListener(new CameraDeleteClickListener(this));

        mDownloadBtn.setOnClickListener(new CameraDownloadClickListener(this));

        // Live view touches go to onTouch, which handles focus taps and zoom.
        mLiveviewLayout.setOnTouchListener(this);
        initQuickMenu();

        // portrait or landscape
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLiveviewLayout.removeView(mFocuseImageView);
            if (mLiveviewZoomed) {
                mZoomLayout.setVisibility(View.INVISIBLE);
                mZoomSquare.setVisibility(View.INVISIBLE);
                mZoomPoint.setVisibility(View.INVISIBLE);
                setupZoomThumbnail(mFocuseLiveModel);
            }
            initLandscapeLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitLayout();
        }
        fixImageViewLayout();
        // close interrupted video if have
        getLoaderManager().restartLoader(LOADER_ID_CLOSE_MOVIE, null, mCloseMovieCallbacks);

        mPeakView = (ImageView) getView().findViewById(R.id.peak_img);

        mHistogramView = (HistogramView) getView().findViewById(R.id.histogram_view);

        mLlExif = (LinearLayout) getView().findViewById(R.id.ll_exif);
        mTvExifShutter = (TextView) getView().findViewById(R.id.tv_exif_shutter);
        mTvExifAperture = (TextView) getView().findViewById(R.id.tv_exif_aperture);
        mTvExifIso = (TextView) getView().findViewById(R.id.tv_exif_iso);
        mTvExifEv = (TextView) getView().findViewById(R.id.tv_exif_ev);

        initPrePopupMenuView();

        mBtnLockLv = (ImageButton) getView().findViewById(R.id.btn_lock_lv);
        mBtnLockPv = (ImageButton) getView().findViewById(R.id.btn_lock_pv);
        // Both lock buttons start in the lock state stored in the app.
        mBtnLockLv.setSelected(mApplication.getLockModeFlg());
        mBtnLockPv.setSelected(mApplication.getLockModeFlg());
        // The two lock buttons mirror each other. Each handler stores the new state in the
        // application, then enters or leaves lock mode.
        mBtnLockLv.setOnClickListener(new CameraLockLvClickListener(this));
        mBtnLockPv.setOnClickListener(new CameraLockPvClickListener(this));

    }

    void onStepDownClick(View v) {
        liveviewStepMove(MoveDirection.DOWN);
    }

    void onStepLeftClick(View v) {
        liveviewStepMove(MoveDirection.LEFT);
    }

    void onStepRightClick(View v) {
        liveviewStepMove(MoveDirection.RIGHT);
    }

    void onStepUpLeftClick(View v) {
        liveviewStepMove(MoveDirection.UP);
        liveviewStepMove(MoveDirection.LEFT);
    }

    void onStepUpRightClick(View v) {
        liveviewStepMove(MoveDirection.UP);
        liveviewStepMove(MoveDirection.RIGHT);
    }

    void onStepDownLeftClick(View v) {
        liveviewStepMove(MoveDirection.DOWN);
        liveviewStepMove(MoveDirection.LEFT);
    }

    void onStepDownRightClick(View v) {
        liveviewStepMove(MoveDirection.DOWN);
        liveviewStepMove(MoveDirection.RIGHT);
    }

    /**
     * Runs on each chronometer tick; the counter advances by one per tick.
     */
    void onChronometerTick(Chronometer chronometer) {
        this.chronometer.setText(FormatMiss(miss));
        miss++;
    }

    /**
     * Scrolls the tapped thumbnail toward the middle. For a gallery 800 wide and an item 100 wide
     * whose visible rect starts at 0, locationX is 50 and x is 350, so scrollBy(-350, 0). It then
     * selects the same photo in the big gallery.
     */
    void onThumbnailGalleryItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mThumbnailGallery.isEnabled()) {
            // scroll the tapped thumbnail to the middle of the gallery
            Rect rc = new Rect();
            view.getLocalVisibleRect(rc);

            int locationX = (view.getWidth() / 2) + rc.left;
            int x = (parent.getWidth() / 2) - locationX;

            mThumbnailGallery.scrollBy(-x, 0);
            mThumbnailGallery.playSoundEffect(1);

            onPhotoGalleryItemSelected(parent, view, position, id);
        }

        // The preview pop-up content is rebuilt after every tap.
        initPrePopupMenuView();
    }

	/**
	 * Toggles the app's movie mode. A movie_func of "0" in the camera's function bundle disables
	 * the button. While a recording runs nothing changes.
	 */
	void onMovieButtonClick(View view) {
		if(mApplication.getInitialInfoModel().getFunctionBundle().getString("movie_func","1").equals("0")){
			mGridBtn.setEnabled(false);
			savedGridBtnEnable = false;
			return;
		}
		if (mCaptureBtn.isSelected()) {
			return;
		}
		
		// Entering movie mode on models in the list first runs GetCameraEventLoader (9), then the
		// live view selector check, which does the movie-mode setup. Nothing changes if one fails. Names are
		// lowercased before the contains test, so list entries must be lowercase to match.
		if(!mGridBtn.isSelected()){
            for(int i=0;i<Constant.nikonEnterMovieModeRequireAdjustCameraList.length;i++){
                if (mApplication.getCurrentCameraName().toLowerCase().contains(Constant.nikonEnterMovieModeRequireAdjustCameraList[i])){  //这些机型进入视频模式前需要先做调整
                    getLoaderManager().restartLoader(9, null, new GetCameraEventCallback());
                    return;
                }
            }
		}
		
		if (mShowPicViewFlag) {
			setPicViewSelectStatus();
		}
		// Entering movie mode opens it on the camera. Leaving it closes movie mode and restarts
		// live view if its button is on. Both paths hide the lock buttons.
		mGridBtn.setSelected(!mGridBtn.isSelected());
		if (mGridBtn.isSelected()) {
			mBtnLockLv.setVisibility(View.GONE);
			mBtnLockPv.setVisibility(View.GONE);
			mApplication.setCameraMovieModeFlg(true);
			mCustomActionBarView.setLeftButtonImageResource(R.drawable.ico_mode_movie);
			mCaptureBtn.setImageResource(R.drawable.btn_movie);
			mGridBtn.setTag("movie");
			mThumbnailGallery.setVisibility(View.GONE);
			mQuickMenuBtn.setClickable(false);
			mContinuousRelease.setVisibility(View.INVISIBLE);
			getLoaderManager().restartLoader(LOADER_ID_OPEN_MOVIE, null, mOpenMovieCallbacks);//视频模式 开始

		} else {
			mBtnLockLv.setVisibility(View.GONE);
			mBtnLockPv.setVisibility(View.GONE);
			mApplication.setCameraMovieModeFlg(false);
			mQuickMenuBtn.setClickable(true);
			mGridBtn.setTag("capture");
			mChronometerLayout.setVisibility(View.GONE);
			mThumbnailGallery.setVisibility(View.VISIBLE);
			mCaptureBtn.setImageResource(R.drawable.btn_capture);
			getLoaderManager().restartLoader(LOADER_ID_CLOSE_MOVIE, null, mCloseMovieCallbacks);//视频模式 关闭
			if (mPicViewBtn.isSelected()) { //如果PV以选中状态 开启PV取景
				getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, null, mStartLiveViewCallbacks);//进入取景模式
			}
		}
	}
	
	/**
	 * Ignored while recording. Opening the quick menu also leaves picture view, and in landscape
	 * the thumbnail strip is then hidden.
	 */
	void onQuickMenuItemClick(View view) {		
		if (mCaptureBtn.isSelected()) {
			return;
		}
		quickMenuButtonClick();
		if (mShowPicViewFlag) {
			setPicViewSelectStatus();
			// 横屏时隐藏缩略图栏
			if (CameraFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mThumbnailLayout.setVisibility(View.INVISIBLE);
			}				
		}
	}
	
	/**
	 * Toggles live view. While a recording runs in movie mode, nothing happens.
	 */
	void onPopMenuClick(View view) {
		if (mApplication.getCameraMovieModeFlg()) {
			if (mCaptureBtn.isSelected()) {
				return;
			}
		}
		// The pop-up button is removed when live view is about to turn off and added when it turns
		// on, because liveViewButtonClick flips the state afterwards.
		if (mPicViewBtn.isSelected()) {
			mBrowseLayout.removeView(mPopmenuBtn);
		} else {
			mBrowseLayout.addView(mPopmenuBtn);
		}
		if (mApplication.getGridFlag()) {
			mMaskGridImage.setVisibility(View.VISIBLE);
		}else{
			mMaskGridImage.setVisibility(View.GONE);
		}
		if (mCaptureBtn.isSelected()) {
			return;
		}
		// Any zoom step buttons are removed, since leaving live view also leaves zoom.
		mLiveviewLayout.removeView(mStepUp);
		mLiveviewLayout.removeView(mStepDown);
		mLiveviewLayout.removeView(mStepLeft);
		mLiveviewLayout.removeView(mStepRight);
		mLiveviewLayout.removeView(mStepUpLeft);
		mLiveviewLayout.removeView(mStepDownLeft);
		mLiveviewLayout.removeView(mStepUpRight);
		mLiveviewLayout.removeView(mStepDownRight);
		liveViewButtonClick();
	}
	
	/**
	 * Click handler for shooting. Outside movie mode, T, bulb and continuous shooting run from
	 * onCaptureTouch, so the click returns early for them. When the bulb function is off, a dialog
	 * explains why.
	 */
	void onCaptureClick(View view) {
		if (!mApplication.getCameraMovieModeFlg()) {
			if (timing||complexStatusResult.getShutterspeed().toLowerCase().contains("time")) {				
				if (mApplication.getInitialInfoModel().getFunctionBundle().getString("bulb_func","1").equals("0")){
					mActivity.showCommonDialog(R.string.attention_title,R.string.bracketing_capture_failed);
				}
				return;
			}
			if (complexStatusResult.getExpprogram().toLowerCase().contains("bulb")||complexStatusResult.getShutterspeed().toLowerCase().contains("bulb")) {
				if (mApplication.getInitialInfoModel().getFunctionBundle().getString("bulb_func","1").equals("0")) {
					Dialog dialog = new AlertDialog.Builder(mActivity).setTitle(getString(R.string.attention_title))
							.setMessage(getString(R.string.bulb_wrong_mode))
							.setNegativeButton(R.string.btn_ok_txt, new CameraDialogClickListener()).create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(true);
					dialog.show();
				}
				return;
			} else if (complexStatusResult.getDrivemode().toLowerCase().contains("continuous")||complexStatusResult.getDrivemode().toLowerCase().contains("burst")) {
				return;
			}
		}
		this.isRunCameraModeTask = true;
		
		if(!mApplication.getCameraMovieModeFlg()){
			// lockCapture blocks repeated presses until the shot callback unlocks it.
			if(lockCapture)return;
			lockCapture = true;
			mActivity.isGetEvent = false;
			captureButtonClick();
		}
		else{
			// lockMoving blocks repeated presses until the start or stop movie callback unlocks
			// it.
			if (lockMoving) {
				return;
			}
			lockMoving = true;
			if (mCaptureBtn.isSelected()) {//停止录像
				// Stop: ends frames, the timer and the blink, then stops the movie. The stop
				// callback restarts live view.
				this.isGetMovieLiveView = false;
				mActivity.getSlidingMenu().setTouchModeAbove(2);//禁止侧滑菜单
				mCaptureBtn.setSelected(false);
				isMoving = mCaptureBtn.isSelected();
				chronometer.stop();
				mChronometerLayout.setVisibility(View.GONE);
				miss = -2;
				chronometer.setBase(SystemClock.elapsedRealtime());
				alpha.cancel();
				getLoaderManager().restartLoader(1, null, mStopMovieCallbacks);//停止录像
				mActivity.showProgressView();
			} else {
				// Start: leaves zoom first, then starts live view with isFromMovieStart; that
				// start's callback begins the movie.
				if(mLiveviewZoomed){
					onDoubleClick();
				}
				this.isGetMovieLiveView = true;
				mActivity.getSlidingMenu().setTouchModeAbove(2);//禁止侧滑菜单
				mCaptureBtn.setSelected(true);//开始录像
				isMoving = mCaptureBtn.isSelected();
				img_redround.setAnimation(alpha);
				alpha.startNow();
				chronometer.setBase(SystemClock.elapsedRealtime());
				chronometer.start();//开始计时
				Bundle b = new Bundle();
				b.putBoolean("isFromMovieStart", true);
				getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, b, mStartLiveViewCallbacks);//进入录像取景模式
			}
		}
	}
	
	/**
	 * Touch handler that runs before the click listener; returning true consumes the event so no
	 * click follows. While pressed in portrait with the quick menu open, the current readouts show
	 * as an overlay. It returns true when there is no status and false in movie mode.
	 */
	boolean onCaptureTouch(View v, MotionEvent event) {
		if (mQuickMenuLayout
				.getVisibility() == View.VISIBLE
				&& !mShowPicViewFlag) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTvExifShutter
						.setText(mCommonTextViewList
								.get(
										0)
								.getText()
								.toString());
				mTvExifAperture
						.setText(mCommonTextViewList
								.get(
										1)
								.getText()
								.toString());
				mTvExifIso
						.setText(mCommonTextViewList
								.get(
										2)
								.getText()
								.toString());
				mTvExifEv
						.setText(mCommonTextViewList
								.get(
										3)
								.getText()
								.toString());
				mLlExif.setVisibility(View.VISIBLE);
				mHistogramView.invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mLlExif.setVisibility(View.GONE);
			}
		}
		if (complexStatusResult==null) {
			return true;
		}
		if (mApplication.getCameraMovieModeFlg()) {
			return false;
		}
	    // T exposure. The first press finds the bulb and time codes and starts the exposure
	    // through GetBulbCallback. A press while timing stops it, waits 300 ms on the handler,
	    // sets the shutter back to the time code, and then resumes polling.
	    if (timing||complexStatusResult.getShutterspeed().toLowerCase().contains("time")) {	//T门			
			if (mApplication.getInitialInfoModel().getFunctionBundle().getString("bulb_func","1").equals("0")){
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!timing) {
					mActivity.showCaptureProgressView();
					getLoaderManager().restartLoader(91, null, new GetBulbCallback());
				}
				else {//already in time capturing mode
					mActivity.showCaptureProgressView();
					mActivity.getSlidingMenu().setTouchModeAbove(2);//禁止侧滑菜单
					mCaptureBtn.setSelected(false);
					chronometer.stop();
					mChronometerLayout.setVisibility(View.GONE);
					miss = -2;
					chronometer.setBase(SystemClock.elapsedRealtime());
					alpha.cancel();
					getLoaderManager().restartLoader(94, null, new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
						@Override
						public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
							return new StopBulbLoader(mActivity);
						}
						@Override
						public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> res) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getLoaderManager().restartLoader(92, null, new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

										@Override
										public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
											return new SetCameraSettingLoader(
													CameraFragment.this.getActivity(),CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON, timeCode);
										}

										@Override
										public void onLoadFinished(Loader<AsyncResult<String>> loader,AsyncResult<String> result) {
											getGetCameraComplexStatus();
											mApplication.setCameraContinuousOrBulbModeFlg(false);
											timing = false;
											mActivity.dismissCaptureProgressView();
										}

										@Override
										public void onLoaderReset(Loader<AsyncResult<String>> loader) {
										}
										
									});
								}
							}, 300);
						}

						@Override
						public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
						}
					});
				}
				break;
			default:
				break;
			}
		}
		else if (complexStatusResult.getExpprogram().toLowerCase().contains("bulb")||complexStatusResult.getShutterspeed().toLowerCase().contains("bulb")) {			
			if (mApplication.getInitialInfoModel().getFunctionBundle().getString("bulb_func","1").equals("0")){
				return false;
			}
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new press cancels the previous bulb timer so an old task cannot clear the flag
				// during this exposure.
				if (mBulbTimer != null) {
					mBulbTimer.cancel();
				}
				needStopBulbLater = true;
				mApplication.setCameraContinuousOrBulbModeFlg(true);
				mCaptureBtn.setPressed(true);
				// Status polling is paused during the exposure, and the stop callback restarts it.
				handler.removeCallbacks(mPerSecondTask);
				getLoaderManager().restartLoader(7, null, mStartBulbCallbacks);
				break;
			case MotionEvent.ACTION_UP:
				mApplication.setCameraContinuousOrBulbModeFlg(false);
				mCaptureBtn.setPressed(false);
				// When set, the stop request (loader 10) is sent 2000 ms after release, on the main
				// thread as the LoaderManager requires. Otherwise it is sent immediately.
				// ACTION_DOWN always sets the flag back to true.
				if (needStopBulbLater) {
					handler.postDelayed(() -> {//延迟2秒后停止B门曝光
						getLoaderManager().restartLoader(10, null, mStopBulbCallbacks);
					}, 2000);
				}
				else {
					getLoaderManager().restartLoader(10, null, mStopBulbCallbacks);
				}
				break;
			default:
				break;
			}
			
		}
		else if (complexStatusResult.getDrivemode().toLowerCase().contains("continuous")||complexStatusResult.getDrivemode().toLowerCase().contains("burst")) {			
			// Continuous shooting runs while the button is held. Live view zoom is left first, and
			// the live view button is hidden until release.
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mApplication.setCameraContinuousOrBulbModeFlg(true);
				mCaptureBtn.setPressed(true);
				mPicViewBtn.setVisibility(View.INVISIBLE);
				handler.removeCallbacks(mPerSecondTask);
				if(mLiveviewZoomed)onDoubleClick();
				getLoaderManager().restartLoader(5, null, mStartContinuousCallbacks);
				break;
			case MotionEvent.ACTION_UP:
				mApplication.setCameraContinuousOrBulbModeFlg(false);
				mCaptureBtn.setPressed(false);
				mPicViewBtn.setVisibility(View.VISIBLE);
				mActivity.showProgressView();
				getLoaderManager().restartLoader(6, null, mStopContinuousCallbacks);
				break;
			default:
				break;
			}
		}
		return false;	
	}


    // Runs when no second tap followed (see mTimerForSecondClick): treat the tap as a focus request
    void updateCamera() {
        // Centers the focus frame on the tap: with a 120x80 box, a tap at (400,300) draws the
        // frame from (340,260). It then marks focusing and sends the tap position.
        if (mIsWaitDoubleClick) {
            mIsWaitDoubleClick = false;
            if (!mLiveviewZoomed) {
                if (mFocuseLiveModel == null) {
                    return;
                }
                if (mFocuseLiveModel.getAppZoomHeight() > 0
                        && mFocuseLiveModel.getAppZoomWidth() > 0) {
                    mFocuseLiveModel.setAppPosX(mTempX - mFocuseLiveModel.getAppZoomWidth() / 2.0f);
                    mFocuseLiveModel.setAppPosY(mTempY - mFocuseLiveModel.getAppZoomHeight() / 2.0f);
                    mFocuseLiveModel.setFocuseStatus(0);
                    setupLiveViewFocuse(mFocuseLiveModel);
                }
                mIsFocuing = true;
                isFocusPositionManualChanged = true;
                setFocusPosition(FocusPositionX, FocusPositionY);
            }
        }
    }

	/**
	 * Runs before movie mode on the listed models. On success it starts the live view selector
	 * check, which applies the same movie-mode UI as onMovieButtonClick and opens movie mode.
	 */
	class GetCameraEventCallback implements LoaderManager.LoaderCallbacks<AsyncResult<Void>> {
		
		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new GetCameraEventLoader(CameraFragment.this.getActivity());
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {
			// An exception from the event loader ends the flow, and movie mode is not entered.
			if(result.getException() == null){
				// Next the live view selector is checked; MovieModeCheckCallbacks then does the
				// movie-mode setup, or tells that the camera is in the wrong mode.
				getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_LV_SELECTOR, null,
						new MovieModeCheckCallbacks(CameraFragment.this));
			}
		}
		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {}
	}

	
	/**
	 * 获取快门速度列表，切换到B门后开始T门曝光
	 */
	private class GetBulbCallback implements LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> {

		@Override
		public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(int id,
				Bundle args) {
			GetCameraSettingLoader loader = new GetCameraSettingLoader(CameraFragment.this.getActivity());
			loader.setCASESocketCmd(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<CameraSettingModel>> loader,
				AsyncResult<CameraSettingModel> res) {
			// Scans the shutter speed list, where a later choice containing bulb or time
			// overwrites an earlier one. Example: choices "Bulb","Time" with indexes "31","32"
			// give bulbCode 31 and timeCode 32. If either code is missing, the T exposure is
			// refused.
			timeCode = -1;
			bulbCode = -1;
			List<String> choiceList;
			List<String> index_list;
			if (res.getResult() == null) {
				mActivity.dismissCaptureProgressView();
				mActivity.showCommonDialog(R.string.attention_title,R.string.bracketing_capture_failed);
				return;
			}
			choiceList = res.getResult().getChoiceList();
			index_list = res.getResult().getmChoiceIndex();
			for (int i=0; i<choiceList.size(); i++) {
				if (choiceList.get(i).toLowerCase().contains("bulb")) {
					bulbCode = Integer.valueOf(index_list.get(i));
				}
				else if (choiceList.get(i).toLowerCase().contains("time")) {
					timeCode = Integer.valueOf(index_list.get(i));
				}
			}
			if(bulbCode==-1||timeCode==-1) {
				mActivity.dismissCaptureProgressView();
				mActivity.showCommonDialog(R.string.attention_title,R.string.bracketing_capture_failed);
				return;
			}
			// Chain: set the shutter to bulb (id 92), then start the exposure (id 93). A failed
			// start sets the shutter back to time and reports the failure.
			getLoaderManager().restartLoader(92, null, new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
				@Override
				public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
					return new SetCameraSettingLoader(CameraFragment.this.getActivity(),CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON, bulbCode);
				}

				@Override
				public void onLoadFinished(Loader<AsyncResult<String>> loader,AsyncResult<String> result) {
					if (result.getResponseId()!=2001||result.getException()!=null) {
						mActivity.dismissCaptureProgressView();
						mActivity.showCommonDialog(R.string.attention_title,R.string.bracketing_capture_failed);
						return;
					}
					handler.removeCallbacks(mPerSecondTask);
					getLoaderManager().restartLoader(93, null, new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
						@Override
						public Loader<AsyncResult<Void>> onCreateLoader(int id,Bundle args) {
							return new StartBulbLoader(mActivity);
						}

						@Override
						public void onLoadFinished(Loader<AsyncResult<Void>> loader,AsyncResult<Void> result) {
						    // Success marks continuous or bulb mode, which stops status polling,
						    // and starts the timer and the blink.
						    if (result.getResponseId()==2001) {
						    	mApplication.setCameraContinuousOrBulbModeFlg(true);
						    	timing = true;
						    	mActivity.dismissCaptureProgressView();
						    	mActivity.getSlidingMenu().setTouchModeAbove(2);//禁止侧滑菜单
								mCaptureBtn.setSelected(true);
								mChronometerLayout.setVisibility(View.VISIBLE);
								img_redround.setAnimation(alpha);//动画 开始
								alpha.startNow();
								chronometer.setBase(SystemClock.elapsedRealtime());
								chronometer.start();
							}
							else {
								getLoaderManager().restartLoader(92, null, new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
									@Override
									public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
										return new SetCameraSettingLoader(CameraFragment.this.getActivity(),CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON, timeCode);
									}

									@Override
									public void onLoadFinished(Loader<AsyncResult<String>> loader,AsyncResult<String> result) {
										getGetCameraComplexStatus();
									}

									@Override
									public void onLoaderReset(Loader<AsyncResult<String>> loader) {}
									
								});
								mActivity.dismissCaptureProgressView();
								mActivity.showCommonDialog(R.string.attention_title,R.string.bracketing_capture_failed);						
							}
						}

						@Override
						public void onLoaderReset(Loader<AsyncResult<Void>> loader) {}
					});
				}

				@Override
				public void onLoaderReset(Loader<AsyncResult<String>> loader) {}

			});
		}

		@Override
		public void onLoaderReset(
				Loader<AsyncResult<CameraSettingModel>> loader) {
		}
	}

    /**
     * A thumbnail tap toggles picture view unless a recording runs. The thumbnail strip shows only
     * in picture view.
     */
    void updatePicViewVisibility(View view) {
        if (!(mCaptureBtn.isSelected())) {
            setPicViewSelectStatus();
            if (mShowPicViewFlag) {
                mThumbnailLayout.setVisibility(View.VISIBLE);
            } else {
                mThumbnailLayout.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * A tap on another photo moves the big gallery to it and opens picture view without loading
     * the photo. A tap on the photo already shown opens picture view and loads it.
     */
    void onPhotoGalleryItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mPhotoGallery.getSelectedItemPosition() != position) {
            mPhotoExplorerCountTv.setText(String.format(
                    getString(R.string.photo_explorer_count_text), (position + 1),
                    mActivity.mPhotoList.size()));
            mPhotoGallery.setSelection(position);
            if (mShowPicViewFlag == false) {
                setPicViewSelectStatusWithoutPreparePhoto();
            }
        } else {
            if (mShowPicViewFlag == false) {
                setPicViewSelectStatus();
            }
        }
    }


    /**
     * The step choice comes from setFocusButton.
     */
    void onFocusFarClicked(View view) {
        setManualFocusDriver(mFocusFarChoiceIndex);
    }

    void onFocusNearClicked(View view) {
        setManualFocusDriver(mFocusNearChoiceIndex);
    }


    /**
     * Autofocus, ignored while recording. While the frame is frozen after zoom, the saved top-left
     * plus half the box is sent as the tap point: saved (340,260) with a 120x80 box sends
     * (400,300).
     */
    void onAutoFocusClicked(View view) {
        if (!(mCaptureBtn.isSelected())) {
            isFocusPositionManualChanged = true;

            if (mLiveviewZoomed)
                didFocusInZoom = true;

            if (!mLiveviewZoomed && needPauseUpdateFocusView) {
                setFocusPosition(savedFocusPositionX + mFocuseLiveModel.getAppZoomWidth() / 2.0f,
                        savedFocusPositionY + mFocuseLiveModel.getAppZoomHeight() / 2.0f);
                return;
            }

            else {
                // Otherwise the autofocus drive is sent with choice -1; only CameraKind.CANON has
                // its own command.
                mAutoFocusBtn.setSelected(!mAutoFocusBtn.isSelected());
                // 设置Auto focus
                CASESocketCmd sendCmd = CASESocketCmd.CASE_SET_NIKON_AUTO_FOCUS_DRIVE;

                if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                    sendCmd = CASESocketCmd.CASE_SET_CANON_AUTO_FOCUS_DRIVE;

                } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                    sendCmd = CASESocketCmd.CASE_SET_NIKON_AUTO_FOCUS_DRIVE;

                } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                    sendCmd = CASESocketCmd.CASE_SET_NIKON_AUTO_FOCUS_DRIVE;

                } else {
                    sendCmd = CASESocketCmd.CASE_SET_NIKON_AUTO_FOCUS_DRIVE;
                }

                Bundle b = new Bundle();
                b.putInt("bundle_key_choice_index", -1);
                b.putSerializable("bundle_key_case_command", sendCmd);
                mActivity.showProgressView();// show waiting view
                // loader id 3: auto focus
                getLoaderManager().restartLoader(LOADER_ID_SET_CAMERA_FOCUS, b,
                        mSetCameraFocusCallbacks);
            }
        }
    }

    void onDeleteClicked(View view) {
        ImagePushDialogShowing = false;
        showDeleteDialog();
    }

    /**
     * Downloads the selected photo under id 6 without setting isManualDownload.
     */
    void onDownloadClicked(View view) {
        // download method
        mActivity.showProgressView();// show waiting view
        Bundle b = new Bundle();
        int position = (int) mPhotoGallery.getSelectedItemId();
        String photoUrl = (mActivity.mPhotoList.get(position)).getRemoteUrl();
        b.putString("bundle_key_photo_url", photoUrl);
        // loader id 6: get camera photo
        getLoaderManager().restartLoader(6, b, mGetCameraPhotoCallbacks);

    }

    void onLockLvClicked(View view) {
        view.setSelected(!view.isSelected());
        mApplication.setLockModeFlg(view.isSelected());
        mBtnLockPv.setSelected(view.isSelected());
        if (view.isSelected()) {
            enterLockMode();
        } else {
            exitLockMode();
        }
    }

    void onLockPvClicked(View view) {
        view.setSelected(!view.isSelected());
        mApplication.setLockModeFlg(view.isSelected());
        mBtnLockLv.setSelected(view.isSelected());
        if (view.isSelected()) {
            enterLockMode();
        } else {
            exitLockMode();
        }

    }

    /**
     * Sets the big gallery width. Portrait uses the full screen width. Landscape uses the screen
     * width less the operation column and the tab bar: with a 300 px column and a 120 px tab bar,
     * 1920 - 300 - 120 = 1500. The feature button column is fixed at 58 dp.
     */
    private void fixImageViewLayout() {

        int photoWidth = 0;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            photoWidth = mActivity.getResources().getDisplayMetrics().widthPixels
                    - (int) getResources().getDimension(R.dimen.camera_operation_layout_width)
                    - (int) getResources().getDimension(R.dimen.tab_layout_width);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            photoWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        }



        ViewGroup.LayoutParams params = mPhotoGallery.getLayoutParams();
        params.width = photoWidth;
        mPhotoGallery.setLayoutParams(params);


        ViewGroup.LayoutParams paramBtns = layoutFeatureBtn.getLayoutParams();
        paramBtns.width = dip2px(mActivity, 58);
        layoutFeatureBtn.setLayoutParams(paramBtns);

    }

    /**
     * Builds the three inline quick menu slots in order 0 to 2. Their titles and commands are
     * assigned later by setQuickMenu. Each wheel copies its position to the dialog wheel with the
     * same index.
     */
    private void initQuickMenu() {
        QuickMenuModel quickMenuShutterSpeed = new QuickMenuModel();
        TextView textView = (TextView) getView().findViewById(R.id.picker_title_1);
        quickMenuShutterSpeed.setTitleTextView(textView);
        WheelView view = (WheelView) getView().findViewById(R.id.picker_1);
        view.addChangingListener(new ShutterSpeedWheelListener(this));
        quickMenuShutterSpeed.setPicker(view, false);
        QuickMenuAdapter quickMenuShutterSpeedAdapter = new QuickMenuAdapter(getActivity(), null);
        quickMenuShutterSpeed.setAdaper(quickMenuShutterSpeedAdapter);
        this.mQuickMenuList.add(quickMenuShutterSpeed);

        QuickMenuModel quickMenuAperture = new QuickMenuModel();
        TextView aperturetView = (TextView) getView().findViewById(R.id.picker_title_2);
        quickMenuAperture.setTitleTextView(aperturetView);
        WheelView view2 = (WheelView) getView().findViewById(R.id.picker_2);
        view2.addChangingListener(new ApertureWheelListener(this));
        quickMenuAperture.setPicker(view2, false);
        QuickMenuAdapter quickMenuApertureAdapter = new QuickMenuAdapter(getActivity(), null);
        quickMenuAperture.setAdaper(quickMenuApertureAdapter);
        this.mQuickMenuList.add(quickMenuAperture);

        QuickMenuModel quickMenuISO = new QuickMenuModel();
        TextView isoTextView = (TextView) getView().findViewById(R.id.picker_title_3);
        quickMenuISO.setTitleTextView(isoTextView);
        WheelView view3 = (WheelView) getView().findViewById(R.id.picker_3);
        view3.addChangingListener(new IsoWheelListener(this));
        quickMenuISO.setPicker(view3, false);
        QuickMenuAdapter quickMenuISOAdapter = new QuickMenuAdapter(getActivity(), null);
        quickMenuISO.setAdaper(quickMenuISOAdapter);
        this.mQuickMenuList.add(quickMenuISO);
    }

    // Keep the matching dialog picker in step with the quick menu picker.
    void onShutterSpeedPickerChanged(WheelView wheel, int oldValue, int newValue) {
        if (mDialogQuickMenuList.size() > 0) {
            mDialogQuickMenuList.get(0).getPicker().setCurrentItem(newValue);
        }
    }

    void onAperturePickerChanged(WheelView wheel, int oldValue, int newValue) {
        if (mDialogQuickMenuList.size() > 0) {
            mDialogQuickMenuList.get(1).getPicker().setCurrentItem(newValue);
        }
    }

    void onIsoPickerChanged(WheelView wheel, int oldValue, int newValue) {
        if (mDialogQuickMenuList.size() > 0) {
            mDialogQuickMenuList.get(2).getPicker().setCurrentItem(newValue);
        }
    }


    private void initPortraitLayout() {
        // These sizes are in dp and are converted with the density below. minThumbnailLayoutHeight
        // is compared with pixels as it stands.
        int statusBarHeight = 25;
        int bottomLayoutHeight = 48;
        int rightLayoutHeight = 53;
        int minThumbnailLayoutHeight = 195;
        int thumbnailLayoutHeight = minThumbnailLayoutHeight;
        int operationLayoutHeight = 0;
        int browseHeight = 0;
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = getActivity().getResources().getDisplayMetrics().density;

        // 检测状态栏高度
        int statusHeight = 0;
        // Reads the status bar height from the platform's internal dimension resource by
        // reflection, and falls back to 25 dp on any exception.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusHeight = getActivity().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            statusHeight = (int) (statusBarHeight * density + 0.5f);
        }

        int height = metrics.heightPixels;
        browseHeight = (metrics.widthPixels / 3) * 2;

        // space left below the browse area
        operationLayoutHeight =
                height - statusHeight - (int) (bottomLayoutHeight * density + 0.5f) - browseHeight
                        - (int) (rightLayoutHeight * density + 0.5f);

        // Under 195 px hides the thumbnail strip. If two thirds would fall under 195, the
        // operation area is set to 195. Otherwise both take two thirds, which is 548 in the
        // example.
        if (operationLayoutHeight < minThumbnailLayoutHeight) {
            thumbnailLayoutHeight = 0;
        } else if (operationLayoutHeight / 3 * 2 < minThumbnailLayoutHeight) {
            operationLayoutHeight = minThumbnailLayoutHeight;
        } else {
            operationLayoutHeight = operationLayoutHeight / 3 * 2;
            thumbnailLayoutHeight = operationLayoutHeight;
        }

        RelativeLayout.LayoutParams browseLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, browseHeight);
        mBrowseLayout.setLayoutParams(browseLp);


        RelativeLayout.LayoutParams thumbnailLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, thumbnailLayoutHeight);
        thumbnailLp.addRule(RelativeLayout.BELOW, R.id.browse_layout);
        thumbnailLp.addRule(RelativeLayout.ABOVE, R.id.operation_layout);
        mThumbnailLayout.setLayoutParams(thumbnailLp);

        mThumbnailLayout.setVisibility(View.VISIBLE);
        mThumbnailGallery.setBackgroundColor(getResources().getColor(R.color.panel_background_color));

        // while pic viewed
        RelativeLayout.LayoutParams picviewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, browseHeight);
        mPicviewLayout.setLayoutParams(picviewLp);

        RelativeLayout.LayoutParams portraitProviewLp = null;


        portraitProviewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                operationLayoutHeight);
        portraitProviewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mOperationLayout.setLayoutParams(portraitProviewLp);

        int portraitOperationLeftPadding = (int)getResources().getDimension(R.dimen.camera_operation_layout_portrait_leftpadding);
        int portraitOperationTopPadding = (int)getResources().getDimension(R.dimen.camera_operation_layout_portrait_toppadding);
        mOperationLayout.setPadding(portraitOperationLeftPadding, portraitOperationTopPadding, portraitOperationLeftPadding, portraitOperationTopPadding);

        // capture_layout
        RelativeLayout.LayoutParams captureLayoutLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        captureLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCaptureLayout.setLayoutParams(captureLayoutLp);

        // quickmenu_btn
        RelativeLayout.LayoutParams lockLvLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lockLvLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mQuickMenuBtn.setLayoutParams(lockLvLp);

        RelativeLayout.LayoutParams autofocusLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        autofocusLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mAutoFocusBtn.setLayoutParams(autofocusLp);

        RelativeLayout.LayoutParams gridLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gridLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mDownloadBtn.setLayoutParams(gridLp);

        mPicViewBtn.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams picViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        picViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        picViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mPicViewBtn.setLayoutParams(picViewLp);

        RelativeLayout.LayoutParams focusFarLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        focusFarLp.addRule(RelativeLayout.CENTER_VERTICAL);
        focusFarLp.addRule(RelativeLayout.LEFT_OF, R.id.capture_layout);
        focusFarLp.rightMargin = 50;
        mFocusFarerBtn.setLayoutParams(focusFarLp);

        RelativeLayout.LayoutParams focusNearLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        focusNearLp.addRule(RelativeLayout.CENTER_VERTICAL);
        focusNearLp.addRule(RelativeLayout.RIGHT_OF, R.id.capture_layout);
        focusNearLp.leftMargin = 50;
        mFocusNearerBtn.setLayoutParams(focusNearLp);
        setFocusButton();

        mThumbnailImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Landscape: a fixed-width operation column on the right, the browse area to its left, and the
     * thumbnail strip along the bottom, shown only in picture view.
     */
    private void initLandscapeLayout() {
        int thumbnailHeight = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int focusButtonHeight = 0;

        // operation_layout
        int operationLayoutWidth = (int)getResources().getDimension(R.dimen.camera_operation_layout_width);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                operationLayoutWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mOperationLayout.setLayoutParams(lp);
        int landscapeOpeartionTopPadding = (int)getResources().getDimension(R.dimen.camera_operation_layout_landscape_toppadding);
        int landscapeOpeartionPadding = (int)getResources().getDimension(R.dimen.camera_operation_layout_landscape_padding);
        mOperationLayout.setPadding(landscapeOpeartionPadding, landscapeOpeartionTopPadding, landscapeOpeartionPadding, landscapeOpeartionPadding);

        // browse_layout
        RelativeLayout.LayoutParams browseLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        browseLp.addRule(RelativeLayout.LEFT_OF, R.id.operation_layout);
        mBrowseLayout.setLayoutParams(browseLp);

        // thumbnail_layout
        thumbnailHeight = (int) (getResources().getDimension(R.dimen.camera_thumbnail_layout_height));
        RelativeLayout.LayoutParams thumbnailLp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, thumbnailHeight);
        thumbnailLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thumbnailLp.addRule(RelativeLayout.LEFT_OF, R.id.operation_layout);
        mThumbnailLayout.setLayoutParams(thumbnailLp);
        if (!mShowPicViewFlag)
            mThumbnailLayout.setVisibility(View.INVISIBLE);
        mThumbnailGallery.setBackgroundColor(getResources().getColor(R.color.black));

        // picview_layout
        RelativeLayout.LayoutParams picviewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        picviewLp.addRule(RelativeLayout.LEFT_OF, R.id.operation_layout);
        picviewLp.addRule(RelativeLayout.ABOVE, R.id.thumbnail_layout);
        mPicviewLayout.setLayoutParams(picviewLp);

        // capture_layout
        RelativeLayout.LayoutParams captureLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        captureLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topMargin = (int) getResources().getDimension(R.dimen.camera_capture_layout_topmargin);
        captureLp.topMargin = topMargin;
        mCaptureLayout.setLayoutParams(captureLp);

        // quickmenu_btn
        topMargin = (int) getResources().getDimension(R.dimen.camera_topmargin_25dp);
        RelativeLayout.LayoutParams quickmenuLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        quickmenuLp.addRule(RelativeLayout.BELOW, R.id.autofocus_btn);
        quickmenuLp.topMargin = topMargin;
        mQuickMenuBtn.setLayoutParams(quickmenuLp);

        // autofocus_btn
        RelativeLayout.LayoutParams autofocusLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        autofocusLp.addRule(RelativeLayout.BELOW, R.id.grid_btn);
        autofocusLp.topMargin = topMargin;
        mAutoFocusBtn.setLayoutParams(autofocusLp);

        // download button
        RelativeLayout.LayoutParams gridLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gridLp.addRule(RelativeLayout.BELOW, R.id.grid_btn);
        gridLp.topMargin = topMargin;
        mDownloadBtn.setLayoutParams(gridLp);



        // picview_btn
        mPicViewBtn.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams picViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        picViewLp.addRule(RelativeLayout.BELOW, R.id.quickmenu_btn);
        picViewLp.topMargin = topMargin;
        mPicViewBtn.setLayoutParams(picViewLp);


        // focus btn
        focusButtonHeight = (int) getResources().getDimension(R.dimen.camera_focus_button_height);
        RelativeLayout.LayoutParams focusFarLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, focusButtonHeight);
        focusFarLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightMargin = (int) getResources().getDimension(R.dimen.camera_landscape_focus_button_rightmargin);
        focusFarLp.rightMargin = rightMargin;
        mFocusFarerBtn.setLayoutParams(focusFarLp);

        RelativeLayout.LayoutParams focusNearLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, focusButtonHeight);
        focusNearLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        focusNearLp.addRule(RelativeLayout.BELOW, R.id.capture_layout);
        focusNearLp.rightMargin = rightMargin;
        topMargin = (int) getResources().getDimension(R.dimen.camera_focus_button_topmargin);
        focusNearLp.topMargin = topMargin;
        mFocusNearerBtn.setLayoutParams(focusNearLp);
        setFocusButton();

        // captured_imageview
        mThumbnailImage.setVisibility(View.VISIBLE);

    }

    /**
     * The order must match mCommonTextViewList and BATTERYLEVELINDEX: shutter, aperture, ISO,
     * exposure compensation, battery. Only CameraKind.CANON has its own shutter and aperture
     * commands.
     */
    private void initCommonCmdList() {
        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
            mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_CANON);

        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
            mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);

        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
            mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);

        } else {
            mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
        }

        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
            mCommonCmdList.add(CASESocketCmd.CASE_CANON_APERTURE);

        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
            mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);

        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
            mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);

        } else {
            mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
        }

        mCommonCmdList.add(CASESocketCmd.CASE_CAMERA_ISO);
        mCommonCmdList.add(CASESocketCmd.CASE_EXPOSURE_COMPENSATION);
        mCommonCmdList.add(CASESocketCmd.CASE_BATTERY_LEVEL);
    }

    private void setAllCommonSettingsContent(CameraComplexStatusModel cameraComplexStatusModel) {
        this.setCommonSettingsContent(R.id.cemara_info_shutterspeed,
                cameraComplexStatusModel.getShutterspeed());
        // An "F" is added only when the aperture does not already start with F or f. For example,
        // "5.6" becomes "F5.6" and "f/8" is kept as is. An empty aperture string is passed on as
        // is and shown as N/A.
        if (TextUtils.isEmpty(cameraComplexStatusModel.getAperture())
                || cameraComplexStatusModel.getAperture().toUpperCase().charAt(0) == 'F')
            this.setCommonSettingsContent(R.id.cemara_info_aperture,
                    cameraComplexStatusModel.getAperture());
        else
            this.setCommonSettingsContent(R.id.cemara_info_aperture, "F"
                    + cameraComplexStatusModel.getAperture());
        this.setCommonSettingsContent(R.id.cemara_info_iso, cameraComplexStatusModel.getIso());
        this.setCommonSettingsContent(R.id.cemara_info_exposurecompensation, cameraComplexStatusModel.getExposurecompensation());
        this.setCommonSettingsContent(R.id.cemara_info_batterylevel, cameraComplexStatusModel.getBatterylevel());
    }

	/**
	 * Shows one readout; empty text, or text containing unknown, shows N/A. For the battery it
	 * picks an icon: "45%" parses to 45 and shows the 25 icon. Below 25 is empty, then 25–49,
	 * 50–69, 70–99, and 100 or more is full. Text that does not parse counts as 0, and any value
	 * under 10 opens a low battery dialog.
	 */
	private void setCommonSettingsContent(int nID, String content) {
    		boolean isNAValue = TextUtils.isEmpty(content);
    		if (!isNAValue) {
    			if (content.toLowerCase().contains("unknown")) {
    				isNAValue = true;
    			}
    		}
    		
    		if (nID == R.id.cemara_info_batterylevel) {
    			// Set the battery level icon image.
    			if (isNAValue) {
    				mBatteryLevelImage.setVisibility(View.INVISIBLE);
    			} else {
    				mBatteryLevelImage.setVisibility(View.VISIBLE);
    				int bLevel = 0;
    				try {
    					bLevel = Integer.parseInt(content.replace("%", ""));
    				} catch (Exception ignore) {}
    				
    				if (bLevel < 25) {
    					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_0);
    				} else if (bLevel < 50) {
    					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_25);
    				} else if (bLevel < 70) {
    					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_50);
    				} else if (bLevel < 100) {
    					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_75);
    				} else {
    					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_100);
    				}
    				
    				if (bLevel < 10) {
    					mActivity.showCommonDialog(R.string.low_battery_title, 
    	        					R.string.low_battery_content);
    				}
    			}
    		} else {
    			TextView tv = (TextView) getView().findViewById(nID);
    			if (isNAValue) {
    				tv.setText(getResources().getString(R.string.na_txt));
    			} else {
    				tv.setText(content);
    			}
    		}
    }

	/**
	 * Same as above for the common settings chain: mIndex picks the readout, and index 4 is the
	 * battery.
	 */
	private void setCommonSettingsContent(CameraSettingModel csm) {
		boolean isNAValue = true;
		if (csm == null) {
			isNAValue = true;
		} else if (! TextUtils.isEmpty(csm.getCurrent())) {
			isNAValue = false;
		}
		if (!isNAValue) {
			if (csm.getCurrent().toLowerCase().contains("unknown")) {
				isNAValue = true;
			}
		}
		
		if (mIndex == BATTERYLEVELINDEX) {
			// Set the battery level icon image.
			if (isNAValue) {
				mBatteryLevelImage.setVisibility(View.INVISIBLE);
			} else {
				mBatteryLevelImage.setVisibility(View.VISIBLE);
				int bLevel = 0;
				try {
					bLevel = Integer.parseInt(csm.getCurrent().replace("%", ""));
				} catch (Exception ignore) {}
				
				if (bLevel < 25) {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_0);
				} else if (bLevel < 50) {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_25);
				} else if (bLevel < 70) {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_50);
				} else if (bLevel < 100) {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_75);
				} else {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_100);
				}
				
				if (bLevel < 10) {
					mActivity.showCommonDialog(R.string.low_battery_title, 
	        					R.string.low_battery_content);
				}
			}
		} else {
			if (isNAValue) {
				mCommonTextViewList.get(mIndex).setText(getResources().getString(R.string.na_txt));
			} else {
				mCommonTextViewList.get(mIndex).setText(csm.getCurrent());
			}
		}
	}
	
	/**
	 * Shows the live view layout and the focus step buttons only while the live view button is
	 * selected.
	 */
	private void initLiveViewButton() {
		if (mPicViewBtn.isSelected()) {
			mFocuseImageView.setVisibility(View.VISIBLE);
			mFocusFarerBtn.setVisibility(View.VISIBLE);
			mFocusNearerBtn.setVisibility(View.VISIBLE);
			mLiveviewLayout.setVisibility(View.VISIBLE);
		} else {
			mFocusFarerBtn.setVisibility(View.GONE);
			mFocusNearerBtn.setVisibility(View.GONE);
			mLiveviewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a shot: it shows progress, leaves zoom, then either stops live view first (the stop
	 * callback takes the shot) or shoots at once.
	 */
	private void captureButtonClick() {
		mCaptureBtn.setSelected(true);
		mCaptureProgressBar.setVisibility(View.VISIBLE);
		mActivity.showCaptureProgressView();

		if (mLiveviewZoomed) {
			onDoubleClick();
		}

		if (mPicViewBtn.isSelected() && mApplication.isNikonSpecialModel()) {
			// Stop live view
			mTakePhotographFlag = true;
			closeLiveView();
		} else {
	        // Take photograph.
			getLoaderManager().restartLoader(LOADER_ID_TAKE_PHOTOGRAPH, null,
					mTakePhotographCallbacks);
		}
	}

	/**
	 * Toggles picture view. Showing it closes live view and loads the selected photo. Both
	 * branches lock the sliding menu.
	 */
	final void setPicViewSelectStatus() {
		mShowPicViewFlag = !mShowPicViewFlag;
		SlidingMenu sm = mActivity.getSlidingMenu();
		if (mShowPicViewFlag) {
			// Hide the Delete and Download icons.
			mAutoFocusBtn.setVisibility(View.VISIBLE);
			mGridBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.INVISIBLE);
			mDownloadBtn.setVisibility(View.INVISIBLE);
			mPicviewLayout.setVisibility(View.VISIBLE);
			mThumbnailGallery.setVisibility(View.VISIBLE);
			
			closeLiveView();
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			
			preparePhotoAndEnableFeatures();
		} else {
			// Hide the Delete and Download icons.
			mAutoFocusBtn.setVisibility(View.VISIBLE);
			mGridBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.INVISIBLE);
			mDownloadBtn.setVisibility(View.INVISIBLE);
			mPicviewLayout.setVisibility(View.GONE);
			if (mActivity.mPhotoList.size() == 0) {
				mThumbnailGallery.setVisibility(View.GONE);
			}
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}

	/**
	 * The same toggle, without loading the photo.
	 */
	private void setPicViewSelectStatusWithoutPreparePhoto() {
		mShowPicViewFlag = !mShowPicViewFlag;
		SlidingMenu sm = mActivity.getSlidingMenu();
		if (mShowPicViewFlag) {
			// Hide the Delete and Download icons.
			mAutoFocusBtn.setVisibility(View.VISIBLE);
			mGridBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.INVISIBLE);
			mDownloadBtn.setVisibility(View.INVISIBLE);
			mPicviewLayout.setVisibility(View.VISIBLE);
			mThumbnailGallery.setVisibility(View.VISIBLE);
			
			closeLiveView();
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			
		} else {
			// Hide the Delete and Download icons.
			mAutoFocusBtn.setVisibility(View.VISIBLE);
			mGridBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.INVISIBLE);
			mDownloadBtn.setVisibility(View.INVISIBLE);
			mPicviewLayout.setVisibility(View.GONE);
			if (mActivity.mPhotoList.size() == 0) {
				mThumbnailGallery.setVisibility(View.GONE);
			}
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	/* Quick Menu */
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void quickMenuButtonClick() {
		mQuickMenuBtn.setSelected(!mQuickMenuBtn.isSelected());
		if (mQuickMenuBtn.isSelected()) {
			setQuickMenu();
			mGridBtn.setEnabled(false);
			savedGridBtnEnable = false;
			// judge which orientation to judge which list need to be display.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				showQuickMenuDialog();
				setQuickMenu();
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mQuickMenuLayout.setVisibility(View.VISIBLE);
			}
			if (mQuickMenuList.get(0).getGetCmd() != null) {
				mActivity.showProgressView();
				mQuickMenuCmdIndex = 0;
				for (int j = 0; j < mQuickMenuList.size(); j++) {
					mQuickMenuList.get(j).setResult(null);
				}
				getLoaderManager().restartLoader(LOADER_ID_SETTING_OVERALL,
						null, mGetCameraSettingsCallbacks);
			}
		} else {
			mQuickMenuLayout.setVisibility(View.GONE);
			if (!mApplication.getLockModeFlg()) {
				mGridBtn.setEnabled(true);
			}
			savedGridBtnEnable = true;
			if (mQuickMenuList.get(0).getSetCmd() != null) {
				mActivity.showProgressView();
				mQuickMenuCmdIndex = 0;
				Bundle bundle = new Bundle();
				CameraSettingModel getcsmodel = mQuickMenuList.get(mQuickMenuCmdIndex)
						.getResult();
				// The wheel position indexes the choice index list. A missing result or a bad
				// index sends -1.
				int itemindex_string = mQuickMenuList.get(mQuickMenuCmdIndex)
						.getPicker().getCurrentItem();
				try {
					int choice_index = Integer.parseInt((String) getcsmodel
							.getmChoiceIndex().get(itemindex_string));

					bundle.putInt("bundle_key_choice_index", choice_index);
				} catch (Exception e) {
					bundle.putInt("bundle_key_choice_index", -1);
				}
				bundle.putSerializable("bundle_key_case_command",
						mQuickMenuList.get(mQuickMenuCmdIndex).getSetCmd());

				getLoaderManager().restartLoader(LOADER_ID_SETTING_OVERALL,
						bundle, mSetCameraSettingsCallbacks);
			} else {
				returnQuickMenuState();
			}
		}
	}

	/**
	 * Shows the first num of the three slots; any other count hides all of them. The list must
	 * hold three entries.
	 */
	private void setQuickMenuNumber(ArrayList<QuickMenuModel> list, int num) {
		if (num == 1) {
			list.get(0).getTitleTextView().setVisibility(View.VISIBLE);
			list.get(1).getTitleTextView().setVisibility(View.GONE);
			list.get(2).getTitleTextView().setVisibility(View.GONE);
			list.get(0).getPicker().setVisibility(View.VISIBLE);
			list.get(1).getPicker().setVisibility(View.GONE);
			list.get(2).getPicker().setVisibility(View.GONE);
		} else if (num == 2) {
			list.get(0).getTitleTextView().setVisibility(View.VISIBLE);
			list.get(1).getTitleTextView().setVisibility(View.VISIBLE);
			list.get(2).getTitleTextView().setVisibility(View.GONE);
			list.get(0).getPicker().setVisibility(View.VISIBLE);
			list.get(1).getPicker().setVisibility(View.VISIBLE);
			list.get(2).getPicker().setVisibility(View.GONE);
		} else if (num == 3) {
			list.get(0).getTitleTextView().setVisibility(View.VISIBLE);
			list.get(1).getTitleTextView().setVisibility(View.VISIBLE);
			list.get(2).getTitleTextView().setVisibility(View.VISIBLE);
			list.get(0).getPicker().setVisibility(View.VISIBLE);
			list.get(1).getPicker().setVisibility(View.VISIBLE);
			list.get(2).getPicker().setVisibility(View.VISIBLE);
		} else {
			list.get(0).getTitleTextView().setVisibility(View.GONE);
			list.get(1).getTitleTextView().setVisibility(View.GONE);
			list.get(2).getTitleTextView().setVisibility(View.GONE);
			list.get(0).getPicker().setVisibility(View.GONE);
			list.get(1).getPicker().setVisibility(View.GONE);
			list.get(2).getPicker().setVisibility(View.GONE);
		}
	}

	// Remove the setting from the list when the mode or the camera does not support it.
	private void initQuickListByMode(String showmode, int index, ArrayList<Integer> list,
			int settingarrayId) {
		String[] arr = getResources().getStringArray(R.array.rightbtn_img_str);
		int judge = 0;
		int begin = 0;
		int end = 0;

		ArrayList<Integer> totalmodelist = new ArrayList<Integer>();
		String[] settingstring = getResources().getStringArray(
				R.array.camera_setting_by_mode);
		for (judge = 0; judge < arr.length; judge++) {
			if (showmode.equals(arr[judge])) {
				break;
			}
		}
		// Unknown mode falls back to the first one.
		if (judge >= arr.length) {
			judge = 0;
		}
		for (int k = 0; k < settingstring[judge].length(); k++) {
			end = begin + 1;
			totalmodelist.add(Integer.valueOf(settingstring[judge]
					.substring(begin, end)));
			begin = end;
		}

		if (totalmodelist.get(index) == 0
				|| Integer.valueOf((String)mApplication.getInitialInfoModel().getPropertyValueList().get(index)) == 0) {
			for (int k = 0; k < list.size(); k++) {
				if (list.get(k) == settingarrayId) {
					list.remove(k);
					break;
				}
			}
		}
	}

	/**
	 * Flips live view. Turning it on starts live view and leaves picture view. Turning it off
	 * leaves zoom, stops live view (under the start id) and hides the histogram.
	 */
	private void liveViewButtonClick() {
		mPicViewBtn.setSelected(!mPicViewBtn.isSelected());
		initLiveViewButton();
		// start or stop live view.
		if (mPicViewBtn.isSelected()) {
			getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, null,
					mStartLiveViewCallbacks);
			if (mShowPicViewFlag) {
				setPicViewSelectStatus();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mThumbnailLayout.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			mLiveviewZoomed = false;
			mZoomLayout.setVisibility(View.INVISIBLE);
			mZoomSquare.setVisibility(View.INVISIBLE);
			mZoomPoint.setVisibility(View.INVISIBLE);
			getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, null,
					mStopLiveViewCallbacks);
			mHistogramView.clearData();
			isHistogramThreadRunning = false;
			mHistogramView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Empties every wheel and result, after the write chain or when there is nothing to write.
	 */
	private void returnQuickMenuState() {
		// when click the quick menu second time, remove all the quick menu list
		for (int j = 0; j < mQuickMenuList.size(); j++) {
			mQuickMenuList.get(j).getPicker().setCurrentItem(0);
			mQuickMenuList.get(j).getAdaper().setChoiceList(null);
			mQuickMenuList.get(j).setResult(null);

			if (mDialogQuickMenuList.size() > 0) {
				mDialogQuickMenuList.get(j).getPicker().setCurrentItem(0);
				mDialogQuickMenuList.get(j).getAdaper().setChoiceList(null);
			}
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////
/* LiveView */
///////////////////////////////////////////////////////////////////////////////////////////////
	private void closeLiveView() {
		if (mPicViewBtn.isSelected()) {
			mPicViewBtn.setSelected(false);
			initLiveViewButton();
			mLiveviewZoomed = false;
			mZoomLayout.setVisibility(View.INVISIBLE);
			mZoomSquare.setVisibility(View.INVISIBLE);
			mZoomPoint.setVisibility(View.INVISIBLE);
			mBrowseLayout.removeView(mPopmenuBtn);
			getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, null,
					mStopLiveViewCallbacks);
		}
	}

	/**
	 * Grid color 0 is black, 1 gray, 2 red, 3 white; other values keep the current image.
	 */
	private void setMaskGridImage() {
		// Set the mask grid image by the grid color.
		int index = mApplication.getGridColor();
		if (0 == index) {
			mMaskGridImage.setImageResource(R.drawable.ico_maskgrids_black);
		} else if (1 == index) {
			mMaskGridImage.setImageResource(R.drawable.ico_maskgrids_gray);
		} else if (2 == index) {
			mMaskGridImage.setImageResource(R.drawable.ico_maskgrids_red);
		} else if (3 == index) {
			mMaskGridImage.setImageResource(R.drawable.ico_maskgrids_white);
		}
	}

	/**
	 * Focus step 0, 1 or 2 sets the far choices 4, 5, 6 and the near choices 0, 1, 2, with images
	 * per step and orientation. Any other value keeps the last choices.
	 */
	private void setFocusButton() {
		int focusStepSharedPref = mApplication.getFocusStep();

		if (focusStepSharedPref == 0) {
			mFocusFarChoiceIndex = 4;
			mFocusNearChoiceIndex = 0;
			// Pick the button images by orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer1_vertical);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer1_vertical);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer1);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer1);
			} 
		} else if (1 == focusStepSharedPref) {
			mFocusFarChoiceIndex = 5;
			mFocusNearChoiceIndex = 1;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer2_vertical);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer2_vertical);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer2);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer2);
			} 
		} else if (2 == focusStepSharedPref) {
			mFocusFarChoiceIndex = 6;
			mFocusNearChoiceIndex = 2;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer3_vertical);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer3_vertical);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer3);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer3);
			} 
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	/* Camera Control */
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void setManualFocusDriver(int choiceIndex) {
		CASESocketCmd cmd = null;
		if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
			cmd = CASESocketCmd.CASE_SET_CANON_MANUAL_FOCUS_DRIVE;
		} else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
			int[] array = getResources().getIntArray(
					R.array.nikon_manual_focus_driver);
			choiceIndex = array[choiceIndex];
			cmd = CASESocketCmd.CASE_SET_NIKON_MANUAL_FOCUS_DRIVE;
		}

		Bundle bundle = new Bundle();
		bundle.putInt("bundle_key_choice_index", choiceIndex);
		bundle.putSerializable("bundle_key_case_command", cmd);
		getLoaderManager().restartLoader(MANUAL_FOCUS_DRIVER, bundle,
				mSetCameraFocusCallbacks);
	}

    /**
     * Rebuilds the common command list and the quick menu only when the list is empty or the
     * camera kind changed. mIndex always restarts at 0.
     */
    public void updataQuickMenuAndInitCommonCmdList() {
        mIndex = 0;
        if (mCommonCmdList.size() == 0 || mCurCamera != mApplication.getCameraKind()) {
            mCurCamera = mApplication.getCameraKind();
            mCommonCmdList.clear();
            initCommonCmdList();
            setQuickMenu();
        }
    }

    /**
     * Filters the app's quick menu list in place by the current mode, then assigns titles and
     * commands per slot: 0 shutter, 1 aperture, 2 ISO, 3 exposure compensation, 4 white balance, 5
     * capture mode, 6 metering. Slots past the shown count get no commands, which ends both chains
     * early.
     */
    private void setQuickMenu() {
        ArrayList<Integer> quickMenuShowIndexList = mApplication.getQuickMenuShowIndexList();
        ArrayList<Integer> tempList = new ArrayList<Integer>();
        // Iterates over a copy, because initQuickListByMode removes entries from the original.
        tempList.addAll(quickMenuShowIndexList);
        for (int i = 0; i < tempList.size(); i++) {
            int cameraMode = tempList.get(i);
            int cmdIndex = getIndexByCmd(cameraMode);

            initQuickListByMode(cameraModeStr, cmdIndex, quickMenuShowIndexList, cameraMode);
        }
        int size = quickMenuShowIndexList.size();
        setQuickMenuNumber(mQuickMenuList, size);
        if (mDialogQuickMenuList.size() > 0) {
            setQuickMenuNumber(mDialogQuickMenuList, size);
        }

        if (size == 0) {

            for (int i = 0; i < mQuickMenuList.size(); i++) {
                mQuickMenuList.get(i).setGetCmd(null);
                mQuickMenuList.get(i).setSetCmd(null);
            }

            for (int i = 0; i < mQuickMenuList.size(); i++) {
                mQuickMenuList.get(i).getAdaper().setChoiceList(null);
                mQuickMenuList.get(i).getPicker().setCurrentItem(0);
                mQuickMenuList.get(i).setResult(null);
            }
            return;
        } else {

            for (int i = 0; i < mQuickMenuList.size(); i++) {
                mQuickMenuList.get(i).setGetCmd(null);
                mQuickMenuList.get(i).setSetCmd(null);
            }

            String[] stringArray = getResources().getStringArray(R.array.quick);
            for (int i = 0; i < size; i++) {
                int values = quickMenuShowIndexList.get(i);
                mQuickMenuList.get(i).getTitleTextView().setText(stringArray[values]);
                if (mDialogQuickMenuList.size() > 0) {
                    mDialogQuickMenuList.get(i).getTitleTextView().setText(stringArray[values]);
                }
                if (values == 0) {
                    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_SHUTTER_SPEED_CANON);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_SHUTTER_SPEED_CANON);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON);
                    } else {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON);
                    }
                } else if (1 == values) {
                    // apert
                    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_CANON_APERTURE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_CANON_APERTURE);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_NIKON_APERTURE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_APERTURE);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_NIKON_APERTURE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_APERTURE);
                    } else {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_NIKON_APERTURE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_APERTURE);
                    }
                } else if (2 == values) {
                    // iso
                    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_CAMERA_ISO);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_CAMERA_ISO);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                        // CameraKind.NIKON writes ISO through the auto ISO command, which the
                        // write chain then follows with the ISO value.
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_CAMERA_ISO);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_CAMERA_ISO);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_CAMERA_ISO);
                    } else {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_CAMERA_ISO);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_CAMERA_ISO);
                    }
                } else if (3 == values) {
                    // adv
                    mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_EXPOSURE_COMPENSATION);
                    mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_EXPOSURE_COMPENSATION);
                } else if (4 == values) {
                    // wb
                    mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_WHITE_BALANCE);
                    mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_WHITE_BALANCE);
                } else if (5 == values) {
                    // mode
                    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_CANON_CAPTURE_MODE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_CANON_CAPTURE_MODE);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_NIKON_CAPTURE_MODE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_NIKON_CAPTURE_MODE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE);
                    } else {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_NIKON_CAPTURE_MODE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE);
                    }
                } else if (6 == values) {
                    // meter
                    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_CANON_METERING_MODE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_CANON_METERING_MODE);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_NIKON_METERING_MODE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_METERING_MODE);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_NIKON_METERING_MODE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_METERING_MODE);
                    } else {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_NIKON_METERING_MODE);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_NIKON_METERING_MODE);
                    }
                }
            }
        }

        // With the menu open, the wheels are emptied and read again.
        if (mQuickMenuBtn.isSelected()) {
            for (int intrIndex = 0; intrIndex < mQuickMenuList.size(); intrIndex++) {
                mQuickMenuList.get(intrIndex).getAdaper().setChoiceList(null);
                mQuickMenuList.get(intrIndex).getPicker().setCurrentItem(0);
                mQuickMenuList.get(intrIndex).setResult(null);
            }
            if (size > 0) {
                mActivity.showProgressView();
                mQuickMenuCmdIndex = 0;
                getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_SETTINGS, null, mGetCameraSettingsCallbacks);
            }
        }

    }

    /**
     * Position of the current value in the choice list, or 0 when it is missing. Example: a
     * current "200" among "Auto","100","200" gives 2.
     */
    private int getCurrentIndex() {
        CameraSettingModel resultModel = mQuickMenuList.get(mQuickMenuCmdIndex).getResult();
        if (resultModel != null && !TextUtils.isEmpty(resultModel.getCurrent())) {
            for (int i = 0; i < resultModel.getChoiceList().size(); i++) {
                if (resultModel.getCurrent().equals(resultModel.getChoiceList().get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Maps the slot's wheel position to the choice index string; any missing piece returns -1.
     */
    private int getQuickMenuChoiceIndex(int menuIndex) {
        try {
            CameraSettingModel model = mQuickMenuList.get(menuIndex).getResult();
            int position = mQuickMenuList.get(menuIndex).getPicker().getCurrentItem();
            return Integer.parseInt((String) model.getmChoiceIndex().get(position));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Builds the landscape quick menu dialog once, copying any values already read. Each show
     * sizes it for the number of shown slots and positions it from the action bar.
     */
    private void showQuickMenuDialog() {

        if (mActivity.isFinishing()) {
            return;
        }
        final ArrayList<Integer> quickMenuShowIndexList = mApplication.getQuickMenuShowIndexList();
        if (mQuickMenuDialog == null) {
            mQuickMenuDialog = new Dialog(mActivity, R.style.custom_dialog_style);
            mQuickMenuDialog.setContentView(R.layout.quickmenu_dialog_layout);
            Window window = mQuickMenuDialog.getWindow();
            // 设置显示位置
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            // each dialog wheel mirrors its selection to the matching quick menu wheel
            QuickMenuModel model1 = new QuickMenuModel();
            model1.setTitleTextView((TextView) window.findViewById(R.id.dialog_picker_title_1));
            WheelView mtest1 = (WheelView) window.findViewById(R.id.dialog_picker_1);
            mtest1.addChangingListener(new WhiteBalanceWheelListener(this));
            model1.setPicker(mtest1, true);
            model1.setAdaper(new QuickMenuAdapter(getActivity(), null));
            mDialogQuickMenuList.add(model1);

            QuickMenuModel model2 = new QuickMenuModel();
            model2.setTitleTextView((TextView) window.findViewById(R.id.dialog_picker_title_2));
            WheelView mtest2 = (WheelView) window.findViewById(R.id.dialog_picker_2);
            mtest2.addChangingListener(new ExposureWheelListener(this));
            model2.setPicker(mtest2, true);
            model2.setAdaper(new QuickMenuAdapter(getActivity(), null));
            mDialogQuickMenuList.add(model2);

            QuickMenuModel model3 = new QuickMenuModel();
            model3.setTitleTextView((TextView) window.findViewById(R.id.dialog_picker_title_3));
            WheelView mtest3 = (WheelView) window.findViewById(R.id.dialog_picker_3);
            mtest3.addChangingListener(new FocusModeWheelListener(this));
            model3.setPicker(mtest3, true);
            model3.setAdaper(new QuickMenuAdapter(getActivity(), null));
            mDialogQuickMenuList.add(model3);

            String[] stringArray = getResources().getStringArray(R.array.quick);
            setQuickMenuNumber(mDialogQuickMenuList, quickMenuShowIndexList.size());

            for (int i = 0; i < quickMenuShowIndexList.size(); i++) {
                mDialogQuickMenuList.get(i).getTitleTextView()
                        .setText(stringArray[quickMenuShowIndexList.get(i)]);
            }

            for (int intrIndex = 0; intrIndex < mQuickMenuList.size(); intrIndex++) {
                if (mQuickMenuList.get(intrIndex).getResult() != null) {
                    mDialogQuickMenuList.get(intrIndex)
                            .getAdaper()
                            .setChoiceList(mQuickMenuList.get(intrIndex).getResult()
                                    .getChoiceList());
                    mDialogQuickMenuList.get(intrIndex).getPicker()
                            .setCurrentItem(mQuickMenuList.get(intrIndex).getPicker()
                                    .getCurrentItem());

                }
            }

            mQuickMenuDialog.setOnDismissListener(new CameraQuickMenuDismissListener(this));
        }

        // Tapping outside cannot close the dialog until the read chain finishes.
        mQuickMenuDialog.setCanceledOnTouchOutside(false);
        if (!mQuickMenuDialog.isShowing()) {
            int dialogWidth = 0;
            int size = quickMenuShowIndexList.size();
            if (size == 1) {
                dialogWidth = R.dimen.camera_quickmenu_dialog_wheel_1_width;
            } else if (size == 2) {
                dialogWidth = R.dimen.camera_quickmenu_dialog_wheel_2_width;
            } else if (size == 3) {
                dialogWidth = R.dimen.camera_quickmenu_dialog_wheel_3_width;
            }

            Window window = mQuickMenuDialog.getWindow();

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) getResources().getDimension(dialogWidth);

            lp.x = mActivity.getCustomDialogX(dialogWidth);
            lp.y = (int) getResources().getDimension(R.dimen.camera_quickmenu_dialog_y);
            window.setAttributes(lp);
            mQuickMenuDialog.show();
        }
    }

    // each dialog wheel mirrors its selection to the matching quick menu wheel
    void onDialogPicker1Changed(WheelView wheel, int oldValue, int newValue) {
        mQuickMenuList.get(0).getPicker().setCurrentItem(newValue);

    }

    void onDialogPicker2Changed(WheelView wheel, int oldValue, int newValue) {
        mQuickMenuList.get(1).getPicker().setCurrentItem(newValue);

    }

    void onDialogPicker3Changed(WheelView wheel, int oldValue, int newValue) {
        mQuickMenuList.get(2).getPicker().setCurrentItem(newValue);

    }

    /**
     * Closing the dialog closes the quick menu, which writes its values, unless the close came
     * from a rotation.
     */
    void onQuickMenuDialogDismissed(DialogInterface dialog) {
        if (mTurnScreenFlag) {
            mTurnScreenFlag = false;
        } else {
            quickMenuButtonClick();
        }
    }

    private void dismissQuickMenuDialog() {
        if (mQuickMenuDialog != null) {
            mQuickMenuDialog.dismiss();
        }
    }

    /**
     * Retry runs captureButtonClick again; cancel only closes the dialog.
     */
    private void showCaptureFailDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        Dialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(getString(R.string.attention_title))
                .setMessage(getString(R.string.capture_error_content))
                .setNegativeButton(R.string.btn_cancel_txt, new CameraCaptureErrorCancelListener())
                .setPositiveButton(R.string.btn_retry_txt, new CameraCaptureRetryListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    void onCaptureRetryClick(DialogInterface arg0, int arg1) {
        captureButtonClick();
    }

    // Cancel buttons: nothing to do, the dialog closes itself.
    static void onDialogClick(DialogInterface dialog, int which) {
    }

    private void showDeleteDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        Dialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(getString(R.string.delete_txt))
                .setMessage(getString(R.string.camera_photo_delete_message))
                .setNegativeButton(R.string.btn_cancel_txt, new CameraDialogClickListener())
                .setPositiveButton(R.string.delete_txt, new CameraDeleteConfirmListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Deletes the gallery selection, or the newest photo when the push dialog started the delete.
     * CameraKind.SONY removes only the local copy, cache and ignore entries, without a camera
     * request; other kinds ask the camera.
     */
    void onDeleteConfirmClick(DialogInterface arg0, int arg1) {
        int index = (int) mPhotoGallery.getSelectedItemId();
        mActivity.showProgressView();
        Bundle bundle = new Bundle();
        if (mApplication.getImagePushFlg() && ImagePushDialogShowing) {
            bundle.putInt("bundle_key_photo_index", mActivity.mPhotoList.size() - 1);
            bundle.putString("bundle_key_photo_url",
                    mActivity.mPhotoList.get(mActivity.mPhotoList.size() - 1).getRemoteUrl());
        } else {
            bundle.putInt("bundle_key_photo_index", index);
            bundle.putString("bundle_key_photo_url",
                    mActivity.mPhotoList.get(index).getRemoteUrl());
        }
        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
            String imgUrl = bundle.getString("bundle_key_photo_url");
            int start = imgUrl.lastIndexOf("/") + 1;
            String fileName = imgUrl.substring(start);
            if (MainActivity.thumbnailNameQueue.contains(fileName)) {
                MainActivity.thumbnailNameQueue.remove(fileName);
            }
            String cacheKeyUrl = mActivity.convertUrlToCacheKeyUrl(
                    mActivity.mPhotoList.get(
                            bundle.getInt("bundle_key_photo_index")).getRemoteUrl(),
                    mActivity.mPhotoList.get(
                            bundle.getInt("bundle_key_photo_index")).getTimeStamp()
                            .toString());
            mActivity.mLcu.deletImage(cacheKeyUrl);
            mActivity.mPhotoList.remove(bundle.getInt("bundle_key_photo_index"));
            updatePhotoCount();
            ((ThumbnailGalleryAdapter) mThumbnailGallery.getAdapter()).notifyDataSetChanged();
            ((PhotoGalleryAdapter) mPhotoGallery.getAdapter()).notifyDataSetChanged();
            // clear ignore
            for (String ignoreUrl : MainActivity.ignoredThumbnailInfoList) {
                String ignoreFileName = ignoreUrl.substring(ignoreUrl.lastIndexOf("/") + 1);
                if (ignoreFileName.equals(fileName)) {
                    MainActivity.ignoredThumbnailInfoList.remove(ignoreUrl);
                }
            }
            mActivity.dismissProgressView();
        } else {
            getLoaderManager().restartLoader(LOADER_ID_DELETE_CAMERA_PHOTO, bundle, mDeleteCameraPhotoCallbacks);
        }
    }

	/**
	 * Disables the camera buttons and records them as disabled, so exitLockMode keeps them off.
	 */
	public void disableButtons() {
		mAutoFocusBtn.setEnabled(false);
		mGridBtn.setEnabled(false);
		mQuickMenuBtn.setEnabled(false);
		mCaptureBtn.setEnabled(false);
		mPicViewBtn.setEnabled(false);
		savedFocusBtnEnable = false;
		savedGridBtnEnable = false;
		savedmenuBtnEnable = false;
		savedCaptureBtnEnable = false;
		savedPicBtnEnable = false;
	}

	/**
	 * In lock mode only the saved states are set; exitLockMode applies them later.
	 */
	public void enableButtons() {
		if (!mApplication.getLockModeFlg()) {
			mAutoFocusBtn.setEnabled(true);
			mGridBtn.setEnabled(true);
			mQuickMenuBtn.setEnabled(true);
			mCaptureBtn.setEnabled(true);
			mPicViewBtn.setEnabled(true);
		}
		savedFocusBtnEnable = true;
		savedGridBtnEnable = true;
		savedmenuBtnEnable = true;
		savedCaptureBtnEnable = true;
		savedPicBtnEnable = true;
	}

	/**
	 * With no camera, the action bar buttons do nothing, and tapping the title or the summary icon
	 * asks the activity to detect the camera.
	 */
	public void clearActionBarClickListener() {
		if (mActivity.getFeaturesId() != FeaturesFragment.Features.BULB
				&& mActivity.getTabID() != MainActivity.TabID.EXPLORER) {
			mCustomActionBarView
					.setLeftButtonImageResource(R.drawable.ico_mode_unknown_blue);
			mCustomActionBarView
					.setLeftButtonClickListener(new CameraBlockedLeftClickListener());
		}
		mCustomActionBarView.setRightButtonClickListener(new CameraBlockedRightClickListener());
		if (mActivity.getCurrentTabId() == MainActivity.TabID.CAMERA) {
			mCustomActionBarView.setCameraTitleSelected(false);
		}
		mCustomActionBarView
				.setCameraTitleLayoutClickListener(new CameraTitleRedetectClickListener(this));
		mCustomActionBarView.setmSummaryImgClickListener(new CameraSummaryRedetectClickListener(this));
		if (mActivity.getCurrentTabId() != MainActivity.TabID.EXPLORER) {
			mCustomActionBarView.setCameraTitle(getResources().getString(
					R.string.camera_no_camera));
		}
	}

	// The emptied action bar buttons: a tap lands on them and does nothing.
	static void onBlockedClick(View v) {
	}

	// Message 1 makes the activity detect the camera again.
	void onRedetectClick(View v) {
		mActivity.getHandler().sendEmptyMessage(1);
	}

	/**
	 * Binds the action bar for the camera tab and starts status polling if it is not already
	 * running.
	 */
	public void initActionBar() {
		mCustomActionBarView.setTitleView(R.string.app_name);
		mCustomActionBarView.setLeftButtonClickListener(v -> {
			if (!mCaptureBtn.isSelected()) {
				mActivity.toggle();
			}
		});

		mCustomActionBarView.setRightButtonClickListener(v -> mActivity.setTabToFeaturesTab());

		mCustomActionBarView.setCameraTitleSelected(true);
		if (!isHeartBeating) {
			getGetCameraComplexStatus();
			isHeartBeating = true;
		}
	}

	/**
	 * Drawable ids in the same order as the names; an empty array gives null.
	 */
	private ArrayList<Integer> getIdByImageName(String[] imagesName,
			Resources resources) {
		ArrayList<Integer> icons = null;
		if (imagesName.length > 0) {
			icons = new ArrayList<Integer>();
			for (int i = 0; i < imagesName.length; i++) {
				int id = resources.getIdentifier(imagesName[i], "drawable",
						"com.zallato.camremote");
				icons.add(id);
			}
		}
		return icons;
	}

	/**
	 * Starts a common settings pass only when none is running. isRunHeartBeatTask is cleared when
	 * the chain ends.
	 */
	public void getCameraCommonSettings() {
		if (mCommonCmdList.size() == 0)
			return;
				
		if (!isRunHeartBeatTask) {  
			isRunHeartBeatTask = true;
			try{
				getLoaderManager()
				.restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS,
						null, mGetCameraCommonSettingsCallbacks);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts a new status runnable one second ahead. Each call replaces mPerSecondTask, so
	 * removeCallbacks(mPerSecondTask) cancels only the latest one.
	 */
	public void getGetCameraComplexStatus() {
		mPerSecondTask = new CameraStatusRunnable(this);
		handler.postDelayed(mPerSecondTask, 1000);
	}

	/**
	 * Runs the status poll under id 99; exceptions are logged.
	 */
	void updateStatus() {
		try{
			getLoaderManager().restartLoader(
					99, null,
					mGetCameraComplexStatusCallbacks);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Updates the counts. An empty list closes picture view; when the push dialog was showing, the
	 * flag is forced on first so the toggle closes it.
	 */
	public void updatePhotoCount() {
		final String photoCountText = String.format(getString(R.string.photo_count_text), mActivity.mPhotoList.size());
		mPhotoCountTv.setText(photoCountText);
		
		if(mActivity.mPhotoList.size() == 0){
			
			mThumbnailImage.setClickable(false);		
			if(ImagePushDialogShowing){
				mShowPicViewFlag = true;
			}
			if(mShowPicViewFlag){ //if new image push dialog show, keep pic btn clicked.
				setPicViewSelectStatus();
			}
			
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				
				mThumbnailLayout.setVisibility(View.INVISIBLE);
			}
		}else{
			String photoExplorerCountText = String.format(getString(R.string.photo_explorer_count_text),
					mPhotoGallery.getSelectedItemId()+1, mActivity.mPhotoList.size());
			mPhotoExplorerCountTv.setText(photoExplorerCountText);
		}
	}

	/**
	 * Sends the head of pendingEventList to the download chain, dropping entries without a comma
	 * one by one. An empty list sets the explorer refresh flag and releases the broadcast lock.
	 */
	public void downloadSonyImages() {
		if (mActivity.pendingEventList.isEmpty()) {
			mApplication.setExplorerNeedRefreshFlag(true);
			mActivity.mLockBroadcastReceiverPerformFlag = false;
			return;
		} else {
			if (mActivity.pendingEventList.get(0).contains(",")) {
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key_photo_url",
						mActivity.pendingEventList.get(0));
				getLoaderManager().restartLoader(
						31, bundle,
						mGetSonyCameraPhotoCallbacks);
			} else {
				mActivity.pendingEventList.remove(0);
				downloadSonyImages();
			}
		}
	}

	/**
	 * Samples by the larger ratio, then crops to exactly width x height. Example: a 6000x4000 file
	 * for 300x200 gives ratios 20 and 20, decodes at 1/20 and crops to 300x200. A file smaller
	 * than the target gives ratio 0, which is raised to 1.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int beWidth = options.outWidth / width;
		int beHeight = options.outHeight / height;
		int be = 1;
		// sample by the larger of the two ratios
		if (beWidth < beHeight) {
			be = beHeight;
		} else {
			be = beWidth;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	public void thumbNotifyDataChanged() {
		((ThumbnailGalleryAdapter) mThumbnailGallery.getAdapter())
				.notifyDataSetChanged();
		((PhotoGalleryAdapter) mPhotoGallery.getAdapter())
				.notifyDataSetChanged();
	}

	/**
	 * Live view touches. A release while zoomed counts as a tap only when half the drag is under
	 * 10 px in both axes; for example, a 16 px move gives 8. When not zoomed, every release is a
	 * tap and sets the focus point.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) event.getX();
			mDownY = (int) event.getY();
			break; 
		case MotionEvent.ACTION_UP:
			mTempX = (int) event.getX();
			mTempY = (int) event.getY();
			if (mLiveviewZoomed) {
				mOffsetX = (mTempX - mDownX) / 2;
				mOffsetY = (mTempY - mDownY) / 2;
				if(Math.abs(mOffsetX) < 10 && Math.abs(mOffsetY) < 10){
					onSingleClick(); 
					Log.d("onTouch", "The swipe distance too near:cancel the swipe");
				}
			} else {
				FocusPositionX = mTempX;
				FocusPositionY = mTempY;
				onSingleClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d("onTouch", "The touch cancel state:cancel the click");
			break;
		default:
			Log.d("onTouch", "irrelevant MotionEvent state:" + event.getAction());
		}
		return true;
	}

	// A second tap within 500 ms is handled as a double click.
	public void onSingleClick() {
		if (mIsWaitDoubleClick) {
			boolean flag = false;
			// While a recording runs in movie mode, a second tap does nothing but still ends the
			// wait.
			if (mApplication.getCameraMovieModeFlg()) {
				if (!mCaptureBtn.isSelected()) {
					flag = true;
				}
			} else {
				flag = true;
			}
			if (flag) {
				onDoubleClick();
			}
			mIsWaitDoubleClick = false;
			handler.removeCallbacks(mTimerForSecondClick);
		} else {
			mIsWaitDoubleClick = true;
			handler.postDelayed(mTimerForSecondClick, 500);
		}
	}

	/**
	 * Toggles zoom. Leaving zoom removes the step buttons and restores the frame, following the
	 * camera if focus ran in zoom or frozen at the saved spot if not, then turns zoom off.
	 * Entering zoom sends the zoom position, shows the thumbnail and adds the step buttons.
	 */
	public void onDoubleClick() {
		Log.d("onTouch", "double click done");
		if (mLiveviewZoomed) {
			mLiveviewLayout.removeView(mStepUp);
			mLiveviewLayout.removeView(mStepDown);
			mLiveviewLayout.removeView(mStepLeft);
			mLiveviewLayout.removeView(mStepRight);
			mLiveviewLayout.removeView(mStepUpLeft);
			mLiveviewLayout.removeView(mStepDownLeft);
			mLiveviewLayout.removeView(mStepUpRight);
			mLiveviewLayout.removeView(mStepDownRight);
			boolean needMenuBtn = !mGridBtn.isSelected() || !mCaptureBtn.isSelected();
			if (needMenuBtn) {
				mBrowseLayout.addView(mPopmenuBtn);
			}
			
			mLiveviewZoomed = false;
			mZoomLayout.setVisibility(View.INVISIBLE);
			mZoomSquare.setVisibility(View.INVISIBLE);
			mZoomPoint.setVisibility(View.INVISIBLE);
			if (didFocusInZoom) {
				needPauseUpdateFocusView = false;
				setupLiveViewFocuse(mFocuseLiveModel);
			} else {
				needPauseUpdateFocusView = true;
				setLiveviewFocusViewOnce(mFocuseLiveModel, savedFocusPositionX,
						savedFocusPositionY);
			}
			
			Bundle b = new Bundle();
			b.putString("bundle_key_liveview_zoom", "0");
			getLoaderManager().restartLoader(LOADER_ID_SET_LIVEVIEW_ZOOM,
					b, mLiveviewZoomLoader);
		} else {
			if (mFocuseLiveModel == null) {
				return;
			}
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// Portrait zoom uses the layout's measured height.
				liveViewHeight = mLiveviewLayout.getHeight();
			}
			didFocusInZoom = false;
			needPauseUpdateFocusView = false;
			mLiveviewZoomed = true;
			mLiveviewLayout.removeView(mFocuseImageView);

			setZoomPosition(FocusPositionX, FocusPositionY);
			setupZoomThumbnail(mFocuseLiveModel);
			if (isFocusPositionManualChanged) {
				isFocusPositionManualChanged = false;
				savedFocusPositionX = mFocuseLiveModel.getAppPosX();
				savedFocusPositionY = mFocuseLiveModel.getAppPosY();
			}
			// while zoomed, the direction buttons replace the pop-up menu button
			boolean needStepBtns = !mGridBtn.isSelected() || !mCaptureBtn.isSelected();
			if (needStepBtns) {
				int margin = (int) getResources().getDimension(
						R.dimen.direction_button_margin);
				// 上
				mLiveviewLayout.addView(mStepUp);
				RelativeLayout.LayoutParams lpUp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpUp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpUp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lpUp.setMargins(0, margin, 0, 0);

				mStepUp.setLayoutParams(lpUp);

				// 下
				mLiveviewLayout.addView(mStepDown);
				RelativeLayout.LayoutParams lpDown = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpDown.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpDown.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lpDown.setMargins(0, 0, 0, margin);
				mStepDown.setLayoutParams(lpDown);

				// 左
				mLiveviewLayout.addView(mStepLeft);

				RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
				lpLeft.setMargins(margin, 0, 0, 0);

				mStepLeft.setLayoutParams(lpLeft);

				// 右
				mLiveviewLayout.addView(mStepRight);

				RelativeLayout.LayoutParams lpright = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpright.addRule(RelativeLayout.CENTER_VERTICAL);
				lpright.setMargins(0, 0, margin, 0);

				mStepRight.setLayoutParams(lpright);

				// 左上
				mLiveviewLayout.addView(mStepUpLeft);

				RelativeLayout.LayoutParams lpUpleft = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpUpleft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpUpleft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpUpleft.setMargins(margin, margin, 0, 0);

				mStepUpLeft.setLayoutParams(lpUpleft);

				// 右上
				mLiveviewLayout.addView(mStepUpRight);

				RelativeLayout.LayoutParams lpUpright = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpUpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpUpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpUpright.setMargins(0, margin, margin, 0);

				mStepUpRight.setLayoutParams(lpUpright);

				// 左下
				mLiveviewLayout.addView(mStepDownLeft);

				RelativeLayout.LayoutParams lpDownleft = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpDownleft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpDownleft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpDownleft.setMargins(margin, 0, 0, margin);

				mStepDownLeft.setLayoutParams(lpDownleft);

				// 右下
				mLiveviewLayout.addView(mStepDownRight);

				RelativeLayout.LayoutParams lpDownright = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpDownright.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpDownright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpDownright.setMargins(0, 0, margin, margin);

				mStepDownRight.setLayoutParams(lpDownright);
			}
			if (needStepBtns) {
				mBrowseLayout.removeView(mPopmenuBtn);
			}
		}
	}

	/**
	 * Moves the zoom area to the current point and redraws the thumbnail.
	 */
	public void onSwipeLiveview() {
		Log.d("onTouch", "swipe");
		setZoomPosition(FocusPositionX, FocusPositionY);
		setupZoomThumbnail(mFocuseLiveModel);
	}

	/**
	 * Leaves zoom without touching the step buttons.
	 */
	public void resetLiveview() {
		mLiveviewZoomed = false;
		mZoomLayout.setVisibility(View.INVISIBLE);
		mZoomSquare.setVisibility(View.INVISIBLE);
		mZoomPoint.setVisibility(View.INVISIBLE);
		if (mFocuseLiveModel != null) {
			setupLiveViewFocuse(mFocuseLiveModel);
		}
		Bundle b = new Bundle();
		b.putString("bundle_key_liveview_zoom", "0");
		getLoaderManager().restartLoader(LOADER_ID_SET_LIVEVIEW_ZOOM, b,
				mLiveviewZoomLoader);
	}

	/**
	 * Draws the focus frame at the given top-left; it is skipped while focusing or for the counted
	 * ignores. Status 0 draws white, 1 red, 2 green.
	 */
	private void setLiveviewFocusViewOnce(
			final FocuseLiveViewModel focuseLiveModel, float mFocusPosX,
			float mFocusPosY) {
		if (mIsFocuing || mIgnoreCount > 0) {
			mIgnoreCount--;
		} else {
			mLiveviewLayout.removeView(mFocuseImageView);
			mFocuseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) focuseLiveModel.getAppZoomWidth(),
					(int) focuseLiveModel.getAppZoomHeight());
			layoutParams.setMargins((int) mFocusPosX, (int) mFocusPosY, 0, 0);
			mFocuseImageView.setLayoutParams(layoutParams);
			switch (focuseLiveModel.getFocuseStatus()) {
			case 0:
				mFocuseImageView.setImageResource(R.drawable.focus_block_white);
				break;
			case 1:
				mFocuseImageView.setImageResource(R.drawable.focus_block_red);
				break;
			case 2:
				mFocuseImageView.setImageResource(R.drawable.focus_block_green);
				break;
			}

			mLiveviewLayout.addView(mFocuseImageView);
		}
	}

	/**
	 * Same as setLiveviewFocusViewOnce, but it draws at the saved spot when needUseSavedPosition
	 * is set, and otherwise at the camera's reported position.
	 */
	private void setupLiveViewFocuse(final FocuseLiveViewModel focuseLiveModel) {
		if (mIsFocuing || mIgnoreCount > 0) {
			mIgnoreCount--;
		} else {

			mLiveviewLayout.removeView(mFocuseImageView);
			mFocuseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) focuseLiveModel.getAppZoomWidth(),
					(int) focuseLiveModel.getAppZoomHeight());
			if (needUseSavedPosition) {
				layoutParams.setMargins((int) savedFocusPositionX,
						(int) savedFocusPositionY, 0, 0);
			} else {
				layoutParams.setMargins((int) focuseLiveModel.getAppPosX(),
						(int) focuseLiveModel.getAppPosY(), 0, 0);
			}
			mFocuseImageView.setLayoutParams(layoutParams);
			switch (focuseLiveModel.getFocuseStatus()) {
			case 0:
				mFocuseImageView.setImageResource(R.drawable.focus_block_white);
				break;
			case 1:
				mFocuseImageView.setImageResource(R.drawable.focus_block_red);
				break;
			case 2:
				mFocuseImageView.setImageResource(R.drawable.focus_block_green);
				break;
			}

			mLiveviewLayout.addView(mFocuseImageView);
		}
	}

	/**
	 * Places the zoom thumbnail and its point. Example in portrait, 1080 wide and 720 high with a
	 * 60 px button: units 16 and 11, offsets 22 and 44, box 157x134 at (863,526). The drag is
	 * clamped to right 37, left -840, bottom 37 (0 in landscape) and top -503. The point is 16x11
	 * at x/8, y/8 + 11.
	 */
	private void moveZoomThumbnail() {
		int heightPixels = 0, widthPixels = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels
					- (int) this.getResources().getDimension(R.dimen.tab_layout_height);
			widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels
					- (int) this.getResources().getDimension(R.dimen.camera_operation_layout_width)
					- (int) this.getResources().getDimension(R.dimen.tab_layout_width);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			heightPixels = (liveViewHeight != 0 ? liveViewHeight
					: mLiveviewLayout.getHeight());
			widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
		}
		int widthUnit = widthPixels / 8 / 8;
		int heightUnit = heightPixels / 8 / 8;
		int zoomPositionX = 0, zoomPositionY = 0, widthOffset = 0, heightOffset = 0, zoomX, zoomY, zoomWidth, zoomHeight, right, bottom, left, top;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			zoomPositionX = (int) (FocusPositionX / 8);
			zoomPositionY = (int) (FocusPositionY / 8);
			if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
				widthOffset = (int) (widthUnit * 2.2);
				heightOffset = (int) (heightUnit * 5.0);
			} else {
				widthOffset = (int) (widthUnit * 1.4);
				heightOffset = (int) (heightUnit * 4.0);
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			zoomPositionX = (int) (FocusPositionX / 8);
			zoomPositionY = (int) (FocusPositionY / 8);
			widthOffset = (int) (widthUnit * 1.4);
			heightOffset = (int) (heightUnit * 4.0);
		}
		int buttonSize = (int) this.getResources().getDimension(R.dimen.direction_button_size);
		LayoutParams zoomLayoutParams;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
			zoomWidth = widthPixels / 8 + widthOffset + widthUnit;
			zoomHeight = heightPixels / 8 + heightOffset + heightUnit;
			zoomX = widthPixels - widthPixels / 8 - buttonSize - widthOffset - widthUnit;
			zoomY = heightPixels - heightPixels / 8 - buttonSize - heightOffset - heightUnit;
			right = buttonSize - 23;
			left = zoomX * (-1) + 23;
			bottom = 0;
			top = zoomY * (-1) + 23;
			if (shiftX > right) {
				shiftX = right;
			}
			if (shiftX < left) {
				shiftX = left;
			}
			if (shiftY > bottom) {
				shiftY = bottom;
			}
			if (shiftY < top) {
				shiftY = top;
			}
			zoomLayoutParams = new LayoutParams(zoomWidth, zoomHeight);
			zoomLayoutParams.setMargins(shiftX + zoomX, shiftY + zoomY, 0, 0);
		} else {
			zoomWidth = widthPixels / 8 + widthOffset;
			zoomHeight = heightPixels / 8 + heightOffset;
			zoomX = widthPixels - widthPixels / 8 - buttonSize - widthOffset;
			zoomY = heightPixels - heightPixels / 8 - buttonSize - heightOffset;
			right = buttonSize - 23;
			left = zoomX * (-1) + 23;
			bottom = buttonSize - 23;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bottom = 0;
			}
			top = zoomY * (-1) + 23;
			if (shiftX > right) {
				shiftX = right;
			}
			if (shiftX < left) {
				shiftX = left;
			}
			if (shiftY > bottom) {
				shiftY = bottom;
			}
			if (shiftY < top) {
				shiftY = top;
			}
			zoomLayoutParams = new LayoutParams(zoomWidth, zoomHeight);
			zoomLayoutParams.setMargins(shiftX + zoomX, shiftY + zoomY, 0, 0);
		}
		LayoutParams pointLayoutParams = new LayoutParams(widthUnit, heightUnit);
		pointLayoutParams.setMargins(zoomPositionX, zoomPositionY + heightUnit, 0, 0);
		mZoomLayout.setLayoutParams(zoomLayoutParams);
		mZoomPoint.setLayoutParams(pointLayoutParams);
	}

	/**
	 * Same layout as moveZoomThumbnail. It hides the views while they are set and then shows them.
	 */
	private void setupZoomThumbnail(FocuseLiveViewModel model) {
		int heightPixels = 0, widthPixels = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels
					- (int) this.getResources().getDimension(R.dimen.tab_layout_height);
			widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels
					- (int) this.getResources().getDimension(R.dimen.camera_operation_layout_width)
					- (int) this.getResources().getDimension(R.dimen.tab_layout_width);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			heightPixels = (liveViewHeight != 0 ? liveViewHeight
					: mLiveviewLayout.getHeight());
			widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
		}
		int widthUnit = widthPixels / 8 / 8;
		int heightUnit = heightPixels / 8 / 8;
		int zoomPositionX = 0, zoomPositionY = 0, widthOffset = 0, heightOffset = 0, zoomX, zoomY, zoomWidth, zoomHeight, right, bottom, left, top;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			zoomPositionX = (int) (FocusPositionX / 8);
			zoomPositionY = (int) (FocusPositionY / 8);
			if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
				widthOffset = (int) (widthUnit * 2.2);
				heightOffset = (int) (heightUnit * 5.0);
			} else {
				widthOffset = (int) (widthUnit * 1.4);
				heightOffset = (int) (heightUnit * 4.0);
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			zoomPositionX = (int) (FocusPositionX / 8);
			zoomPositionY = (int) (FocusPositionY / 8);
			widthOffset = (int) (widthUnit * 1.4);
			heightOffset = (int) (heightUnit * 4.0);
		}
		mZoomLayout.setVisibility(View.INVISIBLE);
		mZoomSquare.setVisibility(View.INVISIBLE);
		mZoomPoint.setVisibility(View.INVISIBLE);
		int buttonSize = (int) this.getResources().getDimension(R.dimen.direction_button_size);
		LayoutParams zoomLayoutParams;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
			zoomWidth = widthPixels / 8 + widthOffset + widthUnit;
			zoomHeight = heightPixels / 8 + heightOffset + heightUnit;
			zoomX = widthPixels - widthPixels / 8 - buttonSize - widthOffset - widthUnit;
			zoomY = heightPixels - heightPixels / 8 - buttonSize - heightOffset - heightUnit;
			right = buttonSize - 23;
			left = zoomX * (-1) + 23;
			bottom = 0;
			top = zoomY * (-1) + 23;
			if (shiftX > right) {
				shiftX = right;
			}
			if (shiftX < left) {
				shiftX = left;
			}
			if (shiftY > bottom) {
				shiftY = bottom;
			}
			if (shiftY < top) {
				shiftY = top;
			}
			zoomLayoutParams = new LayoutParams(zoomWidth, zoomHeight);
			zoomLayoutParams.setMargins(shiftX + zoomX, shiftY + zoomY, 0, 0);
		} else {
			zoomWidth = widthPixels / 8 + widthOffset;
			zoomHeight = heightPixels / 8 + heightOffset;
			zoomX = widthPixels - widthPixels / 8 - buttonSize - widthOffset;
			zoomY = heightPixels - heightPixels / 8 - buttonSize - heightOffset;
			right = buttonSize - 23;
			left = zoomX * (-1) + 23;
			bottom = buttonSize - 23;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bottom = 0;
			}
			top = zoomY * (-1) + 23;
			if (shiftX > right) {
				shiftX = right;
			}
			if (shiftX < left) {
				shiftX = left;
			}
			if (shiftY > bottom) {
				shiftY = bottom;
			}
			if (shiftY < top) {
				shiftY = top;
			}
			zoomLayoutParams = new LayoutParams(zoomWidth, zoomHeight);
			zoomLayoutParams.setMargins(shiftX + zoomX, shiftY + zoomY, 0, 0);
		}
		LayoutParams pointLayoutParams = new LayoutParams(widthUnit, heightUnit);
		pointLayoutParams.setMargins(zoomPositionX, zoomPositionY + heightUnit, 0, 0);
		mZoomLayout.setLayoutParams(zoomLayoutParams);
		mZoomPoint.setLayoutParams(pointLayoutParams);
		mZoomLayout.setVisibility(View.VISIBLE);
		mZoomSquare.setVisibility(View.VISIBLE);
		mZoomPoint.setVisibility(View.VISIBLE);
	}

	/**
	 * Converts a screen point to camera coordinates for the focus request, sent under id 3. The
	 * names are crossed: height holds x and width holds y. Example: with scale 2 and a 120x60 box,
	 * a tap at (500,360) gives (220,165). CameraKind.CANON sends "220,165"; the others send
	 * "220x165".
	 */
	private void setFocusPosition(float x, float y) {
		float scaleY, scaleX;
		int width, height;
		int viewWidth = 0, viewHeight = 0;
		if (needPauseUpdateFocusView) {
			needPauseUpdateFocusView = false;
			needUseSavedPosition = true;
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
			viewWidth = mLiveviewLayout.getMeasuredWidth();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewHeight = mLiveviewLayout.getHeight();
			viewWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		}
		scaleY = viewHeight / mFocuseLiveModel.getResolutionY();
		scaleX = viewWidth / mFocuseLiveModel.getResolutionX();
		height = (int) ((x - mFocuseLiveModel.getAppZoomWidth() / 2.0F) / scaleX);
		width = (int) ((y - mFocuseLiveModel.getAppZoomHeight() / 2.0F) / scaleY);

		String position;
		if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
			position = height + "," + width;
		} else {
			position = height + "x" + width;
		}
		Bundle b = new Bundle();
		b.putSerializable("bundle_key_focus_position", position);
		getLoaderManager().restartLoader(3, b, mFocusePositionLoader);
	}

	/**
	 * Same conversion for the zoom area, clamped to the frame and sent under id 20. Outside CANON,
	 * the range is 10 to resolution - 10, so a width of 640 allows up to 630. A clamped value is
	 * written back to the point so the thumbnail matches. CANON keeps a zoom box width, or half
	 * its height, plus 10 from each edge.
	 */
	private void setZoomPosition(float x, float y) {
		float scaleY, scaleX;
		int height, width;
		int viewWidth = 0, viewHeight = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
			viewWidth = mLiveviewLayout.getMeasuredWidth();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewHeight = mLiveviewLayout.getHeight();
			viewWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		}
		scaleY = viewHeight / mFocuseLiveModel.getResolutionY();
		scaleX = viewWidth / mFocuseLiveModel.getResolutionX();
		height = (int) ((x - mFocuseLiveModel.getAppZoomWidth() / 2.0F) / scaleX);
		width = (int) ((y - mFocuseLiveModel.getAppZoomHeight() / 2.0F) / scaleY);
		String position;
		if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
			int left = (int) (mFocuseLiveModel.getZoomWidth() + 10.0F);
			int top = (int) (mFocuseLiveModel.getZoomHeight() / 2.0F + 10.0F);
			int right = (int) (mFocuseLiveModel.getResolutionX() - mFocuseLiveModel.getZoomWidth() - 10.0F);
			int bottom = (int) (mFocuseLiveModel.getResolutionY() - mFocuseLiveModel.getZoomHeight() / 2.0F - 10.0F);
			if (height > right) {
				height = right;
				FocusPositionX = mFocuseLiveModel.getAppZoomWidth() / 2.0F + height * scaleX;
			} else if (height < left) {
				height = left;
				FocusPositionX = mFocuseLiveModel.getAppZoomWidth() / 2.0F + height * scaleX;
			}
			if (width > bottom) {
				width = bottom;
				FocusPositionY = mFocuseLiveModel.getAppZoomHeight() / 2.0F + width * scaleY;
			} else if (width < top) {
				width = top;
				FocusPositionY = mFocuseLiveModel.getAppZoomHeight() / 2.0F + width * scaleY;
			}
			position = height + "," + width;
		} else {
			int right = (int) (mFocuseLiveModel.getResolutionX() - 10.0F);
			int bottom = (int) (mFocuseLiveModel.getResolutionY() - 10.0F);
			if (height > right) {
				height = right;
				FocusPositionX = mFocuseLiveModel.getAppZoomWidth() / 2.0F + height * scaleX;
			} else if (height < 10) {
				height = 10;
				FocusPositionX = mFocuseLiveModel.getAppZoomWidth() / 2.0F + height * scaleX;
			}
			if (width > bottom) {
				width = bottom;
				FocusPositionY = mFocuseLiveModel.getAppZoomHeight() / 2.0F + width * scaleY;
			} else if (width < 10) {
				width = 10;
				FocusPositionY = mFocuseLiveModel.getAppZoomHeight() / 2.0F + width * scaleY;
			}
			position = height + "x" + width;
		}
		Bundle b = new Bundle();
		b.putSerializable("bundle_key_focus_position", position);
		getLoaderManager().restartLoader(20, b, mZoomPositionLoader);
	}

	/**
	 * Converts dp to px with rounding: 58 dp at density 2.625 is 152.25 + 0.5, which truncates to
	 * 152.
	 */
	private int dip2px(Context c, float dipValue) {
		float re = c.getResources().getDisplayMetrics().density;
		return (int) (dipValue * re + 0.5f);
	}

	/**
	 * Moves the point by 6.7% of the view, so a 720 px height moves 48.24 px. The diagonal buttons
	 * call this twice, so two zoom requests are sent.
	 */
	private void liveviewStepMove(MoveDirection dir) {
		int value = 0;
		switch (dir) {
			case DOWN:
				// DOWN and UP move vertically and use the view height; LEFT and RIGHT move
				// horizontally and use the width. Any other orientation leaves value at 0, so the
				// point does not move.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					value = mActivity.getResources().getDisplayMetrics().heightPixels;
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					value = mLiveviewLayout.getHeight();
				}
				FocusPositionY = FocusPositionY + 0.067f * value;
				break;
			case LEFT:
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					value = mLiveviewLayout.getMeasuredWidth();
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					value = mActivity.getResources().getDisplayMetrics().widthPixels;
				}
				FocusPositionX = FocusPositionX - 0.067f * value;
				break;
			case RIGHT:
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					value = mLiveviewLayout.getMeasuredWidth();
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					value = mActivity.getResources().getDisplayMetrics().widthPixels;
				}
				FocusPositionX = FocusPositionX + 0.067f * value;
				break;
			case UP:
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					value = mActivity.getResources().getDisplayMetrics().heightPixels;
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					value = mLiveviewLayout.getHeight();
				}
				FocusPositionY = FocusPositionY - 0.067f * value;
				break;
			default:
				break;
		}
		onSwipeLiveview();
		return;
	}

	/**
	 * Loads the selected photo for picture view. Share icons are set first, and the features stay
	 * disabled while loading. A local copy in the non-SD folder, then in the SD folder, enables
	 * them. Otherwise a JPG (any case) is downloaded under id 701 on the activity's loader
	 * manager, and other file types stay disabled.
	 */
	private void preparePhotoAndEnableFeatures() {
		int[] indexSelectInJUI = mApplication.getShareChoiceIndex();
		int[] buttonImages = new int[2];
		// Share choice indexes 0 to 7 pick the two button icons; other values leave the entry at
		// 0.
		for (int i = 0; i < 2; i++) {
			switch (indexSelectInJUI[i]) {
				case 0:
					buttonImages[i] = R.drawable.icon_wechat;
					break;
				case 1:
					buttonImages[i] = R.drawable.icon_memory;
					break;
				case 2:
					buttonImages[i] = R.drawable.icon_weibo;
					break;
				case 3:
					buttonImages[i] = R.drawable.icon_qq;
					break;
				case 4:
					buttonImages[i] = R.drawable.icon_facebook;
					break;
				case 5:
					buttonImages[i] = R.drawable.icon_instagram;
					break;
				case 6:
					buttonImages[i] = R.drawable.icon_twitter;
					break;
				case 7:
					buttonImages[i] = R.drawable.icon_flicker;
					break;
			}
		}

		btnShare1.setImageResource(buttonImages[0]);
		btnShare2.setImageResource(buttonImages[1]);
		pbLoadingPhoto.setVisibility(View.VISIBLE);
		layoutFeatureBtn.setAlpha(0.2f);
		btnOpen.setEnabled(false);
		btnShare1.setEnabled(false);
		btnShare2.setEnabled(false);
		btnMore.setEnabled(false);
		disablePrePopupMenuFeatures();

		PhotoModel photo = mActivity.mPhotoList.get(mPhotoGallery.getSelectedItemPosition());
		String path = mApplication.getNonSdCardPath() + "/Air Remote/";
		String sdPath = mApplication.getSdCardPath() + "/Air Remote/";
		String name = mApplication.getCurrentCameraName() + "_" + photo.getRemoteUrl().substring(photo.getRemoteUrl().lastIndexOf("/") + 1, photo.getRemoteUrl().length());
		File f = new File(path + name);
		if (f.exists()) {
			mCurrOriPath = path + name;
			currentSelectedImageUri = Uri.fromFile(f);
			pbLoadingPhoto.setVisibility(View.GONE);
			layoutFeatureBtn.setAlpha(1.0f);
			btnOpen.setEnabled(true);
			btnShare1.setEnabled(true);
			btnShare2.setEnabled(true);
			btnMore.setEnabled(true);
			enablePrePopupMenuFeatures();
		} else {
			File sdF = new File(sdPath + name);
			if (sdF.exists()) {
				mCurrOriPath = sdPath + name;
				currentSelectedImageUri = Uri.fromFile(sdF);
				pbLoadingPhoto.setVisibility(View.GONE);
				layoutFeatureBtn.setAlpha(1.0f);
				btnOpen.setEnabled(true);
				btnShare1.setEnabled(true);
				btnShare2.setEnabled(true);
				btnMore.setEnabled(true);
				enablePrePopupMenuFeatures();
			} else {
				String[] suffix = name.split("\\.");
				String s = suffix[suffix.length - 1];
				if (s.toUpperCase().equals("JPG")) {
					Bundle b = new Bundle();
					b.putString("remoteUrl", photo.getRemoteUrl());
					b.putString("fileName", name);
					mActivity.getSupportLoaderManager().restartLoader(701, b, mDownloadCameraPhotoCallbacks);
				} else {
					mCurrOriPath = "";
					pbLoadingPhoto.setVisibility(View.GONE);
					layoutFeatureBtn.setAlpha(0.2f);
					btnOpen.setEnabled(false);
					btnShare1.setEnabled(false);
					btnShare2.setEnabled(false);
					btnMore.setEnabled(false);
					disablePrePopupMenuFeatures();
				}
			}
		}
	}

    /**
     * Builds the live view pop-up, 260 dp wide; a touch on its content closes it. The toggles
     * store grid, peaking and histogram in the app, while mirror and rotation live only in this
     * fragment.
     */
    private void initPopupMenu() {
        View popupMenuView = mActivity.getLayoutInflater().inflate(R.layout.menu_popup, null, false);
        float scale = mActivity.getResources().getDisplayMetrics().density;
        popupWindow = new PopupWindow(
                popupMenuView,
                (int) (260 * scale + 0.5f),
                LayoutParams.WRAP_CONTENT,
                true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            popupWindow.setAnimationStyle(R.style.AnimationFade_Left);

        popupMenuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopmenuDismissListener(this));
        mGridLineBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_grid);
        mFocusPeakingBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_focus_peaking);
        mHistogramBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_histogram);
        mMirrorBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_mirror);
        mRotateBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_rotate);
        if (mApplication.getGridFlag()) {
            mMaskGridImage.setVisibility(View.VISIBLE);
            mGridLineBtn.setSelected(true);
        } else {
            mMaskGridImage.setVisibility(View.GONE);
            mGridLineBtn.setSelected(false);
        }
        if (mApplication.getFocusPeakingFlag())
            mFocusPeakingBtn.setSelected(true);
        else
            mFocusPeakingBtn.setSelected(false);
        if (mApplication.getHistogramFlag())
            mHistogramBtn.setSelected(true);
        else
            mHistogramBtn.setSelected(false);
        mMirrorBtn.setSelected(isMirror);
        mRotateBtn.setSelected(rotateDirection % 2 == 1);
        mGridLineBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mGridLineBtn.setSelected(!mGridLineBtn.isSelected());
                if (mGridLineBtn.isSelected()) {
                    mMaskGridImage.setVisibility(View.VISIBLE);
                    mApplication.setGridFlag(true);
                } else {
                    mMaskGridImage.setVisibility(View.GONE);
                    mApplication.setGridFlag(false);
                }
            }
        });
        mFocusPeakingBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFocusPeakingBtn.setSelected(!mFocusPeakingBtn.isSelected());
                if (mFocusPeakingBtn.isSelected()) {
                    mApplication.setFocusPeakingFlag(true);
                    isPeakingOn = true;
                    startPeaking();
                } else {
                    mApplication.setFocusPeakingFlag(false);
                    isPeakingOn = false;
                    mPeakView.setImageBitmap(null);
                }
            }
        });
        mHistogramBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHistogramBtn.setSelected(!mHistogramBtn.isSelected());
                if (mHistogramBtn.isSelected()) {
                    mApplication.setHistogramFlag(true);
                    isHistogramOn = true;
                    startHistogram();
                } else {
                    mApplication.setHistogramFlag(false);
                    isHistogramOn = false;
                }
            }
        });
        mMirrorBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isMirror = !isMirror;
                mMirrorBtn.setSelected(isMirror);
                setupLvMirrorState();
            }
        });
        mRotateBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rotation cycles through 0 to 3 in quarter turns; odd values are sideways.
                rotateDirection = (rotateDirection + 1) % 4;
                mRotateBtn.setSelected(rotateDirection % 2 == 1);
                setupLvTransformState();
            }
        });
    }

    void onPopmenuDismissed() {
        mPopmenuBtn.setSelected(false);
    }

    /**
     * Builds the preview pop-up content with exif, download (marked as manual), delete, histogram
     * and more.
     */
    void initPrePopupMenuView() {
        mPrePopupMenuView = mActivity.getLayoutInflater().inflate(R.layout.menu_preview_popup, null, false);
        mPrePopupMenuView.setOnTouchListener(new PreviewPopupTouchListener(this));
        mPreExifBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_exif);
        mPreDownloadBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_download);
        mPreDeleteBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_delete);
        mPreHistogramBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_histogram);
        mPreMoreBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_more);
        mPreExifBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set from the button's old state, then the button and the exif panel
                // follow it.
                mApplication.setExifFlag(!mPreExifBtn.isSelected());
                mPreExifBtn.setSelected(mApplication.getExifFlag());
                mLlExif.setVisibility(mApplication.getExifFlag() ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mPreDownloadBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.showProgressView();
                Bundle args = new Bundle();
                int pos = (int) mPhotoGallery.getSelectedItemId();
                args.putString("bundle_key_photo_url", mActivity.mPhotoList.get(pos).getRemoteUrl());
                args.putBoolean("isManualDownload", true);
                getLoaderManager().restartLoader(6, args, mGetCameraPhotoCallbacks);
            }
        });
        mPreDeleteBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImagePushDialogShowing = false;
                showDeleteDialog();
            }
        });
        mPreHistogramBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mApplication.setHistogramFlag(!mPreHistogramBtn.isSelected());
                mPreHistogramBtn.setSelected(mApplication.getHistogramFlag());
                if (mApplication.getHistogramFlag()) {
                    mPreHistogramView.setVisibility(View.VISIBLE);
                    mPreHistogramView.setupBgImg();
                    if (mCurrOriPath == "") {
                        mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                        mPreHistogramView.invalidate();
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(mCurrOriPath, options);
                        options.inSampleSize = calculateInSampleSize(options, 640, 480);
                        options.inJustDecodeBounds = false;
                        try {
                            mPreHistogramView.setDataWithBitmap(BitmapFactory.decodeFile(mCurrOriPath, options));
                            mPreHistogramView.invalidate();
                        } catch (OutOfMemoryError e) {
                            Log.i("TEST_L", "OOM!!!!");
                            mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                            mPreHistogramView.invalidate();
                        }
                    }
                } else
                    mPreHistogramView.setVisibility(View.INVISIBLE);
            }
        });
        mPreMoreBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 7;
                msg.arg1 = 3;
                msg.obj = currentSelectedImageUri;
                mActivity.getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * A touch on the content closes the preview pop-up.
     */
    boolean onPreviewPopupTouch(View v, MotionEvent event) {
        if (previewPopupWindow != null && previewPopupWindow.isShowing()) {
            previewPopupWindow.dismiss();
            previewPopupWindow = null;
        }
        return false;
    }

    void onPreviewPopmenuDismissed() {
        mPreviewPopmenuBtn.setSelected(false);
    }

    /**
     * Wraps the content in a new 260 dp pop-up and shows the app's exif and histogram flags on its
     * buttons.
     */
    void initPreviewPopupMenu() {
        float scale = mActivity.getResources().getDisplayMetrics().density;
        previewPopupWindow = new PopupWindow(
                mPrePopupMenuView,
                (int) (260 * scale + 0.5f),
                LayoutParams.WRAP_CONTENT,
                true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            previewPopupWindow.setAnimationStyle(R.style.AnimationFade_Left);

        previewPopupWindow.setOnDismissListener(new PreviewPopmenuDismissListener(this));
        if (mApplication.getExifFlag())
            mPreExifBtn.setSelected(true);
        else
            mPreExifBtn.setSelected(false);
        if (mApplication.getHistogramFlag())
            mPreHistogramBtn.setSelected(true);
        else
            mPreHistogramBtn.setSelected(false);
    }

    private void getPopupMenu() {
        initPopupMenu();
    }

    /**
     * Places the pop-up at the button's x plus a sixth of the pop-up width, less 10 dp. At density
     * 3 that is 780 / 6 - 30 = +100 px.
     */
    private void showPopupMenu(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        float scale = mActivity.getResources().getDisplayMetrics().density;
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
                + popupWindow.getWidth() / 6 - (int) (10 * scale + 0.5f), location[1]);
    }

    private void dismissPopMenu() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    private void getPreviewPopupMenu() {
        initPreviewPopupMenu();
    }

    private void showPreviewPopupMenu(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        float scale = mActivity.getResources().getDisplayMetrics().density;
        previewPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
                + previewPopupWindow.getWidth() / 6 - (int) (10 * scale + 0.5f), location[1]);
    }

    private void dismissPreviewPopMenu() {
        if (previewPopupWindow != null)
            previewPopupWindow.dismiss();
    }

    /**
     * Fills the exif panel from the local file. "0.5" s becomes "0.50s" and "2" becomes "2s";
     * fractions stay as they are. "5.6" becomes "F/5.6", and ISO gets a prefix. The EV slot shows
     * focal length: "105/2" becomes 52mm by integer division and "35" becomes "35mm". Read errors
     * leave the older text.
     */
    private void enablePrePopupMenuFeatures() {
        mPreExifBtn.setEnabled(true);
        mPreMoreBtn.setEnabled(true);

        String exifShutterString, exifApertureString, exifIsoString, exifEvString;
        try {
            ExifInterface exif = new ExifInterface(mCurrOriPath);
            exifShutterString = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (exifShutterString != null) {
                if (!exifShutterString.contains("/")) {
                    if (exifShutterString.contains("."))
                        exifShutterString = String.format("%.2f", Float.parseFloat(exifShutterString)) + "s";
                    else
                        exifShutterString += "s";
                }
                mTvExifShutter.setText(exifShutterString);
            }
            exifApertureString = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (exifApertureString != null) {
                if (!exifApertureString.contains("F") && !exifApertureString.contains("f"))
                    exifApertureString = "F/" + exifApertureString;
                mTvExifAperture.setText(exifApertureString);
            }
            exifIsoString = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (exifIsoString != null) {
                exifIsoString = "ISO" + exifIsoString;
                mTvExifIso.setText(exifIsoString);
            }
            exifEvString = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            if (exifEvString != null) {
                if (exifEvString.contains("/")) {
                    String[] s = exifEvString.split("/");
                    exifEvString = String.valueOf(Integer.parseInt(s[0]) / Integer.parseInt(s[1])) + "mm";
                }
                if (!exifEvString.contains("mm"))
                    exifEvString += "mm";
                mTvExifEv.setText(exifEvString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mApplication.getExifFlag())
            mLlExif.setVisibility(View.VISIBLE);
        else
            mLlExif.setVisibility(View.INVISIBLE);
        if (mApplication.getHistogramFlag()) {
            mPreHistogramView.setVisibility(View.VISIBLE);
            mPreHistogramView.setupBgImg();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrOriPath, options);
            options.inSampleSize = calculateInSampleSize(options, 640, 480);
            options.inJustDecodeBounds = false;
            try {
                mPreHistogramView.setDataWithBitmap(BitmapFactory.decodeFile(mCurrOriPath, options));
                mPreHistogramView.invalidate();
            } catch (OutOfMemoryError e) {
                Log.i("TEST_L", "OOM!!!!");
                mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                mPreHistogramView.invalidate();
            }
        } else
            mPreHistogramView.setVisibility(View.INVISIBLE);
    }

    /**
     * While there is no local copy, exif is hidden and the histogram uses the thumbnail.
     */
    private void disablePrePopupMenuFeatures() {
        mPreExifBtn.setEnabled(false);
        mPreMoreBtn.setEnabled(false);

        mLlExif.setVisibility(View.INVISIBLE);
        if (mApplication.getHistogramFlag()) {
            mPreHistogramView.setVisibility(View.VISIBLE);
            mPreHistogramView.setupBgImg();
            mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
            mPreHistogramView.invalidate();
        } else
            mPreHistogramView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the largest power of two that keeps both halves at least the target size. Example:
     * 4000x3000 for 640x480 has halves 2000x1500. A size of 2 fits, but 4 gives 500, which is
     * under 640, so the result is 4, decoding at 1000x750.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int inSampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Starts the peaking loop only once; the flag prevents a second loop.
     */
    private void startPeaking() {
        if (!isPeakingThreadRunning) {
            isPeakingThreadRunning = true;
            peakingThread();
        }
    }

    /**
     * Each pass computes on a new thread and posts the result to the UI thread. updatePeakView
     * then starts the next pass, so peaking runs until isPeakingOn is false. Without a frame, the
     * pass is retried from the UI thread.
     */
    private void peakingThread() {
        if (!isPeakingOn) {
            isPeakingThreadRunning = false;
            mPeakView.setImageBitmap(null);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (mFocuseLiveModel != null && mFocuseLiveModel.getBitmap() != null) {
                    final Bitmap bitmap = getPeakBitmap(mFocuseLiveModel.getBitmap(), peakingStrength, peakingColor);
                    mActivity.runOnUiThread(new PeakViewUpdater(CameraFragment.this, bitmap));
                } else {
                    mActivity.runOnUiThread(new PeakingRestartRunnable(CameraFragment.this));
                }
            }
        }.start();
    }

    void updatePeakView(Bitmap bitmap) {
        mPeakView.setImageBitmap(bitmap);
        peakingThread();
    }

    void restartPeaking() {
        peakingThread();
    }

    // Sobel edge detection on the luminance; edge pixels above the strength get the peaking color
    private Bitmap getPeakBitmap(Bitmap bm, int strength, int color) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] pix = new int[width * height];
        bm.getPixels(pix, 0, width, 0, 0, width, height);

        int newPix[] = new int[width * height];
        int gray[] = new int[width * height];

        int r, g, b;
        int i;

        // Luma with weights 38, 75 and 15, which sum to 128, so >>7 divides by 128 and white stays
        // 255.
        for (i = 0; i < (width * height); i++) {
            r = ((pix[i] >> 16) & 0xff);
            g = ((pix[i] >> 8) & 0xff);
            b = ((pix[i]) & 0xff);
            gray[i] = (38 * r + 75 * g + 15 * b) >> 7;
        }
        int horizontalDiff = 0;
        int verticalDiff = 0;
        // Border pixels are skipped and stay 0, which is fully transparent.
        for (i = width + 1; i < (width * height) - width - 1; i++) {

            if (i % width == 0 || (i + 1) % width == 0)
                continue;
            horizontalDiff = (int) (gray[i - width + 1] + 2 * gray[i + 1] + gray[i + width + 1] - gray[i - width - 1] - 2 * gray[i - 1] - gray[i
                    + width - 1]);
            verticalDiff = (int) (gray[i + width - 1] + 2 * gray[i + width] + gray[i + width + 1] - gray[i - width - 1] - 2 * gray[i - width] - gray[i
                    - width + 1]);
            // Example: a step from 0 to 255 across a column gives a horizontal sum of 4 x 255 =
            // 1020, above every threshold.
            if ((Math.abs(horizontalDiff) + Math.abs(verticalDiff)) > strength) {
                newPix[i] = color;
            }
        }

        return Bitmap.createBitmap(newPix, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Desaturates the input into a new RGB_565 bitmap of the same size.
     */
    private Bitmap toGrayBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap gray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(gray);
        Paint p = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        p.setColorFilter(f);
        c.drawBitmap(bm, 0, 0, p);
        return gray;
    }

    /**
     * Starts the histogram loop only once, after setting the view, its type and its delegate.
     */
    private void startHistogram() {
        if (!isHistogramThreadRunning) {
            isHistogramThreadRunning = true;
            mHistogramView.setVisibility(View.VISIBLE);
            mHistogramView.mType = histogramType;
            mHistogramView.mDelegate = this;
            mHistogramView.setupBgImg();
            drawHistogram();
        }
    }

    /**
     * Called by the view after each draw. When the histogram is off, the loop ends and clears the
     * view; otherwise the next histogram is computed.
     */
    @Override
    public void didFinishDraw() {
        if (!isHistogramOn) {
            mHistogramView.clearData();
            isHistogramThreadRunning = false;
            mHistogramView.setVisibility(View.INVISIBLE);
            mHistogramView.mDelegate = null;
            return;
        }
        drawHistogram();
    }

    /**
     * Computes the histogram off the UI thread, then invalidates the view on the UI thread.
     */
    private void drawHistogram() {
        Thread t = new Thread() {
            @Override
            public void run() {
                if(mFocuseLiveModel!=null &&mFocuseLiveModel.getBitmap()!=null){
                mHistogramView.setDataWithBitmap(mFocuseLiveModel.getBitmap());
                }
                mActivity.runOnUiThread(new CameraPreviewRunnable(CameraFragment.this));
            }
        };

        t.start();
    }

    void refreshPreview() {
        mHistogramView.invalidate();
    }

    /**
     * At 90 or 270 degrees, the horizontal flip is done with a rotation around X.
     */
    private void setupLvMirrorState() {
        if (rotateDirection % 2 == 0) {
            mLiveviewLayout.setRotationY(isMirror ? 180 : 0);
            mZoomLayout.setRotationY(isMirror ? 180 : 0);
        } else {
            mLiveviewLayout.setRotationX(isMirror ? 180 : 0);
            mZoomLayout.setRotationX(isMirror ? 180 : 0);
        }
    }

    /**
     * Applies a rotation of 90 x ((4 - d) % 4), so d 1 gives 270. Sideways views are scaled by
     * height / width, for example 720 / 1080 = 0.667. The mirror is then reapplied on the matching
     * axis.
     */
    private void setupLvTransformState() {
        // Clear the mirror flip on the axis that the current orientation does not use
        if (rotateDirection % 2 == 1) {
            mLiveviewLayout.setRotationY(0);
            mZoomLayout.setRotationY(0);
        } else {
            mLiveviewLayout.setRotationX(0);
            mZoomLayout.setRotationX(0);
        }
        mLiveviewLayout.setRotation(90 * ((4 - rotateDirection) %4));
        mZoomLayout.setRotation(90 * ((4 - rotateDirection) %4));
        float finalScale = 1;
        if (rotateDirection % 2 == 0) {
            finalScale = 1;
        } else {
            finalScale = (float) mLiveviewLayout.getHeight() / (float) mLiveviewLayout.getWidth();
        }
        mLiveviewLayout.setScaleX(finalScale);
        mLiveviewLayout.setScaleY(finalScale);
        if (rotateDirection % 2 == 0) {
            mLiveviewLayout.setRotationY(isMirror ? 180 : 0);
            mZoomLayout.setRotationY(isMirror ? 180 : 0);
        } else {
            mLiveviewLayout.setRotationX(isMirror ? 180 : 0);
            mZoomLayout.setRotationX(isMirror ? 180 : 0);
        }
    }

    /**
     * Saves each button's enabled state, then disables the buttons and hides the preview pop-up
     * button.
     */
    private void enterLockMode() {
        savedGridBtnEnable = mGridBtn.isEnabled();
        savedFocusBtnEnable = mAutoFocusBtn.isEnabled();
        savedmenuBtnEnable = mQuickMenuBtn.isEnabled();
        savedPicBtnEnable = mPicViewBtn.isEnabled();
        savedCaptureBtnEnable = mCaptureBtn.isEnabled();
        savedLeftBtnEnable = mCustomActionBarView.isLeftButtonEnabled();
        savedRightBtnEnable = mCustomActionBarView.isRightButtonEnabled();
        mGridBtn.setEnabled(false);
        mAutoFocusBtn.setEnabled(false);
        mQuickMenuBtn.setEnabled(false);
        mPicViewBtn.setEnabled(false);
        mCaptureBtn.setEnabled(false);
        mCustomActionBarView.setLeftButtonEnable(false);
        mCustomActionBarView.setRightButtonEnable(false);
        mPreviewPopmenuBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the saved states. Code that changes buttons during lock writes to the saved fields
     * instead, so those changes take effect here.
     */
    private void exitLockMode() {
        mGridBtn.setEnabled(savedGridBtnEnable);
        mAutoFocusBtn.setEnabled(savedFocusBtnEnable);
        mQuickMenuBtn.setEnabled(savedmenuBtnEnable);
        mPicViewBtn.setEnabled(savedPicBtnEnable);
        mCaptureBtn.setEnabled(savedCaptureBtnEnable);
        mCustomActionBarView.setLeftButtonEnable(savedLeftBtnEnable);
        mCustomActionBarView.setRightButtonEnable(savedRightBtnEnable);
        mPreviewPopmenuBtn.setVisibility(View.VISIBLE);
    }
}
