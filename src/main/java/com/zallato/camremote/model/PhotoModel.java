/*
 * Groups a photo's bitmap, timestamp and remote URL as a plain holder with no logic.
 */
package com.zallato.camremote.model;

import android.graphics.Bitmap;

public class PhotoModel {
	private Bitmap mBitmap;
	/**
	 * A boxed Long, so it stays null until set, and unboxing it before then throws
	 * NullPointerException.
	 */
	private Long mTimeStamp;
	private String mRemoteUrl;

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Long getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(Long timeStamp) {
		mTimeStamp = timeStamp;
	}

	public String getRemoteUrl() {
		return mRemoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		mRemoteUrl = remoteUrl;
	}
}
