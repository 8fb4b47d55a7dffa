/*
 * Plain public-field holder that ties an HDR property key, a name and a text resource id to
 * optional get and set socket commands, which start null, and to a CameraSettingModel result.
 */
package com.zallato.camremote.model;

import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.loader.CASESocketCmd;

/**
 * 包装HDR用的属性Model
 * 
 */
public class BracketingPropertyModel {
    public String                 mPropertyName;
    public Constant.HDR_PROP_KEY  mPropertyKey;
    public int                    mPropertyTxtResId;
    public CASESocketCmd          mGetCmd = null;
    public CASESocketCmd          mSetCmd = null;

    public CameraSettingModel     mResult;
}
