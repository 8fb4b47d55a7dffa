/*
 * Describes one router found in a scan by its SSID, encryption and power, all kept as strings and
 * serializable so it can be passed as a whole.
 */
package com.zallato.camremote.model;

import java.io.Serializable;

public class RouterItemModel implements Serializable {
	/**
	 * A fixed stream id; changing it makes previously serialized instances fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2144866468865045871L;
	private String mSsid;
	private String mEncryption;
	private String mPower;

	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public RouterItemModel() {
	}

	public RouterItemModel(String SSID, String encryption, String power) {
		this.mSsid = SSID;
		this.mEncryption = encryption;
		this.mPower = power;
	}

	public String getSsid() {
		return mSsid;
	}

	public void setSsid(String ssid) {
		this.mSsid = ssid;
	}

	public String getEncryption() {
		return mEncryption;
	}

	public void setEncryption(String encryption) {
		this.mEncryption = encryption;
	}

	public String getPower() {
		return mPower;
	}

	public void setPower(String power) {
		this.mPower = power;
	}
}
