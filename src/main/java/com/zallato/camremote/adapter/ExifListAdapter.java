/*
 * Binds a list of EXIF entries to rows showing a title, a value and an icon, reusing row views
 * through a ViewHolder stored as the tag. The icon is picked by comparing the title with localized
 * string resources read from the owning ExifActivity. It is hidden for any title that matches none
 * of them.
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.ExifActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.model.ExifItemModel;

import java.util.List;

public class ExifListAdapter extends BaseAdapter {
	private List<ExifItemModel> list;
	private LayoutInflater inflater;
	private ExifActivity mActivity;
	private CamRemoteApplication mApplication;
	public ExifListAdapter(Context context, List<ExifItemModel> list) {
		super();
		this.list = list;
		// The context must be an ExifActivity, or this cast throws ClassCastException. Its
		// resources supply the titles that select icons.
		mActivity = (ExifActivity) context;
		mApplication = (CamRemoteApplication) context.getApplicationContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	public class ViewHolder {
		public TextView exif_list_item_data;
		public TextView exif_list_item_title;
		public ImageView exif_list_item_icon;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.exif_item, null);
			holder.exif_list_item_data = (TextView) convertView.findViewById(R.id.exif_list_item_data);  
			holder.exif_list_item_title = (TextView) convertView.findViewById(R.id.exif_list_item_title);
			holder.exif_list_item_icon = (ImageView) convertView.findViewById(R.id.exif_list_item_icon);
	        convertView.setTag(holder);	  
		} else {  
	        holder = (ViewHolder) convertView.getTag();  
	    } 
		String title = list.get(position).getmTitle();
		String data = list.get(position).getmData();
		holder.exif_list_item_title.setText(title);
		holder.exif_list_item_data.setText(data);
		
		// The icon is made visible first because a recycled row may have been hidden for a title
		// without an icon.
		holder.exif_list_item_icon.setVisibility(View.VISIBLE);
		// Titles are matched by exact string equality. The EV row matches the literal "EV" rather
		// than a resource, and any unlisted title leaves the icon invisible but still taking its
		// space.
		if(title.equals(mActivity.getResources().getString(R.string.exif_camera)))
			holder.exif_list_item_icon.setImageResource(R.drawable.ico_exif_camera);
		else if(title.equals(mActivity.getResources().getString(R.string.exif_date)))
			holder.exif_list_item_icon.setImageResource(R.drawable.ico_exif_date);
		else if(title.equals(mActivity.getResources().getString(R.string.exif_aperture)))
			holder.exif_list_item_icon.setImageResource(R.drawable.ico_exif_aperture);
		else if(title.equals(mActivity.getResources().getString(R.string.exif_exposure_time)))
			holder.exif_list_item_icon.setImageResource(R.drawable.ico_exif_et);
		else if(title.equals("EV"))
			holder.exif_list_item_icon.setImageResource(R.drawable.ico_exif_ev);
		else if(title.equals(mActivity.getResources().getString(R.string.exif_flash)))
			holder.exif_list_item_icon.setImageResource(R.drawable.ico_exif_flash);
		else if(title.equals(mActivity.getResources().getString(R.string.exif_focal_length)))
			holder.exif_list_item_icon.setImageResource(R.drawable.ico_exif_fl);
		else if(title.equals(mActivity.getResources().getString(R.string.exif_ios)))
			holder.exif_list_item_icon.setImageResource(R.drawable.ico_exif_iso);
		else
			holder.exif_list_item_icon.setVisibility(View.INVISIBLE);
		
		return convertView;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an item's id changes when the list is reordered.
		return position;
	}
	public List<ExifItemModel> getList() {
		return list;
	}
	public void setList(List<ExifItemModel> list) {
		// Only swaps the reference; no change notification is sent from here.
		this.list = list;
	}

}
