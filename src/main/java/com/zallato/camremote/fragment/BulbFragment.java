/*
 * Drives a bulb-exposure screen for a remote camera: it starts and stops a long exposure through
 * loaders and shows elapsed time on a chronometer. With the application's bulb flag off, holding
 * the capture button keeps the exposure open until release; with it on, a tap starts a timed
 * exposure whose length comes from minute and second wheels, and a chronometer tick asks for the
 * stop when the count reaches that length. On setup it also walks a list of camera-setting
 * commands one loader run at a time, filling four text views and a battery icon in step with a
 * shared index. Stops requested soon after a start are deferred through a shared static flag, and
 * failed stops are retried using counters held on the activity.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.CamRemoteApplication.CameraKind;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.MinuteWheelAdapter;
import com.zallato.camremote.adapter.NumberWheelAdapter;
import com.zallato.camremote.adapter.SecondWheelAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.CloseBulbLoader;
import com.zallato.camremote.loader.GetCameraSettingLoader;
import com.zallato.camremote.loader.StartBulbLoader;
import com.zallato.camremote.loader.StopBulbLoader;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class BulbFragment extends Fragment {
	/**
	 * Loader ids for this fragment's LoaderManager; each restartLoader call with one id replaces
	 * the loader previously run under it, so repeated presses reuse one slot per command.
	 */
	public static final int LOADER_CAMERA_BULB_START = 7;
	public static final int LOADER_CAMERA_BULB_CLOSE = 9;
	public static final int LOADER_CAMERA_BULB_STOP = 10;
	/**
	 * One id is shared by every step of the settings chain; each step restarts it with the next
	 * command.
	 */
	private static final int LOADER_ID_GET_CAMERA_COMMON_SETTINGS = 2;
	/**
	 * Position of the battery command in mCommonCmdList; positions 0 to 3 map to the text views in
	 * mCommonTextViewList in the same order.
	 */
	private static final int COMMAND_INDEX_BATTERY_LEVEL = 4;

	private MainActivity mActivity;
	private CamRemoteApplication mApplication;

	private RelativeLayout mBrowseLayout;
	private RelativeLayout mPanelLayout;
	private RelativeLayout mOperationLayout;
	private LinearLayout mBulbMenuLayout;

	private ImageButton mCaptureBtn;
	private TextView mPanelTv;

	private LinearLayout mChronometerLayout;
	private ImageView img_blueround;

	/**
	 * Static, so it is shared by all instances and survives view recreation. Set true on each
	 * press; a Timer thread sets it false two seconds after the camera confirms a start. While
	 * true, a stop is posted with a delay instead of being sent at once.
	 */
	private static boolean needStopBulbLater = true;
	/** The stop posted to run later, if any; a new press or leaving the screen cancels it. */
	private Runnable mStopBulbLaterTask;

	private WheelView mMinuteWheel;
	private WheelView mSecondWheel;
	private WheelView mDialogMinuteWheel;
	private WheelView mDialogSecondWheel;
	private Dialog mBulbMenuDialog;

	private ImageView mBatteryLevelImage;

	private Chronometer chronometer;
	private AlphaAnimation alpha;

	/**
	 * When true, the portrait layout leaves the bulb menu's visibility alone.
	 */
	private boolean mInProcessFlag = false;
	/**
	 * Timed mode, copied from the application's bulb flag when the activity is created; it picks
	 * between the touch handling and the click handling of the capture button.
	 */
	private boolean isBulbSelected = false;
	/**
	 * Seconds counted by chronometer ticks, shown through FormatMiss and compared with the chosen
	 * time in timed mode. Set to -1 before a timed run and after a timed stop, and to 0 on release
	 * in hold mode.
	 */
	private int miss = 0;

	private ArrayList<CASESocketCmd> mCommonCmdList = new ArrayList<CASESocketCmd>();
	private ArrayList<TextView> mCommonTextViewList = new ArrayList<TextView>();
	/**
	 * Position in mCommonCmdList of the setting being loaded; advanced in onLoadFinished and set
	 * back to 0 after the last command.
	 */
	private int mIndex = 0;

	/**
	 * For a Nikon ISO step: mGetAutoIsoFlag records that the auto-ISO query for this pass was
	 * already issued, and mIsAutoISO holds its answer until the ISO result arrives.
	 */
	private boolean mGetAutoIsoFlag = false;
	private boolean mIsAutoISO = false;

	/**
	 * Exposure length chosen on the wheels, stored as wheel item indexes; written by both the main
	 * wheels and the dialog wheels.
	 */
	private int minute = 0;
	private int second = 0;


	/**
	 * Runs one command per loader run; onLoadFinished restarts the same loader id for the next
	 * command, so the commands run one after another in list order.
	 */
	public LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraCommonSettingsCallbacks = new LoaderCallbacks<AsyncResult<CameraSettingModel>>() {
		public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(int id, Bundle args) {
			GetCameraSettingLoader loader = new GetCameraSettingLoader(getActivity());
			loader.setCASESocketCmd(mCommonCmdList.get(mIndex));
			// On a Nikon ISO step, the first run for that index queries the auto-ISO state
			// instead; the flag makes the following restart for the same index send the real ISO
			// command.
			if (mApplication.getCameraKind() == CameraKind.NIKON && mCommonCmdList.get(mIndex) == CASESocketCmd.CASE_CAMERA_ISO && !mGetAutoIsoFlag) {
				mGetAutoIsoFlag = true;
				loader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_CAMERA_AutoISO);
			}
			return loader;
		}

		public void onLoadFinished(Loader<AsyncResult<CameraSettingModel>> loader, AsyncResult<CameraSettingModel> result) {
			CASESocketCmd caseSocketCmd = ((GetCameraSettingLoader) loader).getCASESocketCmd();

			// The auto-ISO answer only sets mIsAutoISO, and only when the response id is 2001 with
			// no exception and a result; otherwise the earlier value stays. The index is not
			// advanced, so the restart fetches ISO itself.
			if (caseSocketCmd == CASESocketCmd.CASE_NIKON_CAMERA_AutoISO) {
				if (result != null && result.getResponseId() == 2001 && result.getException() == null && result.getResult() != null) {
					if ("on".equals(result.getResult().getCurrent().toLowerCase())) {
						mIsAutoISO = true;
					} else {
						mIsAutoISO = false;
					}
				}
				BulbFragment.this.getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
				return;
			}

			// Nikon ISO choices get "Auto" prepended when a non-empty list came back, and the
			// current value becomes "Auto" if the prior query reported on, so the ISO view shows
			// Auto rather than a number.
			if (result != null && result.getException() == null && result.getResult() != null && mApplication.getCameraKind() == CameraKind.NIKON && caseSocketCmd == CASESocketCmd.CASE_CAMERA_ISO &&
							(result.getResult().getChoiceList() != null && result.getResult().getChoiceList().size() > 0)) {
				result.getResult().getChoiceList().add(0, "Auto");

				if (mIsAutoISO) {
					result.getResult().setCurrent("Auto");
				}
			}

			// A wrapper holding a null model still reaches setCommonSettingsContent, which shows
			// N/A for it; only a null wrapper skips the view update.
			if (result != null) {
				setCommonSettingsContent(result.getResult());
			}


			// With five commands this runs indexes 0 to 4; after the battery step everything
			// resets, so the next chain starts at shutter speed with a fresh auto-ISO query.
			if (mIndex < mCommonCmdList.size() - 1) {
				mIndex++;
				BulbFragment.this.getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
			} else {
				mIndex = 0;
				mGetAutoIsoFlag = false;
				mIsAutoISO = false;
			}
		}

		public void onLoaderReset(Loader<AsyncResult<CameraSettingModel>> loader) {
		}
	};

	private LoaderCallbacks<AsyncResult<Void>> mCloseBulbCallbacks = new LoaderCallbacks<AsyncResult<Void>>() {
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			// Sends the close command issued from the action bar's back button.
			return new CloseBulbLoader(mActivity);
		}

		public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> result) {
			result.getResponseId();
		}

		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};

	private LoaderCallbacks<AsyncResult<Void>> mStartBulbCallbacks = new LoaderCallbacks<AsyncResult<Void>>() {
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new StartBulbLoader(mActivity);
		}

		public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> result) {
			// The code treats response id 2001 as success, here and in the stop callback.
			if (result.getResponseId() == 2001) {
				// Two seconds after the camera confirms the start, this clears needStopBulbLater
				// on the Timer's own thread, so stops requested from then on are sent immediately.
				TimerTask timerTask = new TimerTask() {
					public void run() {
						needStopBulbLater = false;
					}
				};
				Timer timer = new Timer();
				timer.schedule(timerTask, 2000);

			} else {
				// On a failed start the button drops its selected and pressed look; the
				// chronometer and the other views are left as they are.
				mActivity.showCommonDialog(R.string.attention_title, R.string.bulb_failed);
				mCaptureBtn.setSelected(false);
				mCaptureBtn.setPressed(false);
			}
		}

		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};


	private LoaderCallbacks<AsyncResult<Void>> mStopBulbCallbacks = new LoaderCallbacks<AsyncResult<Void>>() {
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new StopBulbLoader(mActivity);
		}

		public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> result) {
			// Success restores the idle capture icon; in timed mode it also shows the wheels
			// again, stops the chronometer and sets miss to -1 for the next run. The retry flag is
			// re-armed and the count zeroed.
			if (result.getResponseId() == 2001) {
				mCaptureBtn.setImageResource(R.drawable.ico_capture_normal);
				mPanelTv.setText(R.string.bulb_panel_text);
				if (isBulbSelected) {
					mBulbMenuLayout.setVisibility(View.VISIBLE);
					mCaptureBtn.setSelected(false);
					mCaptureBtn.setPressed(false);
					mPanelTv.setText(R.string.bulb_panel_txt_time);
					chronometer.stop();
					miss = -1;
					mChronometerLayout.setVisibility(View.INVISIBLE);
				}
				mActivity.mRetryStopBulbFlag = true;
				mActivity.mRetryStopBulbCount = 0;
			} else {
				// While the activity's retry flag is true, each failure reissues the stop and
				// bumps the count. With the flag starting true and the count at 0, failures 1 to
				// 51 retry, the 51st pushes the count past 50 and clears the flag, and failure 52
				// gives up with a dialog and re-arms the counters for the next exposure.
				if (!mActivity.mRetryStopBulbFlag) {
					mActivity.showCommonDialog(R.string.attention_title, R.string.bulb_failed);
					// Given up: the timer stops too.
					chronometer.stop();
					mActivity.mRetryStopBulbFlag = true;
					mActivity.mRetryStopBulbCount = 0;
				} else {
					BulbFragment.this.getLoaderManager().restartLoader(
									LOADER_CAMERA_BULB_STOP, null, mStopBulbCallbacks);
					mActivity.mRetryStopBulbCount++;
					if (mActivity.mRetryStopBulbCount > 50) {
						mActivity.mRetryStopBulbFlag = false;
					}
				}
				// Both the retry path and the give-up path clear the button's selected and pressed
				// look.
				mCaptureBtn.setSelected(false);
				mCaptureBtn.setPressed(false);
			}
		}

		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bulb_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast assumes the host is MainActivity, whose dialogs, action bar and retry counters
		// are used throughout.
		mActivity = (MainActivity) getActivity();
		mApplication = (CamRemoteApplication) mActivity.getApplication();

		isBulbSelected = mApplication.getBulbFlg();

		initActionBar();

		initView();

		// The command list lives on the fragment instance, so it is built once even when the view
		// is recreated; the settings chain is restarted each time.
		if (mCommonCmdList.size() == 0) {
			mCommonCmdList.clear();
			initCommonCmdList();
		}

		// Starts at the current mIndex, which is 0 unless an earlier chain was cut off before its
		// last step.
		getLoaderManager().restartLoader(
						LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the idle look for the current mode; in hold mode the wheels stay hidden and
		// the capture button shows its bulb-off image.
		if (isBulbSelected) {
			mPanelTv.setText(R.string.bulb_panel_txt_time);
			mCaptureBtn
							.setImageResource(R.drawable.ico_capture_normal);
		} else {
			mBulbMenuLayout.setVisibility(View.INVISIBLE);
			mPanelTv.setText(R.string.bulb_panel_text);
			mCaptureBtn
							.setImageResource(R.drawable.btn_capture_bulboff);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any pending delayed stop so it cannot restart a loader after the view is gone.
		mCaptureBtn.removeCallbacks(mStopBulbLaterTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the orientation decides the layout; other configuration values leave it unchanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandscapeLayout();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			initPortraitLayout();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	public void initActionBar() {
		CustomActionBarView mCustomActionBarView = mActivity.getCustomActionBarView();
		mCustomActionBarView.setTitleView(R.string.bulb_title);
		// Back sends the close command first, then pops this fragment and lets the activity go
		// back.
		mCustomActionBarView.setLeftButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getLoaderManager().restartLoader(LOADER_CAMERA_BULB_CLOSE, null, mCloseBulbCallbacks);
				mActivity.getSupportFragmentManager().popBackStack();
				mActivity.back();
			}
		});
	}

	/**
	 * Binds every view used elsewhere, so it must run before onResume, which reads mPanelTv and
	 * mCaptureBtn.
	 */
	private void initView() {
		mBrowseLayout = (RelativeLayout) getView().findViewById(R.id.browse_layout);
		mPanelLayout = (RelativeLayout) getView().findViewById(R.id.panel_layout);
		mOperationLayout = (RelativeLayout) getView().findViewById(R.id.operation_layout);
		mBulbMenuLayout = (LinearLayout) getView().findViewById(R.id.bulbmenu_layout);
		mCaptureBtn = (ImageButton) getView().findViewById(R.id.capture_btn);
		mPanelTv = (TextView) getView().findViewById(R.id.panel_txt);
		mBatteryLevelImage = (ImageView) getView().findViewById(R.id.cemara_info_batterylevel);

		// Cleared first because the list outlives the view; the order added must match the first
		// four commands of mCommonCmdList: shutter, aperture, ISO, exposure compensation.
		mCommonTextViewList.clear();
		mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_shutterspeed));
		mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_aperture));
		mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_iso));
		mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_exposurecompensation));

		mChronometerLayout = (LinearLayout) getView().findViewById(R.id.chronometer_layout);
		chronometer = (Chronometer) getView().findViewById(R.id.chronometer);
		img_blueround = (ImageView) getView().findViewById(R.id.img_blueround);
		alpha = new AlphaAnimation(1.0f, 0.0f);// 渐变变量
		alpha.setDuration(1000); // Fade out over one second
		alpha.setRepeatCount(50); // Repeat animation 50 times

		// Each tick shows the stop icon and the count, then in timed mode compares the count with
		// minute*60+second; e.g. 1 minute and 30 seconds gives 90, so the tick showing 00:01:30
		// requests the stop and reports success.
		chronometer
						.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
							public void onChronometerTick(Chronometer ch) {
								mCaptureBtn
												.setImageResource(R.drawable.ico_capture_stop);
								mPanelTv.setText(R.string.bulb_panel_press);
								chronometer.setText(FormatMiss(miss));

								if (isBulbSelected) {
									if (FormatMiss(miss).equals(
													FormatMiss(minute * 60 + second))) {
										// Within two seconds of a confirmed start the stop waits
										// one second; otherwise it is sent at once.
										if (needStopBulbLater) {
											mStopBulbLaterTask = new TimerTask() {
												public void run() {
													getLoaderManager().restartLoader(LOADER_CAMERA_BULB_STOP, null, mStopBulbCallbacks);
												}
											};
											mCaptureBtn.postDelayed(mStopBulbLaterTask, 1000);

										} else {
											getLoaderManager().restartLoader(LOADER_CAMERA_BULB_STOP, null, mStopBulbCallbacks);
										}

										mActivity.showCommonDialog(R.string.sucecess_txt,R.string.shoot_success_txt);
									}
								}
								// Incremented after the check, so the next tick compares the
								// following second.
								miss++;
							}

						});
		// Both main wheels write the chosen index into minute or second and mirror it onto the
		// dialog wheels when the dialog exists.
		mMinuteWheel = (WheelView) getView().findViewById(R.id.picker_minute);
		mMinuteWheel.setWheelBackground(R.color.black);
		mMinuteWheel.setWheelForeground(R.drawable.wheel_val_holo);
		mMinuteWheel.setShadowColor(0, 0, 0);
		mMinuteWheel.setViewAdapter(new MinuteWheelAdapter(mActivity));
		mMinuteWheel.setCurrentItem(0);
		mMinuteWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (mDialogMinuteWheel != null) {
					mDialogMinuteWheel.setCurrentItem(newValue);
				}

				minute = newValue;
			}
		});

		mSecondWheel = (WheelView) getView().findViewById(R.id.picker_second);
		mSecondWheel.setWheelBackground(R.color.black);
		mSecondWheel.setWheelForeground(R.drawable.wheel_val_holo);
		mSecondWheel.setShadowColor(0, 0, 0);
		mSecondWheel.setViewAdapter(new SecondWheelAdapter(mActivity));
		mSecondWheel.setCurrentItem(0);
		mSecondWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (mDialogSecondWheel != null) {
					mDialogSecondWheel.setCurrentItem(newValue);
				}

				second = newValue;
			}
		});

		// Unit wheels are disabled one-item labels placed beside the number wheels.
		WheelView minute_unit = (WheelView) getView().findViewById(R.id.picker_minute_unit);
		minute_unit.setEnabled(false);
		minute_unit.setWheelBackground(R.color.black);
		minute_unit.setWheelForeground(R.drawable.wheel_val_holo);
		minute_unit.setShadowColor(0, 0, 0);
		minute_unit.setViewAdapter(new NumberWheelAdapter(mActivity){
			@Override
			public int getItemsCount() {
				return 1;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return getString(R.string.minute_unit_txt);
			}
		});

		WheelView second_unit = (WheelView) getView().findViewById(R.id.picker_second_unit);
		second_unit.setEnabled(false);
		second_unit.setWheelBackground(R.color.black);
		second_unit.setWheelForeground(R.drawable.wheel_val_holo);
		second_unit.setShadowColor(0, 0, 0);
		second_unit.setViewAdapter(new NumberWheelAdapter(mActivity){
			@Override
			public int getItemsCount() {
				return 1;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return getString(R.string.second_unit_txt);
			}
		});

		// The dialog and its wheels, and the chosen minute and second, outlive the view, so they
		// are reset to 0 along with the freshly created main wheels.
		minute = 0;
		second = 0;
		if (mDialogMinuteWheel != null) {
			mDialogMinuteWheel.setCurrentItem(0);
			mDialogSecondWheel.setCurrentItem(0);
		}

		// Hold-to-expose applies only when timed mode is off: press starts the exposure, release
		// (or a cancelled touch) stops it. Returning false lets the click listener run too, but
		// that listener acts only in timed mode.
		mCaptureBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (!isBulbSelected) {
					mCaptureBtn.setPressed(mCaptureBtn.isPressed());

					// A press cancels any stop still pending from an earlier release, re-arms the
					// delayed-stop flag, resets the chronometer base to now and asks the camera to
					// start the exposure.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							mCaptureBtn.setPressed(true);
							mCaptureBtn.removeCallbacks(mStopBulbLaterTask);
							needStopBulbLater = true;
							mPanelTv.setText(R.string.bulb_panel_press);
							mBulbMenuLayout.setVisibility(View.INVISIBLE);
							mChronometerLayout.setVisibility(View.VISIBLE);
							img_blueround.setAnimation(alpha); // Set the animation on the view
							alpha.startNow();
							chronometer.setBase(SystemClock.elapsedRealtime());
							chronometer.start();
							getLoaderManager().restartLoader(LOADER_CAMERA_BULB_START, null, mStartBulbCallbacks);
						}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL: {
							// A release stops and zeroes the chronometer and hides it before
							// asking the camera to stop.
							mCaptureBtn.setPressed(false);
							chronometer.stop();
							chronometer.setBase(SystemClock.elapsedRealtime());
							miss = 0;
							alpha.cancel(); // Cancel the animation on the view

							mChronometerLayout.setVisibility(View.GONE);

							// The delayed stop is posted to the main thread, where loaders are
							// restarted.
							if (needStopBulbLater) {
								mStopBulbLaterTask = new TimerTask() {
									public void run() {
										BulbFragment.this.getLoaderManager().restartLoader(LOADER_CAMERA_BULB_STOP, null, mStopBulbCallbacks);
									}
								};
								mCaptureBtn.postDelayed(mStopBulbLaterTask, 2000);

							} else {
								BulbFragment.this.getLoaderManager().restartLoader(LOADER_CAMERA_BULB_STOP, null, mStopBulbCallbacks);
							}
						}
							break;
					}
				}
				return false;
			}
		});

		mCaptureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isBulbSelected) {
					// Timed mode needs a non-zero time; with both wheels at 0 an error dialog
					// shows and nothing is sent.
					if (minute <= 0 && second <= 0) {
						mActivity.showCommonDialog(R.string.setting_error_title,R.string.setting_error_content);
					} else {
						captureButtonClick();
					}
				}
			}
		});

		// Applied at creation too, since onConfigurationChanged only covers later changes.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandscapeLayout();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			initPortraitLayout();
		}

		if (isBulbSelected) {
			mBulbMenuLayout.setVisibility(View.VISIBLE);
			mPanelTv.setText(R.string.bulb_panel_txt_time);
		}
	}

	private void initPortraitLayout() {
		// Browse height is two thirds of the screen width, divided first: a 1080-pixel width gives
		// 360*2 = 720, and 1000 gives 333*2 = 666.
		int x = getResources().getDisplayMetrics().widthPixels;
		int y = x / 3 * 2;
		RelativeLayout.LayoutParams browserParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, y);

		mBrowseLayout.setLayoutParams(browserParam);
		mPanelLayout.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams operationParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		operationParam.addRule(RelativeLayout.BELOW, R.id.panel_layout);
		mOperationLayout.setLayoutParams(operationParam);

		if (!mInProcessFlag) {
			if (isBulbSelected) {
				mBulbMenuLayout.setVisibility(View.VISIBLE);
			}
		}

		// The bulb menu dialog is closed whenever the layout turns to portrait.
		dismissBulbMenuDialog();
	}

	private void initLandscapeLayout() {
		// Landscape puts the operation area on the right at a fixed width, fills the rest with the
		// browse area, and hides the panel.
		int x = (int) getResources().getDimension(R.dimen.camera_operation_layout_width);
		RelativeLayout.LayoutParams operationParam = new RelativeLayout.LayoutParams(x, RelativeLayout.LayoutParams.MATCH_PARENT);
		operationParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mOperationLayout.setLayoutParams(operationParam);

		RelativeLayout.LayoutParams browserParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		browserParam.addRule(RelativeLayout.LEFT_OF, R.id.operation_layout);
		mBrowseLayout.setLayoutParams(browserParam);

		mPanelLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the dialog once and reuses it; its wheels mirror the main wheels in both directions
	 * and also write minute and second.
	 */
	private void showBulbMenuDialog() {
		// No dialog is shown while the activity is finishing.
		if (mActivity.isFinishing()) {
			return;
		}

		if (mBulbMenuDialog == null) {
			mBulbMenuDialog = new Dialog(mActivity, R.style.custom_dialog_style);
			mBulbMenuDialog.setContentView(R.layout.bulbmenu_dialog_layout);
			Window dialogWindow = mBulbMenuDialog.getWindow();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
			WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();

			// The window is anchored to the top-left, so x and y are offsets from that corner.
			dialoglp.x = mActivity.getCustomDialogX(R.dimen.bracketing_menu_dialog_width);
			dialoglp.y = (int) getResources().getDimension(R.dimen.bracketing_menu_dialog_y);
			dialogWindow.setAttributes(dialoglp);
			// 设置wheel
			mDialogMinuteWheel = (WheelView) dialogWindow.findViewById(R.id.dialog_picker_minute);
			mDialogMinuteWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mMinuteWheel.setCurrentItem(newValue);
					minute = newValue;
				}
			});

			mDialogMinuteWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
			mDialogMinuteWheel.setWheelForeground(R.drawable.wheel_val_holo);
			mDialogMinuteWheel.setShadowColor(0, 0, 0);
			mDialogMinuteWheel.setViewAdapter(new MinuteWheelAdapter(mActivity));
			// The dialog's minute wheel starts at the main minute wheel's current item.
			mDialogMinuteWheel.setCurrentItem(mMinuteWheel.getCurrentItem());

			mDialogSecondWheel = (WheelView) dialogWindow.findViewById(R.id.dialog_picker_second);
			mDialogSecondWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mSecondWheel.setCurrentItem(newValue);
					second = newValue;
				}
			});

			mDialogSecondWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
			mDialogSecondWheel.setWheelForeground(R.drawable.wheel_val_holo);
			mDialogSecondWheel.setShadowColor(0, 0, 0);
			mDialogSecondWheel.setViewAdapter(new SecondWheelAdapter(mActivity));

		}

		Window dialogWindow = mBulbMenuDialog.getWindow();

		// The unit label wheels are set up again on every show, not only when the dialog is first
		// built.
		WheelView minute_unit = (WheelView) dialogWindow.findViewById(R.id.bulbmenu_picker_minute_unit);
		minute_unit.setEnabled(false);
		minute_unit.setWheelBackground(R.color.transparent);
		minute_unit.setWheelForeground(R.drawable.wheel_val_holo);
		minute_unit.setShadowColor(0, 0, 0);
		minute_unit.setViewAdapter(new NumberWheelAdapter(mActivity){

			@Override
			public int getItemsCount() {
				return 1;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return getString(R.string.minute_unit_txt);
			}
		});

		WheelView second_unit = (WheelView) dialogWindow.findViewById(R.id.bulbmenu_picker_second_unit);
		second_unit.setEnabled(false);
		second_unit.setWheelBackground(R.color.transparent);
		second_unit.setWheelForeground(R.drawable.wheel_val_holo);
		second_unit.setShadowColor(0, 0, 0);
		second_unit.setViewAdapter(new NumberWheelAdapter(mActivity){

			@Override
			public int getItemsCount() {
				return 1;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return getString(R.string.second_unit_txt);
			}
		});

		if (!mBulbMenuDialog.isShowing()) {
			mBulbMenuDialog.show();
		}
	}

	/**
	 * Does nothing when the dialog was never built or is not showing.
	 */
	private void dismissBulbMenuDialog() {
		if (mBulbMenuDialog != null) {
			if (mBulbMenuDialog.isShowing()) {
				mBulbMenuDialog.dismiss();
			}
		}
	}

	/**
	 * Builds the five commands in the order the views expect. Canon gets its own shutter and
	 * aperture commands; Nikon, Sony and every other kind use the Nikon ones.
	 */
	private void initCommonCmdList() {
		// Shutterspeed
		if (mApplication.getCameraKind() == CameraKind.CANON) {
			mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_CANON);
		} else if (mApplication.getCameraKind() == CameraKind.NIKON) {
			mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
		} else if (mApplication.getCameraKind() == CameraKind.SONY) {
			mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
		} else {
			mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
		}
		// Aperture
		if (mApplication.getCameraKind() == CameraKind.CANON) {
			mCommonCmdList.add(CASESocketCmd.CASE_CANON_APERTURE);
		} else if (mApplication.getCameraKind() == CameraKind.NIKON) {
			mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
		} else if (mApplication.getCameraKind() == CameraKind.SONY) {
			mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
		} else {
			mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
		}
		// ISO
		mCommonCmdList.add(CASESocketCmd.CASE_CAMERA_ISO);
		// Exposure Compensation
		mCommonCmdList.add(CASESocketCmd.CASE_EXPOSURE_COMPENSATION);

		// Battery Level
		mCommonCmdList.add(CASESocketCmd.CASE_BATTERY_LEVEL);
	}

	/**
	 * A value counts as valid only when the model is non-null and its current text is non-empty
	 * and contains no "unknown" in any case. mIndex picks the target view, so this must run before
	 * the index advances.
	 */
	private void setCommonSettingsContent(CameraSettingModel cameraSetting) {
		boolean isValidate = false;

		if (cameraSetting == null) {
			isValidate = false;
		} else if (TextUtils.isEmpty(cameraSetting.getCurrent())) {
			isValidate = false;
		} else if (cameraSetting.getCurrent().toLowerCase().contains(
						"unknown")) {
			isValidate = false;
		} else {
			isValidate = true;
		}

		if (mIndex == COMMAND_INDEX_BATTERY_LEVEL) {
			if (isValidate) {
				mBatteryLevelImage.setVisibility(View.VISIBLE);

				int batteryLevel = 0;
				try {
					// Strips "%" before parsing; text that still fails to parse becomes 0, which
					// shows the empty icon and the low-battery dialog.
					batteryLevel = Integer.parseInt(cameraSetting.getCurrent()
									.replace("%", ""));
				} catch (Exception e) {
					batteryLevel = 0;
				}
				// Bands are below 25, 25 to 49, 50 to 69, 70 to 99, and 100 or more; e.g. "63%"
				// parses to 63 and picks the 50 icon.
				if (batteryLevel < 25) {
					mBatteryLevelImage
									.setImageResource(R.drawable.ico_battery_0);
				} else if (batteryLevel < 50) {
					mBatteryLevelImage
									.setImageResource(R.drawable.ico_battery_25);
				} else if (batteryLevel < 70) {
					mBatteryLevelImage
									.setImageResource(R.drawable.ico_battery_50);
				} else if (batteryLevel < 100) {
					mBatteryLevelImage
									.setImageResource(R.drawable.ico_battery_75);
				} else {
					mBatteryLevelImage
									.setImageResource(R.drawable.ico_battery_100);
				}

				// The warning appears on every chain that reads a level under 10.
				if (batteryLevel < 10) {
					mActivity.showCommonDialog(R.string.low_battery_title,R.string.low_battery_content);
				}
			} else {
				mBatteryLevelImage.setVisibility(View.INVISIBLE);
			}
		} else {
			// Other steps show the camera's text, or the N/A string when the value is invalid.
			if (isValidate) {
				mCommonTextViewList.get(mIndex).setText(
								cameraSetting.getCurrent());
			} else {
				mCommonTextViewList.get(mIndex).setText(
								getResources().getString(R.string.na_txt));
			}
		}
	}

	/**
	 * Toggles the selected state: selecting starts a timed exposure, and unselecting asks for an
	 * early stop using the same delayed-stop rule as a release.
	 */
	private void captureButtonClick() {
		mCaptureBtn.setSelected(!mCaptureBtn.isSelected());

		if (mCaptureBtn.isSelected()) {
			mCaptureBtn.setImageResource(R.drawable.ico_capture_stop);
			mPanelTv.setText(R.string.bulb_panel_press);
			mBulbMenuLayout.setVisibility(View.INVISIBLE);
			mChronometerLayout.setVisibility(View.VISIBLE);
			img_blueround.setAnimation(alpha); // Set the animation on the view
			alpha.startNow();
			// setBase ticks once before start does, so the count starts one below zero, as after
			// a timed stop.
			miss = -1;
			chronometer.setBase(SystemClock.elapsedRealtime());

			// A stop still pending from an earlier run is dropped before the new start.
			mCaptureBtn.removeCallbacks(mStopBulbLaterTask);
			needStopBulbLater = true;
			getLoaderManager().restartLoader(LOADER_CAMERA_BULB_START, null, mStartBulbCallbacks);
			chronometer.start();
		} else {
			mPanelTv.setText(R.string.bulb_panel_txt_time);
			mBulbMenuLayout.setVisibility(View.VISIBLE);
			mChronometerLayout.setVisibility(View.INVISIBLE);
			// Within two seconds of a confirmed start the stop waits two seconds; otherwise it is
			// sent at once.
			if (needStopBulbLater) {
				mStopBulbLaterTask = new TimerTask() {
					public void run() {
						BulbFragment.this.getLoaderManager().restartLoader(LOADER_CAMERA_BULB_STOP, null, mStopBulbCallbacks);
					}
				};
				mCaptureBtn.postDelayed(mStopBulbLaterTask, 2000);

			} else {
				BulbFragment.this.getLoaderManager().restartLoader(LOADER_CAMERA_BULB_STOP, null, mStopBulbCallbacks);
			}
		}
	}


	/**
	 * Formats a second count as hh:mm:ss, padding each part to two digits, with hours not capped.
	 * E.g. 3725 gives 3725/3600 = 1, 125/60 = 2 and 125%60 = 5, so "01:02:05".
	 */
	public static String FormatMiss(int miss) {
		String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
		String mm = ((miss % 3600) / 60) > 9 ? (miss % 3600) / 60 + ""
						: "0" + (miss % 3600) / 60;
		String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + ""
						: "0" + (miss % 3600) % 60;
		return hh + ":" + mm + ":" + ss;
	}
}
