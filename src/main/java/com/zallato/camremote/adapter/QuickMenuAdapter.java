/*
 * Supplies a wheel with the choices of a quick menu, held by reference as a list that can be
 * swapped at runtime.
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallato.camremote.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class QuickMenuAdapter extends AbstractWheelTextAdapter {

    List<String> choiceList;

    public QuickMenuAdapter(final Context context, ArrayList<String> choiceList) {
        super(context, R.layout.wheel_item, R.id.item_name);
        // A null list is replaced by one empty label, so the wheel still has one item to show. A
        // non-null list is kept by reference, even if it is empty.
        if (choiceList == null) {
            this.choiceList = new ArrayList<String>();
            this.choiceList.add("");
        } else {
            this.choiceList = choiceList;
        }
    }

    public void setChoiceList(final List<String> list) {
        if (list == null) {
            this.choiceList = new ArrayList<String>();
            this.choiceList.add("");
        } else {
            this.choiceList = list;
        }
        // Both events are raised only after the list is replaced, so any listener that rebuilds
        // reads the new choices.
        this.notifyDataInvalidatedEvent();
        this.notifyDataChangedEvent();
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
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
