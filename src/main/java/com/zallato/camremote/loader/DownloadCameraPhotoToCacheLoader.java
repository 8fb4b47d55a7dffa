/*
 * Downloads one camera photo, named by its URL, into the app's current download folder once the
 * base loader has sent the request and opened the response stream. The photo URL itself is the
 * request payload. loadInBackground writes the file only when no exception was recorded and the
 * response id is 2001. It streams mInputStream into a file named after the URL's last path segment
 * and asks the media scanner to index it. On the camera tab of MainActivity, with the GPS options
 * on, it also stamps the last known GPS fix into the file's EXIF data.
 */
package com.zallato.camremote.loader;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;

import com.zallato.camremote.MainActivity;
import com.zallato.camremote.constant.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadCameraPhotoToCacheLoader extends
		BaseAsyncTaskLoader<AsyncResult<String>> {
	/**
	 * Created once per loader and refilled on each load: the file path on success, null when the
	 * response was refused.
	 */
	private AsyncResult<String> mResult = new AsyncResult<String>();
	private String mPhotoUrl;
	private static final String IMG_CACHE_DIR = "/.CASERemote/thumbnails";


	public DownloadCameraPhotoToCacheLoader(Context context,
			String photoUrl) {
		super(context);
		this.mPhotoUrl = photoUrl;
		// Selects the command the base loader sends, with the photo URL as its content.
		this.mCASESocketCmd = CASESocketCmd.CASE_CAMERA_IMAGE;
	}

	@Override
	public AsyncResult<String> loadInBackground() {

		mResult.setException(mException);
		mResult.setResponseId(mResponseId);
		// A single-pass loop, so the refusal case can break out to the shared tail that runs the
		// base step and returns the result.
		do {
			// Any recorded exception or any response id other than 2001 yields a null result and
			// no file.
			if (mException != null || mResponseId != 2001) {
				mResult.setResult(null);
				break;
			}

			// Keeps the text after the last slash, e.g. "/DCIM/100/IMG_0001.JPG" gives
			// "IMG_0001.JPG". With no slash, lastIndexOf gives -1, so the whole URL is used.
			String fileName = mPhotoUrl.substring(
					mPhotoUrl.lastIndexOf("/") + 1, mPhotoUrl.length());
			String dirPath = mApplication.getCurrDownloadPath() + "/";
			File dir = new File(dirPath);
			// Creates any missing parent folders and does nothing if the folder already exists.
			dir.mkdirs();
			String filePath = dirPath + fileName;
			FileOutputStream fos = null;
			try {
				// Overwrite mode, so an existing file with the same name is replaced, not extended.
				fos = new FileOutputStream(filePath, false);
				int byteCount = 0;
				// Copies the response in chunks through the buffer held in Constant until read
				// returns -1 at end of stream.
				while ((byteCount = mInputStream.read(Constant.mInputBytes)) != -1) {
					fos.write(Constant.mInputBytes, 0, byteCount);
				}
				// The path is recorded only after the whole stream has been copied without an
				// IOException.
				mResult.setResult(filePath);
				// Lets the media scanner index the new file so other apps can see it.
				mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
				// This is an exact class comparison, so a subclass of MainActivity does not match.
				if (mActivity.getClass() == MainActivity.class) {
					if(((MainActivity) mActivity).getCurrentTabId() == MainActivity.TabID.CAMERA
							&& mApplication.isAddGPS() && mApplication.isGpsOpen()) {
						addGPS(filePath);
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		} while (true);

		// Runs the base loader's own step after this loader is done with the response stream.
		super.loadInBackground();
		return mResult;
	}

	@Override
	protected String createSocketContent() {
		return mPhotoUrl;
	}



	@Override
	protected int getSocketContentSize() {
		return mPhotoUrl.length();
	}
	/**
	 * Takes the last fix from the GPS provider and leaves the file untouched when there is none.
	 * Latitude and longitude are written as unsigned rationals, with the sign carried by the
	 * reference tags. A value of exactly 0 counts as S or W because the tests use > 0.
	 */
	private void addGPS(String path) {
		
		LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
		try {
			if(location == null) {
				return;
			}
			
			ExifInterface exifInterface = new ExifInterface(path);
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE,gpsInfoConvert(latitude));
			exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,latitude > 0 ? "N" : "S");

			exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,gpsInfoConvert(longitude));
			exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,longitude > 0 ? "E" : "W");
			exifInterface.saveAttributes();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// Converts a coordinate to the EXIF rational form "deg/1,min/1,sec/1"
	private String gpsInfoConvert(double location) {
		String result = "";
		// Takes the absolute value because the hemisphere goes in the REF tag. For example,
		// 48.8584 becomes "48:51:30.24", since 0.8584 * 60 = 51.504 and 0.504 * 60 = 30.24. That
		// yields "48/1,51/1,30/1".
		String locationStr = Location.convert(Math.abs(location), Location.FORMAT_SECONDS);
		String[] locationSplit = locationStr.split(":");
		// Splits on a dot or a comma, because the decimal separator in the seconds text can be
		// either; only the whole seconds are kept.
		String[] secondSplit = locationSplit[2].split("[.,]");
		String tmp = "";
		// The split yields an empty array only when the seconds text is made up only of
		// separators; the raw text is used then.
		if(secondSplit.length == 0) {
			tmp = locationSplit[2];
		} else {
			tmp = secondSplit[0];
		}
		result = locationSplit[0] + "/1," + locationSplit[1] + "/1," + tmp + "/1";
		return result;
	}
}
