package com.zallato.camremote.fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.PhotoGalleryAdapter;
import com.zallato.camremote.adapter.ThumbnailGalleryAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.model.CameraComplexStatusModel;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.view.CustomActionBarView;
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.PhotoGallery;
import java.util.ArrayList;

public class CameraFragment extends Fragment implements
        View.OnTouchListener, HistogramView.HistogramViewDelegate {

	private boolean isRunHeartBeatTask = false;
	private static boolean isHeartBeating = false;
	private static int liveViewHeight = 0;
	private boolean mIsFocuing = false;
	private int mIgnoreCount = 0;

	MainActivity mActivity;
	CamRemoteApplication mApplication;

	CustomActionBarView mCustomActionBarView;

	private ImageView mFocuseImageView;
	private ImageButton mAutoFocusBtn;
	public ImageButton mGridBtn;
	ImageButton mQuickMenuBtn;
	ImageButton mCaptureBtn;
	private ImageButton mPicViewBtn;
	private ImageView mZoomPoint;
	private ImageView mZoomSquare;
	private RelativeLayout mZoomLayout;
	private RelativeLayout mBrowseLayout;
	private RelativeLayout mLiveviewLayout;
	private RelativeLayout mThumbnailLayout;
	private ImageButton mPopmenuBtn;
	private TextView mPhotoCountTv;
	private TextView mPhotoExplorerCountTv;
	private PhotoGallery mPhotoGallery;

	private ImageView mStepUp;
	private ImageView mStepDown;
	private ImageView mStepLeft;
	private ImageView mStepRight;
	private ImageView mStepUpLeft;
	private ImageView mStepUpRight;
	private ImageView mStepDownLeft;
	private ImageView mStepDownRight;

	Gallery mThumbnailGallery;

	private Runnable mPerSecondTask;	
	private ArrayList<CASESocketCmd> mCommonCmdList;
	public LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraCommonSettingsCallbacks;

	private boolean ImagePushDialogShowing = false;
	private boolean mLiveviewZoomed = false;
	private boolean mIsWaitDoubleClick = false;
	private int mDownX, mDownY, mTempX, mTempY, mOffsetX, mOffsetY;
	private float FocusPositionX, FocusPositionY;
	private boolean didFocusInZoom = false;
	private boolean needPauseUpdateFocusView = false;

	private float savedFocusPositionX, savedFocusPositionY;
	private boolean isFocusPositionManualChanged = false;
	private boolean needUseSavedPosition = false;
	boolean mShowPicViewFlag = false;
	private boolean savedGridBtnEnable = true;
	private boolean savedFocusBtnEnable = true;
	private boolean savedmenuBtnEnable = true;
	private boolean savedPicBtnEnable = true;
	private boolean savedCaptureBtnEnable = true;

	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mLiveviewZoomLoader;

	public void disableButtons() {
		mAutoFocusBtn.setEnabled(false);
		mGridBtn.setEnabled(false);
		mQuickMenuBtn.setEnabled(false);
		mCaptureBtn.setEnabled(false);
		mPicViewBtn.setEnabled(false);
		// The saved flags record the intended state separately from the views, so the buttons can
		// be restored later.
		savedFocusBtnEnable = false;
		savedGridBtnEnable = false;
		savedmenuBtnEnable = false;
		savedCaptureBtnEnable = false;
		savedPicBtnEnable = false;
	}

	public void enableButtons() {
		// In lock mode the buttons stay disabled, but the saved flags still become true.
		if (!mApplication.getLockModeFlg()) {
			mAutoFocusBtn.setEnabled(true);
			mGridBtn.setEnabled(true);
			mQuickMenuBtn.setEnabled(true);
			mCaptureBtn.setEnabled(true);
			mPicViewBtn.setEnabled(true);
		}
		savedFocusBtnEnable = true;
		savedGridBtnEnable = true;
		savedmenuBtnEnable = true;
		savedCaptureBtnEnable = true;
		savedPicBtnEnable = true;
	}

	public void clearActionBarClickListener() {
		if (mActivity.getFeaturesId() != FeaturesFragment.Features.BULB
				&& mActivity.getTabID() != MainActivity.TabID.EXPLORER) {
			mCustomActionBarView
					.setLeftButtonImageResource(R.drawable.ico_mode_unknown_blue);
			// Empty listeners are set instead of null, so taps still land on the buttons but do
			// nothing.
			mCustomActionBarView
					.setLeftButtonClickListener(v -> {
					});
		}
		mCustomActionBarView.setRightButtonClickListener(v -> {
		});
		if (mActivity.getCurrentTabId() == MainActivity.TabID.CAMERA) {
			mCustomActionBarView.setCameraTitleSelected(false);
		}
		mCustomActionBarView
				.setCameraTitleLayoutClickListener(v -> mActivity.getHandler().sendEmptyMessage(1));
		mCustomActionBarView.setmSummaryImgClickListener(v -> mActivity.getHandler().sendEmptyMessage(1));
		if (mActivity.getCurrentTabId() != MainActivity.TabID.EXPLORER) {
			mCustomActionBarView.setCameraTitle(getResources().getString(
					R.string.camera_no_camera));
		}
	}

	public void initActionBar() {
		mCustomActionBarView.setTitleView(R.string.app_name);
		mCustomActionBarView.setLeftButtonClickListener(v -> {
			if (!mCaptureBtn.isSelected()) {
				mActivity.toggle();
			}
		});

		mCustomActionBarView.setRightButtonClickListener(v -> mActivity.setTabToFeaturesTab());

		mCustomActionBarView.setCameraTitleSelected(true);
		// isHeartBeating is static, so status polling is scheduled once per process, not once per
		// fragment instance.
		if (!isHeartBeating) {
			getGetCameraComplexStatus();
			isHeartBeating = true;
		}
	}

	private ArrayList<Integer> getIdByImageName(String[] imagesName,
			Resources resources) {
		// Returns null, not an empty list, for an empty array. getIdentifier gives 0 for an
		// unknown name, and that 0 is still added.
		ArrayList<Integer> icons = null;
		if (imagesName.length > 0) {
			icons = new ArrayList<Integer>();
			for (int i = 0; i < imagesName.length; i++) {
				int id = resources.getIdentifier(imagesName[i], "drawable",
						"com.zallato.camremote");
				icons.add(id);
			}
		}
		return icons;
	}

	public void getCameraCommonSettings() {
		if (mCommonCmdList.size() == 0)
			return;
				
		// While isRunHeartBeatTask is set, further requests are dropped rather than restarting
		// loader 2.
		if (!isRunHeartBeatTask) {  
			isRunHeartBeatTask = true;
			try{
				getLoaderManager()
				.restartLoader(2,
						null, mGetCameraCommonSettingsCallbacks);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private LoaderManager.LoaderCallbacks<AsyncResult<CameraComplexStatusModel>> mGetCameraComplexStatusCallbacks;
	private Handler handler = null;

	public void getGetCameraComplexStatus() {
		// The task runs once, after 1000 ms, and does not repost itself. handler must be assigned
		// before this is called.
		mPerSecondTask = () -> {
			try{
				getLoaderManager().restartLoader(
						99, null,
						mGetCameraComplexStatusCallbacks);
			}catch (Exception e){
				e.printStackTrace();
			}
		};
		handler.postDelayed(mPerSecondTask, 1000);
	}

	public void updatePhotoCount() {
		final String photoCountText = String.format(getString(R.string.photo_count_text), mActivity.mPhotoList.size());
		mPhotoCountTv.setText(photoCountText);
		
		if(mActivity.mPhotoList.size() == 0){
			
			mThumbnailImage.setClickable(false);		
			if(ImagePushDialogShowing){
				mShowPicViewFlag = true;
			}
			// When the list is empty and the image push dialog is showing, the pic view button
			// stays selected.
			if(mShowPicViewFlag){ //if new image push dialog show, keep pic btn clicked.
				setPicViewSelectStatus();
			}
			
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				
				mThumbnailLayout.setVisibility(View.INVISIBLE);
			}
		}else{
			String photoExplorerCountText = String.format(getString(R.string.photo_explorer_count_text),
					mPhotoGallery.getSelectedItemId()+1, mActivity.mPhotoList.size());
			mPhotoExplorerCountTv.setText(photoExplorerCountText);
		}
	}

	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetSonyCameraPhotoCallbacks;

	public void downloadSonyImages() {
		// With nothing pending, the explorer is marked for refresh and the lock on broadcast
		// handling is released.
		if (mActivity.pendingEventList.isEmpty()) {
			mApplication.setExplorerNeedRefreshFlag(true);
			mActivity.mLockBroadcastReceiverPerformFlag = false;
			return;
		} else {
			// Only the head entry is handled. One with a comma is sent to loader 31 and stays in
			// the list. One without is dropped, and the recursion moves to the next, one call deep
			// per dropped entry.
			if (mActivity.pendingEventList.get(0).contains(",")) {
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key_photo_url",
						mActivity.pendingEventList.get(0));
				getLoaderManager().restartLoader(
						31, bundle,
						mGetSonyCameraPhotoCallbacks);
			} else {
				mActivity.pendingEventList.remove(0);
				downloadSonyImages();
			}
		}
	}

	private ImageView mThumbnailImage;

	/**
	 * Builds a thumbnail of exactly width x height. Both must be positive, or the integer
	 * divisions below throw ArithmeticException.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass fills only outWidth and outHeight and allocates
		// no pixels, so the real decode below can be downsampled.
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int beWidth = options.outWidth / width;
		int beHeight = options.outHeight / height;
		int be = 1;
		// sample by the larger of the two ratios
		if (beWidth < beHeight) {
			be = beHeight;
		} else {
			be = beWidth;
		}
		// An image smaller than the target gives a ratio of 0, so this clamps to 1 (no
		// downsampling). Example: 4000x3000 into 200x100 gives ratios 20 and 30, so 30 is used.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		// Centre-crops to the exact size. OPTIONS_RECYCLE_INPUT recycles the decoded bitmap, so
		// only the returned one may be used.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	public void thumbNotifyDataChanged() {
		((ThumbnailGalleryAdapter) mThumbnailGallery.getAdapter())
				.notifyDataSetChanged();
		((PhotoGalleryAdapter) mPhotoGallery.getAdapter())
				.notifyDataSetChanged();
	}

	Runnable mTimerForSecondClick;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) event.getX();
			mDownY = (int) event.getY();
			break; 
		case MotionEvent.ACTION_UP:
			mTempX = (int) event.getX();
			mTempY = (int) event.getY();
			if (mLiveviewZoomed) {
				// While zoomed, the drag is halved and only a near-stationary touch counts as a
				// tap. Example: a 15 px drag gives an offset of 7, which is under 10, so it
				// counts.
				mOffsetX = (mTempX - mDownX) / 2;
				mOffsetY = (mTempY - mDownY) / 2;
				if(Math.abs(mOffsetX) < 10 && Math.abs(mOffsetY) < 10){
					onSingleClick(); 
					Log.d("onTouch", "The swipe distance too near:cancel the swipe");
				}
			} else {
				// When not zoomed, every release is a tap and also becomes the focus and zoom
				// position used on the next double click.
				FocusPositionX = mTempX;
				FocusPositionY = mTempY;
				onSingleClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d("onTouch", "The touch cancel state:cancel the click");
			break;
		default:
			Log.d("onTouch", "irrelevant MotionEvent state:" + event.getAction());
		}
		return true;
	}

	// A second tap within 500 ms is handled as a double click.
	public void onSingleClick() {
		if (mIsWaitDoubleClick) {
			boolean flag = false;
			// In movie mode a double click is ignored while the capture button is selected. The
			// wait flag and timer are still cleared, so the next tap starts a new wait.
			if (mApplication.getCameraMovieModeFlg()) {
				if (!mCaptureBtn.isSelected()) {
					flag = true;
				}
			} else {
				flag = true;
			}
			if (flag) {
				onDoubleClick();
			}
			mIsWaitDoubleClick = false;
			handler.removeCallbacks(mTimerForSecondClick);
		} else {
			mIsWaitDoubleClick = true;
			handler.postDelayed(mTimerForSecondClick, 500);
		}
	}

	/**
	 * Toggles live-view zoom. Zooming out sends loader 21 a zoom value of "0"; zooming in only
	 * changes the local views here.
	 */
	public void onDoubleClick() {
		Log.d("onTouch", "double click done");
		if (mLiveviewZoomed) {
			mLiveviewLayout.removeView(mStepUp);
			mLiveviewLayout.removeView(mStepDown);
			mLiveviewLayout.removeView(mStepLeft);
			mLiveviewLayout.removeView(mStepRight);
			mLiveviewLayout.removeView(mStepUpLeft);
			mLiveviewLayout.removeView(mStepDownLeft);
			mLiveviewLayout.removeView(mStepUpRight);
			mLiveviewLayout.removeView(mStepDownRight);
			// Uses the same condition as on zoom in, so the menu button comes back only where it
			// was removed for the direction buttons.
			boolean needMenuBtn = !mGridBtn.isSelected() || !mCaptureBtn.isSelected();
			if (needMenuBtn) {
				mBrowseLayout.addView(mPopmenuBtn);
			}
			
			mLiveviewZoomed = false;
			mZoomLayout.setVisibility(View.INVISIBLE);
			mZoomSquare.setVisibility(View.INVISIBLE);
			mZoomPoint.setVisibility(View.INVISIBLE);
			// If focus was set during zoom, the frame follows the model again. Otherwise it is
			// drawn once at the position saved on zoom in, and further updates are paused.
			if (didFocusInZoom) {
				needPauseUpdateFocusView = false;
				setupLiveViewFocuse(mFocuseLiveModel);
			} else {
				needPauseUpdateFocusView = true;
				setLiveviewFocusViewOnce(mFocuseLiveModel, savedFocusPositionX,
						savedFocusPositionY);
			}
			
			Bundle b = new Bundle();
			b.putString("bundle_key_liveview_zoom", "0");
			getLoaderManager().restartLoader(21,
					b, mLiveviewZoomLoader);
		} else {
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// The height is recorded only in portrait, so a landscape zoom keeps the last
				// portrait value.
				liveViewHeight = mLiveviewLayout.getHeight();
			}
			didFocusInZoom = false;
			needPauseUpdateFocusView = false;
			mLiveviewZoomed = true;
			mLiveviewLayout.removeView(mFocuseImageView);

			setZoomPosition(FocusPositionX, FocusPositionY);
			setupZoomThumbnail(mFocuseLiveModel);
			// The model position is saved only after a manual focus change, and the flag is
			// cleared so a later zoom keeps that position.
			if (isFocusPositionManualChanged) {
				isFocusPositionManualChanged = false;
				savedFocusPositionX = mFocuseLiveModel.getAppPosX();
				savedFocusPositionY = mFocuseLiveModel.getAppPosY();
			}
			// while zoomed, the direction buttons replace the pop-up menu button
			boolean needStepBtns = !mGridBtn.isSelected() || !mCaptureBtn.isSelected();
			if (needStepBtns) {
				int margin = (int) getResources().getDimension(
						R.dimen.direction_button_margin);
				// 上
				mLiveviewLayout.addView(mStepUp);
				// Each direction view is added first and then given its layout params. Every
				// corner uses the same margin from both of its edges.
				RelativeLayout.LayoutParams lpUp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpUp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpUp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lpUp.setMargins(0, margin, 0, 0);

				mStepUp.setLayoutParams(lpUp);

				// 下
				mLiveviewLayout.addView(mStepDown);
				RelativeLayout.LayoutParams lpDown = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpDown.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpDown.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lpDown.setMargins(0, 0, 0, margin);
				mStepDown.setLayoutParams(lpDown);

				// 左
				mLiveviewLayout.addView(mStepLeft);

				RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
				lpLeft.setMargins(margin, 0, 0, 0);

				mStepLeft.setLayoutParams(lpLeft);

				// 右
				mLiveviewLayout.addView(mStepRight);

				RelativeLayout.LayoutParams lpright = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpright.addRule(RelativeLayout.CENTER_VERTICAL);
				lpright.setMargins(0, 0, margin, 0);

				mStepRight.setLayoutParams(lpright);

				// 左上
				mLiveviewLayout.addView(mStepUpLeft);

				RelativeLayout.LayoutParams lpUpleft = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpUpleft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpUpleft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpUpleft.setMargins(margin, margin, 0, 0);

				mStepUpLeft.setLayoutParams(lpUpleft);

				// 右上
				mLiveviewLayout.addView(mStepUpRight);

				RelativeLayout.LayoutParams lpUpright = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpUpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpUpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpUpright.setMargins(0, margin, margin, 0);

				mStepUpRight.setLayoutParams(lpUpright);

				// 左下
				mLiveviewLayout.addView(mStepDownLeft);

				RelativeLayout.LayoutParams lpDownleft = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpDownleft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpDownleft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpDownleft.setMargins(margin, 0, 0, margin);

				mStepDownLeft.setLayoutParams(lpDownleft);

				// 右下
				mLiveviewLayout.addView(mStepDownRight);

				RelativeLayout.LayoutParams lpDownright = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpDownright.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpDownright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpDownright.setMargins(0, 0, margin, margin);

				mStepDownRight.setLayoutParams(lpDownright);
			}
			if (needStepBtns) {
				mBrowseLayout.removeView(mPopmenuBtn);
			}
		}
	}

	public void onSwipeLiveview() {
		Log.d("onTouch", "swipe");
		setZoomPosition(FocusPositionX, FocusPositionY);
		setupZoomThumbnail(mFocuseLiveModel);
	}

	public void resetLiveview() {
		mLiveviewZoomed = false;
		mZoomLayout.setVisibility(View.INVISIBLE);
		mZoomSquare.setVisibility(View.INVISIBLE);
		mZoomPoint.setVisibility(View.INVISIBLE);
		if (mFocuseLiveModel != null) {
			setupLiveViewFocuse(mFocuseLiveModel);
		}
		Bundle b = new Bundle();
		b.putString("bundle_key_liveview_zoom", "0");
		getLoaderManager().restartLoader(21, b,
				mLiveviewZoomLoader);
	}

	private FocuseLiveViewModel mFocuseLiveModel;

	private void setLiveviewFocusViewOnce(
			final FocuseLiveViewModel focuseLiveModel, float mFocusPosX,
			float mFocusPosY) {
		// While focusing, or while mIgnoreCount is positive, the redraw is skipped and the count
		// is decremented.
		if (mIsFocuing || mIgnoreCount > 0) {
			mIgnoreCount--;
		} else {
			// The view is removed before being added back because a View can have only one parent,
			// and a second addView would throw.
			mLiveviewLayout.removeView(mFocuseImageView);
			mFocuseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) focuseLiveModel.getAppZoomWidth(),
					(int) focuseLiveModel.getAppZoomHeight());
			layoutParams.setMargins((int) mFocusPosX, (int) mFocusPosY, 0, 0);
			mFocuseImageView.setLayoutParams(layoutParams);
			// Status 0, 1 and 2 select white, red and green. Any other value keeps the previous
			// image.
			switch (focuseLiveModel.getFocuseStatus()) {
			case 0:
				mFocuseImageView.setImageResource(R.drawable.focus_block_white);
				break;
			case 1:
				mFocuseImageView.setImageResource(R.drawable.focus_block_red);
				break;
			case 2:
				mFocuseImageView.setImageResource(R.drawable.focus_block_green);
				break;
			}

			mLiveviewLayout.addView(mFocuseImageView);
		}
	}

	private void setupLiveViewFocuse(final FocuseLiveViewModel focuseLiveModel) {
		if (mIsFocuing || mIgnoreCount > 0) {
			mIgnoreCount--;
		} else {

			mLiveviewLayout.removeView(mFocuseImageView);
			mFocuseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) focuseLiveModel.getAppZoomWidth(),
					(int) focuseLiveModel.getAppZoomHeight());
			if (needUseSavedPosition) {
				layoutParams.setMargins((int) savedFocusPositionX,
						(int) savedFocusPositionY, 0, 0);
			} else {
				layoutParams.setMargins((int) focuseLiveModel.getAppPosX(),
						(int) focuseLiveModel.getAppPosY(), 0, 0);
			}
			mFocuseImageView.setLayoutParams(layoutParams);
			switch (focuseLiveModel.getFocuseStatus()) {
			case 0:
				mFocuseImageView.setImageResource(R.drawable.focus_block_white);
				break;
			case 1:
				mFocuseImageView.setImageResource(R.drawable.focus_block_red);
				break;
			case 2:
				mFocuseImageView.setImageResource(R.drawable.focus_block_green);
				break;
			}

			mLiveviewLayout.addView(mFocuseImageView);
		}
	}

}
