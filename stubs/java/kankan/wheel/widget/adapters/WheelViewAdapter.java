/*
 * Small stand-in written for this project: replaces the WheelViewAdapter interface of the
 * android-wheel library (kankan.wheel.widget.adapters), which no package registry serves.
 */
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The items a {@link kankan.wheel.widget.WheelView} shows.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /** Returns the view of item {@code index}, reusing {@code convertView} when it is not null. */
    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
