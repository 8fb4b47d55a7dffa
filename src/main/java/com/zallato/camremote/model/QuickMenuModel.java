/*
 * Ties one quick-menu setting to its widgets: the commands used to read and write it, the last
 * result, the title label and a wheel picker with its adapter. setPicker must be called before
 * setAdaper, because setAdaper hands the adapter straight to the stored picker and would throw
 * NullPointerException if none were set.
 */
package com.zallato.camremote.model;

import android.widget.TextView;

import com.zallato.camremote.R;
import com.zallato.camremote.adapter.QuickMenuAdapter;
import com.zallato.camremote.loader.CASESocketCmd;

import kankan.wheel.widget.WheelView;

public class QuickMenuModel {
	private CASESocketCmd mGetCmd = null;
	private CASESocketCmd mSetCmd = null;
	private CameraSettingModel mResult;
	private TextView mTitleTv;
	private WheelView mPicker;
	private QuickMenuAdapter mAdaper;

	public TextView getTitleTextView() {
		return mTitleTv;
	}

	public void setTitleTextView(TextView mTitleTv) {
		this.mTitleTv = mTitleTv;
	}

	public WheelView getPicker() {
		return mPicker;
	}

	/**
	 * Styles the wheel each time. With isTime true the background is set twice, and the second
	 * call replaces the black color with the holo dialog drawable.
	 */
	public void setPicker(WheelView mPicker, boolean isTime) {
		this.mPicker = mPicker;
		this.mPicker.setWheelBackground(R.color.black);
		this.mPicker.setWheelForeground(R.drawable.wheel_val_holo);
		this.mPicker.setShadowColor(0, 0, 0);
		if (isTime) {
			this.mPicker.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
		}
	}

	public CASESocketCmd getGetCmd() {
		return mGetCmd;
	}

	public void setGetCmd(CASESocketCmd getCmd) {
		this.mGetCmd = getCmd;
	}

	public CASESocketCmd getSetCmd() {
		return mSetCmd;
	}

	public void setSetCmd(CASESocketCmd setCmd) {
		this.mSetCmd = setCmd;
	}

	public CameraSettingModel getResult() {
		return mResult;
	}

	public void setResult(CameraSettingModel result) {
		this.mResult = result;
	}

	public QuickMenuAdapter getAdaper() {
		return mAdaper;
	}

	/**
	 * The adapter is attached to the picker right away, so the wheel shows its items as soon as
	 * this returns.
	 */
	public void setAdaper(QuickMenuAdapter adapter) {
		this.mAdaper = adapter;
		mPicker.setViewAdapter(this.mAdaper);
	}
}
