/*
 * Carries one setting range: label, type, current value, bottom, top and step, all stored as
 * strings exactly as they are set. Nothing here parses the values, checks that current lies
 * between bottom and top, or checks that step fits the span, so any numeric use must convert and
 * validate them.
 */
package com.zallato.camremote.model;

import java.io.Serializable;

/**
 * 服务器返回的继续命令最大值
 * 
 */
public class CameraMaxContinuousModel implements Serializable {

    /**
     * This serialization id stays fixed so stored instances of this shape can still be read back.
     */
    private static final long serialVersionUID = 1563346854187189436L;

    /**
     * 最大连拍速度
     */
    private String            mLabel;

    /**
     * 属性的数据类型
     */
    private String            mType;

    /**
     * 当前的值
     */
    private String            mCurrent;

    /**
     * 底端的值
     */
    private String            mBottom;

    /**
     * 顶端的值
     */
    private String            mTop;

    /**
     * 每一格的步长值
     */
    private String            mStep;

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

    public String getBottom() {
        return mBottom;
    }

    public void setBottom(String bottom) {
        this.mBottom = bottom;
    }

    public String getTop() {
        return mTop;
    }

    public void setTop(String top) {
        this.mTop = top;
    }

    public String getStep() {
        return mStep;
    }

    public void setStep(String step) {
        this.mStep = step;
    }

}
