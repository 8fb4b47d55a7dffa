/*
 * Supplies the wheel widget with the 60 minute labels 0 to 59, built once in the constructor as
 * unpadded numbers, so five minutes shows as "5".
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallato.camremote.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class MinuteWheelAdapter extends AbstractWheelTextAdapter {

    private String[] mMinuteList;

    public MinuteWheelAdapter(Context context) {
        super(context, R.layout.wheel_item, R.id.item_name);
        mMinuteList = new String[60];
        for (int i = 0; i < 60; i++) {
            mMinuteList[i] = String.valueOf(i);
        }
    }

    @Override
    public int getItemsCount() {
        return mMinuteList.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    /**
     * The index is used directly as an array index, so it must stay within 0 to 59.
     */
    @Override
    protected CharSequence getItemText(int index) {
        return mMinuteList[index];
    }
}
