/*
 * Shows a static guide screen from its layout, under a custom action bar whose left button closes
 * the activity.
 */
package com.zallato.camremote;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.actionbarsherlock.app.SherlockActivity;
import com.zallato.camremote.view.CustomActionBarView;

public class GuideActivity extends SherlockActivity {

	private CustomActionBarView mCustomActionBarView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_activity);
		initActionBar();
	}

	/**
	 * The stock home, up and title are all hidden so that only the custom view shows, and
	 * setDisplayShowCustomEnabled must be true for setCustomView to appear.
	 */
	private void initActionBar() {
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("");
		mCustomActionBarView = new CustomActionBarView(this);
		mCustomActionBarView.setTitleView(R.string.guide_home_title);
		mCustomActionBarView.setLeftButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getSupportActionBar().setCustomView(mCustomActionBarView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

}
