package com.zallato.camremote.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.view.CustomActionBarView;
import com.zallato.camremote.view.HistogramView;

public class CameraFragment extends Fragment implements View.OnTouchListener,
        HistogramView.HistogramViewDelegate {
    MainActivity mActivity;

    private RelativeLayout mLiveviewLayout;
    private RelativeLayout mZoomLayout;
    private HistogramView mHistogramView;
    CustomActionBarView mCustomActionBarView;
    public ImageButton mGridBtn;
    private ImageButton mAutoFocusBtn;
    private ImageButton mPreviewPopmenuBtn;
    ImageButton mQuickMenuBtn;
    private ImageButton mPicViewBtn;
    ImageButton mCaptureBtn;

    // Button states remembered while lock mode is active
    private boolean savedGridBtnEnable, savedFocusBtnEnable, savedmenuBtnEnable;
    private boolean savedPicBtnEnable, savedCaptureBtnEnable;
    private boolean savedLeftBtnEnable, savedRightBtnEnable;


    private boolean isMirror = false;
    private int rotateDirection = 0;
    private FocuseLiveViewModel mFocuseLiveModel;

    private enum MoveDirection{UP, DOWN, LEFT, RIGHT,};

    private void drawHistogram() {
        Thread t = new Thread() {
            @Override
            public void run() {
                // Histogram data is built off the UI thread; the redraw is posted back because
                // views may only be invalidated on the UI thread. It still redraws when there is
                // no bitmap.
                if(mFocuseLiveModel!=null &&mFocuseLiveModel.getBitmap()!=null){
                mHistogramView.setDataWithBitmap(mFocuseLiveModel.getBitmap());
                }
                mActivity.runOnUiThread(() -> mHistogramView.invalidate());
            }
        };

        t.start();
    }

    private void setupLvMirrorState() {
        // Even directions mirror around the Y axis; odd, quarter-turned directions mirror around
        // the X axis.
        if (rotateDirection % 2 == 0) {
            mLiveviewLayout.setRotationY(isMirror ? 180 : 0);
            mZoomLayout.setRotationY(isMirror ? 180 : 0);
        } else {
            mLiveviewLayout.setRotationX(isMirror ? 180 : 0);
            mZoomLayout.setRotationX(isMirror ? 180 : 0);
        }
    }

    private void setupLvTransformState() {
        // Clear the mirror flip on the axis that the current orientation does not use
        if (rotateDirection % 2 == 1) {
            mLiveviewLayout.setRotationY(0);
            mZoomLayout.setRotationY(0);
        } else {
            mLiveviewLayout.setRotationX(0);
            mZoomLayout.setRotationX(0);
        }
        // For rotateDirection 1 this rotates by 270 degrees and for 3 by 90, so the view turns
        // opposite to the direction count; 0 and 2 give 0 and 180.
        mLiveviewLayout.setRotation(90 * ((4 - rotateDirection) %4));
        mZoomLayout.setRotation(90 * ((4 - rotateDirection) %4));
        float finalScale = 1;
        if (rotateDirection % 2 == 0) {
            finalScale = 1;
        } else {
            // A quarter turn swaps width and height, so the live view is scaled by height/width to
            // fit; with 1080x1920 that is 0.5625. Only the live view layout is scaled.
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

    private void enterLockMode() {
        // States are saved before disabling so exitLockMode restores each button as it was.
        // Calling this twice without exitLockMode would save the already disabled states.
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

    private void exitLockMode() {
        mGridBtn.setEnabled(savedGridBtnEnable);
        mAutoFocusBtn.setEnabled(savedFocusBtnEnable);
        mQuickMenuBtn.setEnabled(savedmenuBtnEnable);
        mPicViewBtn.setEnabled(savedPicBtnEnable);
        mCaptureBtn.setEnabled(savedCaptureBtnEnable);
        mCustomActionBarView.setLeftButtonEnable(savedLeftBtnEnable);
        mCustomActionBarView.setRightButtonEnable(savedRightBtnEnable);
        // The popup button is always made visible here, whatever its visibility was before lock
        // mode.
        mPreviewPopmenuBtn.setVisibility(View.VISIBLE);
    }
}
