/*
 * Shows camera photos full screen in a zoomable image view, letting the user fling between them,
 * double-tap to leave, and receive newly shot images. Names and URLs come from the launching
 * intent; setupImage either loads a local file from one of two "Air Remote" folders or starts a
 * download loader whose completion calls setupImage again. EXIF orientation and the screen
 * orientation together choose a quarter-turn count that rotatePhoto applies step by step, tracked
 * in mRotateFlag. A status loader is restarted on a 2-second timer for as long as it keeps
 * finishing. An application-wide broadcast triggers an event loader whose new JPEG names are
 * appended to the list and shown at once.
 */
package com.zallato.camremote;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;
import com.zallato.camremote.loader.GetCameraComplexStatusLoader;
import com.zallato.camremote.loader.GetEventLoader;
import com.zallato.camremote.model.CameraComplexStatusModel;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The intent must supply "imageNames" and "imageUrls" lists of equal length and a valid "index";
 * otherwise the first setupImage call in onCreate throws.
 */
public class PhotoFullShowActivity extends SherlockFragmentActivity {

	SubsamplingScaleImageView image;
	ArrayList<String> mImageNames;
	ArrayList<String> mImageUrls;
	int mIndex;

	/**
	 * Minimum horizontal travel, in pixels, before a fling may switch photos; with a 1080 px wide
	 * screen and the 0.2 factor it is 216 px.
	 */
	private float noSwitchMaxDistance;
	private final float noSwitchMaxPercent = 0.2f;

	private Dialog mProgressDialog;

	private Handler handler = new Handler();
	private Runnable mPerSecondTask;

	// rotate flag (0: no rotate, 1: rotate 90 degrees, 2: rotate 180 degrees, 3: rotate 270 degrees)
	private int mRotateFlag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show);
		getSupportActionBar().hide();

		// Computed from the current width, so onConfigurationChanged recomputes it after rotation.
		noSwitchMaxDistance = getResources().getDisplayMetrics().widthPixels * noSwitchMaxPercent;

		image = (SubsamplingScaleImageView) findViewById(R.id.image_show);
		Intent intent = getIntent();
		mImageNames = intent.getStringArrayListExtra("imageNames");
		mImageUrls = intent.getStringArrayListExtra("imageUrls");
		mIndex = intent.getIntExtra("index", 0);

		Toast.makeText(this, R.string.photo_exit_hint, Toast.LENGTH_SHORT).show();

		// Loading here, before the gesture and receiver setup, also sets the initial rotation
		// through rotateToTargetOrientation.
		setupImage(mImageNames.get(mIndex), mImageUrls.get(mIndex));

		final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				finish();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return super.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Returning false leaves short horizontal flings unhandled, so small pans never
				// change the photo.
				if (Math.abs(e1.getX() - e2.getX()) < noSwitchMaxDistance) {
					return false;
				}

				// Truncates scales to two decimals so they can be compared for equality, e.g.
				// 1.23789 becomes 1.23.
				float scaleImage = (int) (image.getScale() * 100f) / 100f;
				float minScaleImage = (int) (image.getMinScale() * 100f) / 100f;
				float maxScaleImage = (int) (image.getMaxScale() * 100f) / 100f;
				// Switching is considered only at minimum zoom, or when the view reports a max
				// scale below its min scale; any other zoom consumes the fling with no switch.
				if (maxScaleImage < minScaleImage || 
						Math.abs(image.getScale() - image.getMinScale()) < 0.00000001d) {
					// With normal scale limits, the photo changes only if the truncated scale
					// equals the truncated minimum; a positive velocity (rightward fling) goes
					// back one, any other goes forward one, and the list ends are clamped.
					if (maxScaleImage >= minScaleImage) {
						if (scaleImage == minScaleImage) {
							if (velocityX > 0) {
								if (mIndex > 0) {
									mIndex -= 1;
									setupImage(mImageNames.get(mIndex), mImageUrls.get(mIndex));
								}
							} else {
								if (mIndex < mImageNames.size() - 1) {
									mIndex += 1;
									setupImage(mImageNames.get(mIndex), mImageUrls.get(mIndex));
								}
							}
							// True is returned even at the first or last photo, so the fling is
							// consumed without a change.
							return true;
						} else {
							return false;
						}
					} else {
						// When the limits are inverted, the truncated max scale is treated as the
						// resting zoom instead of the minimum.
						if (scaleImage == maxScaleImage) {
							if (velocityX > 0) {
								if (mIndex > 0) {
									mIndex -= 1;
									setupImage(mImageNames.get(mIndex), mImageUrls.get(mIndex));
								}
							} else {
								if (mIndex < mImageNames.size() - 1) {
									mIndex += 1;
									setupImage(mImageNames.get(mIndex), mImageUrls.get(mIndex));
								}
							}
							return true;
						} else {
							return false;
						}
					}
				}
				// zoomed in: consume the fling without switching images
				return true;
			}
		});
		image.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view,MotionEvent motionEvent) {
				return gestureDetector.onTouchEvent(motionEvent);
			}
		});

		// start polling the camera status
		getGetCameraComplexStatus();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("event_count");
		// Registered on the application context, so onDestroy must unregister it from that same
		// context.
		getApplication().registerReceiver(mGetEventReceiver, intentFilter);
	}

	private CamRemoteApplication camApplication() {
		return (CamRemoteApplication) getApplication();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the event loader from being restarted for an activity that is gone.
		getApplication().unregisterReceiver(mGetEventReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the EXIF-based rotation for the current photo, because getTargetRotateFlag's
		// answer depends on portrait versus landscape; the internal-storage path is checked before
		// the SD card path.
		noSwitchMaxDistance = getResources().getDisplayMetrics().widthPixels * noSwitchMaxPercent;

		String imageDirPathSubDir = ((CamRemoteApplication)getApplication()).getNonSdCardPath()+
				"/Air Remote/";
		String imageSdDirPathSubDir = ((CamRemoteApplication)getApplication()).getSdCardPath()+
				"/Air Remote/";
		final String imageFileName = ((CamRemoteApplication)getApplication()).getCurrentCameraName()+
				"_"+ mImageNames.get(mIndex);
		if (new File(imageDirPathSubDir + imageFileName).exists()) {
			int targetRotateFlag = getTargetRotateFlag(imageDirPathSubDir + imageFileName);
			rotateToTargetOrientation(targetRotateFlag);
		} else if (new File(imageSdDirPathSubDir + imageFileName).exists()) {
			int targetRotateFlag = getTargetRotateFlag(imageSdDirPathSubDir + imageFileName);
			rotateToTargetOrientation(targetRotateFlag);
		}
	}

	/**
	 * Maps the file's EXIF orientation plus the current screen orientation to a rotate flag: in
	 * portrait, ROTATE_90 and NORMAL give 1 while ROTATE_270 and ROTATE_180 give 3; otherwise
	 * ROTATE_90 and ROTATE_180 give 2 while ROTATE_270 and NORMAL give 0.
	 */
	private int getTargetRotateFlag(String imageName) {
		try {
			ExifInterface exif = new ExifInterface(imageName);
			final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			final int currentOrientation = getResources().getConfiguration().orientation;

			switch (currentOrientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 1;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 3;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 3;
				case ExifInterface.ORIENTATION_NORMAL:
					return 1;
				}
				break;
			default:
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 2;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 0;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 2;
				case ExifInterface.ORIENTATION_NORMAL:
					return 0;
				}
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// Reached on an IOException, on an undefined or other EXIF value, and for any unlisted
		// orientation, so such photos get flag 0.
		return 0;
	}

	private void rotateToTargetOrientation(int targetRotateFlag) {
		// Number of clockwise quarter turns from the current flag to the target, kept in 0..3;
		// e.g. current 3, target 1 gives (4+1-3)%4 = 2, so rotatePhoto runs twice: 3→0→1.
		int rotateTimeCount = (4 + targetRotateFlag - mRotateFlag) % 4;
		while (rotateTimeCount-- > 0) {
			rotatePhoto();
		}
	}

	/**
	 * Advances one quarter turn and keeps mRotateFlag equal to the orientation given to the view
	 * (flag × 90 degrees); an out-of-range flag resets to 0.
	 */
	private void rotatePhoto() {
		switch (mRotateFlag) {
		case 0:
			image.setOrientation(90);
			mRotateFlag = 1;
			break;

		case 1:
			image.setOrientation(180);
			mRotateFlag = 2;
			break;

		case 2:
			image.setOrientation(270);
			mRotateFlag = 3;
			break;

		case 3:
			image.setOrientation(0);
			mRotateFlag = 0;
			break;

		default:
			image.setOrientation(0);
			mRotateFlag = 0;
			break;
		}

		// Set after every turn so the area around the rotated image is black.
		image.setBackgroundColor(Color.BLACK);
	}

	private void setupImage(String imageName, String imageUrl) {
		String imageDirPathSubDir = ((CamRemoteApplication)getApplication()).getNonSdCardPath()+
				"/Air Remote/";
		String imageSdDirPathSubDir = ((CamRemoteApplication)getApplication()).getSdCardPath()+
				"/Air Remote/";
		String imageFileName = ((CamRemoteApplication)getApplication()).getCurrentCameraName()+
				"_"+ imageName;
		// Internal storage wins over the SD card when both hold the file; the saved name is the
		// current camera name, an underscore, then the photo name.
		if (new File(imageDirPathSubDir + imageFileName).exists()) {
			int imageRotateFlag = getTargetRotateFlag(imageDirPathSubDir + imageFileName);
			rotateToTargetOrientation(imageRotateFlag);
			try {
				image.setImage(ImageSource.uri(imageDirPathSubDir + imageFileName));
				image.setMaxScale(4);
			} catch (OutOfMemoryError e) {
				Toast.makeText(this, "Load failed!", Toast.LENGTH_SHORT).show();
			}
		} else if (new File(imageSdDirPathSubDir + imageFileName).exists()) {
			int imageRotateFlag = getTargetRotateFlag(imageSdDirPathSubDir + imageFileName);
			rotateToTargetOrientation(imageRotateFlag);
			try {
				image.setImage(ImageSource.uri(imageSdDirPathSubDir + imageFileName));
				image.setMaxScale(4);
			} catch (OutOfMemoryError e) {
				Toast.makeText(this, "Load failed!", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Neither location has the file, so it is downloaded; onLoadFinished of the download
			// callbacks later re-enters this method and finds the file locally.
			showProgressView();
			Bundle bundle = new Bundle();
			bundle.putString("remoteUrl", imageUrl);
			bundle.putString("fileName", imageFileName);
			// restartLoader with the fixed id 701 replaces any download still running, so only the
			// newest request reaches onLoadFinished.
			getSupportLoaderManager().restartLoader(701, bundle, mDownloadCameraPhotoCallbacks);
		}
	}

	// ================================================================================
	// Progress
	// ================================================================================

	public void showProgressView() {
		if(isFinishing()) {
			return;
		}
		// Orientation stays locked while the progress dialog is up; dismissProgressView sets it
		// back to unspecified.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		if(mProgressDialog == null) {
			mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.progress_view, (ViewGroup)getWindow().getDecorView(), false);
			mProgressDialog.addContentView(contentView, params);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnKeyListener(new PhotoFullShowProgressKeyListener());
		}
		if(!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Reports the back key as handled and every other key as unhandled.
	 */
	static boolean onProgressDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	public void dismissProgressView() {
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Runs even when no dialog exists, so the orientation lock is always released.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	// ================================================================================
	// Download photo loader callbacks
	// ================================================================================

	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadCameraPhotoCallbacks
	= new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

		String remoteUrl;
		String fileName;

		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int i, Bundle bundle) {
			// Stored on the callbacks object because onLoadFinished needs fileName and does not
			// receive the bundle.
			remoteUrl = bundle.getString("remoteUrl");
			fileName = bundle.getString("fileName");
			return new DownloadCameraPhotoLoader(PhotoFullShowActivity.this, remoteUrl);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> arg0, AsyncResult<String> arg1) {
			// Re-runs setupImage for whatever mIndex is now, once the downloaded file is found
			// locally.
			String dirPath = camApplication().getNonSdCardPath() + "/Air Remote/";
			String sdDirPath = camApplication().getSdCardPath() + "/Air Remote/";
			// Success is judged only by the file existing in either folder, not by the loader's
			// result object; the progress dialog is dismissed in both branches.
			if (new File(dirPath + fileName).exists() || new File(sdDirPath + fileName).exists()) {
				setupImage(mImageNames.get(mIndex), mImageUrls.get(mIndex));
			} else {
				Toast.makeText(PhotoFullShowActivity.this, "Load failed!", Toast.LENGTH_SHORT).show();
			}
			dismissProgressView();
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> arg0) {
		}
	};

	// ================================================================================
	// mGetCameraComplexStatus
	// ================================================================================

	public void getGetCameraComplexStatus() {
		// Schedules one restart of loader 99 after 2 s. Because onLoadFinished calls this again,
		// polling continues about 2 s after each result.
		// restart mGetCameraComplexStatus Loader
		mPerSecondTask = new PhotoFullShowStatusRestartRunnable(this);
		// The runnable is replaced on each call; only the newest is kept in mPerSecondTask.
		handler.postDelayed(mPerSecondTask, 2000);
	}

	void restartCameraComplexStatusLoader() {
		try {
			// Any exception from the restart is printed and swallowed, so a failed restart ends
			// the polling cycle because onLoadFinished never runs.
			getSupportLoaderManager().restartLoader(99, null, mGetCameraComplexStatusCallbacks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================================================
	// Camera status loader callbacks
	// ================================================================================

	private LoaderManager.LoaderCallbacks<AsyncResult<CameraComplexStatusModel>> mGetCameraComplexStatusCallbacks =
	new LoaderManager.LoaderCallbacks<AsyncResult<CameraComplexStatusModel>>() {
		@Override
		public Loader<AsyncResult<CameraComplexStatusModel>> onCreateLoader(int i, Bundle bundle) {
			return new GetCameraComplexStatusLoader(PhotoFullShowActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<CameraComplexStatusModel>> arg0, AsyncResult<CameraComplexStatusModel> arg1) {
			// Restarting the timer here is what makes the polling repeat.
			getGetCameraComplexStatus();
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<CameraComplexStatusModel>> arg0) {
			return;
		}
	};

	// ================================================================================
	// BroadcastReceiver
	// ================================================================================

	private boolean mLockBroadcastReceiverPerformFlag = false;

	/**
	 * The flag lets only one event loader (id 88) run at a time. It is cleared whenever the
	 * event loader finishes.
	 */
	BroadcastReceiver mGetEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only "event_count" with "mEvent" equal to 1 triggers work; other values, including
			// the default 0, are ignored.
			if (action.equals("event_count")) {
				int mEvent = intent.getIntExtra("mEvent", 0);
				if (mEvent == 1) {
					if (!mLockBroadcastReceiverPerformFlag) {
						mLockBroadcastReceiverPerformFlag = true;
						getSupportLoaderManager().restartLoader(88, null, mGetEventCallbacks);
					}
				}
			}
		}
	};

	private LoaderManager.LoaderCallbacks<AsyncResult<ArrayList<String>>> mGetEventCallbacks =
	new LoaderManager.LoaderCallbacks<AsyncResult<ArrayList<String>>>() {
		@Override
		public Loader<AsyncResult<ArrayList<String>>> onCreateLoader(int i, Bundle bundle) {
			return new GetEventLoader(PhotoFullShowActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<ArrayList<String>>> arg0, AsyncResult<ArrayList<String>> arg1) {
			// Cleared first, so every return path below leaves new events free to start the loader
			// again.
			mLockBroadcastReceiverPerformFlag = false;
			// For Sony cameras the results go to the main activity's pending list and its camera
			// fragment downloads them; this activity's own photo list is left untouched.
			if (camApplication().getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
				if (arg1.getResponseId() == 2001) {
					if (arg1.getResult() != null) {
						camApplication().mainActivity.pendingEventList.addAll(arg1.getResult());
						camApplication().mainActivity.mCameraFragment.downloadSonyImages();
					}
				}
				return;
			}
			if (arg1.getResponseId() == 2001) {
				if (arg1.getResult() != null) {
					camApplication().setExplorerNeedRefreshFlag(true);

					// The previous shared list is saved so it can be restored when nothing new
					// survives filtering, or extended with the new entries.
					ArrayList<String> nameListTmp = MainActivity.nameList;
					MainActivity.nameList = arg1.getResult();

					ArrayList<String> tmpList = new ArrayList<>();
					boolean ignoredRaw = false;
					// ignore RAW thumbnails
					if (camApplication().isIgnoreRawThumbnails()) {
						for (String nameInfo : MainActivity.nameList) {
							// Defaults to "NEF", so a name with no dot is dropped as RAW when RAW
							// thumbnails are ignored.
							String imageExtension = "NEF";
							try {
								imageExtension = nameInfo.split("\\.")[1].toUpperCase();
							} catch(Exception e) {
							}
							if (imageExtension.equals("NEF") ||
									imageExtension.equals("CR2") ||
									imageExtension.equals("CR3") ||
									imageExtension.equals("ARW")) {
								ignoredRaw = true;
							} else {
								tmpList.add(nameInfo);
							}
						}
						// The filtered list is kept and tmpList is reset so the duplicate pass
						// below starts empty.
						MainActivity.nameList = tmpList;
						tmpList = new ArrayList<>();
					}
					for (String nameInfo : MainActivity.nameList) {
						String imageName = nameInfo.substring(nameInfo.lastIndexOf("/") + 1);
						if (MainActivity.thumbnailNameQueue.contains(imageName)) {
							MainActivity.ignoredThumbnailInfoList.add(
									nameInfo.substring(nameInfo.indexOf(",") + 1));
						} else {
							// The shared queue of recent names holds at most 20; the oldest entry
							// is dropped before a new one is added, and names already present go
							// to the ignored list instead.
							if (MainActivity.thumbnailNameQueue.size() == 20) {
								MainActivity.thumbnailNameQueue.remove(0);
							}
							MainActivity.thumbnailNameQueue.add(imageName);
							tmpList.add(nameInfo);
						}
					}
					MainActivity.nameList = tmpList;
					// Used after the append to detect whether any JPEG was added.
					int lastImageCount = mImageNames.size();

					// Only names ending in JPG or JPEG, case-insensitive, become photos; the name
					// is taken after the last slash and the URL after the last comma.
					for (String nameInfo : MainActivity.nameList) {
						if (nameInfo.toUpperCase().endsWith("JPG") || nameInfo.toUpperCase().endsWith("JPEG")) {
							mImageNames.add(nameInfo.substring(nameInfo.lastIndexOf("/") + 1));
							mImageUrls.add(nameInfo.substring(nameInfo.lastIndexOf(",") + 1));
						}
					}

					// With no new entries the saved list is restored; the explorer is refreshed
					// only if RAW files were filtered out.
					if (MainActivity.nameList.size() == 0) {
						mLockBroadcastReceiverPerformFlag = false;
						if (ignoredRaw) {
							if (camApplication().mainActivity.getTabID() == MainActivity.TabID.EXPLORER) {
								camApplication().mainActivity.mExplorerFragment.notifyListData();
							}
						}
						MainActivity.nameList = nameListTmp;
						return;
					}

					// New entries are appended to the previous list, which becomes the shared list
					// again.
					nameListTmp.addAll(MainActivity.nameList);
					MainActivity.nameList = nameListTmp;

					if (camApplication().mainActivity.getTabID() == MainActivity.TabID.EXPLORER) {
						camApplication().mainActivity.mExplorerFragment.notifyListData();
					}

					if (camApplication().isAutoThumbnails()) {
						camApplication().mainActivityNeedProcessEvent = true;
					}

					mLockBroadcastReceiverPerformFlag = false;

					// If any JPEG was added, the view jumps to the last, newest photo.
					if (lastImageCount < mImageNames.size()) {
						mIndex = mImageNames.size() - 1;
						setupImage(mImageNames.get(mIndex), mImageUrls.get(mIndex));
					}
				}
			}
		}
		@Override
		public void onLoaderReset(Loader<AsyncResult<ArrayList<String>>> arg0) {
		}
	};
}
