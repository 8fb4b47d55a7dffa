package com.zallato.camremote.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.PhotoGalleryAdapter;
import com.zallato.camremote.adapter.QuickMenuAdapter;
import com.zallato.camremote.adapter.ThumbnailGalleryAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.model.QuickMenuModel;
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.PhotoGallery;
import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * Shows the camera's quick menu of up to three setting wheels, with a dialog copy of them, plus
 * dialogs for capture failure and photo deletion.
 */
public class CameraFragment extends Fragment implements View.OnTouchListener, HistogramView.HistogramViewDelegate {

    public static String cameraModeStr = "";

    MainActivity mActivity;
    CamRemoteApplication mApplication;

    Gallery mThumbnailGallery;
    ImageButton mQuickMenuBtn;


    private Dialog mQuickMenuDialog;

    private ArrayList<QuickMenuModel> mQuickMenuList;
    private ArrayList<QuickMenuModel> mDialogQuickMenuList;

    private PhotoGallery mPhotoGallery;
    private int mQuickMenuCmdIndex;
    private ArrayList<CASESocketCmd> mCommonCmdList;

    private CamRemoteApplication.CameraKind mCurCamera;
    private int mIndex;

    private boolean mTurnScreenFlag;

    private boolean ImagePushDialogShowing;

    private LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraSettingsCallbacks;
    private LoaderManager.LoaderCallbacks<AsyncResult<Integer>> mDeleteCameraPhotoCallbacks;

    /**
     * mIndex is reset on every call, but the command list and quick menu are rebuilt only when
     * nothing is built yet or the camera kind has changed since the last build.
     */
    public void updataQuickMenuAndInitCommonCmdList() {
        mIndex = 0;
        if (mCommonCmdList.size() == 0 || mCurCamera != mApplication.getCameraKind()) {
            mCurCamera = mApplication.getCameraKind();
            // Cleared before initCommonCmdList so that commands for the previous camera kind do
            // not remain alongside the new ones.
            mCommonCmdList.clear();
            initCommonCmdList();
            setQuickMenu();
        }
    }

    private void setQuickMenu() {
        ArrayList<Integer> quickMenuShowIndexList = mApplication.getQuickMenuShowIndexList();
        // The loop walks a snapshot because the live list is handed to initQuickListByMode. The
        // size used below is read from the live list after the loop.
        ArrayList<Integer> tempList = new ArrayList<Integer>();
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

        // With no slots shown, every wheel is emptied and the method returns here, so the settings
        // reload at the end is skipped.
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

            // Commands are cleared for every slot first. Only the first size slots get new ones,
            // so slots beyond that keep null commands.
            for (int i = 0; i < mQuickMenuList.size(); i++) {
                mQuickMenuList.get(i).setGetCmd(null);
                mQuickMenuList.get(i).setSetCmd(null);
            }

            String[] stringArray = getResources().getStringArray(R.array.quick);
            for (int i = 0; i < size; i++) {
                int values = quickMenuShowIndexList.get(i);
                // Slot i shows the entry of R.array.quick at the stored value; for example, stored
                // list [2, 0] puts the title at index 2 in slot 0 and the one at index 0 in slot
                // 1. mQuickMenuList must hold at least size entries.
                mQuickMenuList.get(i).getTitleTextView().setText(stringArray[values]);
                // A non-empty dialog list means the dialog has already been built, so its titles
                // must follow the same order.
                if (mDialogQuickMenuList.size() > 0) {
                    mDialogQuickMenuList.get(i).getTitleTextView().setText(stringArray[values]);
                }
                // Values 0 to 6 map to get/set command pairs. Any other value leaves the slot with
                // null commands.
                if (values == 0) {
                    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_SHUTTER_SPEED_CANON);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_SHUTTER_SPEED_CANON);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
                        mQuickMenuList.get(i).setSetCmd(CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON);
                    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                        // SONY and any other camera kind use the NIKON command pair here and in
                        // the branches below.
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
                        mQuickMenuList.get(i).setGetCmd(CASESocketCmd.CASE_CAMERA_ISO);
                        // For NIKON the ISO value is read with CASE_CAMERA_ISO but written with
                        // the AutoISO command.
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

        // While the quick menu is open, the old wheel contents no longer match the new commands.
        // They are cleared and settings are fetched again, starting from slot 0.
        if (mQuickMenuBtn.isSelected()) {
            for (int intrIndex = 0; intrIndex < mQuickMenuList.size(); intrIndex++) {
                mQuickMenuList.get(intrIndex).getAdaper().setChoiceList(null);
                mQuickMenuList.get(intrIndex).getPicker().setCurrentItem(0);
                mQuickMenuList.get(intrIndex).setResult(null);
            }
            if (size > 0) {
                mActivity.showProgressView();
                mQuickMenuCmdIndex = 0;
                // restartLoader drops any running loader with id 4, so a fetch still in progress
                // for the old slot layout is discarded.
                getLoaderManager().restartLoader(4, null, mGetCameraSettingsCallbacks);
            }
        }

    }

    /**
     * Returns the position of the current value in the choice list of slot mQuickMenuCmdIndex. For
     * example, current "1/125" with choices ["1/60", "1/125"] gives 1. It gives 0 when there is no
     * result, the current value is empty, or the value is not in the list.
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

    private void showQuickMenuDialog() {

        // Showing a dialog on a finishing activity is not allowed by the window manager, so
        // nothing is done then.
        if (mActivity.isFinishing()) {
            return;
        }
        final ArrayList<Integer> quickMenuShowIndexList = mApplication.getQuickMenuShowIndexList();
        // The dialog and its three wheel models are built once and kept. Later calls only resize,
        // position and show it.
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
            // Requires mQuickMenuList to hold at least three entries, since wheels 1 to 3 write
            // into indices 0 to 2.
            mtest1.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mQuickMenuList.get(0).getPicker().setCurrentItem(newValue);

                }
            });
            model1.setPicker(mtest1, true);
            model1.setAdaper(new QuickMenuAdapter(getActivity(), null));
            mDialogQuickMenuList.add(model1);

            QuickMenuModel model2 = new QuickMenuModel();
            model2.setTitleTextView((TextView) window.findViewById(R.id.dialog_picker_title_2));
            WheelView mtest2 = (WheelView) window.findViewById(R.id.dialog_picker_2);
            mtest2.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mQuickMenuList.get(1).getPicker().setCurrentItem(newValue);

                }
            });
            model2.setPicker(mtest2, true);
            model2.setAdaper(new QuickMenuAdapter(getActivity(), null));
            mDialogQuickMenuList.add(model2);

            QuickMenuModel model3 = new QuickMenuModel();
            model3.setTitleTextView((TextView) window.findViewById(R.id.dialog_picker_title_3));
            WheelView mtest3 = (WheelView) window.findViewById(R.id.dialog_picker_3);
            mtest3.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mQuickMenuList.get(2).getPicker().setCurrentItem(newValue);

                }
            });
            model3.setPicker(mtest3, true);
            model3.setAdaper(new QuickMenuAdapter(getActivity(), null));
            mDialogQuickMenuList.add(model3);

            String[] stringArray = getResources().getStringArray(R.array.quick);
            // Hides the dialog wheels beyond the number of shown slots, as setQuickMenu does for
            // the main wheels.
            setQuickMenuNumber(mDialogQuickMenuList, quickMenuShowIndexList.size());

            for (int i = 0; i < quickMenuShowIndexList.size(); i++) {
                mDialogQuickMenuList.get(i).getTitleTextView()
                        .setText(stringArray[quickMenuShowIndexList.get(i)]);
            }

            // Only slots that already have a fetched result get a choice list and the main wheel's
            // position. The others stay empty until setQuickMenu or a fetch fills them.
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

            // mTurnScreenFlag marks a dismissal that must not toggle the quick menu. It is
            // consumed here, so only one dismissal is skipped per set.
            mQuickMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mTurnScreenFlag) {
                        mTurnScreenFlag = false;
                    } else {
                        quickMenuButtonClick();
                    }
                }
            });
        }

        // Touching outside does not close the dialog, so every dismissal comes from code and
        // passes through the listener above.
        mQuickMenuDialog.setCanceledOnTouchOutside(false);
        if (!mQuickMenuDialog.isShowing()) {
            // Holds a dimension resource id, not pixels. It is picked by the number of shown
            // slots, 1 to 3.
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

            // The same resource id is handed to the activity to compute the horizontal offset.
            lp.x = mActivity.getCustomDialogX(dialogWidth);
            lp.y = (int) getResources().getDimension(R.dimen.camera_quickmenu_dialog_y);
            window.setAttributes(lp);
            mQuickMenuDialog.show();
        }
    }

    private void dismissQuickMenuDialog() {
        if (mQuickMenuDialog != null) {
            mQuickMenuDialog.dismiss();
        }
    }

    private void showCaptureFailDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        // Retry reruns the capture and Cancel does nothing. The back key still cancels, but a
        // touch outside does not.
        Dialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(getString(R.string.attention_title))
                .setMessage(getString(R.string.capture_error_content))
                .setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .setPositiveButton(R.string.btn_retry_txt, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        captureButtonClick();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showDeleteDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        Dialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(getString(R.string.delete_txt))
                .setMessage(getString(R.string.camera_photo_delete_message))
                .setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .setPositiveButton(R.string.delete_txt, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The gallery's selected item id is used directly as an index into
                        // mActivity.mPhotoList.
                        int index = (int) mPhotoGallery.getSelectedItemId();
                        mActivity.showProgressView();
                        Bundle bundle = new Bundle();
                        // While a pushed image is being shown, the newest photo (the last in the
                        // list) is deleted instead of the gallery selection.
                        if (mApplication.getImagePushFlg() && ImagePushDialogShowing) {
                            bundle.putInt("bundle_key_photo_index", mActivity.mPhotoList.size() - 1);
                            bundle.putString("bundle_key_photo_url",
                                    mActivity.mPhotoList.get(mActivity.mPhotoList.size() - 1).getRemoteUrl());
                        } else {
                            bundle.putInt("bundle_key_photo_index", index);
                            bundle.putString("bundle_key_photo_url",
                                    mActivity.mPhotoList.get(index).getRemoteUrl());
                        }
                        // For SONY the photo is removed only from local state: the thumbnail
                        // queue, the image cache, the photo list and the ignored list. Other kinds
                        // send a delete request through loader 5.
                        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                            String imgUrl = bundle.getString("bundle_key_photo_url");
                            // Takes the text after the last "/"; for example, ".../DCIM/a.jpg"
                            // gives "a.jpg". A URL without "/" gives the whole string, because -1
                            // + 1 = 0.
                            int start = imgUrl.lastIndexOf("/") + 1;
                            String fileName = imgUrl.substring(start);
                            if (MainActivity.thumbnailNameQueue.contains(fileName)) {
                                MainActivity.thumbnailNameQueue.remove(fileName);
                            }
                            // The cache key needs the photo's URL and timestamp, so it is built
                            // before the photo is removed from the list.
                            String cacheKeyUrl = mActivity.convertUrlToCacheKeyUrl(
                                    mActivity.mPhotoList.get(
                                            bundle.getInt("bundle_key_photo_index")).getRemoteUrl(),
                                    mActivity.mPhotoList.get(
                                            bundle.getInt("bundle_key_photo_index")).getTimeStamp()
                                            .toString());
                            mActivity.mLcu.deletImage(cacheKeyUrl);
                            mActivity.mPhotoList.remove(bundle.getInt("bundle_key_photo_index"));
                            // Called after removal so the count and both adapters reflect the
                            // shortened list.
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
                            getLoaderManager().restartLoader(5, bundle, mDeleteCameraPhotoCallbacks);
                        }

                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

}
