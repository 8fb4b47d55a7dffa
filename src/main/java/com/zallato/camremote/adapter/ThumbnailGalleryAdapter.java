package com.zallato.camremote.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zallato.camremote.R;
import com.zallato.camremote.model.PhotoModel;

import java.util.List;

/**
 * The thumbnail strip of the camera screen: each photo as a small square image. The list is kept
 * by reference, so callers change it and then call notifyDataSetChanged.
 */
public class ThumbnailGalleryAdapter extends PhotoGalleryAdapter {

	public ThumbnailGalleryAdapter(Context context, List<PhotoModel> list) {
		super(context, list, null);
	}

	@Override
	protected ImageView newImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Square thumbnails as high as the strip.
		int size = (int) mContext.getResources().getDimension(R.dimen.camera_thumbnail_layout_height);
		imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		return imageView;
	}
}
