package com.zallato.camremote.model;

/**
 * One button of the features grid. The active flag shows the indicator, e.g. for a running
 * time-lapse.
 */
public class FeatureModel {
	private String mTitle;
	private int mIconResId;
	private boolean mActive;

	public FeatureModel(String title, int iconResId) {
		this.mTitle = title;
		this.mIconResId = iconResId;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getIconResId() {
		return mIconResId;
	}

	public boolean isActive() {
		return mActive;
	}

	public void setActive(boolean active) {
		this.mActive = active;
	}
}
