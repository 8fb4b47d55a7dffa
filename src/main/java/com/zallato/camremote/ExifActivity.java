/*
 * Shows the EXIF details of the photo the application marks as current, with the photo itself as a
 * scrolling header above a list of labelled values. onCreate builds the backing list and adapter
 * and wires the list view. It then reads tags from a copy of the photo already saved on the
 * device, looking first under the non-SD path and then under the SD path. onResume puts the bitmap
 * into the header and onPause clears it, so the image is held only while the screen is in front. A
 * full-screen progress dialog can be shown and dismissed around slow work.
 */
package com.zallato.camremote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zallato.camremote.adapter.ExifListAdapter;
import com.zallato.camremote.model.ExifItemModel;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.view.CustomActionBarView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExifActivity extends SherlockFragmentActivity {

	private CustomActionBarView mCustomActionBarView;

	private ExplorerItemModel currentPhotoItem;
	CamRemoteApplication application;

	private ImageView mPhotoView;
	private ListView mExifListView;
	private ExifListAdapter mExifListAdapter;
	/**
	 * Backing list shared with mExifListAdapter; getExif appends rows to it and hands it back to
	 * the adapter.
	 */
	private List<ExifItemModel> mList;
	
	/**
	 * Built lazily by showProgressView and set back to null on dismissal, so each show after a
	 * dismissal inflates a fresh dialog.
	 */
	private Dialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exif_activity);
		application = (CamRemoteApplication) getApplication();
		currentPhotoItem = application.getCurrentPhotoItem();
		// The list and adapter must exist before initialize attaches the adapter, and getExif runs
		// last because it fills this list and notifies that adapter.
		mList = new ArrayList<ExifItemModel>();
		mExifListAdapter = new ExifListAdapter(this, mList);
		initialize();
		getExif(currentPhotoItem);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showSingleImageView(currentPhotoItem);
	}
	
	@Override  
	protected void onPause() {  
	    super.onPause();
	    // Drops the header image while paused; onResume sets the bitmap again from the same item.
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
		initActionBar();
		mPhotoView = new ImageView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		mPhotoView.setLayoutParams(params);
		mExifListView = (ListView) findViewById(R.id.exif_list_view);
		mPhotoView.setScaleType(ScaleType.FIT_CENTER);
		mPhotoView.setAdjustViewBounds(true);
		mPhotoView.setBackgroundColor(Color.BLACK);
		// The header is added before setAdapter, which older Android releases require, and the
		// photo then scrolls together with the rows.
		mExifListView.addHeaderView(mPhotoView);
		mExifListView.setAdapter(mExifListAdapter);
	}

	private void initActionBar() {
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("");
		mCustomActionBarView = new CustomActionBarView(this);
		mCustomActionBarView.setTitleView(R.string.exif_view);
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
		mPhotoView.setImageBitmap(item.getBitmap());
	}

	public void showProgressView() {

		// No dialog is created or shown once the activity is finishing, since its window is going
		// away.
		if (isFinishing())
			return;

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
			// Consumes the back key so the user cannot close the dialog, while other keys fall
			// through; with touches outside also ignored, only dismissProgressView removes it.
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

		// Calling this again while the dialog is already up does nothing.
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
	
	private void getExif(ExplorerItemModel item) {
		String downloadPath = ((CamRemoteApplication) getApplication()).getNonSdCardPath() + "/Air Remote/";
		String downloadPath_sd = ((CamRemoteApplication) getApplication()).getSdCardPath() + "/Air Remote/";
		String cameraName = ((CamRemoteApplication) getApplication()).getCurrentCameraName();
		// Takes the text after the last slash of the remote URL, so ".../100/IMG_0001.JPG" gives
		// "IMG_0001.JPG"; with no slash, lastIndexOf gives -1 and the whole URL is kept. The saved
		// copy carries the camera name and an underscore in front.
		String fileName = item.getRemoteUrl().substring(item.getRemoteUrl().lastIndexOf("/")+1, item.getRemoteUrl().length());
		String originName = cameraName + "_" + fileName;

		// The non-SD folder is checked before the SD one; if neither holds the file, the method
		// returns with the list left empty and the adapter not refreshed.
		File file = new File(downloadPath + originName);
		if (file.exists()) {
			fileName = downloadPath + originName;
		} else {
			file = new File(downloadPath_sd + originName);
			if (file.exists()) {
				fileName = downloadPath_sd + originName;
			} else {
				fileName = null;
			}
		}
		if (fileName == null)
			return;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(fileName);
			// Each tag becomes one row in a fixed order, and a tag missing from the file leaves
			// that row's data null instead of dropping the row.
			ExifItemModel e = new ExifItemModel();
			e.setmTitle(getString(R.string.exif_camera));
			e.setmData(exif.getAttribute(ExifInterface.TAG_MODEL));
			mList.add(e);
			e = new ExifItemModel();
			e.setmTitle(getString(R.string.exif_date));
			e.setmData(exif.getAttribute(ExifInterface.TAG_DATETIME));
			mList.add(e);
			e = new ExifItemModel();
			e.setmTitle(getString(R.string.exif_aperture));
			e.setmData(exif.getAttribute(ExifInterface.TAG_APERTURE));
			mList.add(e);
			e = new ExifItemModel();
			e.setmTitle(getString(R.string.exif_exposure_time));
			String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
			if (exposureTime != null) {
				// Fractions of a second are rewritten as reciprocals: "0.004" parses to 0.004, and
				// 1/0.004 rounds to 250, giving "1/250 s". Exactly zero prints as "0.00 s", and
				// values not starting with 0, such as "2", are kept as read.
				if (exposureTime.startsWith("0")) {
					float f = Float.parseFloat(exposureTime);
					exposureTime = f > 0 && f < 1 ? "1/" + Math.round(1 / f) : String.format("%.2f", f);
				}
				e.setmData(exposureTime + " s");
			}
			mList.add(e);
			e = new ExifItemModel();
			e.setmTitle(getString(R.string.exif_flash));
			e.setmData(exif.getAttribute(ExifInterface.TAG_FLASH));
			mList.add(e);
			e = new ExifItemModel();
			e.setmTitle(getString(R.string.exif_focal_length));
			String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
			if (focalLength != null) {
				// Rational values are divided out and printed with at most one decimal, so
				// "185/10" gives 18.5 and is shown as "18.5 mm"; a zero denominator keeps the raw
				// text.
				if (focalLength.contains("/")) {
					String[] num = focalLength.split("/");
					double n = Double.parseDouble(num[0]);
					double d = Double.parseDouble(num[1]);
					double flength = n / d;
					e.setmData(d != 0 ? new DecimalFormat("0.#").format(flength) + " mm" : focalLength);
				} else {
					e.setmData(focalLength);
				}
			}
			mList.add(e);
			e = new ExifItemModel();
			e.setmTitle(getString(R.string.exif_ios));
			e.setmData(exif.getAttribute(ExifInterface.TAG_ISO));
			mList.add(e);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mExifListAdapter.setList(mList);
		mExifListAdapter.notifyDataSetChanged();
	}

}
