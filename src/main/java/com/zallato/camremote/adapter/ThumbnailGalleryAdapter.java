package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zallato.camremote.R;
import com.zallato.camremote.model.PhotoModel;

import java.util.List;

/**
 * The thumbnail strip of the camera screen: each photo as a small square image. The list is kept
 * by reference, so callers change it and then call notifyDataSetChanged.
 */
public class ThumbnailGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhotoModel> mList;

	public ThumbnailGalleryAdapter(Context context, List<PhotoModel> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Square thumbnails as high as the strip.
			int size = (int) mContext.getResources().getDimension(R.dimen.camera_thumbnail_layout_height);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		}
		imageView.setImageBitmap(mList.get(position).getBitmap());
		return imageView;
	}
}
