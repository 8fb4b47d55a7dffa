/*
 * Backs a set of feature buttons: each position shows one FeatureModel's title, icon and active
 * indicator, and all buttons share one click listener supplied by the caller.
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.camremote.R;
import com.zallato.camremote.model.FeatureModel;

import java.util.ArrayList;

public class FeatureAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FeatureModel> mFeatureDataList;      //feature button info arraylist
	private View.OnClickListener mFeatureListener;        // feature button click listener

	public FeatureAdapter(Context context, ArrayList<FeatureModel> featureDataList, View.OnClickListener listener) {
		mContext = context;
		mFeatureDataList = featureDataList;
		mFeatureListener = listener;
	}

	public int getCount() {
		return mFeatureDataList.size();
	}

	/**
	 * getItem and getItemId return no real data; a button's position travels on its tag instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

    public View getView(int position, View view, ViewGroup parent) {

        View convertView = view;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // A recycled view is reused as is and only a null one causes a new inflate, so every field
        // below is rebound on each call.
        if (view == null) {
            convertView = inflater.inflate(R.layout.features_home_button, parent, false);
        }

        FeatureModel model = mFeatureDataList.get(position);

        TextView textView = (TextView) convertView.findViewById(R.id.title);
        ImageButton button = (ImageButton) convertView.findViewById(R.id.button);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.active_indicator);
        
        textView.setText(model.getTitle());
        button.setImageResource(model.getIconResId());
        button.setOnClickListener(mFeatureListener);
        // The boxed position lets the shared listener tell which feature's button was pressed,
        // since every button carries the same id.
        button.setTag(Integer.valueOf(position));

	    if(model.isActive()) {
	    	indicator.setVisibility(View.VISIBLE);
	    } else {
	    	indicator.setVisibility(View.INVISIBLE);
	    }
        return convertView;
    }
}
