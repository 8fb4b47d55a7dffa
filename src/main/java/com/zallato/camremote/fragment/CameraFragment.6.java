package com.zallato.camremote.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.QuickMenuAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.model.CameraComplexStatusModel;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.model.QuickMenuModel;
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.PhotoGallery;
import java.lang.reflect.Field;
import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * Camera screen fragment. It rebuilds its layout by hand for portrait and landscape, and sends
 * focus, capture and download requests through the loader manager.
 */
public class CameraFragment extends Fragment implements View.OnTouchListener, HistogramView.HistogramViewDelegate {

    MainActivity mActivity;
    CamRemoteApplication mApplication;

    Gallery mThumbnailGallery;
    private PhotoGallery mPhotoGallery;
    private ImageView mThumbnailImage;
    private ImageButton mAutoFocusBtn;
    ImageButton mCaptureBtn;
    private ImageButton mDownloadBtn;
    private ImageButton mPicViewBtn;
    ImageButton mQuickMenuBtn;
    private ImageButton mFocusFarerBtn;
    private ImageButton mFocusNearerBtn;
    private RelativeLayout mBrowseLayout;
    private RelativeLayout mPicviewLayout;
    private RelativeLayout mOperationLayout;
    private RelativeLayout mThumbnailLayout;
    private RelativeLayout mCaptureLayout;
    private LinearLayout layoutFeatureBtn;
    ImageButton mBtnLockLv;
    ImageButton mBtnLockPv;

    private ArrayList<QuickMenuModel> mQuickMenuList;
    private ArrayList<QuickMenuModel> mDialogQuickMenuList;
    private ArrayList<CASESocketCmd> mCommonCmdList;

    private int mFocusNearChoiceIndex;
    private int mFocusFarChoiceIndex;

    boolean mShowPicViewFlag;

    private TextView mPhotoExplorerCountTv;

    private FocuseLiveViewModel mFocuseLiveModel;
    private float savedFocusPositionX, savedFocusPositionY;
    private boolean didFocusInZoom;
    private boolean needPauseUpdateFocusView;
    private boolean mLiveviewZoomed;

    private boolean isFocusPositionManualChanged = false;
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetCameraFocusCallbacks;

    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetCameraPhotoCallbacks;

    void updatePicViewVisibility(View view) {
        // Ignored while capturing. Visibility is read after setPicViewSelectStatus, so it follows
        // mShowPicViewFlag as that call leaves it.
        if (!(mCaptureBtn.isSelected())) {
            setPicViewSelectStatus();
            if (mShowPicViewFlag) {
                mThumbnailLayout.setVisibility(View.VISIBLE);
            } else {
                mThumbnailLayout.setVisibility(View.INVISIBLE);
            }
        }
    }


    void onPhotoGalleryItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mPhotoGallery.getSelectedItemPosition() != position) {
            // The count shown is 1-based. For example, position 0 in a list of 12 shows 1 and 12.
            mPhotoExplorerCountTv.setText(String.format(
                    getString(R.string.photo_explorer_count_text), (position + 1),
                    mActivity.mPhotoList.size()));
            mPhotoGallery.setSelection(position);
            if (mShowPicViewFlag == false) {
                // Switching to a different photo enters pic view without preparing the photo.
                // Tapping the already selected photo takes the full setPicViewSelectStatus path.
                setPicViewSelectStatusWithoutPreparePhoto();
            }
        } else {
            if (mShowPicViewFlag == false) {
                setPicViewSelectStatus();
            }
        }
    }


    void onFocusFarClicked(View view) {
        setManualFocusDriver(mFocusFarChoiceIndex);
    }

    void onFocusNearClicked(View view) {
        setManualFocusDriver(mFocusNearChoiceIndex);
    }


    void onAutoFocusClicked(View view) {
        if (!(mCaptureBtn.isSelected())) {
            // Nothing here runs while the capture button is selected.
            isFocusPositionManualChanged = true;

            if (mLiveviewZoomed)
                didFocusInZoom = true;

            if (!mLiveviewZoomed && needPauseUpdateFocusView) {
                // This path does not toggle the button or send an autofocus command. It re-applies
                // the saved focus point offset by half the app zoom box. For example, a saved
                // point of (100, 80) with a 200 x 120 box focuses at (200, 140).
                setFocusPosition(savedFocusPositionX + mFocuseLiveModel.getAppZoomWidth() / 2.0f,
                        savedFocusPositionY + mFocuseLiveModel.getAppZoomHeight() / 2.0f);
                return;
            }

            else {
                mAutoFocusBtn.setSelected(!mAutoFocusBtn.isSelected());
                // 设置Auto focus
                CASESocketCmd sendCmd = CASESocketCmd.CASE_SET_NIKON_AUTO_FOCUS_DRIVE;

                // Only Canon gets its own command. Nikon, Sony and any other kind all send the
                // Nikon autofocus drive.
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
                // A choice index of -1 is passed for autofocus. The manual focus buttons go
                // through setManualFocusDriver with a stored choice index instead.
                b.putInt("bundle_key_choice_index", -1);
                b.putSerializable("bundle_key_case_command", sendCmd);
                mActivity.showProgressView();// show waiting view
                // loader id 3: auto focus
                getLoaderManager().restartLoader(3, b,
                        mSetCameraFocusCallbacks);
            }
        }
    }

    void onDeleteClicked(View view) {
        showDeleteDialog();
    }

    void onDownloadClicked(View view) {
        // download method
        mActivity.showProgressView();// show waiting view
        Bundle b = new Bundle();
        // The selected item id is used directly as an index into mPhotoList, so the gallery's item
        // ids must equal list positions.
        int position = (int) mPhotoGallery.getSelectedItemId();
        String photoUrl = (mActivity.mPhotoList.get(position)).getRemoteUrl();
        b.putString("bundle_key_photo_url", photoUrl);
        // loader id 6: get camera photo
        getLoaderManager().restartLoader(6, b, mGetCameraPhotoCallbacks);

    }

    void onLockLvClicked(View view) {
        // Both lock buttons and the application lock flag are kept in the same state. The other
        // button only has its selection copied, and its handler does not run.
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
        // Mirror of onLockLvClicked for the pic view lock button.
        view.setSelected(!view.isSelected());
        mApplication.setLockModeFlg(view.isSelected());
        mBtnLockLv.setSelected(view.isSelected());
        if (view.isSelected()) {
            enterLockMode();
        } else {
            exitLockMode();
        }

    }

    private void fixImageViewLayout() {

        int photoWidth = 0;

        // In landscape the gallery width is the screen width minus the operation panel and the tab
        // bar. In portrait it is the full width. Any other orientation value leaves the width at
        // 0.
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
        // The feature button column is fixed at 58dp, converted to pixels for the current density.
        paramBtns.width = dip2px(mActivity, 58);
        layoutFeatureBtn.setLayoutParams(paramBtns);

    }

    private void initQuickMenu() {
        QuickMenuModel quickMenuShutterSpeed = new QuickMenuModel();
        TextView textView = (TextView) getView().findViewById(R.id.picker_title_1);
        quickMenuShutterSpeed.setTitleTextView(textView);
        WheelView view = (WheelView) getView().findViewById(R.id.picker_1);
        view.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onShutterSpeedPickerChanged(wheel, oldValue, newValue);
            }
        });
        quickMenuShutterSpeed.setPicker(view, false);
        QuickMenuAdapter quickMenuShutterSpeedAdapter = new QuickMenuAdapter(getActivity(), null);
        quickMenuShutterSpeed.setAdaper(quickMenuShutterSpeedAdapter);
        // The order of adds fixes the indices: 0 is shutter speed, 1 is aperture and 2 is ISO. The
        // picker change handlers below use the same indices in mDialogQuickMenuList.
        this.mQuickMenuList.add(quickMenuShutterSpeed);

        QuickMenuModel quickMenuAperture = new QuickMenuModel();
        TextView aperturetView = (TextView) getView().findViewById(R.id.picker_title_2);
        quickMenuAperture.setTitleTextView(aperturetView);
        WheelView view2 = (WheelView) getView().findViewById(R.id.picker_2);
        view2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onAperturePickerChanged(wheel, oldValue, newValue);
            }
        });
        quickMenuAperture.setPicker(view2, false);
        QuickMenuAdapter quickMenuApertureAdapter = new QuickMenuAdapter(getActivity(), null);
        quickMenuAperture.setAdaper(quickMenuApertureAdapter);
        this.mQuickMenuList.add(quickMenuAperture);

        QuickMenuModel quickMenuISO = new QuickMenuModel();
        TextView isoTextView = (TextView) getView().findViewById(R.id.picker_title_3);
        quickMenuISO.setTitleTextView(isoTextView);
        WheelView view3 = (WheelView) getView().findViewById(R.id.picker_3);
        view3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onIsoPickerChanged(wheel, oldValue, newValue);
            }
        });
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
        // The size check only rules out an empty dialog list. Index 1 must also exist once the
        // list is filled.
        if (mDialogQuickMenuList.size() > 0) {
            mDialogQuickMenuList.get(1).getPicker().setCurrentItem(newValue);
        }
    }

    void onIsoPickerChanged(WheelView wheel, int oldValue, int newValue) {
        // Likewise, index 2 must exist once the dialog list is non-empty.
        if (mDialogQuickMenuList.size() > 0) {
            mDialogQuickMenuList.get(2).getPicker().setCurrentItem(newValue);
        }
    }


    private void initPortraitLayout() {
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
        // The status bar height is read by reflection from the platform's internal dimension
        // table. Any failure falls back to 25dp, rounded to pixels. For example, at density 2.0
        // that is (int)(25 * 2.0 + 0.5) = 50 px.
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
        // The division happens before the multiplication, so the browse area is two thirds of the
        // width rounded down. For example, a width of 1080 gives 360 * 2 = 720 and a width of 1081
        // also gives 720.
        browseHeight = (metrics.widthPixels / 3) * 2;

        // space left below the browse area
        operationLayoutHeight =
                height - statusHeight - (int) (bottomLayoutHeight * density + 0.5f) - browseHeight
                        - (int) (rightLayoutHeight * density + 0.5f);

        // The 195 limit is compared as raw pixels and is not scaled by density. As a worked case
        // at density 2.0: 1920 - 50 - 96 - 720 - 106 = 948 remains, 948 / 3 * 2 = 632 is at least
        // 195, so both the operation and thumbnail areas get 632. Below 195 the thumbnail area
        // gets height 0. If only two thirds falls below 195, both areas get 195.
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
        // In portrait the thumbnail strip sits between the browse area and the operation area. It
        // is shown even when its computed height is 0.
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
        // A fixed 50 px gap, not density-scaled, separates each focus button from the centred
        // capture layout.
        focusFarLp.rightMargin = 50;
        mFocusFarerBtn.setLayoutParams(focusFarLp);

        RelativeLayout.LayoutParams focusNearLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        focusNearLp.addRule(RelativeLayout.CENTER_VERTICAL);
        focusNearLp.addRule(RelativeLayout.RIGHT_OF, R.id.capture_layout);
        focusNearLp.leftMargin = 50;
        mFocusNearerBtn.setLayoutParams(focusNearLp);
        setFocusButton();

        // The captured image preview is hidden in portrait and shown again by initLandscapeLayout.
        mThumbnailImage.setVisibility(View.INVISIBLE);
    }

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
        // In landscape the thumbnail strip stays hidden unless pic view is active.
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
        // In landscape the buttons form a chain: autofocus below grid_btn, quick menu below
        // autofocus, and pic view below quick menu. Download also anchors below grid_btn.
        quickmenuLp.addRule(RelativeLayout.BELOW, R.id.autofocus_btn);
        // topMargin holds the 25dp value for every button in the chain. It is only reassigned for
        // the focus near button, so that reassignment must stay after these uses.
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
        // From here on, topMargin holds the focus button gap rather than the 25dp chain margin.
        topMargin = (int) getResources().getDimension(R.dimen.camera_focus_button_topmargin);
        focusNearLp.topMargin = topMargin;
        mFocusNearerBtn.setLayoutParams(focusNearLp);
        setFocusButton();

        // captured_imageview
        mThumbnailImage.setVisibility(View.VISIBLE);

    }

    private void initCommonCmdList() {
        // The resulting order is shutter speed, aperture, ISO, exposure compensation and then
        // battery level. Only Canon gets Canon-specific shutter and aperture commands; every other
        // kind uses the Nikon ones. Each call appends, so calling this twice duplicates every
        // entry.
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
        // "5.6" becomes "F5.6" and "f/8" is kept as is. An empty aperture string throws on
        // charAt(0).
        if (cameraComplexStatusModel.getAperture().toUpperCase().charAt(0) == 'F')
            this.setCommonSettingsContent(R.id.cemara_info_aperture,
                    cameraComplexStatusModel.getAperture());
        else
            this.setCommonSettingsContent(R.id.cemara_info_aperture, "F"
                    + cameraComplexStatusModel.getAperture());
        this.setCommonSettingsContent(R.id.cemara_info_iso, cameraComplexStatusModel.getIso());
        this.setCommonSettingsContent(R.id.cemara_info_exposurecompensation, cameraComplexStatusModel.getExposurecompensation());
        this.setCommonSettingsContent(R.id.cemara_info_batterylevel, cameraComplexStatusModel.getBatterylevel());
    }

}
