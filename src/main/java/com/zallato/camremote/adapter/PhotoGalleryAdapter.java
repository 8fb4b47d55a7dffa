package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zallato.camremote.model.PhotoModel;
import com.zallato.camremote.view.PhotoGallery;

import java.util.List;

/**
 * Shows each photo of the list at the full size of the gallery. The list is kept by reference,
 * so callers add or remove photos and then call notifyDataSetChanged.
 */
public class PhotoGalleryAdapter extends BaseAdapter {
	protected Context mContext;
	private List<PhotoModel> mList;

	public PhotoGalleryAdapter(Context context, List<PhotoModel> list, PhotoGallery gallery) {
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

	/**
	 * The id is the position; callers index the photo list with the selected item id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = newImageView();
		}
		imageView.setImageBitmap(mList.get(position).getBitmap());
		return imageView;
	}

	protected ImageView newImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
