/*
 * Shows the nine exposure-related values of a saved custom camera setting in fixed text views
 * under a custom action bar titled with that setting's name. The setting name comes from the
 * intent, and the value list is read from the application under a key built from the current
 * camera name, the camera mode and that name.
 */
package com.zallato.camremote;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zallato.camremote.fragment.CameraFragment;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;

public class PropertyInfoActivity extends SherlockActivity {
	
	private CamRemoteApplication mApplication;
	private CustomActionBarView mCustomActionBarView;
	
	private Integer[] mItemCurrentTvId = {
			R.id.result_shutter_speed,
			R.id.result_aperture,
			R.id.result_iso,
			R.id.result_exposure_comp,
			R.id.result_aeb,
			R.id.result_white_balance,
			R.id.result_drive_mode,
			R.id.result_metering_mode,
			R.id.result_image_quality
	};
	
	private String customName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_info_activity);
		
		mApplication = (CamRemoteApplication) getApplication();
		
		customName = getIntent().getStringExtra("pref_key_custom_name");
		
		initActionBar();
		initTxt();
	}
	
	private void initActionBar() {
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("");
		mCustomActionBarView = new CustomActionBarView(this);
		mCustomActionBarView.setTitleView(R.string.property_info_title);
		mCustomActionBarView.setTitle(customName);

		mCustomActionBarView.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportActionBar().setCustomView(mCustomActionBarView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

	private void initTxt() {
		// The key joins camera name, "/", camera mode, "*" and the custom name, so an absent
		// intent extra puts "null" in the key.
		String prefKey = mApplication.getCurrentCameraName() + "/" + CameraFragment.cameraModeStr + "*" + customName;
		ArrayList<String> customPropertyList = mApplication.getCustomPropertyList(prefKey);
		for (int index = 0; index < mItemCurrentTvId.length; index++) {
			TextView tv = (TextView)findViewById(mItemCurrentTvId[index]);
			// Entry index+1 fills view index, so entry 0 is skipped and the list needs at least
			// ten entries.
			String propertyName = customPropertyList.get(index + 1);
			// Shows the text from the second character up to the first underscore; e.g. "a1/250_b"
			// shows "1/250". Each entry needs an underscore after position 0.
			tv.setText(propertyName.substring(1, propertyName.indexOf("_")));
		}
	}
}
