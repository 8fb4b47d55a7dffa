package com.zallato.camremote.fragment;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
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
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.PhotoGallery;
import java.util.ArrayList;

/**
 * Handles touches on the live view layout through onTouch and acts as the delegate of
 * HistogramView.
 */
public class CameraFragment extends Fragment implements View.OnTouchListener, HistogramView.HistogramViewDelegate {
    MainActivity mActivity;
    CamRemoteApplication mApplication;

    // Common
    boolean mShowPicViewFlag;

    // UI compoments
    private ImageView mLiveviewImage;
    private ImageView mMaskGridImage;

    private ImageView mStepUp;
    private ImageView mStepDown;
    private ImageView mStepLeft;
    private ImageView mStepRight;
    private ImageView mStepUpLeft;
    private ImageView mStepUpRight;
    private ImageView mStepDownLeft;
    private ImageView mStepDownRight;

    private ImageView mThumbnailImage;
    private RelativeLayout mThumbnailLayout;
    private RelativeLayout mBrowseLayout;
    private RelativeLayout mOperationLayout;
    private RelativeLayout mLiveviewLayout;
    private RelativeLayout mPicviewLayout;
    private RelativeLayout mCaptureLayout;
    private LinearLayout mQuickMenuLayout;
    private LinearLayout mChronometerLayout;
    private ImageView mBatteryLevelImage;
    public ImageButton mGridBtn;
    private ImageButton mAutoFocusBtn;
    private ImageButton mFocusFarerBtn;
    private ImageButton mFocusNearerBtn;
    ImageButton mQuickMenuBtn;
    private ImageButton mPicViewBtn;
    ImageButton mBtnLockLv, mBtnLockPv;

    ImageButton mCaptureBtn;
    private ArrayList<TextView> mCommonTextViewList;

    private ImageButton mPopmenuBtn;
    private ImageButton mPreviewPopmenuBtn;
    private ImageButton mDeleteBtn;
    private ImageButton mDownloadBtn;

    private TextView mPhotoCountTv;

    private TextView mPhotoExplorerCountTv;

    ProgressBar mCaptureProgressBar;

    TextView mContinuousRelease;

    private PhotoGallery mPhotoGallery;
    Gallery mThumbnailGallery;

    // focuse frame imageview
    private ImageView mFocuseImageView;
    private FocuseLiveViewModel mFocuseLiveModel;
    private boolean mLiveviewZoomed;
    private RelativeLayout mZoomLayout;
    private ImageView mZoomSquare;
    private ImageView mZoomPoint;
    private ImageView mPeakView;
    /**
     * Last raw screen position seen while dragging the zoom position layout, updated on every
     * ACTION_MOVE.
     */
    int pastX, pastY;
    /**
     * Total drag offset of the zoom thumbnail, built up across drags and read by
     * moveZoomThumbnail().
     */
    private int shiftX;
    private int shiftY;

    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mCloseMovieCallbacks;

    private Dialog mImagePushDialog;
    private ImageView img_redround;
    private Chronometer chronometer;
    private AlphaAnimation alpha;
    /**
     * Chronometer tick counter. It is shown before it is incremented, so the first tick after a
     * reset shows FormatMiss(0).
     */
    private int miss = 0;

    //use for image photo
    private Uri currentSelectedImageUri;
    private TextView mLensNameTv;
    private HistogramView mHistogramView;
    private LinearLayout mLlExif;

    private TextView mTvExifShutter;
    private TextView mTvExifAperture;
    private TextView mTvExifIso;
    private TextView mTvExifEv;

    private LinearLayout layoutFeatureBtn;
    private ImageButton btnOpen, btnShare1, btnShare2, btnMore;

    private ProgressBar pbLoadingPhoto;

    private enum MoveDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    /**
     * Needs getView() to return the inflated layout, mActivity and mApplication to be set, and
     * mCommonTextViewList to be non-null. Otherwise the first findViewById or the clear() call
     * throws.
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

        mPopmenuBtn = new ImageButton(mActivity);
        RelativeLayout.LayoutParams p_popupmenu = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p_popupmenu.addRule(RelativeLayout.ABOVE, R.id.cemara_info_layout);
        p_popupmenu.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // setPadding takes pixels, so the touch area does not scale with screen density.
        mPopmenuBtn.setPadding(0, 30, 60, 30);
        p_popupmenu.setMargins(0, 0, 0, 0);
        mPopmenuBtn.setLayoutParams(p_popupmenu);
        mPopmenuBtn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.btn_popmenu));
        // Hides the stock button background and keeps only the popup menu icon visible.
        mPopmenuBtn.getBackground().setAlpha(0);
        mPopmenuBtn.setOnClickListener((View v) -> {
                // The selected state records whether the menu is open. Each tap flips it and
                // either builds and shows the menu or dismisses it.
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

        // Inflated with no parent, so layout_ attributes on the root of each step layout are
        // dropped until the view is added to a parent with its own params.
        mStepUp = (ImageView) inflater.inflate(R.layout.step_up, null);
        mStepUp.setOnClickListener(v -> liveviewStepMove(MoveDirection.UP));

        mStepDown = (ImageView) inflater.inflate(R.layout.step_down, null);
        mStepDown.setOnClickListener(v -> liveviewStepMove(MoveDirection.DOWN));

        mStepLeft = (ImageView) inflater.inflate(R.layout.step_left, null);
        mStepLeft.setOnClickListener(v -> liveviewStepMove(MoveDirection.LEFT));

        mStepRight = (ImageView) inflater.inflate(R.layout.step_right, null);
        mStepRight.setOnClickListener(v -> liveviewStepMove(MoveDirection.RIGHT));

        mStepUpLeft = (ImageView) inflater.inflate(R.layout.step_up_left, null);
        // A diagonal step is two separate step moves, vertical first and then horizontal.
        mStepUpLeft.setOnClickListener(v -> {
            liveviewStepMove(MoveDirection.UP);
            liveviewStepMove(MoveDirection.LEFT);
        });

        mStepUpRight = (ImageView) inflater.inflate(R.layout.step_up_right, null);
        mStepUpRight.setOnClickListener(v -> {
            liveviewStepMove(MoveDirection.UP);
            liveviewStepMove(MoveDirection.RIGHT);
        });

        mStepDownLeft = (ImageView) inflater.inflate(R.layout.step_down_left, null);
        mStepDownLeft.setOnClickListener(v -> {
            liveviewStepMove(MoveDirection.DOWN);
            liveviewStepMove(MoveDirection.LEFT);
        });

        mStepDownRight = (ImageView) inflater.inflate(R.layout.step_down_right, null);
        mStepDownRight.setOnClickListener(v -> {
            liveviewStepMove(MoveDirection.DOWN);
            liveviewStepMove(MoveDirection.RIGHT);
        });

        mPhotoExplorerCountTv = (TextView) getView().findViewById(R.id.photo_explorer_count_txt);
        mPhotoCountTv = (TextView) getView().findViewById(R.id.photo_count_txt);

        layoutFeatureBtn = (LinearLayout) getView().findViewById(R.id.layout_feature_button);
        btnOpen = (ImageButton) getView().findViewById(R.id.imageButton_open);
        // currentSelectedImageUri is read when the button is tapped, not when the listener is set,
        // so it carries whichever photo is selected then. It may be null if none has been selected
        // yet.
        btnOpen.setOnClickListener(view -> {
            Message msg = new Message();
            // All four feature buttons send the same what = 7. Only arg1 (0 to 3) tells the
            // handler which button was pressed.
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
        // order below must match the MainActivity.CAMERA_VAULE_* indexes that the capture button's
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
        mZoomLayout = (RelativeLayout) getView().findViewById(R.id.zoom_position_layout);
        mZoomLayout.setOnTouchListener(new View.OnTouchListener() {
            // These are the listener's own fields. Only pastX/pastY belong to the fragment.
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
                        // Skips MOVE events that did not change position, so moveZoomThumbnail()
                        // is not called with a zero delta.
                        if (currX == pastX && currY == pastY) {
                            break;
                        }
                        // These locals shadow the fragment fields, so the fields are updated
                        // through CameraFragment.this. For example, DOWN at x=100 and MOVE to 130
                        // adds 30 and sets pastX to 130. An UP at 135 then adds 5 more, for a
                        // total of 35.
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

                        // Adds the last stretch since the final MOVE. pastX/pastY are left as they
                        // are because the next ACTION_DOWN resets them.
                        CameraFragment.this.shiftX += currX-pastX;
                        CameraFragment.this.shiftY += currY-pastY;
                        moveZoomThumbnail();
                        break;
                }
                // Always consumes the event, so the zoom layout keeps getting MOVE and UP for the
                // whole gesture.
                return true;
            }
        });
        mZoomSquare = (ImageView) getView().findViewById(R.id.zoom_position_square);
        mZoomPoint = (ImageView) getView().findViewById(R.id.zoom_position_point);

        mImagePushDialog = new Dialog(mActivity,
                R.style.image_push_dialog_style);
        mGridBtn.setTag("capture");
        img_redround = (ImageView) getView().findViewById(R.id.img_redround);
        chronometer = (Chronometer)getView().findViewById(R.id.chronometer);
        alpha = new AlphaAnimation(1,0);
        alpha.setDuration(1000);
        // A repeat count of 50 means the one-second fade plays 51 times, about 51 seconds of
        // blinking.
        alpha.setRepeatCount(50);
        chronometer.setOnChronometerTickListener(chronometer -> {
            // Replaces the chronometer's own elapsed-time text with the formatted tick count.
            this.chronometer.setText(FormatMiss(miss));
            miss++;
        });

        mGridBtn.setOnClickListener(v -> {
            // getTimeShiftingInterval() is dereferenced here, so it must not return null. Any
            // non-"disabled" interval counts as time shifting being active.
            if(mApplication.getSelfTimerFlg()
                    || mApplication.getDriveModeSynchronizationFlg()
                    || (mApplication
                    .getTimeShiftingInterval().equals(
                            "Disabled".toLowerCase()) == false)) {

                // In timer, sync or time-shift modes, the tag flips between "capture" and
                // "shooting" on every tap, and selection follows the tag.
                if(mGridBtn.getTag().equals("capture")) {
                    mGridBtn.setSelected(true);
                    mGridBtn.setTag("shooting");
                } else if(mGridBtn.getTag().equals("shooting")) {
                    mGridBtn.setSelected(false);
                    mGridBtn.setTag("capture");
                }
                mActivity.capture();
            }else {
                // Only continuous_hi drive mode keeps the button selected and runs the
                // chronometer. In other modes the button stays unselected and each tap is a plain
                // capture.
                if (mGridBtn.isSelected()) {
                    if(mApplication.getDriveMode().toString().toLowerCase().endsWith("continuous_hi")) {
                        mActivity.changeCaptureButtonMode(MainActivity.CAPTURE_BTN_MODE_NORMAL);
                        mChronometerLayout.setVisibility(View.GONE);
                    }
                    mGridBtn.setSelected(false);
                } else {
                    if(mApplication.getDriveMode().toString().toLowerCase().endsWith("continuous_hi")){
                        // Resets the base, the counter and the text together so the display starts
                        // from zero straight away, not at the first tick.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        miss = 0;
                        chronometer.setText(FormatMiss(miss));
                        mChronometerLayout.setVisibility(View.VISIBLE);
                        mActivity.changeCaptureButtonMode(MainActivity.CAPTURE_BTN_MODE_STOP);
                        img_redround.startAnimation(alpha);
                        mGridBtn.setSelected(true);
                    }
                }
                // capture() runs on every tap in both branches. It is used to start and to stop
                // shooting.
                mActivity.capture();
            }
        });
        mQuickMenuBtn.setOnClickListener((View v) -> {
            // Acts only when the button is not already selected. Nothing in this listener
            // deselects it.
            if (!mQuickMenuBtn.isSelected()) {
                if (mApplication.getSelfTimerFlg()
                        || mApplication.getDriveModeSynchronizationFlg()
                        || (mApplication
                        .getTimeShiftingInterval().equals(
                                "Disabled".toLowerCase()) == false)) {
                    if (!mQuickMenuBtn.isSelected()) {
                        mQuickMenuBtn.setSelected(true);
                    }

                    if (mShowPicViewFlag) {
                        mActivity.updateTvCountdown(2, -1);
                        mActivity.setTakingPictureStatus(true);
                    }
                } else {
                    mQuickMenuBtn.setSelected(true);
                    if (mShowPicViewFlag) {
                        mActivity.setTakingPictureStatus(true);
                    }

                    if (!mShowPicViewFlag) {
                        // Matches every "continuous_" drive mode. The grid button matches only
                        // those ending in "continuous_hi".
                        if (mApplication.getDriveMode().toString().toLowerCase().contains("continuous_")) {
                            mActivity.changeCaptureButtonMode(MainActivity.CAPTURE_BTN_MODE_STOP);
                        }
                    } else {
                        // In picture view, an ongoing shoot is stopped unless the green screen
                        // flag is set.
                        if (mActivity.isTakingPicture()
                                && mApplication.getGreenScreenFlag() == false) {
                            mActivity.stopShooting();
                        }
                    }
                }
            }
        });

        mPicViewBtn.setOnClickListener((View v) -> {
            // Clears the taking-picture state before switching the browse layout to picture view.
            mActivity.setTakingPictureStatus(false);
            mShowPicViewFlag = true;
            mActivity.showPicViewOnBrowseLayout(true);
        });

        // setOnClickListener already makes a view clickable. Calling this explicitly keeps the
        // state clear even if listeners are reordered.
        mPicViewBtn.setClickable(true);
        mCaptureBtn.setOnClickListener((View v) -> {
            mActivity.capture();
        });

        mCaptureBtn.setOnTouchListener(new View.OnTouchListener() {
                                           public boolean onTouch(View v, MotionEvent event) {
                                               // The exif overlay appears only while the quick menu
                                               // is visible and the live view, not picture view, is
                                               // shown. It holds the values currently shown in the
                                               // camera info text views.
                                               if (mQuickMenuLayout
                                                       .getVisibility() == View.VISIBLE
                                                       && !mShowPicViewFlag) {
                                                   if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                       mTvExifShutter
                                                               .setText(mCommonTextViewList
                                                                       .get(
                                                                               MainActivity.CAMERA_VAULE_SHUTTER_SPEED)
                                                                       .getText()
                                                                       .toString());
                                                       mTvExifAperture
                                                               .setText(mCommonTextViewList
                                                                       .get(
                                                                               MainActivity.CAMERA_VAULE_APERTURE)
                                                                       .getText()
                                                                       .toString());
                                                       mTvExifIso
                                                               .setText(mCommonTextViewList
                                                                       .get(
                                                                               MainActivity.CAMERA_VAULE_ISO)
                                                                       .getText()
                                                                       .toString());
                                                       mTvExifEv
                                                               .setText(mCommonTextViewList
                                                                       .get(
                                                                               MainActivity.CAMERA_VAULE_EXPOSURE_COMPENSATION)
                                                                       .getText()
                                                                       .toString());
                                                       // mLlExif, the mTvExif* views and mHistogramView are
                                                       // looked up further down in initView. They are only
                                                       // ready because touches arrive after initView has
                                                       // finished.
                                                       mLlExif.setVisibility(View.VISIBLE);
                                                       mHistogramView.refreshDitgram();
                                                   } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                                       mLlExif.setVisibility(View.GONE);
                                                   }
                                               }
                                               // Returns false so the press still reaches the click
                                               // listener and capture() runs.
                                               return false;
                                           }
                                       }
        );

        mThumbnailImage.setOnClickListener((View v) -> {
            mShowPicViewFlag = true;
            mActivity.showPicViewOnBrowseLayout(true);
        });
        // Must come after setOnClickListener, which makes the view clickable again. Swapping the
        // two lines would leave the thumbnail tappable.
        mThumbnailImage.setClickable(false);

        mPhotoGallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // position is zero-based, so the first photo is shown as 1 out of
                        // mPhotoList.size().
                        mPhotoExplorerCountTv.setText(String.format(
                                getString(R.string.photo_explorer_count_text),
                                position + 1, mActivity.mPhotoList.size()));
                        // Photo loading and feature buttons are prepared only while picture view
                        // is showing, not while the gallery merely changes selection.
                        if (mShowPicViewFlag) {
                            preparePhotoAndEnableFeatures();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        mThumbnailGallery
                .setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                if (mThumbnailGallery.isEnabled()) {
                    // scroll the tapped thumbnail to the middle of the gallery
                    Rect rc = new Rect();
                    view.getLocalVisibleRect(rc);

                    // Centres the tapped item. With a parent 1000 wide, an item 200 wide and
                    // rc.left 0, locationX = 100 and x = 400, so the gallery scrolls by -400.
                    int locationX = (view.getWidth() / 2) + rc.left;
                    int x = (parent.getWidth() / 2) - locationX;

                    mThumbnailGallery.scrollBy(-x, 0);
                    mThumbnailGallery.playSoundEffect(1);

                    mShowPicViewFlag = true;
                    mActivity.showPicViewOnBrowseLayout(true);
                }

                // Runs even when the gallery is disabled, so the preview popup menu is rebuilt on
                // every item click.
                initPrePopupMenuView();
            });

        mFocusFarerBtn.setOnClickListener((View v) -> {
            // Has an effect only while a picture is being taken. Both focus buttons then pass +1
            // to updateTvCountdown.
            if (mActivity.isTakingPicture()) {
                mActivity.updateTvCountdown(mActivity.getTvCountdown(), 1);
            }
        });

        mFocusNearerBtn.setOnClickListener((View v) -> {
            if (mActivity.isTakingPicture()) {
                mActivity.updateTvCountdown(mActivity.getTvCountdown(), 1);
            }
        });

        mAutoFocusBtn.setOnClickListener((View v) -> {
        });

        mDeleteBtn.setOnClickListener((View v) -> {
            // Only asks for confirmation. The deletion itself is not done in this listener.
            mActivity.popupDialog(
                    MainActivity.CFM_DIALOG_DELETE,
                    getString(R.string.picview_btn_delete_txt),
                    getString(R.string.confirmation_information,
                            getString(R.string.picview_btn_delete_txt)),
                    android.R.drawable.ic_dialog_alert,
                    true, getString(android.R.string.cancel), getString(android.R.string.ok));
        });

        mDownloadBtn.setOnClickListener((View v) -> {
        });

        mLiveviewLayout.setOnTouchListener(this);
        initQuickMenu();

        // portrait or landscape
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, the focus frame view is taken out of the live view layout. If zoom is
            // active, the zoom indicator views are hidden before the thumbnail is set up again
            // from mFocuseLiveModel.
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
        getLoaderManager().restartLoader(1, null, mCloseMovieCallbacks);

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
        mBtnLockLv.setSelected(mApplication.getLockModeFlg());
        mBtnLockPv.setSelected(mApplication.getLockModeFlg());
        // The two lock buttons mirror each other. The new state is stored in the application
        // first, and enableLockMode then reads it back from there.
        mBtnLockLv.setOnClickListener(v -> {
            mBtnLockLv.setSelected(!mBtnLockLv.isSelected());
            mBtnLockPv.setSelected(mBtnLockLv.isSelected());
            mApplication.setLockModeFlag(mBtnLockLv.isSelected());
            mActivity.enableLockMode(mApplication.getLockModeFlg());
        });
        mBtnLockPv.setOnClickListener(v -> {
            mBtnLockPv.setSelected(!mBtnLockPv.isSelected());
            mBtnLockLv.setSelected(mBtnLockPv.isSelected());
            mApplication.setLockModeFlag(mBtnLockPv.isSelected());
            mActivity.enableLockMode(mApplication.getLockModeFlg());
        });

    }
}
