/*
 * Runs a focus-stacking capture on a remote camera: the user picks a shot count and a focus step
 * on two wheels, can preview live view, and then presses capture to take a series of photos with
 * the focus moved between shots. Each camera exchange is a LoaderManager loader, and each loader's
 * finish callback starts the next step: live view start, then on shots after the first a focus
 * drive, then take photograph, then a delayed handler message for the next shot, until the count
 * is reached and endFocusStack stops live view. The callbacks read mInProcessFlag, mShotIndex and
 * the action bar's right-button selection (live view on) to decide whether to continue, keep
 * polling frames or stop. The layout is rebuilt for each orientation. In landscape, copies of the
 * wheels sit in a floating dialog and stay in step with the on-screen wheels both ways.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.NumberWheelAdapter;
import com.zallato.camremote.adapter.StepWheelAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.GetLiveViewLoader;
import com.zallato.camremote.loader.SetCameraSettingLoader;
import com.zallato.camremote.loader.StartLiveViewLoader;
import com.zallato.camremote.loader.StopLiveViewLoader;
import com.zallato.camremote.loader.TakePhotographLoader;
import com.zallato.camremote.view.CustomActionBarView;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class FocusStackingFragment extends Fragment {

	/**
	 * Start, stop and get live view share loader ID 0, so restarting any one of them replaces
	 * whichever live-view loader currently holds that slot; photograph and focus loaders use their
	 * own IDs and can exist alongside it.
	 */
	private static final int LOADER_ID_START_LIVE_VIEW = 0;
    private static final int LOADER_ID_STOP_LIVE_VIEW = 0;
    private static final int LOADER_ID_GET_LIVE_VIEW = 0;
    private static final int LOADER_ID_TAKE_PHOTOGRAPH = 1;
    private static final int LOADER_ID_SET_CAMERA_FOCUS = 2;
    
	/**
	 * What values mHandler dispatches on: continue the stack with the next shot, or leave this
	 * screen once live view has stopped.
	 */
	private static final int MESSAGE_START_FOCUS_STACK = 0;
	private static final int MESSAGE_BACK = 1;
	
	private CamRemoteApplication mApplication;
	private MainActivity mActivity;
	private RelativeLayout mBrowseLayout;
	private RelativeLayout mPanelLayout;
	private RelativeLayout mOperationLayout;
	private LinearLayout mFocusMenuLayout;
	private LinearLayout mCountLayout;
	private ImageView mLiveviewImage;
	private TextView mPanelTv;
	private TextView mShotCountTv;
	private TextView mStepTv;
	private TextView mNumberTv;
	private ImageButton mFocusFarerBtn;
	private ImageButton mFocusNearerBtn;
	private ImageButton mCaptureBtn;
	private ProgressBar mCaptureProgressBar;
	/**
	 * Choice indices sent by the farther and nearer focus buttons; 4 and 0 are the same values
	 * setFocusButton assigns when the application's focus step is 0.
	 */
	private int mFocusFarChoiceIndex = 4;
	private int mFocusNearChoiceIndex = 0;
	private Dialog mFocuskMenuDialog;
	private WheelView mNumberWheel;
	private WheelView mStepWheel;
	private StepWheelAdapter mStepWheelAdapter;
	private WheelView mDialogNumberWheel;
	private WheelView mDialogStepWheel;
	private CustomActionBarView mCustomActionBarView;
	/**
	 * True from the capture press until endFocusStack; the loader callbacks check it to tell a
	 * running stack from a plain live-view or manual-focus request.
	 */
	private boolean mInProcessFlag = false;
	/**
	 * One-based number of the shot now being taken; it goes back to 1 when the stack ends.
	 */
	private int mShotIndex = 1;
	private CASESocketCmd mFocusSocketCmd;
	/**
	 * Computed once on the first shot from the step wheel and reused for each later focus drive,
	 * together with mFocusSocketCmd.
	 */
	private int mFocusChoiceIndex;
	/**
	 * Set when back is pressed while live view is on, so navigation waits until the stop-live-view
	 * loader has finished.
	 */
	private boolean mBackFlag = false;
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// The start-stack message comes from the photograph callback 3000 ms after each shot
			// except the last; the back message comes from the stop-live-view callback.
			if (msg.what == MESSAGE_START_FOCUS_STACK) {
				startFocusStack();
			} else if (msg.what == MESSAGE_BACK) {
				// Going through the handler means the back-stack pop happens in a later message
				// and not inside the loader callback that asked for it.
				mActivity.getSupportFragmentManager().popBackStack();
				mActivity.back();
			}
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.focus_stacking_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mActivity = (MainActivity) getActivity();
		mApplication = (CamRemoteApplication) mActivity.getApplication();
		mCustomActionBarView = mActivity.getCustomActionBarView();
		initActionBar();
		initView();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Closes the landscape focus dialog so it does not stay showing after the fragment is
		// gone.
		dismissFocusMenuDialog();
		
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Orientations other than landscape and portrait keep the current layout.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandscapeLayout();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			initPortraitLayout();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// On hide, live view is switched off and its loader stopped. On show, the focus buttons
		// are reloaded from the application's focus step and the wheel menu is shown in the form
		// that fits the orientation.
		if (hidden) {
			closeLiveView();
			dismissFocusMenuDialog();
		} else {
			setFocusButton();
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				showFocusMenuDialog();
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mFocusMenuLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Looks up the views, sets up both wheels and their labels, wires the three buttons and then
	 * applies the layout for the current orientation; it needs getView(), so it runs from
	 * onActivityCreated.
	 */
	private void initView() {
		mBrowseLayout = (RelativeLayout) getView().findViewById(R.id.browse_layout);
		mPanelLayout = (RelativeLayout) getView().findViewById(R.id.panel_layout);
		mOperationLayout = (RelativeLayout) getView().findViewById(R.id.operation_layout);
		mFocusMenuLayout = (LinearLayout) getView().findViewById(R.id.focusmenu_layout);
		mCountLayout = (LinearLayout) getView().findViewById(R.id.count_layout);
		mFocusFarerBtn = (ImageButton) getView().findViewById(R.id.focus_farer_btn);
		mFocusNearerBtn = (ImageButton) getView().findViewById(R.id.focus_nearer_btn);
		mCaptureBtn = (ImageButton) getView().findViewById(R.id.capture_btn);
		mLiveviewImage = (ImageView) getView().findViewById(R.id.liveview_img);
		mPanelTv = (TextView) getView().findViewById(R.id.panel_txt);
		mShotCountTv = (TextView) getView().findViewById(R.id.shot_count);
		mCaptureProgressBar = (ProgressBar) getView().findViewById(R.id.capture_progress_bar);
		
		mNumberWheel = (WheelView) getView().findViewById(R.id.picker_number);
		mNumberWheel.setWheelBackground(R.color.black);
		mNumberWheel.setWheelForeground(R.drawable.wheel_val_holo);
		mNumberWheel.setShadowColor(0, 0, 0);
		mNumberWheel.setViewAdapter(new NumberWheelAdapter(mActivity));
		
		
		// Wheel items are zero-based and the label shows a shot count, so item 4 reads as 5 shots;
		// the dialog wheel is moved too when it exists.
		mNumberWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mNumberTv.setText(String.format(getString(R.string.number_count_text), newValue + 1));
				if (mDialogNumberWheel != null) {
					mDialogNumberWheel.setCurrentItem(newValue);
				}
			}
		});
		
		mStepWheel = (WheelView) getView().findViewById(R.id.picker_step);
		mStepWheel.setWheelBackground(R.color.black);
		mStepWheel.setWheelForeground(R.drawable.wheel_val_holo);
	    mStepWheel.setShadowColor(0, 0, 0);
	    mStepWheelAdapter = new StepWheelAdapter(mActivity);
	    mStepWheel.setViewAdapter(mStepWheelAdapter);
	    mStepWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The step label shows the adapter's step list entry at the selected index, not
				// the index itself.
				mStepTv.setText(String.format(getString(R.string.step_count_text),
								mStepWheelAdapter.getStepList()[newValue]));
				if (mDialogStepWheel != null) {
					mDialogStepWheel.setCurrentItem(newValue);
				}
			}
		});
	    
	    
	    mNumberTv = (TextView) getView().findViewById(R.id.focus_stacking_number);
	    // Labels are filled once here because the change listeners only fire on later moves.
	    mNumberTv.setText(String.format(getString(R.string.number_count_text), mNumberWheel.getCurrentItem() + 1));
	    mStepTv = (TextView) getView().findViewById(R.id.focus_stacking_step);
	    mStepTv.setText(String.format(getString(R.string.step_count_text), mStepWheelAdapter.getStepList()[mStepWheel.getCurrentItem()]));
	    
	    mFocusFarerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setManualFocusDriver(mFocusFarChoiceIndex);
			}
		});
	    
	    mFocusNearerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setManualFocusDriver(mFocusNearChoiceIndex);
			}
		});
	    
	    mCaptureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				captureButtonClick();
			}
		});
	    
	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	initLandscapeLayout();
	    } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	initPortraitLayout();
	    }
	}
	
	private void initPortraitLayout() {
		// The preview area is two thirds of the screen width high, with integer division done
		// first: a 1080 px wide screen gives 1080 / 3 * 2 = 720 px.
		int panelHeight = getResources().getDisplayMetrics().widthPixels / 3 * 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
		mBrowseLayout.setLayoutParams(params);
		mPanelLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	    params1.addRule(RelativeLayout.BELOW, R.id.panel_layout);
	    mOperationLayout.setLayoutParams(params1);
	    // The inline focus menu is left hidden while live view is on or a stack is running,
	    // because those states hide it elsewhere.
	    if (!mCustomActionBarView.isRightButtonSelected() && !mInProcessFlag) {
	    	mFocusMenuLayout.setVisibility(View.VISIBLE);
	    }
	    RelativeLayout.LayoutParams paramsFarer = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    paramsFarer.addRule(RelativeLayout.CENTER_VERTICAL);
	    paramsFarer.addRule(RelativeLayout.LEFT_OF, R.id.capture_layout);
	    // In portrait the farther and nearer buttons sit left and right of the capture control, 80
	    // px away.
	    paramsFarer.rightMargin = 80;
		mFocusFarerBtn.setLayoutParams(paramsFarer);
		RelativeLayout.LayoutParams paramsNearer = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsNearer.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsNearer.addRule(RelativeLayout.RIGHT_OF, R.id.capture_layout);
		paramsNearer.leftMargin = 80;
		mFocusNearerBtn.setLayoutParams(paramsNearer);
		setFocusButton();
		// The dialog is landscape-only, so it is closed when the screen turns to portrait.
		dismissFocusMenuDialog();
	}
	
	private void initLandscapeLayout() {
		// In landscape the controls take a fixed-width column on the right, the preview fills the
		// rest and the text panel is hidden; the focus dialog is not opened here.
		int panelWidth = (int) getResources().getDimension(R.dimen.camera_operation_layout_width);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(panelWidth, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mOperationLayout.setLayoutParams(params1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.LEFT_OF, R.id.operation_layout);
		mBrowseLayout.setLayoutParams(params);
		mPanelLayout.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams paramsFarer = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsFarer.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsFarer.addRule(RelativeLayout.ABOVE, R.id.capture_layout);
		paramsFarer.bottomMargin = 80;
		mFocusFarerBtn.setLayoutParams(paramsFarer);
		RelativeLayout.LayoutParams paramsNearer = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsNearer.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsNearer.addRule(RelativeLayout.BELOW, R.id.capture_layout);
		paramsNearer.topMargin = 80;
		mFocusNearerBtn.setLayoutParams(paramsNearer);
		setFocusButton();
	}
	
	/**
	 * Sets the view for the live-view mode shown by the action bar's right button. Turning live
	 * view on shows the focus buttons, preview image and count row and hides the wheel menu.
	 * Turning it off hides those but does not bring the wheel menu back.
	 */
	private void initLiveViewButton() {
		if (mCustomActionBarView.isRightButtonSelected()) {
			mFocusFarerBtn.setVisibility(View.VISIBLE);
			mFocusNearerBtn.setVisibility(View.VISIBLE);
			mPanelTv.setText(R.string.focus_stacking_panel_preview_txt);
			mLiveviewImage.setVisibility(View.VISIBLE);
			mCountLayout.setVisibility(View.VISIBLE);
			mFocusMenuLayout.setVisibility(View.GONE);
		} else {
			mFocusFarerBtn.setVisibility(View.GONE);
			mFocusNearerBtn.setVisibility(View.GONE);
			mPanelTv.setText(R.string.focus_stacking_panel_txt);
			mLiveviewImage.setVisibility(View.GONE);
			mCountLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing if live view is already off. Clearing the right-button selection also ends the
	 * live-view polling loop in mGetLiveViewCallbacks.
	 */
	private void closeLiveView() {
		if (mCustomActionBarView.isRightButtonSelected()) {
			mCustomActionBarView.setRightButtonSelected(false);
			initLiveViewButton();
			getLoaderManager().restartLoader(LOADER_ID_STOP_LIVE_VIEW, null, mStopLiveViewCallbacks);
		}
	}
	
	/**
	 * Maps the application's focus step 0, 1 or 2 to far/near choice indices (4,0), (5,1) or (6,2)
	 * and to the matching button images, which have vertical variants for landscape. Any other
	 * step value leaves the indices and images as they were.
	 */
	private void setFocusButton() {
		int value = mApplication.getFocusStep();
		if (value == 0) {
			mFocusFarChoiceIndex = 4;
			mFocusNearChoiceIndex = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer1_vertical);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer1_vertical);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer1);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer1);
			}
		} else if (1 == value) {
			mFocusFarChoiceIndex = 5;
			mFocusNearChoiceIndex = 1;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer2_vertical);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer2_vertical);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mFocusFarerBtn.setImageResource(R.drawable.btn_focus_farer2);
				mFocusNearerBtn.setImageResource(R.drawable.btn_focus_nearer2);	
			}
		} else if (2 == value) {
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
	
	/**
	 * Sends one manual focus move. Canon gets the choice index as it is. Nikon gets the value at
	 * that index in the nikon_manual_focus_driver array. Any other camera kind sends a null
	 * command.
	 */
	private void setManualFocusDriver(int choiceIndex) {
		CASESocketCmd cmd = null;
		if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
			cmd = CASESocketCmd.CASE_SET_CANON_MANUAL_FOCUS_DRIVE;
		} else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
			int[] values = getResources().getIntArray(R.array.nikon_manual_focus_driver);
			choiceIndex = values[choiceIndex];
			cmd = CASESocketCmd.CASE_SET_NIKON_MANUAL_FOCUS_DRIVE;
		}
		
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_key_choice_index", choiceIndex);
		bundle.putSerializable("bundle_key_case_command", cmd);
		// When not in a stack, the focus callback does not go on to take a photo, so a button
		// press only moves the focus.
		getLoaderManager().restartLoader(LOADER_ID_SET_CAMERA_FOCUS, bundle, mSetCameraFocusCallbacks);
	}
	
	/**
	 * Puts the UI into the busy state, hiding the action bar buttons so the stack cannot be
	 * interrupted from there, then makes sure live view is in the state each camera path needs
	 * before startFocusStack.
	 */
	private void captureButtonClick() {
		mInProcessFlag = true;
		mCaptureBtn.setSelected(true);
		mShotCountTv.setText(String.format(getString(R.string.shot_count_text), mShotIndex, mNumberWheel.getCurrentItem() + 1));
		mShotCountTv.setVisibility(View.VISIBLE);
		mCaptureProgressBar.setVisibility(View.VISIBLE);
		mActivity.showCaptureProgressView();
		mFocusMenuLayout.setVisibility(View.GONE);
		dismissFocusMenuDialog();
		mCustomActionBarView.setLeftButtonVisibility(View.INVISIBLE);
		mCustomActionBarView.setRightButtonVisibility(View.INVISIBLE);
		// For the special Nikon models live view is stopped if it was on, and the stack then
		// starts without waiting for that stop to finish.
		if (mApplication.isNikonSpecialModel()) {
			if (mCustomActionBarView.isRightButtonSelected()) {
				mCustomActionBarView.setRightButtonSelected(!mCustomActionBarView.isRightButtonSelected());
				initLiveViewButton();
				getLoaderManager().restartLoader(LOADER_ID_STOP_LIVE_VIEW, null, mStopLiveViewCallbacks);
			}
			startFocusStack();
		} else {
			// Other cameras need live view running. If it is already on, only the polling and
			// preview are turned off and the stack starts at once. Otherwise live view is started,
			// and its callback starts the stack.
			if (mCustomActionBarView.isRightButtonSelected()) {
				mCustomActionBarView.setRightButtonSelected(false);
				initLiveViewButton();
				startFocusStack();
			} else {
				getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, null, mStartLiveViewCallbacks);
			}
		}
		mPanelTv.setText(R.string.focus_stacking_panel_tap_txt);
	}
	
	/**
	 * Handles one shot of the stack. The first shot is taken at the current focus. Each later shot
	 * first drives the focus by the stored step, and mSetCameraFocusCallbacks then takes the
	 * photo.
	 */
	private void startFocusStack() {
		if (mShotIndex == 1) {
			// Step wheel items 0 to 2 map to choice indices 6, 5, 4 and items 3 and up map to 0,
			// 1, 2 and so on. For example, item 1 gives 6 - 1 = 5 and item 4 gives 4 - 3 = 1.
			if (mStepWheel.getCurrentItem() >= 3) {
				mFocusChoiceIndex = mStepWheel.getCurrentItem() - 3;
			} else {
				mFocusChoiceIndex = 6 - mStepWheel.getCurrentItem();
			}
			
			// Works like setManualFocusDriver: Nikon swaps the index for its array entry, and a
			// camera of any other kind keeps the command from an earlier stack, or null.
			if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
				mFocusSocketCmd = CASESocketCmd.CASE_SET_CANON_MANUAL_FOCUS_DRIVE;
			} else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
				int[] values = getResources().getIntArray(R.array.nikon_manual_focus_driver);
				mFocusChoiceIndex = values[mFocusChoiceIndex];
				mFocusSocketCmd = CASESocketCmd.CASE_SET_NIKON_MANUAL_FOCUS_DRIVE;
			}
		}
		
		if (mShotIndex == 1) {
			getLoaderManager().restartLoader(LOADER_ID_TAKE_PHOTOGRAPH, null, mTakePhotographCallbacks);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("bundle_key_choice_index", mFocusChoiceIndex);
			bundle.putSerializable("bundle_key_case_command", mFocusSocketCmd);
			getLoaderManager().restartLoader(LOADER_ID_SET_CAMERA_FOCUS, bundle, mSetCameraFocusCallbacks);
		}
	}
	
	/**
	 * Returns every piece of stack state and busy UI to idle. The success dialog is shown only
	 * when all shots were taken.
	 */
	private void endFocusStack(boolean success) {
		mInProcessFlag = false;
		mShotIndex = 1;
		mCaptureBtn.setSelected(false);
		mCaptureProgressBar.setVisibility(View.INVISIBLE);
		mActivity.dismissCaptureProgressView();
		mShotCountTv.setVisibility(View.INVISIBLE);
		mCustomActionBarView.setLeftButtonVisibility(View.VISIBLE);
		mCustomActionBarView.setRightButtonVisibility(View.VISIBLE);
		mPanelTv.setText(R.string.focus_stacking_panel_txt);
		mFocusMenuLayout.setVisibility(View.VISIBLE);
		if (success) {
			mActivity.showCommonDialog(R.string.sucecess_txt, R.string.shoot_success_txt);
		}
		// Live view is stopped whether or not it was started for this stack.
		getLoaderManager().restartLoader(LOADER_ID_STOP_LIVE_VIEW, null, mStopLiveViewCallbacks);
	}
	
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStartLiveViewCallbacks = new
			LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
			
			@Override
			public Loader<AsyncResult<String>> onCreateLoader(int loaderId, Bundle bundle) {
				return new StartLiveViewLoader(mActivity);
			}
			
			@Override
			public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> asyncResult) {
				// Only response ID 2001 counts as success. During a stack it starts the first
				// shot; otherwise it begins polling live-view frames. A failure only ends the
				// stack when one is running.
				if (asyncResult.getResponseId() == 2001) {
					if (mInProcessFlag) {
						startFocusStack();
					} else {
						getLoaderManager().restartLoader(LOADER_ID_GET_LIVE_VIEW, null, mGetLiveViewCallbacks);
					}
				} else {
					if (mInProcessFlag) {
						endFocusStack(false);
					}
				}
			}
			
			@Override
			public void onLoaderReset(Loader<AsyncResult<String>> loader) {
				
			}
		};
	
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStopLiveViewCallbacks = new
            LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

                @Override
                public Loader<AsyncResult<String>> onCreateLoader(int loaderId, Bundle bundle) {
                    return new StopLiveViewLoader(mActivity);
                }

                @Override
                public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> asyncResult) {
                	// Only a back press made while live view was on sets the flag; it is cleared
                	// here so a later stop does not leave the screen again.
                	if (mBackFlag) {
                		mBackFlag = false;
                		mHandler.sendEmptyMessage(MESSAGE_BACK);
                	}
                }

                @Override
                public void onLoaderReset(Loader<AsyncResult<String>> loader) {
                    
                }
            };
            
    private LoaderManager.LoaderCallbacks<AsyncResult<Bitmap>> mGetLiveViewCallbacks = new
	        LoaderManager.LoaderCallbacks<AsyncResult<Bitmap>>() {
	
	        @Override
	        public Loader<AsyncResult<Bitmap>> onCreateLoader(int loaderId, Bundle bundle) {
	            return new GetLiveViewLoader(mActivity);
	        }
	
	        @Override
	        public void onLoadFinished(Loader<AsyncResult<Bitmap>> loader, AsyncResult<Bitmap> asyncResult) {
	            if (asyncResult.getResponseId() == 2001 && asyncResult.getResult() != null) {
	                mLiveviewImage.setImageBitmap(asyncResult.getResult());
	            }
	            // Asks for another frame after each result for as long as live view is selected,
	            // so clearing the right-button selection is what stops the loop. A failed or empty
	            // frame keeps the last image.
	            if (mCustomActionBarView.isRightButtonSelected()) {
	                getLoaderManager().restartLoader(LOADER_ID_GET_LIVE_VIEW, null, mGetLiveViewCallbacks);
	            }
	        }

	        @Override
	        public void onLoaderReset(Loader<AsyncResult<Bitmap>> loader) {
	
	        }
	    };
	    
	/**
	 * Builds a SetCameraSettingLoader from the bundle's choice index and command. With no bundle
	 * it uses index 0 and a null command.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetCameraFocusCallbacks = new 
			LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
			
			@Override
			public Loader<AsyncResult<String>> onCreateLoader (int id, Bundle bundle) {
				CASESocketCmd cmd = null;
				int choiceIndex = 0;
				if (bundle != null) {
					choiceIndex = bundle.getInt("bundle_key_choice_index");
					cmd = (CASESocketCmd) bundle.getSerializable("bundle_key_case_command");
				}
				
				return new SetCameraSettingLoader(getActivity(), cmd, choiceIndex) {

					@Override
					public AsyncResult<String> loadInBackground() {
						// Waits one second after the setting returns, so the next photo starts at
						// least that long after the focus move; an interrupted wait still returns
						// the result.
						AsyncResult<String> result = super.loadInBackground();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return result;
					}
					
				};
			}
			
			@Override
			public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
				// Outside a stack, for example a manual focus button press, nothing follows the
				// focus change.
				if (mInProcessFlag) {
					getLoaderManager().restartLoader(LOADER_ID_TAKE_PHOTOGRAPH, null, mTakePhotographCallbacks);
				}
			}
			
			@Override
			public void onLoaderReset(Loader<AsyncResult<String>> loader) {}
		};
		
	/**
	 * Takes one photograph and then either schedules the next shot or ends the stack; the result
	 * of the shot is not checked.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mTakePhotographCallbacks = new
			LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
			
			@Override
			public Loader<AsyncResult<String>> onCreateLoader(int loaderId, Bundle bundle) {
				return new TakePhotographLoader(mActivity, "0");
			}

			@Override
			public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> asyncResult) {
				// Shot total is the number wheel item plus one. With item 2 (3 shots), shots 1 and
				// 2 each schedule the next and shot 3 ends the stack.
				int number = mNumberWheel.getCurrentItem() + 1;
				if (mShotIndex < number) {
					mShotIndex++;
					mShotCountTv.setText(String.format(getString(R.string.shot_count_text), 
							mShotIndex, mNumberWheel.getCurrentItem() + 1));
					// Waits 3000 ms between a photograph and the next focus drive; the wheel is
					// read again each time, so changing it during the stack changes the total.
					mHandler.sendEmptyMessageDelayed(MESSAGE_START_FOCUS_STACK, 3000);
				} else {
					endFocusStack(true);
				}
			}
			
			@Override
			public void onLoaderReset(Loader<AsyncResult<String>> loader) {}
		};
	
	/**
	 * Builds the landscape focus dialog once and keeps it for reuse, placing it at the top left
	 * with an x offset from the activity and a y offset from a dimension. It returns early while
	 * the activity is finishing.
	 */
	private void showFocusMenuDialog() {
		if (mActivity.isFinishing()) {
			return;
		}
		
		if (mFocuskMenuDialog == null) {
			mFocuskMenuDialog = new Dialog(mActivity, R.style.custom_dialog_style);
			mFocuskMenuDialog.setContentView(R.layout.focusmenu_dialog_layout);
			
			Window window = mFocuskMenuDialog.getWindow();
			window.setGravity(Gravity.TOP | Gravity.LEFT);
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = mActivity.getCustomDialogX(R.dimen.focus_menu_dialog_width);
			params.y = (int) getResources().getDimension(R.dimen.focus_menu_dialog_y);
			window.setAttributes(params);
			
			mDialogNumberWheel = (WheelView) window.findViewById(R.id.dialog_picker_number);
			// Each dialog wheel writes its value back to the matching on-screen wheel and label,
			// while the on-screen wheels' listeners move these dialog wheels, so both pairs stay
			// at the same index.
			mDialogNumberWheel.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mNumberWheel.setCurrentItem(newValue);
					mNumberTv.setText(String.format(getString(R.string.number_count_text), newValue + 1));
				}
			});
			mDialogNumberWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
			mDialogNumberWheel.setWheelForeground(R.drawable.wheel_val_holo);
			mDialogNumberWheel.setShadowColor(0, 0, 0);
			mDialogNumberWheel.setViewAdapter(new NumberWheelAdapter(mActivity));
			mDialogNumberWheel.setCurrentItem(mNumberWheel.getCurrentItem());
			
			mDialogStepWheel = (WheelView) window.findViewById(R.id.dialog_picker_step);
			mDialogStepWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mStepWheel.setCurrentItem(newValue);
					mStepTv.setText(String.format(getString(R.string.step_count_text),
							mStepWheelAdapter.getStepList()[newValue]));
				}
			});
			mDialogStepWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
			mDialogStepWheel.setWheelForeground(R.drawable.wheel_val_holo);
			mDialogStepWheel.setShadowColor(0, 0, 0);
			mDialogStepWheel.setViewAdapter(new StepWheelAdapter(mActivity));
			mDialogStepWheel.setCurrentItem(mStepWheel.getCurrentItem());
			
			mFocuskMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
				}
			});
		}
		
		if (!mFocuskMenuDialog.isShowing()) {
			mFocuskMenuDialog.show();
		}
	}
	
	private void dismissFocusMenuDialog() {
		if (mFocuskMenuDialog != null && mFocuskMenuDialog.isShowing()) {
			mFocuskMenuDialog.dismiss();
		}
	}
	
	/**
	 * Sets the title and the two action bar buttons: left leaves the screen and right turns live
	 * view on or off.
	 */
	public void initActionBar() {
        mCustomActionBarView.setTitleView(R.string.focus_stacking_title);
        mCustomActionBarView.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	// With live view on, leaving waits until live view has stopped, through mBackFlag
            	// and the stop-live-view callback; otherwise the screen is left at once.
            	if (mCustomActionBarView.isRightButtonSelected()) {
            		mBackFlag = true;
            		closeLiveView();
            	} else {
            		mActivity.getSupportFragmentManager().popBackStack();
					mActivity.back();
            	}
            }
        });
        
        mCustomActionBarView.setRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	// Turning live view on starts it, and its callback then begins polling frames.
            	// Turning it off shows the wheel menu again and stops live view.
            	mCustomActionBarView.setRightButtonSelected(!mCustomActionBarView.isRightButtonSelected());
				initLiveViewButton();
				if (mCustomActionBarView.isRightButtonSelected()) {
					getLoaderManager().restartLoader(LOADER_ID_START_LIVE_VIEW, null, mStartLiveViewCallbacks);
				} else {
					mFocusMenuLayout.setVisibility(View.VISIBLE);
					getLoaderManager().restartLoader(LOADER_ID_STOP_LIVE_VIEW, null, mStopLiveViewCallbacks);
				}
            }
        });
    }
}
