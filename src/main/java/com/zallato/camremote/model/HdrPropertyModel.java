/*
 * Plain mutable holder pairing two socket commands with a camera setting result and an int
 * resource id; each getter returns exactly what its setter last stored, and nothing links or
 * checks the fields.
 */
package com.zallato.camremote.model;

import com.zallato.camremote.loader.CASESocketCmd;

public class HdrPropertyModel {
    /**
     * Both commands start null until set, so callers must check before use.
     */
    private CASESocketCmd mGetCmd = null;
    private CASESocketCmd mSetCmd = null;
    private CameraSettingModel mResult;
    private int mPropertyTxtResId;

    public CASESocketCmd getGetCmd() {
        return mGetCmd;
    }

    public void setGetCmd(CASESocketCmd mGetCmd) {
        this.mGetCmd = mGetCmd;
    }

    public CASESocketCmd getSetCmd() {
        return mSetCmd;
    }

    public void setSetCmd(CASESocketCmd mSetCmd) {
        this.mSetCmd = mSetCmd;
    }

    public CameraSettingModel getResult() {
        return mResult;
    }

    public void setResult(CameraSettingModel mResult) {
        this.mResult = mResult;
    }

    public int getPropertyTxtResId() {
        return mPropertyTxtResId;
    }

    public void setPropertyTxtResId(int mPropertyTxtResId) {
        this.mPropertyTxtResId = mPropertyTxtResId;
    }
}
