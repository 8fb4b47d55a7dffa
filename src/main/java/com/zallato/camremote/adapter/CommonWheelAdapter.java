/*
 * Supplies a list of strings to a wheel widget, one text row per string, drawn with the wheel_item
 * layout. The list reference is kept as given, not copied.
 */
package com.zallato.camremote.adapter;

import android.content.Context;

import com.zallato.camremote.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CommonWheelAdapter extends AbstractWheelTextAdapter {
    List<String>		choiceList;

    public CommonWheelAdapter(final Context context, List<String> itemList) {
        super(context, R.layout.wheel_item, R.id.item_name);
        // A null list becomes a single empty string, so the wheel still has one row to show.
        if(itemList==null) {
        	choiceList = new ArrayList<String>();
        	choiceList.add("");
        } else {
        	choiceList = itemList;
        }
    }

    @Override
    public int getItemsCount() {
        return choiceList.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return choiceList.get(index);
    }
    
    /**
     * Follows the same null rule as the constructor, then sends listeners an invalidation event
     * followed by a change event.
     */
    public void setChoiceList(List<String> list) {
    	if(list==null) {
        	choiceList = new ArrayList<String>();
        	choiceList.add("");
        } else {
        	choiceList = list;
        }
    	notifyDataInvalidatedEvent();
    	notifyDataChangedEvent();
    }
    
    public List<String> getChoiceList() {
    	return choiceList;
    }
}
