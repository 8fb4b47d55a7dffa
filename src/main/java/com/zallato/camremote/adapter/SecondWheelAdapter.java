/*
 * Wheel adapter listing the seconds 0 through 59 as text; each entry is inflated from the
 * wheel_item layout and labelled through getItemText.
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallato.camremote.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SecondWheelAdapter extends AbstractWheelTextAdapter {
	/**
	 * Filled once in the constructor with "0" to "59" and no zero padding, so an index equals the
	 * value it shows.
	 */
	private String[] mSecondList = new String[60];

	/**
	 * Constructor
	 */
	public SecondWheelAdapter(Context context) {
		super(context, R.layout.wheel_item, R.id.item_name);
		for (int i = 0; i < 60; i++) {
			mSecondList[i] = String.valueOf(i);
		}
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = super.getItem(index, convertView, parent);
		return view;
	}

	@Override
	public int getItemsCount() {
		return mSecondList.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mSecondList[index];
	}
}
