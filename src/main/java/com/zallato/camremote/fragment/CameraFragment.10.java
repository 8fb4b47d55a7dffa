package com.zallato.camremote.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.model.PhotoModel;
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.PhotoGallery;

import java.io.File;

public class CameraFragment extends Fragment implements View.OnTouchListener, HistogramView.HistogramViewDelegate {
	private static enum MoveDirection {
		UP, DOWN, LEFT, RIGHT
	}

	private static int liveViewHeight = 0;

	MainActivity mActivity;
	CamRemoteApplication mApplication;
	private RelativeLayout mLiveviewLayout;
	private RelativeLayout mZoomLayout;
	private ImageView mZoomSquare;
	private ImageView mZoomPoint;
	private LinearLayout layoutFeatureBtn;
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mZoomPositionLoader;
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFocusePositionLoader;
	private float FocusPositionX, FocusPositionY;
	private boolean needPauseUpdateFocusView, needUseSavedPosition;
	private FocuseLiveViewModel mFocuseLiveModel;
	private int shiftX, shiftY;
	private PhotoGallery mPhotoGallery;
	private ProgressBar pbLoadingPhoto;
	private ImageButton btnShare1, btnShare2, btnOpen, btnMore;
	private String mCurrOriPath;
	private Uri currentSelectedImageUri;
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadCameraPhotoCallbacks;

	/**
	 * Recomputes the zoom thumbnail's size and position from the current shift and focus point. It
	 * also writes the clamped shift back to shiftX and shiftY, so later calls start from the
	 * clamped value.
	 */
	private void moveZoomThumbnail() {
		int heightPixels = 0, widthPixels = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels
					- (int) this.getResources().getDimension(R.dimen.tab_layout_height);
			widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels
					- (int) this.getResources().getDimension(R.dimen.camera_operation_layout_width)
					- (int) this.getResources().getDimension(R.dimen.tab_layout_width);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait, the cached liveViewHeight is preferred. The layout height is 0 until
			// the layout has been measured.
			heightPixels = (liveViewHeight != 0 ? liveViewHeight
					: mLiveviewLayout.getHeight());
			widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
		}
		// One unit is 1/64 of the pane, which is one eighth of the 1/8-scale thumbnail. For
		// example, a width of 1280 gives widthUnit 20, a base thumbnail width of 160, and a
		// non-Nikon offset of 28.
		int widthUnit = widthPixels / 8 / 8;
		int heightUnit = heightPixels / 8 / 8;
		int zoomPositionX = 0, zoomPositionY = 0, widthOffset = 0, heightOffset = 0, zoomX, zoomY, zoomWidth, zoomHeight, right, bottom, left, top;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			zoomPositionX = (int) (FocusPositionX / 8);
			zoomPositionY = (int) (FocusPositionY / 8);
			if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
				widthOffset = (int) (widthUnit * 2.2);
				heightOffset = (int) (heightUnit * 5.0);
			} else {
				widthOffset = (int) (widthUnit * 1.4);
				heightOffset = (int) (heightUnit * 4.0);
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			zoomPositionX = (int) (FocusPositionX / 8);
			zoomPositionY = (int) (FocusPositionY / 8);
			widthOffset = (int) (widthUnit * 1.4);
			heightOffset = (int) (heightUnit * 4.0);
		}
		int buttonSize = (int) this.getResources().getDimension(R.dimen.direction_button_size);
		LayoutParams zoomLayoutParams;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
			// Landscape Nikon uses a larger offset plus one extra unit in each direction. The
			// thumbnail's origin moves left and up by the same amount, so it stays anchored at the
			// bottom right.
			zoomWidth = widthPixels / 8 + widthOffset + widthUnit;
			zoomHeight = heightPixels / 8 + heightOffset + heightUnit;
			zoomX = widthPixels - widthPixels / 8 - buttonSize - widthOffset - widthUnit;
			zoomY = heightPixels - heightPixels / 8 - buttonSize - heightOffset - heightUnit;
			right = buttonSize - 23;
			left = zoomX * (-1) + 23;
			bottom = 0;
			top = zoomY * (-1) + 23;
			// Clamping keeps the thumbnail's left margin at least 23 px from the pane edge and
			// lets it pass its default spot to the right by at most buttonSize - 23. With bottom =
			// 0, it can never drop below its default position.
			if (shiftX > right) {
				shiftX = right;
			}
			if (shiftX < left) {
				shiftX = left;
			}
			if (shiftY > bottom) {
				shiftY = bottom;
			}
			if (shiftY < top) {
				shiftY = top;
			}
			zoomLayoutParams = new LayoutParams(zoomWidth, zoomHeight);
			zoomLayoutParams.setMargins(shiftX + zoomX, shiftY + zoomY, 0, 0);
		} else {
			zoomWidth = widthPixels / 8 + widthOffset;
			zoomHeight = heightPixels / 8 + heightOffset;
			zoomX = widthPixels - widthPixels / 8 - buttonSize - widthOffset;
			zoomY = heightPixels - heightPixels / 8 - buttonSize - heightOffset;
			right = buttonSize - 23;
			left = zoomX * (-1) + 23;
			// Portrait allows a downward shift of up to buttonSize - 23. Landscape resets this to
			// 0.
			bottom = buttonSize - 23;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bottom = 0;
			}
			top = zoomY * (-1) + 23;
			if (shiftX > right) {
				shiftX = right;
			}
			if (shiftX < left) {
				shiftX = left;
			}
			if (shiftY > bottom) {
				shiftY = bottom;
			}
			if (shiftY < top) {
				shiftY = top;
			}
			zoomLayoutParams = new LayoutParams(zoomWidth, zoomHeight);
			zoomLayoutParams.setMargins(shiftX + zoomX, shiftY + zoomY, 0, 0);
		}
		LayoutParams pointLayoutParams = new LayoutParams(widthUnit, heightUnit);
		// The point is drawn at 1/8 of the live-view focus position, one unit below the
		// thumbnail's top.
		pointLayoutParams.setMargins(zoomPositionX, zoomPositionY + heightUnit, 0, 0);
		mZoomLayout.setLayoutParams(zoomLayoutParams);
		mZoomPoint.setLayoutParams(pointLayoutParams);
	}

	/**
	 * Same geometry as moveZoomThumbnail. The views are hidden while their layout params change
	 * and shown again once both are set.
	 */
	private void setupZoomThumbnail(FocuseLiveViewModel model) {
		int heightPixels = 0, widthPixels = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels
					- (int) this.getResources().getDimension(R.dimen.tab_layout_height);
			widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels
					- (int) this.getResources().getDimension(R.dimen.camera_operation_layout_width)
					- (int) this.getResources().getDimension(R.dimen.tab_layout_width);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			heightPixels = (liveViewHeight != 0 ? liveViewHeight
					: mLiveviewLayout.getHeight());
			widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
		}
		int widthUnit = widthPixels / 8 / 8;
		int heightUnit = heightPixels / 8 / 8;
		int zoomPositionX = 0, zoomPositionY = 0, widthOffset = 0, heightOffset = 0, zoomX, zoomY, zoomWidth, zoomHeight, right, bottom, left, top;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			zoomPositionX = (int) (FocusPositionX / 8);
			zoomPositionY = (int) (FocusPositionY / 8);
			if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
				widthOffset = (int) (widthUnit * 2.2);
				heightOffset = (int) (heightUnit * 5.0);
			} else {
				widthOffset = (int) (widthUnit * 1.4);
				heightOffset = (int) (heightUnit * 4.0);
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			zoomPositionX = (int) (FocusPositionX / 8);
			zoomPositionY = (int) (FocusPositionY / 8);
			widthOffset = (int) (widthUnit * 1.4);
			heightOffset = (int) (heightUnit * 4.0);
		}
		mZoomLayout.setVisibility(View.INVISIBLE);
		mZoomSquare.setVisibility(View.INVISIBLE);
		mZoomPoint.setVisibility(View.INVISIBLE);
		int buttonSize = (int) this.getResources().getDimension(R.dimen.direction_button_size);
		LayoutParams zoomLayoutParams;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
			zoomWidth = widthPixels / 8 + widthOffset + widthUnit;
			zoomHeight = heightPixels / 8 + heightOffset + heightUnit;
			zoomX = widthPixels - widthPixels / 8 - buttonSize - widthOffset - widthUnit;
			zoomY = heightPixels - heightPixels / 8 - buttonSize - heightOffset - heightUnit;
			right = buttonSize - 23;
			left = zoomX * (-1) + 23;
			bottom = 0;
			top = zoomY * (-1) + 23;
			if (shiftX > right) {
				shiftX = right;
			}
			if (shiftX < left) {
				shiftX = left;
			}
			if (shiftY > bottom) {
				shiftY = bottom;
			}
			if (shiftY < top) {
				shiftY = top;
			}
			zoomLayoutParams = new LayoutParams(zoomWidth, zoomHeight);
			zoomLayoutParams.setMargins(shiftX + zoomX, shiftY + zoomY, 0, 0);
		} else {
			zoomWidth = widthPixels / 8 + widthOffset;
			zoomHeight = heightPixels / 8 + heightOffset;
			zoomX = widthPixels - widthPixels / 8 - buttonSize - widthOffset;
			zoomY = heightPixels - heightPixels / 8 - buttonSize - heightOffset;
			right = buttonSize - 23;
			left = zoomX * (-1) + 23;
			bottom = buttonSize - 23;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bottom = 0;
			}
			top = zoomY * (-1) + 23;
			if (shiftX > right) {
				shiftX = right;
			}
			if (shiftX < left) {
				shiftX = left;
			}
			if (shiftY > bottom) {
				shiftY = bottom;
			}
			if (shiftY < top) {
				shiftY = top;
			}
			zoomLayoutParams = new LayoutParams(zoomWidth, zoomHeight);
			zoomLayoutParams.setMargins(shiftX + zoomX, shiftY + zoomY, 0, 0);
		}
		LayoutParams pointLayoutParams = new LayoutParams(widthUnit, heightUnit);
		pointLayoutParams.setMargins(zoomPositionX, zoomPositionY + heightUnit, 0, 0);
		mZoomLayout.setLayoutParams(zoomLayoutParams);
		mZoomPoint.setLayoutParams(pointLayoutParams);
		mZoomLayout.setVisibility(View.VISIBLE);
		mZoomSquare.setVisibility(View.VISIBLE);
		mZoomPoint.setVisibility(View.VISIBLE);
	}

	/**
	 * Converts a live-view touch into camera coordinates and requests a focus move. Any earlier
	 * pending request on loader 3 is replaced.
	 */
	private void setFocusPosition(float x, float y) {
		float scaleY, scaleX;
		int width, height;
		int viewWidth = 0, viewHeight = 0;
		// A paused focus view is resumed here, and the saved position is marked for use instead.
		if (needPauseUpdateFocusView) {
			needPauseUpdateFocusView = false;
			needUseSavedPosition = true;
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
			viewWidth = mLiveviewLayout.getMeasuredWidth();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewHeight = mLiveviewLayout.getHeight();
			viewWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		}
		// Scale is view pixels per camera pixel. The touch is shifted by half the app zoom frame,
		// so the frame's center is sent rather than its corner.
		scaleY = viewHeight / mFocuseLiveModel.getResolutionY();
		scaleX = viewWidth / mFocuseLiveModel.getResolutionX();
		// height holds the horizontal coordinate and width the vertical one, and they are sent in
		// that order.
		height = (int) ((x - mFocuseLiveModel.getAppZoomWidth() / 2.0F) / scaleX);
		width = (int) ((y - mFocuseLiveModel.getAppZoomHeight() / 2.0F) / scaleY);

		String position;
		// Canon expects "x,y"; other cameras get "xXy", e.g. "512x340".
		if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
			position = height + "," + width;
		} else {
			position = height + "x" + width;
		}
		Bundle b = new Bundle();
		b.putSerializable("bundle_key_focus_position", position);
		getLoaderManager().restartLoader(3, b, mFocusePositionLoader);
	}

	/**
	 * Like setFocusPosition, but the camera coordinate is clamped first. When clamping happens,
	 * FocusPositionX or Y is rebuilt from the clamped value, so the on-screen point follows what
	 * was sent.
	 */
	private void setZoomPosition(float x, float y) {
		float scaleY, scaleX;
		int height, width;
		int viewWidth = 0, viewHeight = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
			viewWidth = mLiveviewLayout.getMeasuredWidth();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewHeight = mLiveviewLayout.getHeight();
			viewWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		}
		scaleY = viewHeight / mFocuseLiveModel.getResolutionY();
		scaleX = viewWidth / mFocuseLiveModel.getResolutionX();
		height = (int) ((x - mFocuseLiveModel.getAppZoomWidth() / 2.0F) / scaleX);
		width = (int) ((y - mFocuseLiveModel.getAppZoomHeight() / 2.0F) / scaleY);
		String position;
		if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
			// Canon bounds keep a 10 px margin beyond the camera zoom frame. For example,
			// resolutionX 1024 and zoomWidth 200 give a range of 210 to 814.
			int left = (int) (mFocuseLiveModel.getZoomWidth() + 10.0F);
			int top = (int) (mFocuseLiveModel.getZoomHeight() / 2.0F + 10.0F);
			int right = (int) (mFocuseLiveModel.getResolutionX() - mFocuseLiveModel.getZoomWidth() - 10.0F);
			int bottom = (int) (mFocuseLiveModel.getResolutionY() - mFocuseLiveModel.getZoomHeight() / 2.0F - 10.0F);
			if (height > right) {
				height = right;
				// This is the inverse of the mapping above: half the app zoom width plus the
				// camera x times scaleX.
				FocusPositionX = mFocuseLiveModel.getAppZoomWidth() / 2.0F + height * scaleX;
			} else if (height < left) {
				height = left;
				FocusPositionX = mFocuseLiveModel.getAppZoomWidth() / 2.0F + height * scaleX;
			}
			if (width > bottom) {
				width = bottom;
				FocusPositionY = mFocuseLiveModel.getAppZoomHeight() / 2.0F + width * scaleY;
			} else if (width < top) {
				width = top;
				FocusPositionY = mFocuseLiveModel.getAppZoomHeight() / 2.0F + width * scaleY;
			}
			position = height + "," + width;
		} else {
			// Other cameras are only kept 10 px inside the sensor resolution.
			int right = (int) (mFocuseLiveModel.getResolutionX() - 10.0F);
			int bottom = (int) (mFocuseLiveModel.getResolutionY() - 10.0F);
			if (height > right) {
				height = right;
				FocusPositionX = mFocuseLiveModel.getAppZoomWidth() / 2.0F + height * scaleX;
			} else if (height < 10) {
				height = 10;
				FocusPositionX = mFocuseLiveModel.getAppZoomWidth() / 2.0F + height * scaleX;
			}
			if (width > bottom) {
				width = bottom;
				FocusPositionY = mFocuseLiveModel.getAppZoomHeight() / 2.0F + width * scaleY;
			} else if (width < 10) {
				width = 10;
				FocusPositionY = mFocuseLiveModel.getAppZoomHeight() / 2.0F + width * scaleY;
			}
			position = height + "x" + width;
		}
		Bundle b = new Bundle();
		b.putSerializable("bundle_key_focus_position", position);
		getLoaderManager().restartLoader(20, b, mZoomPositionLoader);
	}

	private int dip2px(Context c, float dipValue) {
		float re = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
		// 3 dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dipValue * re + 0.5f);
	}

	/**
	 * Moves the focus point one step, 6.7% of the live-view dimension along that axis. With a
	 * height of 720, one vertical step is about 48 px. The position is not bounded here.
	 */
	private void liveviewStepMove(MoveDirection dir) {
		int value = 0;
		// the switch map turns the enum ordinal into the case label
		switch (_getcom_zallato_camremote_fragment_CameraFragment$MoveDirectionSwitchesValues()[dir.ordinal()]) {
			case 1:
				// Cases 1 and 4 move vertically and use the view height; cases 2 and 3 move
				// horizontally and use the width. Any other orientation leaves value at 0, so the
				// point does not move.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					value = mActivity.getResources().getDisplayMetrics().heightPixels;
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					value = mLiveviewLayout.getHeight();
				}
				FocusPositionY = FocusPositionY + 0.067f * value;
				break;
			case 2:
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					value = mLiveviewLayout.getMeasuredWidth();
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					value = mActivity.getResources().getDisplayMetrics().widthPixels;
				}
				FocusPositionX = FocusPositionX - 0.067f * value;
				break;
			case 3:
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					value = mLiveviewLayout.getMeasuredWidth();
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					value = mActivity.getResources().getDisplayMetrics().widthPixels;
				}
				FocusPositionX = FocusPositionX + 0.067f * value;
				break;
			case 4:
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					value = mActivity.getResources().getDisplayMetrics().heightPixels;
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					value = mLiveviewLayout.getHeight();
				}
				FocusPositionY = FocusPositionY - 0.067f * value;
				break;
			default:
				break;
		}
		onSwipeLiveview();
		return;
	}

	/**
	 * Sets the share icons, then finds a local copy of the selected photo. Until one is found, the
	 * feature buttons stay disabled and the progress bar stays shown.
	 */
	private void preparePhotoAndEnableFeatures() {
		// Only the first two choices are read, so the array needs at least two entries. An index
		// outside 0..7 leaves that slot's image resource as 0.
		int[] indexSelectInJUI = mApplication.getShareChoiceIndex();
		int[] buttonImages = new int[2];
		for (int i = 0; i < 2; i++) {
			switch (indexSelectInJUI[i]) {
				case 0:
					buttonImages[i] = R.drawable.icon_wechat;
					break;
				case 1:
					buttonImages[i] = R.drawable.icon_memory;
					break;
				case 2:
					buttonImages[i] = R.drawable.icon_weibo;
					break;
				case 3:
					buttonImages[i] = R.drawable.icon_qq;
					break;
				case 4:
					buttonImages[i] = R.drawable.icon_facebook;
					break;
				case 5:
					buttonImages[i] = R.drawable.icon_instagram;
					break;
				case 6:
					buttonImages[i] = R.drawable.icon_twitter;
					break;
				case 7:
					buttonImages[i] = R.drawable.icon_flicker;
					break;
			}
		}

		btnShare1.setImageResource(buttonImages[0]);
		btnShare2.setImageResource(buttonImages[1]);
		// Features are disabled before the lookup, so a slow download cannot let the user act on
		// the previous photo.
		pbLoadingPhoto.setVisibility(View.VISIBLE);
		layoutFeatureBtn.setAlpha(0.2f);
		btnOpen.setEnabled(false);
		btnShare1.setEnabled(false);
		btnShare2.setEnabled(false);
		btnMore.setEnabled(false);
		disablePrePopupMenuFeatures();

		// The gallery's selected position must be a valid index into mPhotoList.
		PhotoModel photo = mActivity.mPhotoList.get(mPhotoGallery.getSelectedItemPosition());
		String path = mApplication.getNonSdCardPath() + "/Air Remote/";
		String sdPath = mApplication.getSdCardPath() + "/Air Remote/";
		// The local name is the camera name, an underscore, and the last URL segment. For example,
		// camera "Cam1" with ".../IMG_0001.JPG" gives "Cam1_IMG_0001.JPG".
		String name = mApplication.getCurrentCameraName() + "_" + photo.getRemoteUrl().substring(photo.getRemoteUrl().lastIndexOf("/") + 1, photo.getRemoteUrl().length());
		File f = new File(path + name);
		// The non-SD folder is checked before the SD card, so a copy in both places resolves to
		// the non-SD one.
		if (f.exists()) {
			mCurrOriPath = path + name;
			currentSelectedImageUri = Uri.fromFile(f);
			pbLoadingPhoto.setVisibility(View.GONE);
			layoutFeatureBtn.setAlpha(1.0f);
			btnOpen.setEnabled(true);
			btnShare1.setEnabled(true);
			btnShare2.setEnabled(true);
			btnMore.setEnabled(true);
			enablePrePopupMenuFeatures();
		} else {
			File sdF = new File(sdPath + name);
			if (sdF.exists()) {
				mCurrOriPath = sdPath + name;
				currentSelectedImageUri = Uri.fromFile(sdF);
				pbLoadingPhoto.setVisibility(View.GONE);
				layoutFeatureBtn.setAlpha(1.0f);
				btnOpen.setEnabled(true);
				btnShare1.setEnabled(true);
				btnShare2.setEnabled(true);
				btnMore.setEnabled(true);
				enablePrePopupMenuFeatures();
			} else {
				// With no dot, the whole name is the suffix and fails the JPG test.
				String[] suffix = name.split("\\.");
				String s = suffix[suffix.length - 1];
				// Only JPG files, in any letter case, are downloaded. Loader 701 runs on the
				// activity's loader manager, so the buttons stay disabled until its callbacks
				// change them.
				if (s.toUpperCase().equals("JPG")) {
					Bundle b = new Bundle();
					b.putString("remoteUrl", photo.getRemoteUrl());
					b.putString("fileName", name);
					mActivity.getSupportLoaderManager().restartLoader(701, b, mDownloadCameraPhotoCallbacks);
				} else {
					// For other formats, the path is cleared and the features stay off.
					mCurrOriPath = "";
					pbLoadingPhoto.setVisibility(View.GONE);
					layoutFeatureBtn.setAlpha(0.2f);
					btnOpen.setEnabled(false);
					btnShare1.setEnabled(false);
					btnShare2.setEnabled(false);
					btnMore.setEnabled(false);
					disablePrePopupMenuFeatures();
				}
			}
		}
	}

}
