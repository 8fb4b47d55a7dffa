package com.zallato.camremote.model;

import android.os.Bundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
     * The bundles and lists start empty, not null. A setter can replace them with null. Bundle is
     * not Serializable, so writeObject writes the bundles' strings as maps instead.
     */
    private transient Bundle  mPropertyBundle  = new Bundle();
    private transient Bundle  mFunctionBundle  = new Bundle();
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(toMap(mPropertyBundle));
        out.writeObject(toMap(mFunctionBundle));
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mPropertyBundle = toBundle((HashMap<String, String>) in.readObject());
        mFunctionBundle = toBundle((HashMap<String, String>) in.readObject());
    }

    // The loader puts only strings into the bundles.
    private static HashMap<String, String> toMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.getString(key));
        }
        return map;
    }

    private static Bundle toBundle(HashMap<String, String> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
