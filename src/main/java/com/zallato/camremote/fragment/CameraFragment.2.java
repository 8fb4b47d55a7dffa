package com.zallato.camremote.fragment;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.PhotoGalleryAdapter;
import com.zallato.camremote.adapter.ThumbnailGalleryAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.CloseMovieLoader;
import com.zallato.camremote.loader.DeleteCameraPhotoLoader;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;
import com.zallato.camremote.loader.GetAfLiveViewLoader;
import com.zallato.camremote.loader.GetCameraComplexStatusLoader;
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
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.PhotoGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CameraFragment extends Fragment implements View.OnTouchListener,
        HistogramView.HistogramViewDelegate {

    /**
     * Static fields are shared by every instance of this fragment and survive its recreation.
     */
    public static boolean isMoving;
    public static Bitmap mImagePushBitmap;
    public static String cameraModeStr = "";
    public static CameraComplexStatusModel complexStatusResult = null;
    public static CameraComplexStatusModel oldComplexStatusResult = null;
    private static boolean isHeartBeating = false;
    private static boolean needStopBulbLater = true;

    private AlphaAnimation alpha;
    private ImageButton btnMore;
    private ImageButton btnOpen;
    private ImageButton btnShare1;
    private ImageButton btnShare2;
    private Chronometer chronometer;
    private Uri currentSelectedImageUri;
    private HistogramView.HistogramType histogramType;
    private boolean isPeakingOn;
    private LinearLayout layoutFeatureBtn;
    MainActivity mActivity;
    CamRemoteApplication mApplication;
    private String mCameraSummary;
    ImageButton mCaptureBtn;
    ProgressBar mCaptureProgressBar;
    private LinearLayout mChronometerLayout;
    TextView mContinuousRelease;
    CustomActionBarView mCustomActionBarView;
    private ImageView mFocuseImageView;
    private FocuseLiveViewModel mFocuseLiveModel;
    public ImageButton mGridBtn;
    private HistogramView mHistogramView;
    private Dialog mImagePushDialog;
    private String mLensName;
    private TextView mLensNameTv;
    private ImageView mLiveviewImage;
    private RelativeLayout mLiveviewLayout;
    private Bitmap mMovieImage;
    private ImageView mPeakView;
    private TextView mPhotoCountTv;
    private TextView mPhotoExplorerCountTv;
    private PhotoGallery mPhotoGallery;
    private ImageButton mPicViewBtn;
    ImageButton mQuickMenuBtn;
    private Dialog mQuickMenuDialog;
    Gallery mThumbnailGallery;
    private ImageView mThumbnailImage;
    private RelativeLayout mZoomLayout;
    private ImageView mZoomPoint;
    private ImageView mZoomSquare;
    private ProgressBar pbLoadingPhoto;
    private int peakingColor;
    private int peakingStrength;

    private final int PEAK_STRENGTH_HIGH = 360;
    private final int PEAK_STRENGTH_MID = 475;
    private final int PEAK_STRENGTH_LOW = 660;

    private boolean mTurnScreenFlag = false;
    private ArrayList<QuickMenuModel> mQuickMenuList = new ArrayList<>();
    private ArrayList<QuickMenuModel> mDialogQuickMenuList = new ArrayList<>();
    private int mQuickMenuCmdIndex = 0;
    private boolean mGetQuickAutoIsoFlag = false;
    private boolean mIsQuickAutoISO = false;
    private boolean mIsFocuing = false;
    private int mIgnoreCount = 0;
    /**
     * -1 means no ISO value is waiting to be set after the auto-ISO command.
     */
    private int mIsoQuickChoiceIndex = -1;
    private String currentImagePushImgUrl = "";
    private boolean isRunHeartBeatTask = false;
    private boolean isRunCameraModeTask = false;
    private boolean lockMoving = false;
    private boolean lockCapture = false;
    private ArrayList<CASESocketCmd> mCommonCmdList = new ArrayList<>();
    private ArrayList<TextView> mCommonTextViewList = new ArrayList<>();
    private boolean mGetCommonAutoIsoFlag = false;
    private boolean mIsCommonAutoISO = false;

    /**
     * Position in mCommonCmdList of the common-settings request in flight. It goes back to 0 after
     * the last command.
     */
    private int mIndex = 0;

    public LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraCommonSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>>() {

        @Override
        public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(final int id, Bundle bundle) {
            GetCameraSettingLoader getCameraSettingLoader = new GetCameraSettingLoader(getActivity());
            // Each call builds the request for mCommonCmdList[mIndex]. mIndex only advances once a
            // result for that command arrives, so the list must not be empty.
            getCameraSettingLoader.setCASESocketCmd(mCommonCmdList.get(mIndex));
            // Nikon reports auto ISO separately, so it is queried before the ISO list
            if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON
                    && mCommonCmdList.get(mIndex) == CASESocketCmd.CASE_CAMERA_ISO
                    && !mGetCommonAutoIsoFlag) {
                mGetCommonAutoIsoFlag = true;
                getCameraSettingLoader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_CAMERA_AutoISO);
            }
            return getCameraSettingLoader;
        }

        @Override
        public void onLoadFinished(final Loader<AsyncResult<CameraSettingModel>> loader,
                                   final AsyncResult<CameraSettingModel> result) {
            if (((GetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_NIKON_CAMERA_AutoISO) {
                // The auto-ISO state is only updated from a 2001 response with a result. Otherwise
                // it keeps its previous value, and the ISO list is still requested.
                if (result.getResponseId() == 2001 && result.getException() == null
                        && result != null && result.getResult() != null) {
                    if ("on".equals(result.getResult().getCurrent().toLowerCase())) {
                        mIsCommonAutoISO = true;
                    } else {
                        mIsCommonAutoISO = false;
                    }
                }
                // mIndex is not advanced here, so the next loader is the ISO list for the same
                // entry.
                getLoaderManager().restartLoader(2, null, mGetCameraCommonSettingsCallbacks);
            } else {
                if (result != null && result.getException() == null
                        && result.getResult() != null) {
                    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON
                            && ((GetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_CAMERA_ISO
                            && (result.getResult().getChoiceList() != null && result.getResult()
                            .getChoiceList().size() > 0)) {
                        // "Auto" goes to the front of the choices, and the index list gets its old
                        // size appended, so both lists grow by one. For example, indices
                        // ["0","1","2"] become ["0","1","2","3"] while the choices grow from 3 to
                        // 4.
                        result.getResult().getChoiceList().add(0, "Auto");
                        result.getResult().getmChoiceIndex()
                                .add(String.valueOf(result.getResult().getmChoiceIndex().size()));
                        if (mIsCommonAutoISO) {
                            result.getResult().setCurrent("Auto");
                        }
                    }
                }
                if (result != null) {
                    // The content setter is also called for a failed request, and may then receive
                    // a null model.
                    setCommonSettingsContent(result.getResult());
                }
                // For a list of 5 commands this requests indices 0 to 4 and then stops. The
                // auto-ISO flags and isRunHeartBeatTask are reset only after the last one.
                if (mIndex < mCommonCmdList.size() - 1) {
                    mIndex++;
                    getLoaderManager()
                            .restartLoader(2, null, mGetCameraCommonSettingsCallbacks);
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

    private int mFocusFarChoiceIndex = 4;
    private int mFocusNearChoiceIndex = 0;
    private boolean mTakePhotographFlag = false;
    private int miss = -1;
    private boolean ImagePushDialogShowing = false;

    private boolean mLiveviewZoomed = false;
    private boolean mIsWaitDoubleClick = false;
    private int mDownX = 0;
    private int mDownY = 0;
    private int mTempX = 0;
    private int mTempY = 0;
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    private float FocusPositionX = 0;
    private float FocusPositionY = 0;
    private boolean didFocusInZoom = false;
    private boolean needPauseUpdateFocusView = false;
    private float savedFocusPositionX = 0;
    private float savedFocusPositionY = 0;
    private boolean isFocusPositionManualChanged = true;
    private boolean needUseSavedPosition = false;

    public LoaderManager.LoaderCallbacks<AsyncResult<FocuseLiveViewModel>> mGetLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<FocuseLiveViewModel>>() {
        @Override
        public Loader<AsyncResult<FocuseLiveViewModel>> onCreateLoader(final int id, final Bundle bundle) {
            return new GetAfLiveViewLoader(mActivity);
        }

        @Override
        public void onLoadFinished(final Loader<AsyncResult<FocuseLiveViewModel>> loader, final AsyncResult<FocuseLiveViewModel> result) {
            if (result.getResponseId() == 2001) {
                if (result.getResult() != null) {
                    mFocuseLiveModel = result.getResult();

                    mLiveviewImage.setImageBitmap(mFocuseLiveModel.getBitmap());

                    // In landscape, w takes the screen height and h the layout width. In portrait,
                    // w takes the layout height and h the screen width. For any other orientation
                    // both stay 0, and all scaled values become 0.
                    int w = 0, h = 0;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        w = mActivity.getResources().getDisplayMetrics().heightPixels;
                        h = mLiveviewLayout.getMeasuredWidth();
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        w = mLiveviewLayout.getHeight();
                        h = mActivity.getResources().getDisplayMetrics().widthPixels;
                    }

                    // ratioHeight scales camera Y values and ratioWidth scales X values. For
                    // example, a resolutionX of 960 shown over 1920 pixels gives ratioWidth 2, so
                    // posX 100 becomes 200.
                    float ratioHeight = w / mFocuseLiveModel.getResolutionY();
                    float ratioWidth = h / mFocuseLiveModel.getResolutionX();

                    mFocuseLiveModel.setAppZoomHeight(mFocuseLiveModel.getZoomHeight() * ratioHeight);
                    mFocuseLiveModel.setAppZoomWidth(mFocuseLiveModel.getZoomWidth() * ratioWidth);
                    mFocuseLiveModel.setAppPosX(mFocuseLiveModel.getPosX() * ratioWidth);
                    mFocuseLiveModel.setAppPosY(mFocuseLiveModel.getPosY() * ratioHeight);

                    // The focus box is not moved while zoomed or while updates are paused, so a
                    // box the user placed is not overwritten.
                    if (!mLiveviewZoomed && !needPauseUpdateFocusView) {
                        setupLiveViewFocuse(mFocuseLiveModel);
                    }
                }
            }

            // Live view polls frame by frame at ID 0. It keeps running while the live-view button
            // is selected, whether or not the frame succeeded.
            if (mPicViewBtn.isSelected()) {
                getLoaderManager().restartLoader(0, null, mGetLiveViewCallbacks);
            }
        }

        @Override
        public void onLoaderReset(final Loader<AsyncResult<FocuseLiveViewModel>> loader) {

        }
    };

    private int shiftX = 0;
    private int shiftY = 0;
    private boolean isFirstLoadFlag = true;
    boolean mShowPicViewFlag = false;
    private String mCurrOriPath = "";
    private boolean savedGridBtnEnable = false;
    private boolean savedFocusBtnEnable = false;
    private boolean savedmenuBtnEnable = false;
    private boolean savedPicBtnEnable = false;
    private boolean savedCaptureBtnEnable = false;
    private boolean savedLeftBtnEnable = false;
    private boolean savedRightBtnEnable = false;
    private boolean timing = false;
    private int bulbCode = -1;
    private int timeCode = -1;
    private boolean isGetMovieLiveView = false;
    private boolean isPeakingThreadRunning = false;
    private boolean isHistogramThreadRunning = false;
    private boolean isHistogramOn = false;
    private boolean isMirror = false;
    private int rotateDirection = 0;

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

    /**
     * Callbacks are built here but touch views and mActivity, so they must only run once those
     * fields are assigned.
     */
    public CameraFragment() {
        mGetCameraComplexStatusCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraComplexStatusModel>>() {
            @Override
            public Loader<AsyncResult<CameraComplexStatusModel>> onCreateLoader(final int id, final Bundle bundle) {
                return new GetCameraComplexStatusLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<CameraComplexStatusModel>> loader, final AsyncResult<CameraComplexStatusModel> result) {
                // Success and failure both post message 1, so polling continues. A null obj tells
                // the handler that no camera answered.
                if (result.getResponseId() == 2001
                        && result.getResult() != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result.getResult();
                    handler.sendMessage(msg);
                } else {
                    // The detected flag is cleared only once per loss, and the explorer is told
                    // only if it is the current tab.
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

        mZoomPositionLoader = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                String position = (String) bundle.getSerializable("bundle_key_focus_position");
                return new SetFocusePositionLoader(mActivity, position);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                // Once the position is set, zoom level "1" is requested at ID 21. A failed
                // position request skips the zoom.
                if (result.getResponseId() == 2001) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_liveview_zoom", "1");
                    getLoaderManager().restartLoader(21, bundle, mLiveviewZoomLoader);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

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

        mCloseMovieCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new CloseMovieLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                result.getResponseId();
                // Closing movie access resumes status polling.
                getGetCameraComplexStatus();
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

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

                    // The movie preview only requests another frame after a 2001 response while
                    // isGetMovieLiveView is set. One failed frame ends the loop.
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
            boolean isFromMovieStart;

            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                // isFromMovieStart belongs to this callback object and is reset for each new
                // loader. It is only true when the bundle carries the key set to true.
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
                if (result.getResponseId() == 2001) {
                    // Level 0 maps to 360, level 1 to 475 and any other level to 660. Color 0 is
                    // red, 1 is green, and anything else is blue.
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
                    switch (mApplication.getHistogramColorSpace()) {
                        case 0:
                            histogramType = HistogramView.HistogramType.LUMA;
                            // The shown histogram view is hidden before the field switches between
                            // the shared view and the separate one, so the old one does not stay
                            // on screen. getView() must be non-null here.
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

                    // In movie mode with the capture button selected, recording starts instead of
                    // photo live-view polling.
                    if (mApplication.getCameraMovieModeFlg() && mCaptureBtn.isSelected()) {
                        getLoaderManager().restartLoader(1, null, mStartMovieCallbacks);
                    } else {
                        getLoaderManager().restartLoader(0, null, mGetLiveViewCallbacks);
                    }

                    // After a movie start, peaking stays off and the histogram stays off, as reset
                    // above.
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

        mStopMovieCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new StopMovieLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                // The lock is released and live view resumed whatever the stop result was.
                mActivity.dismissProgressView();
                lockMoving = false;
                isRunCameraModeTask = false;
                if (mPicViewBtn.isSelected()) {
                    getLoaderManager().restartLoader(0, null, mStartLiveViewCallbacks);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {

            }
        };

        mGetCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                return new DownloadCameraPhotoLoader(mActivity, bundle.getString("bundle_key_photo_url"));
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                mCaptureBtn.setSelected(false);
                mCaptureProgressBar.setVisibility(View.INVISIBLE);
                mActivity.dismissCaptureProgressView();
                mActivity.dismissProgressView();
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {
            }
        };

        mGetSonyCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            private String remoteUrl;
            private Long timestamp;

            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                String url = bundle.getString("bundle_key_photo_url");
                // The bundle value must hold "timestamp,url". For example,
                // "12345,/DCIM/DSC0001.JPG" gives timestamp 12345 and remoteUrl
                // "/DCIM/DSC0001.JPG". Without a comma, substring(0, -1) throws.
                timestamp = Long.parseLong(url.substring(0, url.indexOf(",")));
                remoteUrl = url.substring(url.indexOf(",") + 1);
                return new DownloadCameraPhotoLoader(mActivity, remoteUrl);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                if (result.getResponseId() == 2001
                        && result.getResult() != null) {
                    Bitmap bmp = null;
                    // Only JPG or JPEG files get a 300x200 thumbnail from the downloaded file at
                    // download path + "/Air Remote/" + camera name + "_" + file name. Other files
                    // keep a null bitmap.
                    if (remoteUrl.toUpperCase().endsWith("JPG") || remoteUrl.toUpperCase().endsWith("JPEG")) {
                        String photoPath = mApplication.getCurrDownloadPath() + "/Air Remote/"
                                + mApplication.getCurrentCameraName() + "_"
                                + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
                        //generate thumbnail
                        bmp = getImageThumbnail(photoPath, 300, 200);
                    }

                    ExplorerItemModel item = new ExplorerItemModel();
                    item.setCache(false);
                    item.setBitmap(bmp);
                    // The title runs from after the last "/" to the last ".", and the extension
                    // follows it. For example, "/DCIM/DSC0001.JPG" gives "DSC0001" and "JPG". The
                    // name must contain a dot.
                    item.setTitle(remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1,
                            remoteUrl.lastIndexOf(".")));
                    item.setTimeStamp(timestamp);
                    item.setExtension(remoteUrl.substring(remoteUrl.lastIndexOf(".") + 1));
                    item.setRemoteUrl(remoteUrl);
                    item.setCheck(false);
                    // Every successful download is added to the explorer list, including those
                    // left out of the photo strip below.
                    mApplication.getList().add(item);
                    if (mActivity.getTabID() == MainActivity.TabID.EXPLORER) {
                        mActivity.mExplorerFragment.notifyListDataForSony();
                    }

                    // A non-JPEG file only reaches the photo strip when raw thumbnails are not
                    // ignored.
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
                        // The newest photo is selected in both galleries so the strip and the
                        // large view show it.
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

                    // The next queued download starts only after a successful one. A failure ends
                    // the chain.
                    downloadSonyImages();
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {
            }

        };

        mGetCameraSummaryCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSummaryModel>>() {
            @Override
            public Loader<AsyncResult<CameraSummaryModel>> onCreateLoader(final int id, final Bundle bundle) {
                return new GetCameraSummaryLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<CameraSummaryModel>> loader, final AsyncResult<CameraSummaryModel> result) {
                // The summary is reset on every load, so a failed read leaves it empty and not
                // stale. The lens name shown is whatever the lens-name request stored.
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

        mGetCameraStatusCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                GetCameraStatusInfoLoader loader = new GetCameraStatusInfoLoader(mActivity);
                loader.setCASESocketCmd(CASESocketCmd.CASE_LENS_NAME);
                return loader;
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                // Without a 2001 response and a non-empty name, the lens shows the unknown-lens
                // text. The summary is always requested next at ID 1.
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
                // After the focus-drive result, the next 5 updates are skipped.
                mIgnoreCount = 5;

                // The saved focus position is used for one focus request only.
                needUseSavedPosition = false;
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {
            }
        };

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
                    // CANON uses its own focus-drive command. Every other kind sends the NIKON
                    // command with choice index -1.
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
                    getLoaderManager().restartLoader(3, bundle, mSetCameraFocusCallbacks);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {
            }
        };

        // Runs when no second tap followed: treat the tap as a focus request
        mTimerForSecondClick = new Runnable() {
            @Override
            public void run() {
                // The wait flag is cleared first, so a late second tap no longer counts as a
                // double tap, even when the method returns early below.
                if (mIsWaitDoubleClick) {
                    mIsWaitDoubleClick = false;
                    if (!mLiveviewZoomed) {
                        if (mFocuseLiveModel == null) {
                            return;
                        }
                        // The box is only redrawn when it has a size, but the focus position is
                        // sent either way.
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
        };

        mGetCameraSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>>() {
            @Override
            public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(final int id, Bundle bundle) {
                GetCameraSettingLoader getCameraSettingLoader = new GetCameraSettingLoader(getActivity());
                // Same sequencing as the common settings, but over mQuickMenuList at ID 4. The
                // NIKON ISO entry inserts an auto-ISO request first.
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
                // As with the common settings, the auto-ISO step only sets mIsQuickAutoISO and
                // re-runs the same index so that the ISO list follows.
                if (((GetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_NIKON_CAMERA_AutoISO) {
                    if (result.getResponseId() == 2001 && result.getException() == null
                            && result != null && result.getResult() != null) {
                        if ("on".equals(result.getResult().getCurrent().toLowerCase())) {
                            mIsQuickAutoISO = true;
                        } else {
                            mIsQuickAutoISO = false;
                        }
                    }
                    getLoaderManager().restartLoader(4, null, mGetCameraSettingsCallbacks);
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
                        // An empty choice list clears the adapter instead of selecting a position.
                        if (result.getResult().getChoiceList().size() > 0) {
                            mQuickMenuList.get(mQuickMenuCmdIndex).setResult(result.getResult());

                            int currentIndex = getCurrentIndex();
                            mQuickMenuList.get(mQuickMenuCmdIndex).getAdaper()
                                    .setChoiceList(result.getResult().getChoiceList());
                            mQuickMenuList.get(mQuickMenuCmdIndex).getPicker()
                                    .setCurrentItem(currentIndex);

                            // The dialog list is addressed with the quick-menu index, so while it
                            // holds items it must line up with mQuickMenuList.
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

                    if (mQuickMenuCmdIndex < mQuickMenuList.size() - 1) {
                        mQuickMenuCmdIndex++;
                        // A null get command ends the fetch sweep at that item. Outside touches
                        // can close the dialog again once the sweep ends either way.
                        if (mQuickMenuList.get(mQuickMenuCmdIndex).getGetCmd() != null) {
                            getLoaderManager().restartLoader(4, null,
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
                    // Picker positions on the ISO list are shifted by one because "Auto" sits at
                    // position 0. For example, a pick of 3 sends 1 to the auto-ISO command and
                    // keeps 2 as the plain ISO index to set once that command finishes.
                    mIsoQuickChoiceIndex = choiceIndex - 1;
                    choiceIndex = 1;
                }
                return new SetCameraSettingLoader(getActivity(), type, choiceIndex);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                // The stored settings list is updated before any follow-up request is chained, so
                // later steps read the value just set.
                CameraSettingsDetailFragment.setCurrentValToCurrentCameraSettingList(mApplication, (SetCameraSettingLoader) loader);

                if (((SetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO) {
                    // A pending ISO index is sent as CASE_SET_CAMERA_ISO at the same quick-menu
                    // index. That result then takes the non-auto branch below, which advances the
                    // index. With -1 nothing is pending and the sweep moves on directly.
                    if (mIsoQuickChoiceIndex >= 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("bundle_key_choice_index", mIsoQuickChoiceIndex);
                        bundle.putSerializable("bundle_key_case_command",
                                CASESocketCmd.CASE_SET_CAMERA_ISO);
                        getLoaderManager()
                                .restartLoader(4, bundle, mSetCameraSettingsCallbacks);
                    } else {
                        if (mQuickMenuCmdIndex < mQuickMenuList.size() - 1) {
                            mQuickMenuCmdIndex++;
                            // A null set command ends the sweep early, and items after it are not
                            // sent. The end-of-sweep steps still run.
                            if (mQuickMenuList.get(mQuickMenuCmdIndex).getSetCmd() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("bundle_key_choice_index",
                                        mQuickMenuList.get(mQuickMenuCmdIndex).getPicker()
                                                .getCurrentItem());
                                bundle.putSerializable("bundle_key_case_command",
                                        mQuickMenuList.get(mQuickMenuCmdIndex).getSetCmd());
                                getLoaderManager().restartLoader(4, bundle,
                                        mSetCameraSettingsCallbacks);
                            } else {
                                // End of the set sweep: the pending ISO index is cleared, the menu
                                // state restored, and the common settings re-read so the screen
                                // shows what the camera accepted.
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
                    // Each finished set request advances one item and starts the next at ID 4 with
                    // that item's picker position. Requests therefore run one after another, never
                    // in parallel.
                    if (mQuickMenuCmdIndex < mQuickMenuList.size() - 1) {
                        mQuickMenuCmdIndex++;
                        if (mQuickMenuList.get(mQuickMenuCmdIndex).getSetCmd() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("bundle_key_choice_index",
                                    mQuickMenuList.get(mQuickMenuCmdIndex).getPicker().getCurrentItem());
                            bundle.putSerializable("bundle_key_case_command",
                                    mQuickMenuList.get(mQuickMenuCmdIndex).getSetCmd());
                            getLoaderManager().restartLoader(4, bundle,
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

        mStopContinuousCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new StopContinuousLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                result.getResponseId();

                mActivity.dismissProgressView();
                // Status polling resumes after continuous shooting stops, whatever the stop result
                // was.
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
                if (result.getResponseId() == 2001) {
                    // needStopBulbLater is cleared on the Timer thread 2000 ms after a successful
                    // bulb start. A failed start leaves it unchanged.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            needStopBulbLater = false;
                        }
                    };
                    // A new Timer is created for each bulb start and is not cancelled, so a quick
                    // restart can leave an earlier task pending.
                    new Timer().schedule(timerTask, 2000);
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
                        // Each failed stop is retried at ID 10 while the retry flag holds. The
                        // count rises after each restart, so the flag drops on the 51st failure.
                        // The next failure shows the error dialog and re-arms the flag with a
                        // count of 0. Every result, including retries, also triggers a status
                        // poll.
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
                    // Message 6 is sent to the activity only on API levels up to
                    // Build.VERSION_CODES.Q.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        Message message = new Message();
                        message.what = 6;
                        mActivity.getHandler().sendMessage(message);
                    }

                    // The open, share and more buttons are only enabled when the finished download
                    // is the photo now selected in the gallery, or while the picture view flag is
                    // set. Otherwise they are dimmed to 0.2 alpha.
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

        mTakePhotographCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

            @Override
            public Loader<AsyncResult<String>> onCreateLoader(final int id, final Bundle bundle) {
                // The capture request sends "1" with autofocus on and "0" with it off.
                if (mApplication.getAutofocus()) {
                    return new TakePhotographNoWaitLoader(mActivity, "1");
                } else {
                    return new TakePhotographNoWaitLoader(mActivity, "0");
                }
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<String>> loader, final AsyncResult<String> result) {
                // The capture lock and the mode-task flag are cleared for every result, so a
                // failure does not block the next capture.
                lockCapture = false;
                isRunCameraModeTask = false;
                if (result.getResponseId() == 2001) {
                    mCaptureBtn.setSelected(false);
                    mCaptureProgressBar.setVisibility(View.INVISIBLE);
                    mActivity.dismissCaptureProgressView();
                    // When live view was stopped for this capture, it is started again whether the
                    // capture succeeded or not.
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
                // Live view must finish stopping before the capture request goes out. A pending
                // capture is started here, at ID 1.
                if (mTakePhotographFlag) {
                    getLoaderManager().restartLoader(1, null, mTakePhotographCallbacks);
                }

                miss = -2;
                // The chronometer base is reset to now, so the next recording counts from zero.
                chronometer.setBase(SystemClock.elapsedRealtime());
                alpha.cancel();

                // In movie mode, movie access is opened once live view has stopped.
                if (mApplication.getCameraMovieModeFlg()) {
                    getLoaderManager().restartLoader(1, null, mOpenMovieCallbacks);
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<String>> loader) {
            }
        };

        // Handles status polls. For message 1, a non-null obj is a fresh complex status and a null
        // obj means the camera stopped answering. After any message it schedules the next poll
        // unless an update is running, the grid button is tagged "movie", or continuous or bulb
        // mode is active. Only in that last case is isHeartBeating cleared, which ends the polling
        // loop.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            Resources res = mActivity.getResources();
                            complexStatusResult = (CameraComplexStatusModel) msg.obj;

                            if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                                complexStatusResult.getShutterspeed();
                                // The NIKON shutter speed is converted before the change check, so
                                // the comparison and the mode test below both see the converted
                                // text.
                                String shutterSpeedValue = GetCameraSettingLoader.convertNikonShutterSpeed(complexStatusResult.getShutterspeed());
                                complexStatusResult.setShutterspeed(shutterSpeedValue);
                            }

                            // No refresh is raised on this path; it only records a copy for later
                            // comparisons. It runs when no earlier copy exists after the first
                            // load has passed.
                            if (oldComplexStatusResult == null && !isFirstLoadFlag) {
                                try {
                                    oldComplexStatusResult = (CameraComplexStatusModel) complexStatusResult.clone();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On the first load the refresh is always raised, and
                                // short-circuiting keeps equals from running while the stored copy
                                // may still be null. Later, only a status that differs from the
                                // stored copy raises a refresh. A set ignore flag absorbs exactly
                                // one refresh and is then cleared.
                                if (isFirstLoadFlag || !oldComplexStatusResult.equals(complexStatusResult)) {
                                    if (!mApplication.isDetectIgnoreFlg()) {
                                        mApplication.setCameraSettingsRefreshFlg(true);
                                    } else {
                                        mApplication.setDetectIgnoreFlg(false);
                                    }

                                    try {
                                        // A clone is stored instead of the reference, so the next
                                        // poll's object is compared against a separate snapshot.
                                        oldComplexStatusResult = (CameraComplexStatusModel) complexStatusResult.clone();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                isFirstLoadFlag = false;
                            }

                            if (!mGridBtn.getTag().equals("movie")) {
                                cameraModeStr = complexStatusResult.getExpprogram();

                                String[] mCameraModeArray = res.getStringArray(R.array.rightbtn_img_str);
                                String[] mCameraModeNameArray = res.getStringArray(R.array.rightbtn_img_name);
                                // The id list is indexed with the same i as rightbtn_img_str, so
                                // the name array and the mode array must stay in the same order
                                // and cover the same modes.
                                ArrayList<Integer> idList = getIdByImageName(mCameraModeNameArray, res);
                                for (int i = 0; i < mCameraModeArray.length; i++) {
                                    // Only the first matching mode is applied, and the loop
                                    // breaks. A mode string with no match leaves the mode buttons
                                    // and the action bar icon as they were, and sends no
                                    // broadcast.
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
                                            // A bulb exposure program or a bulb shutter speed
                                            // turns live view off if it is running and hides its
                                            // button. Otherwise the button is shown again on the
                                            // camera tab.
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

                                            // The grid button is only restored while the quick
                                            // menu is closed. savedGridBtnEnable records true even
                                            // when lock mode keeps the button itself disabled.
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

                                        Intent intent = new Intent("custom_name_count");
                                        mActivity.sendBroadcast(intent);
                                        break;
                                    }
                                }
                            }
                            // This runs for every non-null status, including one whose mode
                            // matched nothing.
                            setAllCommonSettingsContent(complexStatusResult);
                        } else {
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

                if (!MainActivity.isUpdating && !mGridBtn.getTag().equals("movie") && !mApplication.getCameraContinuousOrBulbModeFlg()) {
                    getGetCameraComplexStatus();
                } else {
                    isHeartBeating = false;
                }

                super.handleMessage(msg);
            }
        };

        mStartMovieCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            @Override
            public Loader<AsyncResult<Void>> onCreateLoader(final int id, final Bundle bundle) {
                return new StartMovieLoader(mActivity);
            }

            @Override
            public void onLoadFinished(final Loader<AsyncResult<Void>> loader, final AsyncResult<Void> result) {
                // The capture button is set selected first and then cleared on failure. isMoving
                // then mirrors its state.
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

                    // After a failed start, movie access is closed. Live view is then either left
                    // or movie access is reopened, depending on the live-view button.
                    getLoaderManager().restartLoader(1, null, mCloseMovieCallbacks);
                    if (mPicViewBtn.isSelected()) {
                        liveViewButtonClick();
                    } else {
                        getLoaderManager().restartLoader(1, null, mOpenMovieCallbacks);
                    }
                }
            }

            @Override
            public void onLoaderReset(final Loader<AsyncResult<Void>> loader) {

            }
        };

        mDeleteCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Integer>>() {
            private String deleteImageName;

            @Override
            public Loader<AsyncResult<Integer>> onCreateLoader(final int id, final Bundle bundle) {
                int photoIndex = bundle.getInt("bundle_key_photo_index");
                String photoUrl = bundle.getString("bundle_key_photo_url");
                DeleteCameraPhotoLoader deleteCameraPhotoLoader = new DeleteCameraPhotoLoader(mActivity, photoUrl, photoIndex);
                String photoUrl2 = bundle.getString("bundle_key_photo_url");
                // The file name after the last "/" is kept to match queued and ignored entries
                // when the result arrives.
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
                    // The cache key is read from the list before the entry is removed at that
                    // index.
                    String cacheUrl = mActivity.convertUrlToCacheKeyUrl(mActivity.mPhotoList.get(originalIndex).getRemoteUrl(),
                            mActivity.mPhotoList.get(originalIndex).getTimeStamp().toString());

                    mActivity.mLcu.deletImage(cacheUrl);
                    mActivity.mPhotoList.remove(originalIndex);
                    updatePhotoCount();
                    ((ThumbnailGalleryAdapter) mThumbnailGallery.getAdapter()).notifyDataSetChanged();
                    ((PhotoGalleryAdapter) mPhotoGallery.getAdapter()).notifyDataSetChanged();

                    // also delete the ignored entry with the same file name
                    for (String ignoredItem : MainActivity.ignoredThumbnailInfoList) {
                        String name = ignoredItem.substring(ignoredItem.lastIndexOf("/") + 1);
                        if (name.equals(deleteImageName)) {
                            // The matching ignored entry is removed and deleted next with index
                            // -1. Because the method returns right after the removal, iteration
                            // never continues over the changed list, and the progress view stays
                            // up until the last delete of the chain.
                            MainActivity.ignoredThumbnailInfoList.remove(ignoredItem);
                            Bundle bundle = new Bundle();
                            bundle.putInt("bundle_key_photo_index", -1);
                            bundle.putString("bundle_key_photo_url", ignoredItem);
                            getLoaderManager().restartLoader(5, bundle, mDeleteCameraPhotoCallbacks);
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

        mGetCameraThumbPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<PhotoModel>>() {
            @Override
            public Loader<AsyncResult<PhotoModel>> onCreateLoader(final int id, final Bundle bundle) {
                // The timestamp is optional. A missing value passes null to the loader.
                Long timestamp = null;
                if (bundle.getString("bundle_key_event_photo_timestamp") != null) {
                    timestamp = Long.valueOf(bundle.getString("bundle_key_event_photo_timestamp"));
                }
                GetCameraThumbnailsLoader getCameraThumbnailsLoader = null;
                if (bundle.getBoolean("isGetEvent")) {
                    getCameraThumbnailsLoader = new GetCameraThumbnailsLoader(mActivity,
                            bundle.getString("bundle_key_event_photo_url"), timestamp);
                    // The event URL is remembered so the image-push dialog can title itself with
                    // the file name.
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

                    if (mApplication.isAutoDownload()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_photo_url", result.getResult().getRemoteUrl());
                        bundle.putBoolean("isManualDownload", true);
                        getLoaderManager().restartLoader(6, bundle, mGetCameraPhotoCallbacks);
                    } else {
                        mCaptureBtn.setSelected(false);
                        mCaptureProgressBar.setVisibility(View.INVISIBLE);
                        mActivity.dismissCaptureProgressView();
                    }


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
                            deletebtn.setOnClickListener(v -> {
                                ImagePushDialogShowing = true;
                                mImagePushDialog.dismiss();
                                showDeleteDialog();
                            });
                            downloadbtn.setOnClickListener(v -> {
                                mActivity.showProgressView();
                                Bundle bundle = new Bundle();
                                bundle.putString("bundle_key_photo_url", result.getResult().getRemoteUrl());
                                getLoaderManager().restartLoader(6, bundle, mGetCameraPhotoCallbacks);
                                downloadbtn.setClickable(false);
                                // The download button is greyed out after one tap, so the same
                                // photo is not requested twice.
                                downloadbtn.setTextColor(0xFFBBBBBB);
                            });
                            // With auto download on, the photo is already being fetched, so the
                            // button starts disabled.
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
                    // is the one just loaded, so it is removed and the new head is requested at ID
                    // 6. When the list empties, the broadcast lock is released.
                    if (mActivity.isGetEvent && !mCaptureBtn.isSelected()) {
                        if (MainActivity.nameList.size() <= 0) {
                            // These early returns also skip the live-view restart at the end of
                            // this method.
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
                        // For example, "12345,/DCIM/DSC0002.JPG" gives timestamp "12345" and URL
                        // "/DCIM/DSC0002.JPG".
                        String remoteUrl = strarray[1];
                        String cday = strarray[0];
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_event_photo_url", remoteUrl);
                        bundle.putString("bundle_key_event_photo_timestamp", cday);
                        bundle.putBoolean("isGetEvent", mActivity.isGetEvent);
                        getLoaderManager().restartLoader(6, bundle, mGetCameraThumbPhotoCallbacks);
                    }
                } else {
                    // A failed thumbnail fetch releases the broadcast lock, so the event chain
                    // stops here.
                    mActivity.mLockBroadcastReceiverPerformFlag = false;
                    mCaptureBtn.setSelected(false);
                    mCaptureProgressBar.setVisibility(View.INVISIBLE);
                    mActivity.dismissCaptureProgressView();
                }

                // When live view was stopped for a capture, it is started again after the
                // thumbnail arrives.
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
}
