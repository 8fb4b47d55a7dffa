package com.zallato.camremote.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的获取CPP型号的Property属性与Function命令列表
 * 
 */
public class CameraInitialInfoModel implements Serializable {
    /**
     * Changing this value breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 7844783007082823219L;

    private String            mModel;
    /**
     * The bundles and lists start empty, not null. A setter can replace them with null.
     */
    private Bundle            mPropertyBundle  = new Bundle();
    private Bundle            mFunctionBundle  = new Bundle();
    private List<String>      mPropertyValueList  = new ArrayList<String>();
    private List<String>      mFunctionValueList  = new ArrayList<String>();

    /**
     * @return the model
     */
    public String getModel() {
        return mModel;
    }

    /**
     * @param model the model to set
     */
    public void setModel(String model) {
        this.mModel = model;
    }

    /**
     * @return the property
     */
    public Bundle getPropertyBundle() {
        // This returns the live bundle, so changes made by the caller show up in this model.
        return mPropertyBundle;
    }

    /**
     * @param property the property to set
     */
    public void setPropertyBundle(Bundle property) {
        // This stores the given bundle itself, with no copy.
        this.mPropertyBundle = property;
    }

    /**
     * @return the function
     */
    public Bundle getFunctionBundle() {
        return mFunctionBundle;
    }

    /**
     * @param function the function to set
     */
    public void setFunctionBundle(Bundle function) {
        this.mFunctionBundle = function;
    }

    /**
     * @return the getpropertyvalue
     */
    public List<String> getPropertyValueList() {
        // This returns the live list, not a copy.
        return mPropertyValueList;
    }
    
    /**
     * @param getpropertyvalue the getpropertyvalue to set
     */
    public void setPropertyValueList(List<String> getpropertyvalue) {
        // This keeps the caller's list reference. Later changes to that list change this model.
        this.mPropertyValueList = getpropertyvalue;
    }
    
    /**
     * @return the getfunctionvalue
     */
    public List<String> getFunctionValueList() {
        return mFunctionValueList;
    }
    
    /**
     * @param getfunctionvalue the getfunctionvalue to set
     */
    public void setFunctionValueList(List<String> getfunctionvalue) {
        this.mFunctionValueList = getfunctionvalue;
    }

}
