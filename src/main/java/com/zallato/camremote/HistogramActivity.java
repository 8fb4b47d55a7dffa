/*
 * Shows the current photo full size from its locally saved copy, and downloads it from the camera
 * through a loader when no copy exists. showSingleImageView picks the source: files with certain
 * RAW suffixes use the item's in-memory bitmap, while others are read from the non-SD folder, then
 * the SD folder. If both are missing, a download starts behind a progress dialog. When the loader
 * finishes with response id 2001 the same lookup runs again, and the dialog is dismissed either
 * way. onPause clears the image and onResume repeats the lookup.
 */
package com.zallato.camremote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.view.CustomActionBarView;

import java.io.File;

public class HistogramActivity extends SherlockFragmentActivity {

	private CustomActionBarView mCustomActionBarView;

	private ExplorerItemModel currentPhotoItem;
	CamRemoteApplication application;

	private ImageView mPhotoView;
	
	private Dialog mProgressDialog;
	
	private int mRotateFlag;
	int resultCode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.histogram_activity);
		application = (CamRemoteApplication) getApplication();
		currentPhotoItem = application.getCurrentPhotoItem();
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showSingleImageView(currentPhotoItem);
	}
	
	@Override  
	protected void onPause() {  
	    super.onPause();
	    // Releases the displayed image while paused; onResume runs the whole lookup again, which
	    // may start another download if the file is still absent.
	    mPhotoView.setImageURI(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initialize() {
		mRotateFlag = 0;
		initActionBar();
		mPhotoView = (ImageView) findViewById(R.id.histogram_view);
		mPhotoView.setScaleType(ScaleType.FIT_CENTER);
		mPhotoView.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Callbacks for loader id 66; the bundle keys read in onCreateLoader must match the ones put
	 * by showSingleImageView.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
		String remoteUrl, fileName;

		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int arg0, Bundle arg1) {
			remoteUrl = arg1.getString("remoteUrl");
			fileName = arg1.getString("fileName");
			return new DownloadCameraPhotoLoader(HistogramActivity.this,
					remoteUrl);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader,
				AsyncResult<String> data) {
			// a refused download is not asked for again
			if (data.getResponseId() == 2001) {
				// Re-runs the lookup, which now shows the file if the download saved it under one
				// of the two folders.
				showSingleImageView(currentPhotoItem);
			}
			// Dismissed for every result, including ones other than 2001, so the screen is not
			// left blocked after a load.
			dismissProgressView();
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> arg0) {
		}
	};

	private void initActionBar() {
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("");
		mCustomActionBarView = new CustomActionBarView(this);
		mCustomActionBarView.setTitleView(R.string.histogram_view);
		mCustomActionBarView.setLeftButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportActionBar().setCustomView(mCustomActionBarView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

	private void showSingleImageView(ExplorerItemModel item) {
		String downloadPath = ((CamRemoteApplication) getApplication()).getNonSdCardPath() + "/Air Remote/";
		String downloadPath_sd = ((CamRemoteApplication) getApplication()).getSdCardPath() + "/Air Remote/";
		String cameraName = ((CamRemoteApplication) getApplication()).getCurrentCameraName();
		// Keeps the text after the last slash of the remote URL; the saved copy is looked up as
		// the camera name, an underscore, then that name.
		String fileName = item.getRemoteUrl().substring(item.getRemoteUrl().lastIndexOf("/")+1, item.getRemoteUrl().length());
		String originName = cameraName + "_" + fileName;
		
		File file = new File(downloadPath + originName);
		
		// RAW formats are shown from the item's bitmap instead of the downloaded file
		if (!originName.toLowerCase().endsWith("nef") && !originName.toLowerCase().endsWith("cr2") && !originName.toLowerCase().endsWith("cr3")
				&& !originName.toLowerCase().endsWith("arw") && !originName.toLowerCase().endsWith("hif")) {
			// The non-SD copy is used over the SD one when both exist.
			if (file.exists()) {
				mPhotoView.setImageURI(Uri.fromFile(file));
			} else {
				file = new File(downloadPath_sd + originName);
				if (file.exists()) {
					mPhotoView.setImageURI(Uri.fromFile(file));
				} else {
					// The dialog blocks the screen until onLoadFinished dismisses it.
					showProgressView();
					Bundle bundle = new Bundle();
					bundle.putString("remoteUrl", item.getRemoteUrl());
					bundle.putString("fileName", originName);

					// restartLoader drops any earlier loader with this id, so each call starts a
					// fresh download instead of returning a previous result.
					getSupportLoaderManager().restartLoader(
							66,
							bundle, mDownloadCameraPhotoCallbacks);
				}
			}
		}else {
			// Suffixes are compared in lower case, so "IMG_0001.CR2" also takes this branch.
			mPhotoView.setImageBitmap(item.getBitmap());
		}
	}

	public void showProgressView() {

		if (isFinishing())
			return;

		// Created once and reused until dismissProgressView clears it, so repeated calls do not
		// stack dialogs.
		if (mProgressDialog == null) {

			mProgressDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.progress_view, (ViewGroup) getWindow()
					.getDecorView(), false);

			mProgressDialog.addContentView(v, params);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Back is consumed so the user cannot cancel while a download is running.
			mProgressDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						return true;
					default:
						return false;
					}
				}
			});
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

	}

	public void dismissProgressView() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
