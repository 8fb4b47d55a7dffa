package com.zallato.camremote.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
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
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.model.QuickMenuModel;
import com.zallato.camremote.view.HistogramView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;

public class CameraFragment extends Fragment implements
		View.OnTouchListener, HistogramView.HistogramViewDelegate {
	private static final int LOADER_ID_START_LIVE_VIEW = 0;
	private static final int LOADER_ID_TAKE_PHOTOGRAPH = 1;
	/**
	 * Loader IDs must stay distinct in this fragment, because restartLoader with an ID already in
	 * use replaces that loader.
	 */
	private static final int MANUAL_FOCUS_DRIVER = 3;
	private static final int LOADER_ID_SETTING_OVERALL = 4;
	/**
	 * Shares the value 4 with LOADER_ID_SETTING_OVERALL but is unrelated. It is the slot in mIndex
	 * and mCommonTextViewList whose value is shown as a battery icon instead of as text.
	 */
	private static final int BATTERYLEVELINDEX = 4;
	private boolean savedGridBtnEnable;
	private boolean mLiveviewZoomed;
	private boolean mTakePhotographFlag;
	/* Main */ // Progress, Thumbnail Gallery.
	MainActivity mActivity;
	ProgressBar mCaptureProgressBar;
	boolean mShowPicViewFlag;

	/* Right */
	private ImageView mMaskGridImage;

	/* Left */
	private LinearLayout mQuickMenuLayout;

	CamRemoteApplication mApplication;
	
	private ImageView mFocuseImageView;
	private RelativeLayout mPicviewLayout, mZoomLayout;
	private RelativeLayout mLiveviewLayout;
	private RelativeLayout mBrowseLayout;
	private RelativeLayout mThumbnailLayout;
	Gallery mThumbnailGallery;
	ImageButton mQuickMenuBtn;
	private ImageButton mFocusFarerBtn, mFocusNearerBtn;
	private ImageButton mAutoFocusBtn;
	public ImageButton mGridBtn;
	private ImageButton mPopmenuBtn;
	ImageButton mCaptureBtn;
	private ImageButton mPicViewBtn;
	private ImageView mBatteryLevelImage;
	private ImageView mZoomPoint;
	private ImageView mZoomSquare;
	private HistogramView mHistogramView;

	private int mIndex;
	private ArrayList<TextView> mCommonTextViewList;

	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStartLiveViewCallbacks;
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetCameraFocusCallbacks;
	private LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraSettingsCallbacks;
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetCameraSettingsCallbacks;
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mTakePhotographCallbacks;
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStopLiveViewCallbacks;

	private ArrayList<QuickMenuModel> mQuickMenuList;
	private ArrayList<QuickMenuModel> mDialogQuickMenuList;
	private int mQuickMenuCmdIndex;

	private boolean isHistogramThreadRunning;
	private int mFocusFarChoiceIndex;
	private int mFocusNearChoiceIndex;

	private ImageButton mDownloadBtn;
	
	private ImageButton mDeleteBtn;

	private void setCommonSettingsContent(int nID, String content) {
    		// Empty content or content containing "unknown" in any case counts as N/A.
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
    					// A value such as "45%" becomes 45 and shows ico_battery_25. Text that
    					// cannot be parsed leaves 0, which gives the empty icon and the
    					// low-battery dialog.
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
    				
    				// The dialog is shown on every call below 10, not only the first time the
    				// level drops.
    				if (bLevel < 10) {
    					mActivity.showCommonDialog(R.string.low_battery_title, 
    	        					R.string.low_battery_content);
    				}
    			}
    		} else {
    			// getView() is only non-null after the view has been created.
    			TextView tv = (TextView) getView().findViewById(nID);
    			if (isNAValue) {
    				tv.setText(getResources().getString(R.string.na_txt));
    			} else {
    				tv.setText(content);
    			}
    		}
    }

	/**
	 * Writes the value to the slot chosen by mIndex, so the caller must set mIndex first. A null
	 * model counts as N/A.
	 */
	private void setCommonSettingsContent(CameraSettingModel csm) {
		boolean isNAValue = true;
		if (csm == null) {
			isNAValue = true;
		} else if (! TextUtils.isEmpty(csm.getCurrent())) {
			isNAValue = false;
		}
		if (!isNAValue) {
			// Reached only when csm is non-null with a non-empty current value.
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
	
	private void initLiveViewButton() {
		if (mPicViewBtn.isSelected()) {
			// Only this branch sets the focus image's visibility, so switching live view off
			// leaves it as it was.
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

	private void captureButtonClick() {
		mCaptureBtn.setSelected(true);
		mCaptureProgressBar.setVisibility(View.VISIBLE);
		mActivity.showCaptureProgressView();

		// Zoom is undone before capturing.
		if (mLiveviewZoomed) {
			onDoubleClick();
		}

		if (mPicViewBtn.isSelected() && mApplication.isNikonSpecialModel()) {
			// Stop live view
			mTakePhotographFlag = true;
			// Only acts because the live view button is selected on this path.
			closeLiveView();
		} else {
	        // Take photograph.
			getLoaderManager().restartLoader(LOADER_ID_TAKE_PHOTOGRAPH, null,
					mTakePhotographCallbacks);
		}
	}

	/**
	 * Toggles the picture view. Opening it closes live view, so the two views are never shown
	 * together. The sliding menu's touch mode is set to none in both branches.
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
			// On close, the thumbnail gallery stays visible unless there are no photos.
			if (mActivity.mPhotoList.size() == 0) {
				mThumbnailGallery.setVisibility(View.GONE);
			}
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}

	/**
	 * Same as setPicViewSelectStatus, without calling preparePhotoAndEnableFeatures.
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
			// Keeps the grid state the user should get back, separate from the button's enabled
			// state.
			savedGridBtnEnable = false;
			// judge which orientation to judge which list need to be display.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				showQuickMenuDialog();
				setQuickMenu();
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mQuickMenuLayout.setVisibility(View.VISIBLE);
			}
			// Expects at least one quick menu item. The first item decides whether any settings
			// are fetched. Results are cleared and the index is reset, so the fetch starts again
			// from item 0.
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
			// In lock mode the grid button stays disabled, but the saved state still becomes true.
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
				// The picker position selects an entry of the choice index list. For example,
				// position 2 in ["0","3","7"] sends 7.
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
				// With no set command, the pickers are reset at once because nothing is sent.
				returnQuickMenuState();
			}
		}
	}

	/**
	 * The list needs at least three items. num 1 to 3 shows that many rows, and any other value
	 * hides all three.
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
		// rightbtn_img_str and camera_setting_by_mode must line up by position.
		for (judge = 0; judge < arr.length; judge++) {
			if (showmode.equals(arr[judge])) {
				break;
			}
		}
		// Unknown mode falls back to the first one.
		if (judge >= arr.length) {
			judge = 0;
		}
		// Each entry is a string of single digits, one per setting. For example, "1101" gives
		// [1,1,0,1], and index 2 is then unsupported. A non-digit character throws
		// NumberFormatException.
		for (int k = 0; k < settingstring[judge].length(); k++) {
			end = begin + 1;
			totalmodelist.add(Integer.valueOf(settingstring[judge]
					.substring(begin, end)));
			begin = end;
		}

		// index must be valid for both the mode digits and the initial property list. A property
		// value that does not parse as an integer throws.
		if (totalmodelist.get(index) == 0
				|| Integer.valueOf((String)mApplication.getInitialInfoModel().getPropertyValueList().get(index)) == 0) {
			for (int k = 0; k < list.size(); k++) {
				// Integer compared with an int is unboxed, so this compares values.
				if (list.get(k) == settingarrayId) {
					// remove(int) removes by position. Only the first match is removed.
					list.remove(k);
					break;
				}
			}
		}
	}

	private void liveViewButtonClick() {
		mPicViewBtn.setSelected(!mPicViewBtn.isSelected());
		initLiveViewButton();
		// start or stop live view.
		if (mPicViewBtn.isSelected()) {
			getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, null,
					mStartLiveViewCallbacks);
			// With the flag set, this call flips it off and takes the closing branch, so the
			// picture view closes while live view starts.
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
			// Stopping uses the start loader's ID, so any start still in progress is replaced.
			getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, null,
					mStopLiveViewCallbacks);
			mHistogramView.clearData();
			isHistogramThreadRunning = false;
			mHistogramView.setVisibility(View.INVISIBLE);
		}
	}

	private void returnQuickMenuState() {
		// when click the quick menu second time, remove all the quick menu list
		for (int j = 0; j < mQuickMenuList.size(); j++) {
			mQuickMenuList.get(j).getPicker().setCurrentItem(0);
			mQuickMenuList.get(j).getAdaper().setChoiceList(null);
			mQuickMenuList.get(j).setResult(null);

			// When the dialog list is filled, it must be at least as long as mQuickMenuList.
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
		// Does nothing while live view is off, so callers may invoke it without checking first.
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

	private void setMaskGridImage() {
		// Set the mask grid image by the grid color.
		int index = mApplication.getGridColor();
		// Grid colours outside 0 to 3 leave the current image unchanged.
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

	private void setFocusButton() {
		int focusStepSharedPref = mApplication.getFocusStep();

		// Step 0, 1 and 2 give near indices 0, 1 and 2 and far indices 4, 5 and 6 (far = near +
		// 4). Any other step keeps the previous indices. An orientation that is neither landscape
		// nor portrait keeps the previous images.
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
		// For camera kinds other than Canon and Nikon, a null command is put in the bundle.
		CASESocketCmd cmd = null;
		if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
			cmd = CASESocketCmd.CASE_SET_CANON_MANUAL_FOCUS_DRIVE;
		} else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
			int[] array = getResources().getIntArray(
					R.array.nikon_manual_focus_driver);
			// For Nikon, choiceIndex must be within nikon_manual_focus_driver, whose value
			// replaces it. Canon sends choiceIndex unchanged.
			choiceIndex = array[choiceIndex];
			cmd = CASESocketCmd.CASE_SET_NIKON_MANUAL_FOCUS_DRIVE;
		}

		Bundle bundle = new Bundle();
		bundle.putInt("bundle_key_choice_index", choiceIndex);
		bundle.putSerializable("bundle_key_case_command", cmd);
		getLoaderManager().restartLoader(MANUAL_FOCUS_DRIVER, bundle,
				mSetCameraFocusCallbacks);
	}

}
