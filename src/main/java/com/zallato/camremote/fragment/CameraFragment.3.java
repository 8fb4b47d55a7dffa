package com.zallato.camremote.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.view.CustomActionBarView;
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.PhotoGallery;

    public class CameraFragment extends Fragment implements View.OnTouchListener, HistogramView.HistogramViewDelegate {

        /**
         * Static, so every instance shares one value and the most recent onActivityCreated wins.
         */
        static private int liveViewHeight = 0;

        MainActivity mActivity;
        CamRemoteApplication mApplication;
        private HistogramView.HistogramType histogramType;

        private LinearLayout mQuickMenuLayout;
        ImageButton mQuickMenuBtn;
        ImageButton mCaptureBtn;
        private ImageButton mPopmenuBtn;
        private ImageButton mPreviewPopmenuBtn;
        private RelativeLayout mZoomLayout;
        private ImageView mZoomSquare;
        private ImageView mZoomPoint;
        private RelativeLayout mLiveviewLayout;
        private RelativeLayout mPicviewLayout;
        private ImageView mFocuseImageView;
        private FocuseLiveViewModel mFocuseLiveModel;

        CustomActionBarView mCustomActionBarView;

        boolean mShowPicViewFlag;
        private HistogramView mPreHistogramView;
        private PhotoGallery mPhotoGallery;
        private boolean savedLeftBtnEnable;
        private boolean savedRightBtnEnable;
        private boolean mTurnScreenFlag;
        private boolean ImagePushDialogShowing;
        private boolean mLiveviewZoomed;
        private int shiftX;
        private int shiftY;
        private String mCurrOriPath;

        private CamRemoteApplication.CameraKind mCurCamera;
        /**
         * Turns a count of seconds into hh:mm:ss, zero-padding each field below 10. For example,
         * 3725 gives "01:02:05". Hours do not wrap at 24, so 360000 gives "100:00:00". Expects a
         * non-negative count.
         */
        public static String FormatMiss(int time){
            String hh=(time/3600>9?time/3600+"":"0"+time/3600);
            String mm=(time%3600/60>9?time%3600/60+"":"0"+time%3600/60);
            String ss=(time%3600%60>9?time%3600%60+"":"0"+time%3600%60);
            return hh + ":" + mm + ":" + ss;
        }

        // Maps a command number to its index; unknown commands map to 0.
        public static int getIndexByCmd(int cmd){
            // Command 4 maps to 6, so index 5 is never returned.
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
            super.onActivityCreated(savedInstanceState);
            mActivity = (MainActivity)getActivity();
            mApplication = (CamRemoteApplication)mActivity.getApplication();
            mCustomActionBarView = mActivity.getCustomActionBarView();
            mCurCamera = mApplication.getCameraKind();
            initView();

            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                // Two thirds of the screen's short side: height in landscape, width in portrait.
                // Integer division happens before the multiply, so 1080 and 1081 both give 720.
                liveViewHeight = (int) (mActivity.getResources().getDisplayMetrics().heightPixels / 3 * 2);
            }else{
                liveViewHeight = (int) (mActivity.getResources().getDisplayMetrics().widthPixels / 3 * 2);
            }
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

            dismissQuickMenuDialog();
            super.onDestroy();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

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
                initPortraitLayout();
                if(mQuickMenuBtn.isSelected()){
                    // In portrait the quick menu is shown inline, so the layout becomes visible
                    // and only the dialog is dismissed. The button stays selected.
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
                // Offsets are cleared before setupZoomThumbnail rebuilds the thumbnail, so it
                // starts from zero shift in the new orientation.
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

            if (mApplication.getHistogramFlag() && mShowPicViewFlag) {

                mPreHistogramView.setVisibility(View.VISIBLE);
                mPreHistogramView.setupBgImg();
                // With no original file path, the histogram is built from the mPhotoList bitmap at
                // the gallery's selected position.
                if (mCurrOriPath == "") {


                    mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                } else {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // Two-pass decode: the first pass fills only outWidth/outHeight without
                    // allocating pixels, so calculateInSampleSize can choose a factor for a
                    // 640x480 target before the real decode. A factor of 4 on a 4000x3000 file
                    // decodes to 1000x750, a sixteenth of the pixels.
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
            if (hidden) {
                // Live view is closed on hide only when the capture button is not selected.
                if(!mCaptureBtn.isSelected()){
                    //close liveview
                    closeLiveView();
                }
                dismissQuickMenuDialog();
                dismissPopMenu();
                if(mQuickMenuBtn.isSelected()){
                    quickMenuButtonClick();
                }

                // In lock mode the action bar buttons stay as they are. The saved states are still
                // set to enabled, so later restores treat both as enabled.
                if(!mApplication.getLockModeFlg()) {
                    mCustomActionBarView.setLeftButtonEnable(true);
                    mCustomActionBarView.setRightButtonEnable(true);
                }
                savedLeftBtnEnable = true;
                savedRightBtnEnable = true;

            }
            else {
       
                // Colour space 0 gives LUMA, 1 gives RGBL, and any other value gives SEP, which
                // uses its own view, preview_histogram_view_sep. The current view is hidden before
                // the swap so two histograms are never left visible together.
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
                // The type is set on whichever view was just chosen, so the new view draws in the
                // selected mode.
                mPreHistogramView.mType = histogramType;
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
                // The flag is cleared before the rebuild, so each change rebuilds the quick menu
                // once.
                if(mApplication.getQuickMenuChangeFlg()){
                    mApplication.setQuickMenuChangeFlg(false);
                    setQuickMenu();
                }
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
               
                    // In landscape a selected quick menu is shown as a dialog in place of the
                    // inline layout.
                    if(mQuickMenuBtn.isSelected()){
                        
                        mQuickMenuLayout.setVisibility(View.GONE);
                        showQuickMenuDialog();
                    }
                }
                // Lock mode is re-applied every time the fragment is shown, because the flag may
                // have changed while it was hidden.
                if (mApplication.getLockModeFlg()) {
                    enterLockMode();
                } else {
                    exitLockMode();
                }

            }
        }


    }
