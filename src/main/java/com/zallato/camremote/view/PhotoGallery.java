package com.zallato.camremote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The swipeable full-size photo pager of the camera screen (R.id.photo_gallery).
 */
public class PhotoGallery extends Gallery {

	public PhotoGallery(Context context) {
		super(context);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
