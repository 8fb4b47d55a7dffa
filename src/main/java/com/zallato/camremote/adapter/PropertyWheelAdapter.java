/*
 * Supplies a wheel with text labels from one of three sources: the property_list string array, a
 * caller's list, or any string array resource id. Each constructor fills the same array, which the
 * count and text methods read.
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallato.camremote.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class PropertyWheelAdapter extends AbstractWheelTextAdapter {

    String[] mPropertyList;

    public PropertyWheelAdapter(Context context) {
        super(context, R.layout.wheel_item, R.id.item_name);
        mPropertyList = context.getResources().getStringArray(R.array.property_list);
    }

    public PropertyWheelAdapter(Context context, ArrayList<String> sResid) {
        super(context, R.layout.wheel_item, R.id.item_name);
        // The array is sized exactly, so toArray fills it and returns that same array; later
        // changes to sResid are not seen.
        mPropertyList = new String[sResid.size()];
        mPropertyList = sResid.toArray(mPropertyList);
    }

    public PropertyWheelAdapter(Context context, int ResID) {
        super(context, R.layout.wheel_item, R.id.item_name);
        mPropertyList = context.getResources().getStringArray(ResID);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
        return mPropertyList.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mPropertyList[index];
    }

}
