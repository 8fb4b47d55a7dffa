/*
 * Collects the details of a network typed into a form and hands them back to the caller as an
 * activity result. onCreate binds the name field, the security radio group and the password field,
 * then initActionBar builds the custom action bar. Its left button cancels, and its right button
 * packs the form into an Intent. The password field is enabled only while the open option is not
 * checked.
 */
package com.zallato.camremote;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zallato.camremote.view.CustomActionBarView;

/**
 * Asks for a hidden network: its name, security and password, given back as "name", "security"
 * and "pwd". Security "0" is an open network (as RouterListActivity reads it), "1" a secured one.
 */
public class OtherNetworkActivity extends SherlockFragmentActivity {

	private CustomActionBarView mCustomActionBarView;

	private EditText mNameEdit;

	private RadioGroup mSecurityGroup;

	private EditText mPasswordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_network_activity);

		mNameEdit = (EditText) findViewById(R.id.other_network_name);
		mSecurityGroup = (RadioGroup) findViewById(R.id.other_network_security);
		mPasswordEdit = (EditText) findViewById(R.id.other_network_pwd);
		// This listener runs only when the checked button changes, so the password field's
		// starting enabled state comes from the layout.
		mSecurityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mPasswordEdit.setEnabled(checkedId != R.id.other_network_security_open);
			}
		});

		initActionBar();
	}

	private void initActionBar() {
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("");

		mCustomActionBarView = new CustomActionBarView(this);
		mCustomActionBarView.setTitleView(R.string.router_other_network);
		mCustomActionBarView.setLeftTextButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
				// receives no data.
				finish();
			}
		});
		mCustomActionBarView.setRightTextButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mNameEdit.getText().toString();
				// A network needs a name.
				if (TextUtils.isEmpty(name)) {
					// With an empty name, nothing is returned and the screen stays open with no
					// message.
					return;
				}
				// When no button is checked, getCheckedRadioButtonId returns -1, which does not
				// match the open id, so the network is sent as secured.
				boolean open = mSecurityGroup.getCheckedRadioButtonId() == R.id.other_network_security_open;
				Intent data = new Intent();
				data.putExtra(RouterListActivity.BUNDLE_KEY_NAME, name);
				data.putExtra(RouterListActivity.BUNDLE_KEY_SECURITY, open ? "0" : "1");
				// For an open network the password is sent as "", even if text was typed before
				// the open option was chosen.
				data.putExtra(RouterListActivity.BUNDLE_KEY_PWD, open ? "" : mPasswordEdit.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		getSupportActionBar().setCustomView(mCustomActionBarView);
		// The custom view is shown only once custom display is enabled here.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}
}
