package com.zallato.camremote.adapter;

import android.content.Context;

import com.zallato.camremote.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Step wheel of focus stacking and HDR. Items 0, 1, 2 are the steps +3, +2, +1 (farther, or a
 * higher value) and items 3, 4, 5 the steps -1, -2, -3 (nearer, or a lower value), as
 * FocusStackingFragment and HdrFragment map the wheel item.
 */
public class StepWheelAdapter extends AbstractWheelTextAdapter {

	private String[] mStepList = { "+3", "+2", "+1", "-1", "-2", "-3" };

	public StepWheelAdapter(Context context) {
		super(context, R.layout.wheel_item, R.id.item_name);
	}

	public String[] getStepList() {
		return mStepList;
	}

	@Override
	public int getItemsCount() {
		return mStepList.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mStepList[index];
	}
}
