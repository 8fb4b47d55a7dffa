/*
 * Text wheel adapter over a caller-supplied list of strings that can be swapped later through
 * setChoiceList. A null list is replaced by one holding a single empty string, so the wheel shows
 * one blank item.
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallato.camremote.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class StartWheelAdapter extends AbstractWheelTextAdapter{ 
	List<String> choiceList;
    /** 
     * Constructor 
     */
	 public StartWheelAdapter(Context context, ArrayList<String> arrArguList){ 
	    super(context, R.layout.wheel_item, R.id.item_name); 
	    if (arrArguList == null){
	    	choiceList = new ArrayList<String>();
	    	choiceList.add("");
	    }
	    else{
	    	// The caller's list is kept by reference, so later edits to it reach the wheel without
	    	// any notification.
	    	choiceList = arrArguList;	    	
	    }
	}
	 
    public void setChoiceList(List<String> choiceList){
    	if (choiceList == null){
    		this.choiceList = new ArrayList<String>();
    		this.choiceList.add("");
    	}
    	else{
    		this.choiceList = choiceList;	    	
    	}
		// After the new list is in place, listeners are told the data was invalidated and then
		// changed, so the wheel re-reads the count and texts.
		notifyDataInvalidatedEvent();
		notifyDataChangedEvent();
    }
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        return view;
    }
    
    @Override 
    public int getItemsCount() { 
        return choiceList.size(); 
    } 
     
    @Override 
    protected CharSequence getItemText(int index) { 
        return choiceList.get(index); 
    } 
}
