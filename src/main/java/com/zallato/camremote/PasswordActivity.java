/*
 * Shows the SSID of the router passed in the launching Intent and collects a password for it. The
 * right action-bar button returns the router and the typed password with RESULT_OK. The left
 * button finishes with no result, which the caller sees as RESULT_CANCELED.
 */
package com.zallato.camremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zallato.camremote.model.RouterItemModel;
import com.zallato.camremote.view.CustomActionBarView;

/**
 * Asks for the password of the router that RouterListActivity hands in ("join_item") and gives
 * both back ("join_item", "pwd").
 */
public class PasswordActivity extends SherlockFragmentActivity {

	private CustomActionBarView mCustomActionBarView;

	private EditText mPasswordEdit;

	private RouterItemModel mJoinItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_activity);

		// The launching Intent must carry this extra. If it is missing, the lookup yields null and
		// getSsid throws NullPointerException.
		mJoinItem = (RouterItemModel) getIntent().getSerializableExtra(RouterListActivity.BUNDLE_KEY_JOIN_ITEM);
		((TextView) findViewById(R.id.password_ssid)).setText(mJoinItem.getSsid());
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);

		initActionBar();
	}

	private void initActionBar() {
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("");

		mCustomActionBarView = new CustomActionBarView(this);
		mCustomActionBarView.setTitleView(R.string.router_password);
		mCustomActionBarView.setLeftTextButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCustomActionBarView.setRightTextButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The same item that came in is sent back, so the result ties the password to its
				// router.
				data.putExtra(RouterListActivity.BUNDLE_KEY_JOIN_ITEM, mJoinItem);
				// The password is not checked: a blank field is returned as "".
				data.putExtra(RouterListActivity.BUNDLE_KEY_PWD, mPasswordEdit.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		getSupportActionBar().setCustomView(mCustomActionBarView);
		// Enabling custom display is what makes the view set above appear.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}
}
