/*
 * Supplies a wheel with number labels taken either from the number_list string array resource or
 * from a caller's list; rows use the wheel_item layout.
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallato.camremote.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class NumberWheelAdapter extends AbstractWheelTextAdapter {

    String[] mNumberList;

    public NumberWheelAdapter(Context context) {
        super(context, R.layout.wheel_item, R.id.item_name);
        mNumberList = context.getResources().getStringArray(R.array.number_list);
    }

    public NumberWheelAdapter(final Context context, ArrayList<String> choiceNumberList) {
        super(context, R.layout.wheel_item, R.id.item_name);
        // The list is copied into a new array here, so later changes to choiceNumberList do not
        // reach the wheel.
        mNumberList = choiceNumberList.toArray(new String[choiceNumberList.size()]);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
        // An empty list gives a wheel with no items.
        return mNumberList.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mNumberList[index];
    }

}
