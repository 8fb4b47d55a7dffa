/*
 * Runs an exposure-bracketing shoot on a connected camera. It first reads the selectable values of
 * each bracketable property one at a time through chained loaders. It then lets the user pick a
 * property, a start value, a step and a shot count on four wheels. On capture it builds a list of
 * camera value indices and alternates between setting the next value and taking a photo until the
 * list runs out, the user cancels or a step fails. Afterwards it restores the start value and
 * re-reads the info bar. Shared fields such as mGetPropInfoIndex, mIndex, mInProcessFlag and
 * currentShootIndex carry progress between callbacks, and live view polls by restarting its own
 * loader while the action bar's right button is selected.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.CommonWheelAdapter;
import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.GetAfLiveViewLoader;
import com.zallato.camremote.loader.GetCameraSettingLoader;
import com.zallato.camremote.loader.SetCameraSettingLoader;
import com.zallato.camremote.loader.StartLiveViewLoader;
import com.zallato.camremote.loader.StopLiveViewLoader;
import com.zallato.camremote.loader.TakePhotographLoader;
import com.zallato.camremote.model.BracketingPropertyModel;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class BracketingFragment extends Fragment {
	/**
	 * Each table maps a selected index in a step list of one length to the entry of similar size
	 * in a list of another length. For example, in the 9-entry list index 5 is "±2" and
	 * HASH_9_TO_6[5] = 3, which is "±2" in the 6-entry list; likewise HASH_3_TO_9[0] = 2 maps "±1"
	 * to "±1".
	 */
	private static final int HASH_9_TO_6[] = { 0, 0, 1, 2, 2, 3, 4, 4, 5};
	private static final int HASH_6_TO_9[] = { 0, 2, 3, 5, 6, 8 };
	private static final int HASH_9_TO_3[] = { 0, 0, 0, 1, 1, 1, 2, 2, 2 };
	private static final int HASH_3_TO_9[] = { 2, 5, 8 };
	private static final int HASH_6_TO_3[] = { 0, 0, 1, 1, 2, 2 };
	private static final int HASH_3_TO_6[] = { 1, 3, 5 };

	/**
	 * Shared step choices for 1/3, 1/2 and whole steps up to ±3, filled in onActivityCreated; the
	 * per-property step lists below point at one of these or are null.
	 */
	private static List<String> stepListOneThird = null;
	private static List<String> stepListHalf = null;
	private static List<String> stepListOne = null;

	private static final int LOADER_ID_GET_CAMERA_COMMON_SETTINGS = 2;

	private static final int LOADER_ID_GET_LIVE_VIEW = 8;

	private static final int LOADER_ID_CAMERA_LIVE_VIEW_START = 9;

	private static final int LOADER_ID_CAMERA_LIVE_VIEW_STOP = 10;

	/**
	 * Matches the position of CASE_BATTERY_LEVEL in mCommonCmdList, which is the fifth entry added
	 * by initCommonCmdList, so displayCommonSettingsContent routes that slot to the battery image
	 * instead of a text view.
	 */
	private static final int COMMAND_INDEX_BATTERY_LEVEL = 4;

    private CustomActionBarView mCustomActionBarView;
	private RelativeLayout mOperationLayout;
	private RelativeLayout mBrowseLayout;
	private RelativeLayout mPanelLayout;
	private ImageView mLiveviewImage;
	private LinearLayout mBracketingMenuLayout;
	private ImageButton mCaptureBtn;
	private LinearLayout mCountLayout;
	private LinearLayout mCemaraInfoLayout;
	private TextView mPropCountTv;
	private TextView mShotCountTv;
	private TextView mPanelTv;

	private ProgressBar mCaptureProgressBar;
	private ImageView mBatteryLevelImage;

	private CamRemoteApplication mApplication;

	private WheelView mNumberWheel;
	private WheelView mPropertyWheel;
	private WheelView mStartWheel;
	private WheelView mStepWheel;

	private CommonWheelAdapter mPropertyWheelAdapter;
	private CommonWheelAdapter mStartWheelAdapter;
	private CommonWheelAdapter mStepWheelAdapter;
	private CommonWheelAdapter mNumberWheelAdapter;

	/**
	 * Chosen by setupStepLists from the spacing of the camera's own values, and read by
	 * setupStepWheel for whichever property is selected.
	 */
	private List<String> mApertureStepList;
	private List<String> mEvStepList;
	private List<String> mIsoStepList;
	private List<String> mShutterStepList;
	/**
	 * Order is aperture, shutter, ISO, EV, minus any the mode excludes or the camera returned no
	 * choices for; the property wheel's item index is an index into this list.
	 */
	private ArrayList<BracketingPropertyModel> mPropertyModelList = new ArrayList<BracketingPropertyModel>();

	/**
	 * Position of the next model to query while getBracketingPropInfo walks the list; the loader
	 * reads it when it is created, so it must be set before the restart.
	 */
	private int mGetPropInfoIndex = 0;

	/**
	 * Parallel to the first four entries of mCommonCmdList (shutter, aperture, ISO, EV); mIndex
	 * selects both the command and the view that shows its answer.
	 */
	private ArrayList<TextView> mCommonTextViewList = new ArrayList<TextView>();
	private ArrayList<CASESocketCmd> mCommonCmdList = new ArrayList<CASESocketCmd>();

	private MainActivity mActivity;

	/**
	 * Makes the auto-ISO query happen once per round of common settings, before the ISO value
	 * itself is read; cleared when the round ends.
	 */
	private boolean mGetAutoIsoFlag = false;
	/**
	 * Set from the auto-ISO answer for the info bar. getBracketingPropInfo also uses it to send
	 * the ISO setting only once before reading ISO choices.
	 */
	private boolean mIsAutoISO = false;

	/**
	 * Set command for the bracketed property and the camera value indices to shoot; entry 0 is
	 * always the start value, which is also what gets restored at the end.
	 */
	private CASESocketCmd shootConfigCmd;
	private ArrayList<Integer> shootConfigIndexs;

    /**
     * Position in mCommonCmdList for the running info-bar round; it returns to 0 after the last
     * command so the next round starts over.
     */
    private int mIndex = 0;
    /**
     * True from capture until endBracketing. A second tap on capture clears it, and the callback
     * chain ends as cancelled at its next check.
     */
    private boolean mInProcessFlag = false;
    /**
     * Position in shootConfigIndexs of the value being set or shot.
     */
    private int currentShootIndex = 0;

    private PowerManager mPowerManager;
    private WakeLock mWakeLock;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bracketing_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Rebuilt on every activity creation. The 9, 6 and 3 entries cover ±1/3 through ±3 in
		// thirds, halves and whole steps, which is why the HASH tables use those lengths.
		stepListOneThird = Arrays.asList("±1/3", "±2/3", "±1", "±1 1/3", "±1 2/3", "±2", "±2 1/3", "±2 2/3", "±3");
		stepListHalf = Arrays.asList("±1/2", "±1", "±1 1/2", "±2", "±2 1/2", "±3");
		stepListOne = Arrays.asList("±1", "±2", "±3");

        mActivity = (MainActivity) getActivity();
        mApplication = (CamRemoteApplication) mActivity.getApplication();
        mCustomActionBarView = mActivity.getCustomActionBarView();

        mPowerManager = (PowerManager) mApplication.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Bracketing Lock");
        // Not reference counted, so repeated acquire calls from onResume and startBracketing do
        // not stack and one release frees the lock.
        mWakeLock.setReferenceCounted(false);

		// Models and commands must exist before the views are wired, and initView must run before
		// getBracketingPropInfo because that method fills the wheels.
		initPropertyModelList();
		initCommonCmdList();

		initActionBar();
		initView();

		// With no bracketable property nothing is fetched, the wheels stay unset and the capture
		// button stays disabled from initView.
		if (mPropertyModelList.size() > 0) {
			mActivity.showProgressView();
			mGetPropInfoIndex = 0;
			getBracketingPropInfo();
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the lock again when the user returns mid-shoot; onPause always releases it, so no
        // shot sequence holds the screen while paused.
        if (mInProcessFlag) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWakeLock.release();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the fragment while live view is on turns live view off and brings the menu back.
        // Showing it again reinstalls this fragment's title and button handlers on the shared
        // action bar.
        if(hidden) {
            if(mCustomActionBarView.isRightButtonSelected()) {
                mCustomActionBarView.setRightButtonSelected(false);
                mBracketingMenuLayout.setVisibility(View.VISIBLE);
                getLoaderManager().restartLoader(LOADER_ID_CAMERA_LIVE_VIEW_STOP, null, mStopLiveViewCallbacks);
            }
        } else {
            initActionBar();
        }
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the layout rules for the new orientation on the same view instances.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandscapeLayout();
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			initPortraitLayout();
		}
	}

	/**
	 * Builds the bracketable properties for the current camera mode; the mode's
	 * bit mask selects aperture, shutter, ISO and exposure compensation.
	 */
	private void initPropertyModelList() {
		String [] modes = getResources().getStringArray(R.array.rightbtn_img_str);
		String [] propModes = getResources().getStringArray(R.array.bracketing_property_by_mode);
		int currentModeIndex = 0;
		// Falls back to mode index 0 when the current camera mode string is not in the list.
		String currentMode = CameraFragment.cameraModeStr;
		for (int i = 0; i < modes.length; i++) {
			if(modes[i].equals(currentMode)) {
				currentModeIndex = i;
				break;
			}
		}

		// The mode entry is a binary string: bit 3 is aperture, bit 2 shutter, bit 1 ISO and bit 0
		// EV. For example "1010" parses to 10, which enables aperture and ISO.
		int propMode = Integer.parseInt(propModes[currentModeIndex], 2);

		String [] propList = getResources().getStringArray(R.array.bracketing_property_list);
		mPropertyModelList.clear();
		if(((propMode >> 3) & 1) == 1) {
			BracketingPropertyModel apertureModel = new BracketingPropertyModel();

			// Only the first branch has its own command pair; the other three branches assign the
			// same pair.
			if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
				apertureModel.mGetCmd = CASESocketCmd.CASE_CANON_APERTURE;
				apertureModel.mSetCmd = CASESocketCmd.CASE_SET_CANON_APERTURE;
			} else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
				apertureModel.mGetCmd = CASESocketCmd.CASE_NIKON_APERTURE;
				apertureModel.mSetCmd = CASESocketCmd.CASE_SET_NIKON_APERTURE;
			} else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
				apertureModel.mGetCmd = CASESocketCmd.CASE_NIKON_APERTURE;
				apertureModel.mSetCmd = CASESocketCmd.CASE_SET_NIKON_APERTURE;
			} else {
                apertureModel.mGetCmd = CASESocketCmd.CASE_NIKON_APERTURE;
				apertureModel.mSetCmd = CASESocketCmd.CASE_SET_NIKON_APERTURE;
            }

			apertureModel.mPropertyTxtResId = R.string.aperture_count_text;
			apertureModel.mPropertyName = propList[0];
			apertureModel.mPropertyKey = Constant.HDR_PROP_KEY.HDR_APERTURE_KEY;
			mPropertyModelList.add(apertureModel);
		}
		if(((propMode >> 2) & 1) == 1) {
			BracketingPropertyModel shutterModel = new BracketingPropertyModel();

			if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
				shutterModel.mGetCmd = CASESocketCmd.CASE_SHUTTER_SPEED_CANON;
				shutterModel.mSetCmd = CASESocketCmd.CASE_SET_SHUTTER_SPEED_CANON;
			} else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
				shutterModel.mGetCmd = CASESocketCmd.CASE_SHUTTER_SPEED_NIKON;
				shutterModel.mSetCmd = CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON;
			} else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
				shutterModel.mGetCmd = CASESocketCmd.CASE_SHUTTER_SPEED_NIKON;
				shutterModel.mSetCmd = CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON;
			} else {
                shutterModel.mGetCmd = CASESocketCmd.CASE_SHUTTER_SPEED_NIKON;
				shutterModel.mSetCmd = CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON;
            }

			shutterModel.mPropertyTxtResId = R.string.shutter_count_text;
			shutterModel.mPropertyName = propList[1];
			shutterModel.mPropertyKey = Constant.HDR_PROP_KEY.HDR_SHUTTER_KEY;
			mPropertyModelList.add(shutterModel);
		}
		if(((propMode >> 1) & 1) == 1) {
			BracketingPropertyModel isoModel = new BracketingPropertyModel();

			if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
				isoModel.mGetCmd = CASESocketCmd.CASE_CAMERA_ISO;
				isoModel.mSetCmd = CASESocketCmd.CASE_SET_CAMERA_ISO;
			} else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
				isoModel.mGetCmd = CASESocketCmd.CASE_CAMERA_ISO;
				isoModel.mSetCmd = CASESocketCmd.CASE_SET_CAMERA_ISO;
			} else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
				isoModel.mGetCmd = CASESocketCmd.CASE_CAMERA_ISO;
				isoModel.mSetCmd = CASESocketCmd.CASE_SET_CAMERA_ISO;
			} else {
                isoModel.mGetCmd = CASESocketCmd.CASE_CAMERA_ISO;
				isoModel.mSetCmd = CASESocketCmd.CASE_SET_CAMERA_ISO;
            }

			isoModel.mPropertyTxtResId = R.string.iso_count_text;
			isoModel.mPropertyName = propList[2];
			isoModel.mPropertyKey = Constant.HDR_PROP_KEY.HDR_ISO_KEY;
			mPropertyModelList.add(isoModel);
		}
		// Exposure compensation uses one command pair for every camera kind.
		if((propMode & 1) == 1) {
			BracketingPropertyModel evModel = new BracketingPropertyModel();

			evModel.mGetCmd = CASESocketCmd.CASE_EXPOSURE_COMPENSATION;
			evModel.mSetCmd = CASESocketCmd.CASE_SET_EXPOSURE_COMPENSATION;

			evModel.mPropertyTxtResId = R.string.exposure_count_text;
			evModel.mPropertyName = propList[3];
			evModel.mPropertyKey = Constant.HDR_PROP_KEY.HDR_EV_KEY;
			mPropertyModelList.add(evModel);
		}
	}

	/**
	 * Takes over the activity's shared action bar; onHiddenChanged calls it again each time the
	 * fragment is shown.
	 */
	public void initActionBar() {
		final CustomActionBarView customActionBarView = mActivity
				.getCustomActionBarView();
		customActionBarView.setTitleView(R.string.bracketing_title);

		customActionBarView.setLeftButtonClickListener(new BracketingBackClickListener(this));

		customActionBarView.setRightButtonClickListener(new BracketingIgnoreClickListener());

        mCustomActionBarView.setRightButtonClickListener(new BracketingLiveViewClickListenerAlt(this));
	}

	/**
	 * Leaves the screen first. If live view is still selected it is turned off, so the polling
	 * loader in mGetLiveViewCallbacks stops restarting.
	 */
	void onBackButtonClick(View v) {
		mActivity.getSupportFragmentManager().popBackStack();
        mActivity.back();

        if(mCustomActionBarView.isRightButtonSelected()) {
            mCustomActionBarView.setRightButtonSelected(false);
            mBracketingMenuLayout.setVisibility(View.VISIBLE);
            getLoaderManager().restartLoader(LOADER_ID_CAMERA_LIVE_VIEW_STOP, null, mStopLiveViewCallbacks);
        }
	}

	static void ignoreClick(View v) {
	}

    /**
     * The right button's selected state is the live-view on/off flag. mGetLiveViewCallbacks reads
     * it after each frame to decide whether to poll again.
     */
    void onLiveViewButtonClick(View v) {
        if (mCustomActionBarView.isRightButtonSelected()) {
            mCustomActionBarView.setRightButtonSelected(false);
            mBracketingMenuLayout.setVisibility(View.VISIBLE);
            getLoaderManager().restartLoader(LOADER_ID_CAMERA_LIVE_VIEW_STOP, null, mStopLiveViewCallbacks);
        } else {
            mCustomActionBarView.setRightButtonSelected(true);
            getLoaderManager().restartLoader(LOADER_ID_CAMERA_LIVE_VIEW_START, null, mStartLiveViewCallbacks);
        }
    }

	private void initView() {
		mBrowseLayout = (RelativeLayout) getView().findViewById(R.id.browse_layout);
		mPanelLayout = (RelativeLayout) getView().findViewById(R.id.panel_layout);
		mOperationLayout = (RelativeLayout) getView().findViewById(R.id.operation_layout);
		mBracketingMenuLayout = (LinearLayout) getView().findViewById(R.id.bracketingmenu_layout);
		mCountLayout = (LinearLayout) getView().findViewById(R.id.count_layout);
		mCemaraInfoLayout = (LinearLayout) getView().findViewById(R.id.cemara_info_layout);
		mCaptureBtn = (ImageButton) getView().findViewById(R.id.capture_btn);
		mPanelTv = (TextView) getView().findViewById(R.id.panel_txt);

		mShotCountTv = (TextView) getView().findViewById(R.id.shot_count);
		mPropCountTv = (TextView) getView().findViewById(R.id.property_count);
		mCaptureProgressBar = (ProgressBar) getView().findViewById(R.id.capture_progress_bar);

		mBatteryLevelImage = (ImageView) getView().findViewById(R.id.cemara_info_batterylevel);
		mCommonTextViewList.clear();
		mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_shutterspeed));
		mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_aperture));
		mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_iso));
		mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_exposurecompensation));

		mLiveviewImage = (ImageView) getView().findViewById(R.id.liveview_img);

		// Disabled until getBracketingPropInfo has loaded every property and filled the wheels.
		mCaptureBtn.setEnabled(false);

		mCaptureBtn.setOnClickListener(new BracketingCaptureClickListener(this));

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandscapeLayout();
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			initPortraitLayout();
		}

		// Replaces whatever right-button handler initActionBar installed with the live-view
		// toggle.
		mCustomActionBarView.setRightButtonClickListener(new BracketingLiveViewClickListener(this));

		mNumberWheel = (WheelView) getView().findViewById(R.id.picker_number);
		mNumberWheel.setWheelBackground(R.color.black);
		mNumberWheel.setWheelForeground(R.drawable.wheel_val_holo);
		mNumberWheel.setShadowColor(0, 0, 0);
		mPropertyWheel = (WheelView) getView().findViewById(R.id.picker_property);
		mPropertyWheel.setWheelBackground(R.color.black);
		mPropertyWheel.setWheelForeground(R.drawable.wheel_val_holo);
		mPropertyWheel.setShadowColor(0, 0, 0);
		mStartWheel = (WheelView) getView().findViewById(R.id.picker_start);
		mStartWheel.setWheelBackground(R.color.black);
		mStartWheel.setWheelForeground(R.drawable.wheel_val_holo);
		mStartWheel.setShadowColor(0, 0, 0);
		mStepWheel = (WheelView) getView().findViewById(R.id.picker_step);
		mStepWheel.setWheelBackground(R.color.black);
		mStepWheel.setWheelForeground(R.drawable.wheel_val_holo);
		mStepWheel.setShadowColor(0, 0, 0);
	}

	private void initLandscapeLayout() {
		int lunchLayoutWidth = (int) getResources().getDimension(R.dimen.camera_operation_layout_width);
		LayoutParams operationLayoutParams = new LayoutParams(lunchLayoutWidth, LayoutParams.MATCH_PARENT);
		operationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mOperationLayout.setLayoutParams(operationLayoutParams);

		LayoutParams browseLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		browseLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.operation_layout);
		mBrowseLayout.setLayoutParams(browseLayoutParams);

		mPanelLayout.setVisibility(View.INVISIBLE);
	}

	private void initPortraitLayout() {
		// The portrait preview height is two thirds of the screen width, with integer division
		// first. For example, a width of 1000 gives 1000 / 3 = 333, then 666.
		int height = getResources().getDisplayMetrics().widthPixels;
		height = height / 3 * 2;

		LayoutParams browseLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		mBrowseLayout.setLayoutParams(browseLayoutParams);

		mPanelLayout.setVisibility(View.VISIBLE);

		LayoutParams operationLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		operationLayoutParams.addRule(RelativeLayout.BELOW, R.id.panel_layout);
		mOperationLayout.setLayoutParams(operationLayoutParams);
        // The menu stays hidden while a shoot runs because captureButtonClick hid it and only
        // endBracketing shows it again.
        if (!mInProcessFlag) {
            mBracketingMenuLayout.setVisibility(View.VISIBLE);
        }
	}

	private void initCommonCmdList() {
		// Order matters: indices 0 to 3 line up with mCommonTextViewList, and index 4 must be the
		// battery command to match COMMAND_INDEX_BATTERY_LEVEL.
		mCommonCmdList.clear();

		if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
			mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_CANON);
			mCommonCmdList.add(CASESocketCmd.CASE_CANON_APERTURE);
		} else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
			mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
			mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
		} else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
			mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
			mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
		} else {
            mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
            mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
        }

        mCommonCmdList.add(CASESocketCmd.CASE_CAMERA_ISO);
        mCommonCmdList.add(CASESocketCmd.CASE_EXPOSURE_COMPENSATION);
		mCommonCmdList.add(CASESocketCmd.CASE_BATTERY_LEVEL);
	}

	/**
	 * Recursive through loader callbacks. Each call either queries the model at mGetPropInfoIndex,
	 * or, once that index has passed the end, builds all four wheels from the collected results.
	 */
	private void getBracketingPropInfo() {
		if (mGetPropInfoIndex >= mPropertyModelList.size()) {
			mNumberWheelAdapter = new CommonWheelAdapter(mActivity, null);
			mPropertyWheelAdapter = new CommonWheelAdapter(mActivity, null);
			mStartWheelAdapter = new CommonWheelAdapter(mActivity, null);
			mStepWheelAdapter = new CommonWheelAdapter(mActivity, null);
			mNumberWheel.setViewAdapter(mNumberWheelAdapter);
			mPropertyWheel.setViewAdapter(mPropertyWheelAdapter);
			mStartWheel.setViewAdapter(mStartWheelAdapter);
			mStepWheel.setViewAdapter(mStepWheelAdapter);

			// Strips non-numeric shutter entries and the auto ISO entry before the choices feed
			// the wheels and step detection.
			removeSpecialChoiceFromPropertyModelList();

			ArrayList<String> propStr = new ArrayList<String>();
			for (int i = 0; i < mPropertyModelList.size(); i++) {
				propStr.add(mPropertyModelList.get(i).mPropertyName);
			}
			mPropertyWheelAdapter.setChoiceList(propStr);

			// Starts on the second property when there is more than one, otherwise the only one.
			if(propStr.size() > 1) {
				mPropertyWheel.setCurrentItem(1, false);
			} else {
				mPropertyWheel.setCurrentItem(0, false);
			}

			// The step lists must be known before setupStepWheel, and setupNumberWheel needs both
			// the start and step selections, hence this order.
			setupStepLists();

			setupStartWheel();
			setupStepWheel();
			setupNumberWheel();

			// Listeners are added after the initial selections, so setting those items does not
			// trigger recalculation.
			mPropertyWheel.addChangingListener(new BracketingValueWheelListener(this));

			mStartWheel.addChangingListener(new BracketingSecondWheelListener(this));

			mStepWheel.addChangingListener(new BracketingThirdWheelListener(this));

			mNumberWheel.setVisibility(View.VISIBLE);
			mPropertyWheel.setVisibility(View.VISIBLE);
			mStartWheel.setVisibility(View.VISIBLE);
			mStepWheel.setVisibility(View.VISIBLE);
			mCaptureBtn.setEnabled(true);

			mActivity.dismissProgressView();

			// Starts the info-bar round at mIndex, which reads one common setting per loader run.
			getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
		} else {
            // For the camera kind checked here, before reading ISO choices the ISO setting is sent
            // once through loader 23. Its callback sets mIsAutoISO to true and calls back into
            // this method, so the second pass takes the else branch and reads ISO normally.
            if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON &&
                    mPropertyModelList.get(mGetPropInfoIndex).mPropertyKey == Constant.HDR_PROP_KEY.HDR_ISO_KEY &&
                    !mIsAutoISO) {
                getLoaderManager().restartLoader(23, null, mSetIsoToManualCallbacks);
            } else {
                getLoaderManager().restartLoader(0, null, mGetCameraSettingsCallbacks);
            }
		}
	}

	/**
	 * A new property means a new value list, so the start value is reset to the camera's current
	 * value and the step list is swapped before the shot count is recomputed.
	 */
	void onValueWheelChanged(WheelView wheel, int oldValue, int newValue) {
		setupStartWheel();
		setupStepWheel();
		setupNumberWheel();
	}

	/**
	 * Changing the start value or the step only changes how many shots fit on both sides of the
	 * start.
	 */
	void onSecondWheelChanged(WheelView wheel, int oldValue, int newValue) {
		setupNumberWheel();
	}

	void onThirdWheelChanged(WheelView wheel, int oldValue, int newValue) {
		setupNumberWheel();
	}

	private LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>>() {

		@Override
		public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(int id,
				Bundle args) {
			GetCameraSettingLoader loader = new GetCameraSettingLoader(getActivity());
			// Reads mGetPropInfoIndex at creation time, so the caller sets the index before
			// restarting the loader.
			loader.setCASESocketCmd(mPropertyModelList.get(mGetPropInfoIndex).mGetCmd);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<CameraSettingModel>> loader,
				AsyncResult<CameraSettingModel> result) {
			// Any failure stops the chain here: the progress view is dismissed but the wheels are
			// never built and the capture button stays disabled.
			if (result == null || result.getException() != null || result.getResult() == null) {
				mActivity.showCommonDialog(R.string.attention_title, R.string.bracketing_cannot_get_property);
				mActivity.dismissProgressView();
			} else {
				// A property with no choices is removed instead of stored. The index is not
				// advanced because the next model shifts into the same slot; for example, removing
				// an empty aperture from [aperture, ISO] leaves ISO at index 0.
				if (result.getResult().getChoiceList().size() > 0) {
					mPropertyModelList.get(mGetPropInfoIndex).mResult = result.getResult();
					mGetPropInfoIndex++;
				} else {
					mPropertyModelList.remove(mGetPropInfoIndex);
				}
				getBracketingPropInfo();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<CameraSettingModel>> loader) {

		}
	};
	
	public LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraCommonSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>>() {

		@Override
		public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(int id,
				Bundle args) {
			GetCameraSettingLoader loader = new GetCameraSettingLoader(getActivity());
			loader.setCASESocketCmd(mCommonCmdList.get(mIndex));
			// For the camera kind checked here, the ISO slot is first used once to read the
			// auto-ISO state. mIndex is not advanced, so the restart at 585 runs the same slot
			// again and reads ISO itself.
			if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON &&
					mCommonCmdList.get(mIndex) == CASESocketCmd.CASE_CAMERA_ISO &&
					!mGetAutoIsoFlag) {
				mGetAutoIsoFlag = true;
				loader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_CAMERA_AutoISO);
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<CameraSettingModel>> loader,
				AsyncResult<CameraSettingModel> result) {
			CASESocketCmd cmd = ((GetCameraSettingLoader)loader).getCASESocketCmd();
			// The auto-ISO answer is only stored and never displayed. Whatever the answer, the
			// same slot is re-run.
			if(cmd == CASESocketCmd.CASE_NIKON_CAMERA_AutoISO) {
				if(result.getResponseId() == 2001 && result.getException() == null &&
						result != null && result.getResult() != null) {
					if("on".equals(result.getResult().getCurrent().toLowerCase())) {
						mIsAutoISO = true;
					} else {
						mIsAutoISO = false;
					}
				}
				getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
				return;
			}
			if (result != null && result.getException() == null && result.getResult() != null) {
				// For that camera kind, "Auto" is added as the first ISO choice, and it is shown
				// as current when auto ISO was reported on.
				if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON &&
						cmd == CASESocketCmd.CASE_CAMERA_ISO && (result.getResult().getChoiceList() != null ||
								result.getResult().getChoiceList().size() > 0)) {
					result.getResult().getChoiceList().add(0, "Auto");
					if(mIsAutoISO) {
						result.getResult().setCurrent("Auto");
					}
				}
			}
			// A result with no model still reaches the display, which shows N/A or hides the
			// battery icon. A null result leaves that slot unchanged, and the round continues
			// either way.
			if(result != null) {
				displayCommonSettingsContent(result.getResult());
			}
			// Advances one command per loader run until the last (battery) slot. It then resets
			// the counter and the auto-ISO state so the next round starts clean.
			if (mIndex < mCommonCmdList.size() - 1) {
				mIndex++;
				getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
			} else {
				mIndex = 0;
				mGetAutoIsoFlag = false;
                mIsAutoISO = false;
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<CameraSettingModel>> loader) {

		}
	};

	/**
	 * Edits each model's choice list and its parallel index list together so that position i still
	 * pairs a label with its camera index.
	 */
	private void removeSpecialChoiceFromPropertyModelList() {
		for (BracketingPropertyModel model : mPropertyModelList) {
			switch (model.mPropertyKey) {
				case HDR_APERTURE_KEY:
					break;
				case HDR_SHUTTER_KEY: {
					List<String> propList = model.mResult.getChoiceList();
					List<String> indexList = model.mResult.getmChoiceIndex();
					for (int i = 0; i < propList.size(); i++) {
						// Shutter entries whose first character is not a digit are dropped, and i
						// is stepped back so the element that shifted into slot i is checked too.
						// For example, ["x", "1/4000"] becomes ["1/4000"].
						char ch = propList.get(i).charAt(0);
						if(!(ch >= '0' && ch <= '9')) {
							propList.remove(i);
							indexList.remove(i);
							i--;
						}
					}
					model.mResult.setChoiceList(propList);
					model.mResult.setmChoiceIndex(indexList);
					break;
				}
				case HDR_ISO_KEY: {
					List<String> propList = model.mResult.getChoiceList();
					List<String> indexList = model.mResult.getmChoiceIndex();
					for (int i = 0; i < propList.size(); i++) {
						// Only the first entry matching "auto" in any letter case is removed, then
						// the loop stops.
						if(propList.get(i).toLowerCase().equals("auto")) {
							propList.remove(i);
							indexList.remove(i);
							break;
						}
					}
					model.mResult.setChoiceList(propList);
					model.mResult.setmChoiceIndex(indexList);
					break;
				}
				case HDR_EV_KEY:
					break;
			}
		}
	}

	/**
	 * Detects each property's step size from the camera's own value spacing: it finds a reference
	 * value and compares the entry right after it against the neighbour expected for 1/3 or 1/2
	 * steps, otherwise whole steps. The first reference found wins, and with none found the list
	 * is null.
	 */
	private void setupStepLists() {
		for (BracketingPropertyModel model : mPropertyModelList) {
			switch (model.mPropertyKey) {
				case HDR_APERTURE_KEY:
					 List<String> propList = model.mResult.getChoiceList();
					// For example, choices containing "8" followed by "9" give the 9-entry 1/3
					// list, "8" followed by "9.5" gives the 6-entry half list, and anything else
					// gives the 3-entry whole list. The "f/" branches do the same for values
					// written with that prefix.
					if(propList.contains("8")) {
						String aperture = propList.get(propList.indexOf("8") + 1);
						if(aperture.equals("9") || aperture.equals("7.1")) {
							mApertureStepList = stepListOneThird;
						} else if(aperture.equals("9.5") || aperture.equals("6.7")) {
							mApertureStepList = stepListHalf;
						} else {
							mApertureStepList = stepListOne;
						}
					} else if (propList.contains("f/8")) {
						String aperture = propList.get(propList.indexOf("f/8") + 1);
						if(aperture.equals("f/9") || aperture.equals("f/7.1")) {
							mApertureStepList = stepListOneThird;
						} else if(aperture.equals("f/9.5") || aperture.equals("f/6.7")) {
							mApertureStepList = stepListHalf;
						} else {
							mApertureStepList = stepListOne;
						}
					} else if (propList.contains("16")) {
						String aperture = propList.get(propList.indexOf("16") + 1);
						if(aperture.equals("18") || aperture.equals("14")) {
							mApertureStepList = stepListOneThird;
						} else if(aperture.equals("19") || aperture.equals("13")) {
							mApertureStepList = stepListHalf;
						} else {
							mApertureStepList = stepListOne;
						}
					} else if (propList.contains("f/16")) {
						String aperture = propList.get(propList.indexOf("f/16") + 1);
						if(aperture.equals("f/18") || aperture.equals("f/14")) {
							mApertureStepList = stepListOneThird;
						} else if(aperture.equals("f/19") || aperture.equals("f/13")) {
							mApertureStepList = stepListHalf;
						} else {
							mApertureStepList = stepListOne;
						}
					} else {
						mApertureStepList = null;
					}
					break;
				case HDR_SHUTTER_KEY:
					propList = model.mResult.getChoiceList();
					// The same test applied to shutter values at several reference speeds; for
					// example, "1/2000" followed by "1/1600" means 1/3 steps.
					if(propList.contains("1/2000")) {
						String shutter = propList.get(propList.indexOf("1/2000") + 1);
						if(shutter.equals("1/1600") || shutter.equals("1/2500")) {
							mShutterStepList = stepListOneThird;
						} else if(shutter.equals("1/1500") || shutter.equals("1/3000")) {
							mShutterStepList = stepListHalf;
						} else {
							mShutterStepList = stepListOne;
						}
					} else if (propList.contains("1/1000")) {
						String shutter = propList.get(propList.indexOf("1/1000") + 1);
						if(shutter.equals("1/800") || shutter.equals("1/1250")) {
							mShutterStepList = stepListOneThird;
						} else if(shutter.equals("1/750") || shutter.equals("1/1500")) {
							mShutterStepList = stepListHalf;
						} else {
							mShutterStepList = stepListOne;
						}
					} else if (propList.contains("1/500")) {
						String shutter = propList.get(propList.indexOf("1/500") + 1);
						if(shutter.equals("1/400") || shutter.equals("1/640")) {
							mShutterStepList = stepListOneThird;
						} else if(shutter.equals("1/350") || shutter.equals("1/750")) {
							mShutterStepList = stepListHalf;
						} else {
							mShutterStepList = stepListOne;
						}
					} else if (propList.contains("1/125")) {
						String shutter = propList.get(propList.indexOf("1/125") + 1);
						if(shutter.equals("1/100") || shutter.equals("1/160")) {
							mShutterStepList = stepListOneThird;
						} else if(shutter.equals("1/90") || shutter.equals("1/180")) {
							mShutterStepList = stepListHalf;
						} else {
							mShutterStepList = stepListOne;
						}
					} else {
						mShutterStepList = null;
					}
					break;
				case HDR_ISO_KEY:
					propList = model.mResult.getChoiceList();
					// The same test applied to ISO values; for example, "100" followed by "125"
					// means 1/3 steps and "100" followed by "140" means half steps.
					if(propList.contains("100")) {
						String iso = propList.get(propList.indexOf("100") + 1);
						if(iso.equals("125")) {
							mIsoStepList = stepListOneThird;
						} else if(iso.equals("140")) {
							mIsoStepList = stepListHalf;
						} else {
							mIsoStepList = stepListOne;
						}
					} else if (propList.contains("200")) {
						String iso = propList.get(propList.indexOf("200") + 1);
						if(iso.equals("250")) {
							mIsoStepList = stepListOneThird;
						} else if(iso.equals("280")) {
							mIsoStepList = stepListHalf;
						} else {
							mIsoStepList = stepListOne;
						}
					} else if (propList.contains("400")) {
						String iso = propList.get(propList.indexOf("400") + 1);
						if(iso.equals("500")) {
							mIsoStepList = stepListOneThird;
						} else if(iso.equals("560")) {
							mIsoStepList = stepListHalf;
						} else {
							mIsoStepList = stepListOne;
						}
					} else if (propList.contains("800")) {
						String iso = propList.get(propList.indexOf("800") + 1);
						if(iso.equals("1000")) {
							mIsoStepList = stepListOneThird;
						} else if(iso.equals("1100")) {
							mIsoStepList = stepListHalf;
						} else {
							mIsoStepList = stepListOne;
						}
					} else {
						mIsoStepList = null;
					}
					break;
				case HDR_EV_KEY:
					propList = model.mResult.getChoiceList();
					// EV uses the gap between the first two numeric choices and picks the nearest
					// of 1, 0.5 and 1/3. For example, "-2" and "-1.5" give a gap of 0.5, so half
					// is 0, which beats 1/3 at 0.167 and selects the half list. A gap of 0.3 ends
					// in the 1/3 list.
					float value1 = Float.valueOf(propList.get(0));
					float value2 = Float.valueOf(propList.get(1));
					float diff = Math.abs(value2 - value1);
					float one = Math.abs(diff - (float) 1);
					float half = Math.abs(diff - (float) 0.5);
					float oneThird = Math.abs(diff - ((float) 1 / (float) 3));
					if(one < half) {
						mEvStepList = stepListOne;
					} else if(half < oneThird) {
						mEvStepList = stepListHalf;
					} else {
						mEvStepList = stepListOneThird;
					}
					break;
			}
		}
	}

	private void displayCommonSettingsContent(CameraSettingModel model) {
		// A missing model, an empty current value or one containing "unknown" counts as no data.
		// The slot then shows N/A, or the battery icon is hidden.
		boolean flag = true;
		if(model == null) { // common settings failed to get
			flag = false;
		} else if(TextUtils.isEmpty(model.getCurrent())) { // common settings response unknown
			flag = false;
		} else if(model.getCurrent().toLowerCase().contains("unknown")) { // common settings response unknown
			flag = false;
		}

		// Routing depends on mIndex, so this must be called before the callback advances mIndex.
		if(mIndex == COMMAND_INDEX_BATTERY_LEVEL) {
			if(flag) {
				mBatteryLevelImage.setVisibility(View.VISIBLE);
				int value = 0;
				try {
					// "%" is stripped before parsing. If parsing fails the value stays 0, which
					// shows the lowest icon and the low-battery dialog.
					value = Integer.parseInt(model.getCurrent().replace("%", ""));
				} catch(Exception ex) {

				}
				// For example, "60%" gives 60, which falls under 70 and shows the 50 icon; only
				// 100 or more shows the full icon.
				if(value < 25) {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_0);
				} else if(value < 50) {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_25);
				} else if(value < 70) {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_50);
				} else if(value < 100) {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_75);
				} else {
					mBatteryLevelImage.setImageResource(R.drawable.ico_battery_100);
				}
				// Below 10 the dialog is raised on every round that reads the battery.
				if (value < 10) {
					mActivity.showCommonDialog(R.string.low_battery_title, R.string.low_battery_content);
				}
			} else {
				mBatteryLevelImage.setVisibility(View.INVISIBLE);
			}
		} else {
			if(flag) {
				mCommonTextViewList.get(mIndex).setText(model.getCurrent());
			} else {
				mCommonTextViewList.get(mIndex).setText(getResources().getString(R.string.na_txt));
			}
		}
	}

	private void setupStartWheel() {
		// The start wheel lists every value of the selected property and lands on the camera's
		// current value, or on the first entry when the current value is not in the list.
		List<String> startList = mPropertyModelList.get(mPropertyWheel.getCurrentItem()).mResult.getChoiceList();
		mStartWheelAdapter.setChoiceList(startList);
		int index = startList.indexOf(mPropertyModelList.get(mPropertyWheel.getCurrentItem()).mResult.getCurrent());
		if(index == -1) {
			index = 0;
		}
		mStartWheel.setCurrentItem(index, false);
	}

	private void setupStepWheel() {
		// The old list and selection are read before the adapter is swapped, so the chosen step
		// can be carried over at a similar size. For example, index 5 ("±2") of a 9-entry list
		// becomes index 3 ("±2") of a 6-entry list.
		List<String> stepList = mStepWheelAdapter.getChoiceList();
		int currentStepIndex = mStepWheel.getCurrentItem();
		Constant.HDR_PROP_KEY propKey = mPropertyModelList.get(mPropertyWheel.getCurrentItem()).mPropertyKey;
		List<String> tempStepList;
		switch (propKey) {
			case HDR_APERTURE_KEY:
				tempStepList = mApertureStepList;
				break;
			case HDR_SHUTTER_KEY:
				tempStepList = mShutterStepList;
				break;
			case HDR_ISO_KEY:
				tempStepList = mIsoStepList;
				break;
			case HDR_EV_KEY:
				tempStepList = mEvStepList;
				break;
			default:
				tempStepList = new ArrayList<String>();
				break;
		}
		mStepWheelAdapter.setChoiceList(tempStepList);
		// With no previous list or no new list (step size not detected), the selection falls back
		// to the first item.
		if(stepList == null || stepList.size() == 0 || tempStepList == null) {
			mStepWheel.setCurrentItem(0, false);
		} else {
			mStepWheel.setCurrentItem(convertStepWheelSelectedIndex(
					currentStepIndex, stepList.size(), tempStepList.size()), false);
		}
	}

	private void setupNumberWheel() {
		int currentNumberIndex = mNumberWheel.getCurrentItem();
		int currentPropIndex = mStartWheel.getCurrentItem();
		int currentStepIndex = mStepWheel.getCurrentItem();
		// Counts how many value pairs fit on both sides of the start: the smaller distance to
		// either end, divided by the stride of step index + 1. For example, with 15 values, start
		// 10 and step index 1 the result is min(10, 4) / 2 = 2, giving the choices "1", "3" and
		// "5".
		int tempNumberIndex = Math.min(currentPropIndex, mStartWheelAdapter.getItemsCount() - 1 - currentPropIndex) / (currentStepIndex + 1);
		ArrayList<String> numberList = new ArrayList<String>();
		numberList.add("1");
		for (int i = 1; i <= tempNumberIndex; i++) {
			// Number wheel item k always stands for 2k+1 shots: the start value plus k values
			// above and k below.
			numberList.add(2 * i + 1 + "");
		}
		mNumberWheelAdapter.setChoiceList(numberList);
		// The current selection is kept while it still fits; otherwise it drops back to a single
		// shot.
		if(currentNumberIndex >= numberList.size()) {
			mNumberWheel.setCurrentItem(0, false);
		}
	}

	/**
	 * Only 3, 6 and 9 are known lengths. Any other pair of lengths, or equal lengths, keeps the
	 * index unchanged.
	 */
	private int convertStepWheelSelectedIndex(int current, int currentCount, int toCount) {
		switch (currentCount) {
			case 3:
				if(toCount == 9) {
					return HASH_3_TO_9[current];
				} else if(toCount == 6) {
					return HASH_3_TO_6[current];
				} else {
					return current;
				}
			case 6:
				if(toCount == 9) {
					return HASH_6_TO_9[current];
				} else if(toCount == 3) {
					return HASH_6_TO_3[current];
				} else {
					return current;
				}
			case 9:
				if(toCount == 6) {
					return HASH_9_TO_6[current];
				} else if(toCount == 3) {
					return HASH_9_TO_3[current];
				} else {
					return current;
				}
		}
		return current;
	}

	void captureButtonClick() {
		// A tap during a shoot only requests cancellation. The running set or photo callback sees
		// the cleared flag at its next check and calls endBracketing as cancelled.
		if(mInProcessFlag) {
            mCaptureBtn.setEnabled(false);
            mInProcessFlag = false;
		} else {
			// Does nothing when no property could be loaded.
			if(mPropertyModelList.size() == 0) {
				return;
			}
            mCaptureBtn.setEnabled(false);
            mInProcessFlag = true;
            mCaptureBtn.setSelected(true);
            mPanelTv.setText(R.string.bracketing_panel_tap_txt);
            mPropCountTv.setText(mPropertyModelList.get(mPropertyWheel.getCurrentItem()).mPropertyName + " " +
                    mStartWheelAdapter.getChoiceList().get(mStartWheel.getCurrentItem()));
            mShotCountTv.setText(String.format(getString(R.string.shot_count_text), 1,
                    2 * mNumberWheel.getCurrentItem() + 1));
            mCountLayout.setVisibility(View.VISIBLE);
            mCemaraInfoLayout.setVisibility(View.INVISIBLE);
            mCaptureProgressBar.setVisibility(View.VISIBLE);
            mBracketingMenuLayout.setVisibility(View.GONE);
            mActivity.showCaptureProgressView();
            mCustomActionBarView.setLeftButtonVisibility(View.INVISIBLE);

            BracketingPropertyModel model = mPropertyModelList.get(mPropertyWheel.getCurrentItem());
            shootConfigCmd = model.mSetCmd;
            currentShootIndex = 0;
            shootConfigIndexs = new ArrayList<Integer>();
            // The camera value indices come from the model's index list, which lines up with the
            // start wheel's choices because both come from the same result.
            List<String> indexList = model.mResult.getmChoiceIndex();
            shootConfigIndexs.add(Integer.valueOf(indexList.get(mStartWheel.getCurrentItem())));
            // Adds pairs above then below the start at multiples of the stride. For example, start
            // 10, step index 1 and number item 2 give positions 10, 12, 8, 14 and 6, five shots in
            // all.
            for (int i = 1; i <= mNumberWheel.getCurrentItem(); i++) {
                shootConfigIndexs.add(Integer.valueOf(
                        indexList.get(mStartWheel.getCurrentItem() + (mStepWheel.getCurrentItem() + 1) * i)));
                shootConfigIndexs.add(Integer.valueOf(
                        indexList.get(mStartWheel.getCurrentItem() - (mStepWheel.getCurrentItem() + 1) * i)));
            }
            startBracketing();
		}
	}

    private void startBracketing() {
        mWakeLock.acquire();
		// Only the first value is set here. Each later set and photo is chained from the loader
		// callbacks.
		getLoaderManager().restartLoader(0, null, mSetCameraSettingsCallbacks);
        // Re-enabled so the user can tap again to cancel the shoot.
        mCaptureBtn.setEnabled(true);
    }

    /**
     * When both failed and cancelled are passed, failed takes priority for the message. In every
     * case the UI is restored and the start value is written back to the camera.
     */
    private void endBracketing(boolean failed, boolean cancelled) {
		mInProcessFlag = false;
        mCaptureBtn.setSelected(false);
        mPanelTv.setText(R.string.bracketing_panel_txt);
        mCountLayout.setVisibility(View.INVISIBLE);
        mCemaraInfoLayout.setVisibility(View.VISIBLE);
        mCaptureProgressBar.setVisibility(View.INVISIBLE);
        mBracketingMenuLayout.setVisibility(View.VISIBLE);
        mCustomActionBarView.setLeftButtonVisibility(View.VISIBLE);
        mActivity.dismissCaptureProgressView();

		mCaptureBtn.setEnabled(true);

		// Loader 24 sets the property back to shootConfigIndexs entry 0, the start value; its
		// callback then refreshes the info bar.
		getLoaderManager().restartLoader(24, null, mRestoreCameraConfigCallbacks);
		mWakeLock.release();
        if (failed) {
            mActivity.showCommonDialog(R.string.attention_title, R.string.bracketing_capture_failed);
        } else if(cancelled) {
			mActivity.showCommonDialog(R.string.attention_title, R.string.shooting_cancelled_msg);
		} else {
            mActivity.showCommonDialog(R.string.sucecess_txt, R.string.shoot_success_txt);
        }
    }

	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetIsoToManualCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
			// Sends the auto-ISO setting with value 1 before ISO choices are read.
			return new SetCameraSettingLoader(getActivity(), CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO, 1);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
			// Both outcomes set mIsAutoISO and continue. That flag is what keeps
			// getBracketingPropInfo from sending this setting a second time, and a failure only
			// adds a dialog.
			if(result.getResponseId() == 2001 && result.getException() == null) {
				mIsAutoISO = true;
				getBracketingPropInfo();
			} else {
				mActivity.showCommonDialog(R.string.attention_title, R.string.cannot_set_iso_to_manual);
				mIsAutoISO = true;
				getBracketingPropInfo();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> loader) {

		}
	};

    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStartLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            return new StartLiveViewLoader(mActivity);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
            // Only a response id of 2001 shows the image and hides the menu, and polling begins
            // only then; otherwise live view stays off on screen while the button remains
            // selected.
            if(result.getResponseId() == 2001) {
                mLiveviewImage.setVisibility(View.VISIBLE);
				mBracketingMenuLayout.setVisibility(View.INVISIBLE);
                getLoaderManager().restartLoader(LOADER_ID_GET_LIVE_VIEW, null, mGetLiveViewCallbacks);
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }
    };

    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStopLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            return new StopLiveViewLoader(mActivity);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
            result.getResponseId();
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }
    };

    public LoaderManager.LoaderCallbacks<AsyncResult<FocuseLiveViewModel>> mGetLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<FocuseLiveViewModel>>() {
        @Override
        public Loader<AsyncResult<FocuseLiveViewModel>> onCreateLoader(int id, Bundle args) {
            return new GetAfLiveViewLoader(mActivity);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<FocuseLiveViewModel>> loader, AsyncResult<FocuseLiveViewModel> result) {
            // Each finished frame restarts the same loader while the right button stays selected.
            // Once it is deselected, the image is hidden after the frame already in flight.
            if(result.getResponseId() == 2001 && result.getResult() != null) {
                mLiveviewImage.setImageBitmap(result.getResult().getBitmap());
            }
            if(mCustomActionBarView.isRightButtonSelected()) {
                getLoaderManager().restartLoader(LOADER_ID_GET_LIVE_VIEW, null, mGetLiveViewCallbacks);
            } else {
                mLiveviewImage.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<FocuseLiveViewModel>> loader) {
        }
    };

	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mRestoreCameraConfigCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
			return new SetCameraSettingLoader(getActivity(), shootConfigCmd, shootConfigIndexs.get(0));
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
			// Maps the restored camera index back to its position in the choice list and records
			// that value as the model's current one, so the start wheel opens on it next time.
			mPropertyModelList.get(mPropertyWheel.getCurrentItem()).mResult.setCurrent(mPropertyModelList.get(mPropertyWheel.getCurrentItem()).mResult.
					getChoiceList().get(mPropertyModelList.get(mPropertyWheel.getCurrentItem()).mResult.getmChoiceIndex().indexOf(shootConfigIndexs.get(0).toString())));
			getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> loader) {

		}
	};

	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetCameraSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
			// Reads currentShootIndex at creation, so the photo callback advances it before
			// restarting this loader.
			return new SetCameraSettingLoader(getActivity(), shootConfigCmd, shootConfigIndexs.get(currentShootIndex));
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
            // Only a response id of 2001 with no exception counts as set. The new value is
            // recorded through CameraSettingsDetailFragment, then the photo is taken unless the
            // user cancelled meanwhile.
            if(result.getResponseId() == 2001 && result.getException() == null) {
				CameraSettingsDetailFragment.setCurrentValToCurrentCameraSettingList(mApplication, (SetCameraSettingLoader) loader);
				if (mInProcessFlag) {
					getLoaderManager().restartLoader(0, null, mTakePhotographCallbacks);
				} else {
					endBracketing(false, true);
				}
			} else {
				endBracketing(true, false);
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> loader) {

		}
	};

	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mTakePhotographCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            // Passes "1" or "0" to the photo loader according to the app's autofocus setting.
            if (mApplication.getAutofocus()) {
                return new TakePhotographLoader(mActivity, "1");
            } else {
                return new TakePhotographLoader(mActivity, "0");
            }
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
            if(result.getResponseId() == 2001 && result.getException() == null) {
                // Moves to the next value. When the index reaches the list size every shot is done
                // and the shoot ends as successful.
                currentShootIndex++;
				if (currentShootIndex < shootConfigIndexs.size()) {
					if (mInProcessFlag) {
						// The label looks up the next camera index in the model's index list and
						// reads the same position from the start wheel's choices, so the user sees
						// the value about to be shot as n of 2k+1.
						mPropCountTv.setText(mPropertyModelList.get(mPropertyWheel.getCurrentItem()).mPropertyName + " " +
								mStartWheelAdapter.getChoiceList().get(mPropertyModelList.get(mPropertyWheel.getCurrentItem()).mResult.getmChoiceIndex().indexOf(shootConfigIndexs.get(currentShootIndex).toString())));
						mShotCountTv.setText(String.format(getString(R.string.shot_count_text), currentShootIndex + 1,
								shootConfigIndexs.size()));
						getLoaderManager().restartLoader(0, null, mSetCameraSettingsCallbacks);
					} else {
						endBracketing(false, true);
					}
				} else {
					endBracketing(false, false);
				}
			} else {
				endBracketing(true, false);
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> loader) {

		}
	};
}
