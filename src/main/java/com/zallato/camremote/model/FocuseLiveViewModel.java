/*
 * Holds the state of one live-view frame: a bitmap, ten float coordinates and sizes, and an
 * integer focus status, each read and written through its own getter and setter. No method reads
 * another field or converts one value into another, so callers decide what units each float is in
 * and when it is updated. Every float starts at 0, the status at 0 and the bitmap at null until
 * set.
 */
package com.zallato.camremote.model;

import android.graphics.Bitmap;

public class FocuseLiveViewModel {
	/**
	 * The setter stores the reference it is given, so later changes to that Bitmap object show
	 * through getBitmap.
	 */
	private Bitmap mBitmap;
	private float mPosX;
	private float mPosY;
	private float mZoomWidth;
	private float mZoomHeight;
	private float mResolutionX;
	private float mResolutionY;
	/**
	 * These App-prefixed values are stored separately from mPosX, mPosY, mZoomWidth and
	 * mZoomHeight; setting one group never updates the other, so callers must keep both in step.
	 */
	private float mAppPosX;
	private float mAppPosY;
	private float mAppZoomWidth;
	private float mAppZoomHeight;
	/**
	 * The setter accepts any int without a range check.
	 */
	private int mFocuseStatus;

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public float getPosX() {
		return mPosX;
	}

	public void setPosX(float mPosX) {
		this.mPosX = mPosX;
	}

	public float getPosY() {
		return mPosY;
	}

	public void setPosY(float mPosY) {
		this.mPosY = mPosY;
	}

	public float getZoomWidth() {
		return mZoomWidth;
	}

	public void setZoomWidth(float mZoomWidth) {
		this.mZoomWidth = mZoomWidth;
	}

	public float getZoomHeight() {
		return mZoomHeight;
	}

	public void setZoomHeight(float mZoomHeight) {
		this.mZoomHeight = mZoomHeight;
	}

	public float getResolutionX() {
		return mResolutionX;
	}

	public void setResolutionX(float mResolutionX) {
		this.mResolutionX = mResolutionX;
	}

	public float getResolutionY() {
		return mResolutionY;
	}

	public void setResolutionY(float mResolutionY) {
		this.mResolutionY = mResolutionY;
	}

	public float getAppPosX() {
		return mAppPosX;
	}

	public void setAppPosX(float mAppPosX) {
		this.mAppPosX = mAppPosX;
	}

	public float getAppPosY() {
		return mAppPosY;
	}

	public void setAppPosY(float mAppPosY) {
		this.mAppPosY = mAppPosY;
	}

	public float getAppZoomWidth() {
		return mAppZoomWidth;
	}

	public void setAppZoomWidth(float mAppZoomWidth) {
		this.mAppZoomWidth = mAppZoomWidth;
	}

	public float getAppZoomHeight() {
		return mAppZoomHeight;
	}

	public void setAppZoomHeight(float mAppZoomHeight) {
		this.mAppZoomHeight = mAppZoomHeight;
	}

	public int getFocuseStatus() {
		return mFocuseStatus;
	}

	public void setFocuseStatus(int mFocuseStatus) {
		this.mFocuseStatus = mFocuseStatus;
	}
}
