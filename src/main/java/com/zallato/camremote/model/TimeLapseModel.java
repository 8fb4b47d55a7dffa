/*
 * Tracks a time-lapse interval as hour, minute and second wheel indexes together with two buttons
 * that display it.
 */
package com.zallato.camremote.model;

import android.widget.Button;

public class TimeLapseModel {
	/**
	 * The main and dialog buttons are separate references; updating one does not touch the other.
	 */
	private Button mTimeButton;
	private Button mDialogTimeButton;
	/**
	 * All three indexes start at 0, and the setters accept any int, including negative values,
	 * without checking.
	 */
	private int mHourIndex = 0;
	private int mMinuteIndex = 0;
	private int mSecondIndex = 0;

	public Button getTimeButton() {
		return mTimeButton;
	}

	public void setTimeButton(Button timeButton) {
		this.mTimeButton = timeButton;
	}

	public Button getDialogTimeButton() {
		return mDialogTimeButton;
	}

	public void setDialogTimeButton(Button dialogTimeButton) {
		this.mDialogTimeButton = dialogTimeButton;
	}

	public int getHourIndex() {
		return mHourIndex;
	}

	public void setHourIndex(int hourIndex) {
		this.mHourIndex = hourIndex;
	}

	public int getMinuteIndex() {
		return mMinuteIndex;
	}

	public void setMinuteIndex(int minuteIndex) {
		this.mMinuteIndex = minuteIndex;
	}

	public int getSecondIndex() {
		return mSecondIndex;
	}

	public void setSecondIndex(int secondIndex) {
		this.mSecondIndex = secondIndex;
	}
}
