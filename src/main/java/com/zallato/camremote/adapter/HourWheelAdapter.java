/*
 * Supplies the wheel widget with the 24 hour labels 0 to 23, built once in the constructor as
 * plain numbers without zero padding, so nine shows as "9".
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallato.camremote.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class HourWheelAdapter extends AbstractWheelTextAdapter {

    private String[] mHourList;

    public HourWheelAdapter(Context context) {
        super(context, R.layout.wheel_item, R.id.item_name);
        mHourList = new String[24];
        for (int i = 0; i < 24; i++) {
            mHourList[i] = String.valueOf(i);
        }
    }

    @Override
    public int getItemsCount() {
        return mHourList.length;
    }

    /**
     * Adds nothing to the base class; rows use the wheel_item layout and its item_name text view
     * passed to super.
     */
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mHourList[index];
    }
}
