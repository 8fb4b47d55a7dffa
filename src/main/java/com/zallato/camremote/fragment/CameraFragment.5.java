package com.zallato.camremote.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Chronometer;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.GetCameraEventLoader;
import com.zallato.camremote.loader.GetCameraSettingLoader;
import com.zallato.camremote.loader.SetCameraSettingLoader;
import com.zallato.camremote.loader.StartBulbLoader;
import com.zallato.camremote.loader.StopBulbLoader;
import com.zallato.camremote.model.CameraComplexStatusModel;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.view.CustomActionBarView;
import com.zallato.camremote.view.HistogramView;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示遥控拍摄相关的操作界面，如取景设置、调整参数、拍摄等。
 * 
 */
public class CameraFragment extends Fragment implements View.OnTouchListener, HistogramView.HistogramViewDelegate {
	
    private ImageView img_redround;
    
    private boolean lockMoving = false;
    private boolean lockCapture = false;
    
    
	/**
	 * 包含自定义ActionBar和拍摄遥控主页面信息的宿主Activity
	 */
	MainActivity mActivity;

	CamRemoteApplication mApplication;

	/**
	 * 获取相机当前的复杂状态（包括曝光设置，快门速度等）
	 */
	public static CameraComplexStatusModel complexStatusResult = null;
	/**
	 * Static, so it mirrors the recording state of the last instance that changed it.
	 */
	public static boolean isMoving = false;
	
	
	/**
	 * Camera choice codes for bulb and time, or -1 when the camera's list lacks them.
	 */
	private int bulbCode;
	private int timeCode;	

	/**
	 * True only after StartBulbLoader replied 2001 for a T exposure. It is cleared when the
	 * shutter speed is restored.
	 */
	private boolean timing = false ;
	/**
	 * B门拍摄时，松开按钮后是否延迟停止曝光
	 */
	private static boolean needStopBulbLater = true;
	
	
	
	/**
	 * 记录双击屏幕事件的状态
	 */
	private boolean mLiveviewZoomed;

	
	/**
	 * 快捷菜单的快捷按钮
	 * The ImageButton of the quick menu */
	ImageButton mQuickMenuBtn;
	/**
	 * The TextView of the "Cont. & Rel." Button
	 * */
	TextView mContinuousRelease;
	/**
	 * 缩略图画廊
	 * The thumbnail Gallery view */
	Gallery mThumbnailGallery;
	public ImageButton mGridBtn;
	private ImageButton mPopmenuBtn;//pop mu button for pic viewer
	private ImageButton mPicViewBtn;//button for switch into the pictureviewer/liveview
	/**
	 * 拍摄/录像的按钮
	 * The take picture button */
	ImageButton mCaptureBtn;
	/**
	 * 图片浏览显示标志
	 * The flag of the picture view */
	boolean mShowPicViewFlag;
	/**
	 * 自定义的ActionBar
	 * The custom ActionBar   */
	CustomActionBarView mCustomActionBarView;

	ImageButton mBtnLockLv;
	ImageButton mBtnLockPv;
	
	private ImageView mMaskGridImage;

	private RelativeLayout mLiveviewLayout;
	
	private RelativeLayout mThumbnailLayout;
	
	private RelativeLayout mBrowseLayout;
	
	/**
	 * 计时器所在的布局
	 */
	private LinearLayout mChronometerLayout;
	/**
	 * 计时器
	 */
	private Chronometer chronometer;
	private int miss;
	private Handler handler = new Handler();
	private boolean isRunCameraModeTask = false;
	
	/**
	 * 遥控界面方向控制
	 * The view to show the direction steping imageviews   */
	private ImageView mStepUp;
	
	private ImageView mStepDown;
	private ImageView mStepUpLeft;
	private ImageView mStepUpRight;
	private ImageView mStepDownLeft;
	private ImageView mStepDownRight;
	private ImageView mStepLeft;
	private ImageView mStepRight;
	
	private Runnable mPerSecondTask;
    private boolean isGetMovieLiveView = true;
	
	private AlphaAnimation alpha;//动画
	private boolean savedGridBtnEnable;

	
	LoaderManager.LoaderCallbacks<AsyncResult<Void>> mOpenMovieCallbacks;
	
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mCloseMovieCallbacks;
	
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStopMovieCallbacks;
	

	void onMovieButtonClick(View view) {
		// A missing movie_func key defaults to "1", so only an explicit "0" disables movie mode.
		if(mApplication.getInitialInfoModel().getFunctionBundle().getString("movie_func","1").equals("0")){
			mGridBtn.setEnabled(false);
			savedGridBtnEnable = false;
			return;
		}
		// A selected capture button means recording or a T exposure is running, so mode switches
		// are ignored.
		if (mCaptureBtn.isSelected()) {
			return;
		}
		
		// Entering movie mode on models in the list first runs GetCameraEventLoader (9). Its
		// callback does the movie-mode setup, and nothing changes if it fails. Names are
		// lowercased before the contains test, so list entries must be lowercase to match.
		if(!mGridBtn.isSelected()){
            for(int i=0;i<Constant.nikonEnterMovieModeRequireAdjustCameraList.length;i++){
                if (mApplication.getCurrentCameraName().toLowerCase().contains(Constant.nikonEnterMovieModeRequireAdjustCameraList[i])){  //这些机型进入视频模式前需要先做调整
                    getLoaderManager().restartLoader(9, null, new GetCameraEventCallback());
                    return;
                }
            }
		}
		
		if (mShowPicViewFlag) {
			setPicViewSelectStatus();
		}
		mGridBtn.setSelected(!mGridBtn.isSelected());
		if (mGridBtn.isSelected()) {
			mBtnLockLv.setVisibility(View.GONE);
			mBtnLockPv.setVisibility(View.GONE);
			mApplication.setCameraMovieModeFlg(true);
			mCustomActionBarView.setLeftButtonImageResource(R.drawable.ico_mode_movie);
			mCaptureBtn.setImageResource(R.drawable.btn_movie);
			mGridBtn.setTag("movie");
			mThumbnailGallery.setVisibility(View.GONE);
			mQuickMenuBtn.setClickable(false);
			mContinuousRelease.setVisibility(View.INVISIBLE);
			// Loader id 1 is shared by open, close and stop movie, so restarting one replaces any
			// of the others still running.
			getLoaderManager().restartLoader(1, null, mOpenMovieCallbacks);//视频模式 开始

		} else {
			mBtnLockLv.setVisibility(View.GONE);
			mBtnLockPv.setVisibility(View.GONE);
			mApplication.setCameraMovieModeFlg(false);
			mQuickMenuBtn.setClickable(true);
			mGridBtn.setTag("capture");
			mChronometerLayout.setVisibility(View.GONE);
			mThumbnailGallery.setVisibility(View.VISIBLE);
			mCaptureBtn.setImageResource(R.drawable.btn_capture);
			getLoaderManager().restartLoader(1, null, mCloseMovieCallbacks);//视频模式 关闭
			// Leaving movie mode restarts live view only when picture view was the selected
			// source.
			if (mPicViewBtn.isSelected()) { //如果PV以选中状态 开启PV取景
				getLoaderManager().restartLoader(0, null, mStartLiveViewCallbacks);//进入取景模式
			}
		}
	}
	
	void onQuickMenuItemClick(View view) {		
		if (mCaptureBtn.isSelected()) {
			return;
		}
		quickMenuButtonClick();
		if (mShowPicViewFlag) {
			setPicViewSelectStatus();
			// 横屏时隐藏缩略图栏
			if (CameraFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mThumbnailLayout.setVisibility(View.INVISIBLE);
			}				
		}
	}
	
	void onPopMenuClick(View view) {
		if (mApplication.getCameraMovieModeFlg()) {
			if (mCaptureBtn.isSelected()) {
				return;
			}
		}
		// The pop-menu button is taken out of the browse layout when picture view is selected and
		// added back otherwise.
		if (mPicViewBtn.isSelected()) {
			mBrowseLayout.removeView(mPopmenuBtn);
		} else {
			mBrowseLayout.addView(mPopmenuBtn);
		}
		if (mApplication.getGridFlag()) {
			mMaskGridImage.setVisibility(View.VISIBLE);
		}else{
			mMaskGridImage.setVisibility(View.GONE);
		}
		// Outside movie mode, a running capture stops here after the pop-menu and grid mask have
		// been updated.
		if (mCaptureBtn.isSelected()) {
			return;
		}
		// The direction-step views are removed before switching views.
		mLiveviewLayout.removeView(mStepUp);
		mLiveviewLayout.removeView(mStepDown);
		mLiveviewLayout.removeView(mStepLeft);
		mLiveviewLayout.removeView(mStepRight);
		mLiveviewLayout.removeView(mStepUpLeft);
		mLiveviewLayout.removeView(mStepDownLeft);
		mLiveviewLayout.removeView(mStepUpRight);
		mLiveviewLayout.removeView(mStepDownRight);
		liveViewButtonClick();
	}
	
	void onCaptureClick(View view) {
		if (!mApplication.getCameraMovieModeFlg()) {
			// T mode is handled by onCaptureTouch. A dialog appears only when bulb_func is "0",
			// and the click returns in either case.
			if (timing||complexStatusResult.getShutterspeed().toLowerCase().contains("time")) {				
				if (mApplication.getInitialInfoModel().getFunctionBundle().getString("bulb_func","1").equals("0")){
					mActivity.showCommonDialog(R.string.attention_title,R.string.bracketing_capture_failed);
				}
				return;
			}
			// Same rule for bulb: the touch handler starts and stops it, and the click only warns
			// when bulb_func is "0".
			if (complexStatusResult.getExpprogram().toLowerCase().contains("bulb")||complexStatusResult.getShutterspeed().toLowerCase().contains("bulb")) {
				if (mApplication.getInitialInfoModel().getFunctionBundle().getString("bulb_func","1").equals("0")) {
					Dialog dialog = new AlertDialog.Builder(mActivity).setTitle(getString(R.string.attention_title))
							.setMessage(getString(R.string.bulb_wrong_mode))
							.setNegativeButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {}
							}).create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(true);
					dialog.show();
				}
				return;
			} else if (complexStatusResult.getDrivemode().toLowerCase().contains("continuous")||complexStatusResult.getDrivemode().toLowerCase().contains("burst")) {
				return;
			}
		}
		this.isRunCameraModeTask = true;
		
		if(!mApplication.getCameraMovieModeFlg()){
			// Once set, further photo-mode clicks return here until lockCapture is cleared, which
			// keeps a second capture from starting while one is in progress.
			if(lockCapture)return;
			lockCapture = true;
			mActivity.isGetEvent = false;
			captureButtonClick();
		}
		else{
			// Same guard for starting or stopping a recording while a previous toggle has not been
			// released.
			if (lockMoving) {
				return;
			}
			lockMoving = true;
			// Stopping a recording resets the chronometer and indicator animation before
			// StopMovie, and shows a progress view until it returns.
			if (mCaptureBtn.isSelected()) {//停止录像
				this.isGetMovieLiveView = false;
				mActivity.getSlidingMenu().setTouchModeAbove(2);//禁止侧滑菜单
				mCaptureBtn.setSelected(false);
				isMoving = mCaptureBtn.isSelected();
				chronometer.stop();
				mChronometerLayout.setVisibility(View.GONE);
				miss = -2;
				chronometer.setBase(SystemClock.elapsedRealtime());
				alpha.cancel();
				getLoaderManager().restartLoader(1, null, mStopMovieCallbacks);//停止录像
				mActivity.showProgressView();
			} else {
				// Zoom is undone before recording starts. The continuous press does the same.
				if(mLiveviewZoomed){
					onDoubleClick();
				}
				this.isGetMovieLiveView = true;
				mActivity.getSlidingMenu().setTouchModeAbove(2);//禁止侧滑菜单
				mCaptureBtn.setSelected(true);//开始录像
				isMoving = mCaptureBtn.isSelected();
				img_redround.setAnimation(alpha);
				alpha.startNow();
				chronometer.setBase(SystemClock.elapsedRealtime());
				chronometer.start();//开始计时
				Bundle b = new Bundle();
				b.putBoolean("isFromMovieStart", true);
				// Recording starts through the live-view loader, flagged by isFromMovieStart.
				getLoaderManager().restartLoader(0, b, mStartLiveViewCallbacks);//进入录像取景模式
			}
		}
	}
	
	boolean onCaptureTouch(View v, MotionEvent event) {
		// Returning true consumes the touch, so the click handler is not reached while no status
		// is loaded. That handler reads complexStatusResult without checking it.
		if (complexStatusResult==null) {
			return true;
		}
		if (mApplication.getCameraMovieModeFlg()) {
			return false;
		}
	    // T exposure is done on the bulb setting and driven only by ACTION_DOWN: the first press
	    // looks up codes and starts bulb, and the next press stops it and restores the time code.
	    // The release is ignored here.
	    if (timing||complexStatusResult.getShutterspeed().toLowerCase().contains("time")) {	//T门			
			if (mApplication.getInitialInfoModel().getFunctionBundle().getString("bulb_func","1").equals("0")){
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!timing) {
					mActivity.showCaptureProgressView();
					getLoaderManager().restartLoader(91, null, new GetBulbCallback());
				}
				else {//already in time capturing mode
					mActivity.showCaptureProgressView();
					mActivity.getSlidingMenu().setTouchModeAbove(2);//禁止侧滑菜单
					mCaptureBtn.setSelected(false);
					chronometer.stop();
					mChronometerLayout.setVisibility(View.GONE);
					miss = -2;
					chronometer.setBase(SystemClock.elapsedRealtime());
					alpha.cancel();
					// Stop sequence: StopBulbLoader (94), then 300 ms later the shutter is set
					// back to timeCode (92), then the status is refreshed.
					getLoaderManager().restartLoader(94, null, new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
						@Override
						public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
							return new StopBulbLoader(mActivity);
						}
						@Override
						public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> res) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getLoaderManager().restartLoader(92, null, new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

										@Override
										public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
											return new SetCameraSettingLoader(
													CameraFragment.this.getActivity(),CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON, timeCode);
										}

										@Override
										public void onLoadFinished(Loader<AsyncResult<String>> loader,AsyncResult<String> result) {
											// This runs whatever the set-shutter reply was, so
											// timing is cleared and the progress view closed even
											// if restoring timeCode failed.
											getGetCameraComplexStatus();
											mApplication.setCameraContinuousOrBulbModeFlg(false);
											timing = false;
											mActivity.dismissCaptureProgressView();
										}

										@Override
										public void onLoaderReset(Loader<AsyncResult<String>> loader) {
										}
										
									});
								}
							}, 300);
						}

						@Override
						public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
						}
					});
				}
				break;
			default:
				break;
			}
		}
		else if (complexStatusResult.getExpprogram().toLowerCase().contains("bulb")||complexStatusResult.getShutterspeed().toLowerCase().contains("bulb")) {			
			if (mApplication.getInitialInfoModel().getFunctionBundle().getString("bulb_func","1").equals("0")){
				return false;
			}
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				needStopBulbLater = true;
				mApplication.setCameraContinuousOrBulbModeFlg(true);
				mCaptureBtn.setPressed(true);
				// The per-second task is removed so it does not run during a bulb exposure.
				handler.removeCallbacks(mPerSecondTask);
				getLoaderManager().restartLoader(7, null, mStartBulbCallbacks);
				break;
			case MotionEvent.ACTION_UP:
				mApplication.setCameraContinuousOrBulbModeFlg(false);
				mCaptureBtn.setPressed(false);
				// When set, the stop request (loader 10) is sent 2000 ms after release through a
				// Timer. Otherwise it is sent immediately. ACTION_DOWN always sets the flag back
				// to true.
				if (needStopBulbLater) {
					TimerTask task = new TimerTask() {
						@Override
						public void run() {//延迟2秒后停止B门曝光
								getLoaderManager().restartLoader(10, null, mStopBulbCallbacks);
						}
					};
					Timer timer = new Timer();
					timer.schedule(task, 2000);
				}
				else {
					getLoaderManager().restartLoader(10, null, mStopBulbCallbacks);
				}
				break;
			default:
				break;
			}
			
		}
		else if (complexStatusResult.getDrivemode().toLowerCase().contains("continuous")||complexStatusResult.getDrivemode().toLowerCase().contains("burst")) {			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mApplication.setCameraContinuousOrBulbModeFlg(true);
				mCaptureBtn.setPressed(true);
				// The picture-view button is hidden for the whole burst and shown again on
				// release.
				mPicViewBtn.setVisibility(View.INVISIBLE);
				handler.removeCallbacks(mPerSecondTask);
				if(mLiveviewZoomed)onDoubleClick();
				getLoaderManager().restartLoader(5, null, mStartContinuousCallbacks);
				break;
			case MotionEvent.ACTION_UP:
				mApplication.setCameraContinuousOrBulbModeFlg(false);
				mCaptureBtn.setPressed(false);
				mPicViewBtn.setVisibility(View.VISIBLE);
				mActivity.showProgressView();
				getLoaderManager().restartLoader(6, null, mStopContinuousCallbacks);
				break;
			default:
				break;
			}
		}
		// Returning false lets the click listener still fire. onCaptureClick returns early for T,
		// bulb and continuous modes, because this touch handler owns them.
		return false;	
	}


	/**
	 * Runs before movie mode on the listed models. On success it applies the same movie-mode UI as
	 * onMovieButtonClick and opens movie mode.
	 */
	class GetCameraEventCallback implements LoaderManager.LoaderCallbacks<AsyncResult<Void>> {
		
		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new GetCameraEventLoader(CameraFragment.this.getActivity());
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {
			if(result.getException() == null){
				mApplication.setCameraMovieModeFlg(true);
				mCustomActionBarView.setLeftButtonImageResource(R.drawable.ico_mode_movie);
				mCaptureBtn.setImageResource(R.drawable.btn_movie);
				mGridBtn.setTag("movie");
				mThumbnailGallery.setVisibility(View.GONE);
				mQuickMenuBtn.setClickable(false);
		    	mContinuousRelease.setVisibility(View.INVISIBLE);
		    	getLoaderManager().restartLoader(1, null, mOpenMovieCallbacks);//视频模式 开始

			}
		}
		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {}
	}

	
	/**
	 * 获取快门速度列表，切换到B门后开始T门曝光
	 */
	private class GetBulbCallback implements LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> {

		@Override
		public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(int id,
				Bundle args) {
			GetCameraSettingLoader loader = new GetCameraSettingLoader(CameraFragment.this.getActivity());
			loader.setCASESocketCmd(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
			return loader;
		}

		/**
		 * Rebuilds bulbCode and timeCode from the shutter-speed choices, with -1 meaning not
		 * found. A choice containing "bulb" is checked before "time", and later matches overwrite
		 * earlier ones. If either code is missing, the exposure is abandoned before any setting is
		 * sent.
		 */
		@Override
		public void onLoadFinished(Loader<AsyncResult<CameraSettingModel>> loader,
				AsyncResult<CameraSettingModel> res) {
			timeCode = -1;
			bulbCode = -1;
			List<String> choiceList;
			List<String> index_list;
			choiceList = res.getResult().getChoiceList();
			index_list = res.getResult().getmChoiceIndex();
			for (int i=0; i<choiceList.size(); i++) {
				if (choiceList.get(i).toLowerCase().contains("bulb")) {
					bulbCode = Integer.valueOf(index_list.get(i));
				}
				else if (choiceList.get(i).toLowerCase().contains("time")) {
					timeCode = Integer.valueOf(index_list.get(i));
				}
			}
			if(bulbCode==-1||timeCode==-1) {
				mActivity.dismissCaptureProgressView();
				mActivity.showCommonDialog(R.string.attention_title,R.string.bracketing_capture_failed);
				return;
			}
			getLoaderManager().restartLoader(92, null, new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
				@Override
				public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
					return new SetCameraSettingLoader(CameraFragment.this.getActivity(),CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON, bulbCode);
				}

				@Override
				public void onLoadFinished(Loader<AsyncResult<String>> loader,AsyncResult<String> result) {
					// Only response id 2001 with no exception counts as success. Any other reply
					// aborts before StartBulbLoader runs, leaving the shutter speed as the camera
					// reported it.
					if (result.getResponseId()!=2001||result.getException()!=null) {
						mActivity.dismissCaptureProgressView();
						mActivity.showCommonDialog(R.string.attention_title,R.string.bracketing_capture_failed);
						return;
					}
					handler.removeCallbacks(mPerSecondTask);
					getLoaderManager().restartLoader(93, null, new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
						@Override
						public Loader<AsyncResult<Void>> onCreateLoader(int id,Bundle args) {
							return new StartBulbLoader(mActivity);
						}

						@Override
						public void onLoadFinished(Loader<AsyncResult<Void>> loader,AsyncResult<Void> result) {
						    if (result.getResponseId()==2001) {
						    	mApplication.setCameraContinuousOrBulbModeFlg(true);
						    	timing = true;
						    	mActivity.dismissCaptureProgressView();
						    	mActivity.getSlidingMenu().setTouchModeAbove(2);//禁止侧滑菜单
								mCaptureBtn.setSelected(true);
								mChronometerLayout.setVisibility(View.VISIBLE);
								img_redround.setAnimation(alpha);//动画 开始
								alpha.startNow();
								chronometer.setBase(SystemClock.elapsedRealtime());
								chronometer.start();
							}
							else {
								// If bulb fails to start, the shutter speed is switched back to
								// timeCode and the status is reloaded. timing stays false, so the
								// next press starts over.
								getLoaderManager().restartLoader(92, null, new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
									@Override
									public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
										return new SetCameraSettingLoader(CameraFragment.this.getActivity(),CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON, timeCode);
									}

									@Override
									public void onLoadFinished(Loader<AsyncResult<String>> loader,AsyncResult<String> result) {
										getGetCameraComplexStatus();
									}

									@Override
									public void onLoaderReset(Loader<AsyncResult<String>> loader) {}
									
								});
								mActivity.dismissCaptureProgressView();
								mActivity.showCommonDialog(R.string.attention_title,R.string.bracketing_capture_failed);						
							}
						}

						@Override
						public void onLoaderReset(Loader<AsyncResult<Void>> loader) {}
					});
				}

				@Override
				public void onLoaderReset(Loader<AsyncResult<String>> loader) {}

			});
		}

		@Override
		public void onLoaderReset(
				Loader<AsyncResult<CameraSettingModel>> loader) {
		}
	}
	
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStartLiveViewCallbacks;
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStartContinuousCallbacks;
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStopContinuousCallbacks;
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStartBulbCallbacks;
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStopBulbCallbacks;

}
