/*
 * Wraps one camera property value: its label, type and current value, plus two string lists
 * holding the choices and their keys. The constructor starts both lists empty, so the getters
 * return non-null lists unless a setter has passed null.
 */
package com.zallato.camremote.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 与PDDC中Property同Key值对应的Value的值所包装的Model
 * 
 */
public class CameraSettingModel implements Serializable {
    private static final long serialVersionUID = -5461326427205545502L;

    /**
     * 属性说明
     */
    private String            mLabel;

    /**
     * 属性的数据类型
     */
    private String            mType;

    /**
     * 当前模式
     */
    private String            mCurrent;

    /**
     * 属性可选择列表的内容,有效值列表，多种方式列表
     */
    private List<String>      mChoiceList;

    /**
     * 属性可选择列表的key值
     */
    private List<String> mChoiceIndex;

    public CameraSettingModel() {
        mChoiceList = new ArrayList<String>();
        mChoiceIndex = new ArrayList<String>();
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getCurrent() {
        return mCurrent;
    }

    public void setCurrent(String current) {
        this.mCurrent = current;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes items changes this
     * model.
     */
    public List<String> getChoiceList() {
        return mChoiceList;
    }

    /**
     * Nothing here keeps the choice list and the key list the same length, so code that pairs them
     * by position must set both together.
     */
    public void setChoiceList(List<String> choiceList) {
        this.mChoiceList = choiceList;
    }

    public List<String> getmChoiceIndex() {
        return mChoiceIndex;
    }

    public void setmChoiceIndex(List<String> mChoicekey) {
        this.mChoiceIndex = mChoicekey;
    }
}
