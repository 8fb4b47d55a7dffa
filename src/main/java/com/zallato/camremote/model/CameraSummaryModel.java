/*
 * Plain holder for a camera model string and a summary string. Both start null, and the setters
 * store whatever reference they receive without checks.
 */
package com.zallato.camremote.model;

/**
 * 服务器连接成功后返回的相机型号与简介
 * 
 */
public class CameraSummaryModel {
    /** 相机型号 */
    private String mCameraModel;
    /** 相机简介 */
    private String mSummary;

    public String getCameraModel() {
        return mCameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.mCameraModel = cameraModel;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }
}
