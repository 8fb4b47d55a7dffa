package com.zallato.camremote.model;

/**
 * One EXIF row: a title and its value.
 */
public class ExifItemModel {
	private String mTitle;
	private String mData;

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String title) {
		this.mTitle = title;
	}

	public String getmData() {
		return mData;
	}

	public void setmData(String data) {
		this.mData = data;
	}
}
