/*
 * Collects the current password and a new password typed twice, checks them locally, and hands
 * them to ChangePasswordLoader on loader id 0 while a full-screen progress dialog blocks the
 * screen. onConfirmClick validates the fields, packs both strings into a Bundle and restarts the
 * loader. mChgPwdCallbacks builds the loader from that Bundle and, when it finishes, dismisses the
 * progress dialog and shows a success or failure dialog. A show-password button unmasks all three
 * fields only while held, and text watchers strip a trailing character outside printable ASCII as
 * it is typed. Success closes the activity from its dialog; failure leaves the form open for
 * another try.
 */
package com.zallato.camremote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.ChangePasswordLoader;
import com.zallato.camremote.view.CustomActionBarView;

public class ChangePasswordActivity extends SherlockFragmentActivity {
	private CustomActionBarView mCustomActionBarView;

	private EditText mEtCurrPwd;
	private EditText mEtNewPwd;
	private EditText mEtConfirmNewPwd;
	private ImageButton mBtnShowPwd;
	/**
	 * Built lazily in showProgressView and reset to null in dismissProgressView, so null means no
	 * progress dialog currently exists.
	 */
	private Dialog mProgressDialog;

	/**
	 * Bundle keys written by onConfirmClick and read back in onCreateLoader; both sides must use
	 * the same constants.
	 */
	private static final String BUNDLE_KEY_CURR_PWD = "current_password";
	private static final String BUNDLE_KEY_NEW_PWD = "new_password";

	/**
	 * Builds the progress dialog once and reuses it until it is dismissed. It returns early while
	 * the activity is finishing, so nothing is shown for a closing activity. The isShowing check
	 * makes a second call while visible do nothing.
	 */
	public void showProgressView() {
		if (this.isFinishing())
			return;

		if (mProgressDialog == null) {
			// The translucent, title-less theme and the MATCH_PARENT content view let the progress
			// layout cover the whole screen.
			mProgressDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The decor view is passed only as the parent for layout parameters; false keeps the
			// view unattached so the dialog alone owns it.
			View progressView = inflater.inflate(R.layout.progress_view,
					(ViewGroup) this.getWindow().getDecorView(), false);
			mProgressDialog.addContentView(progressView, params);
			// Outside taps are ignored and the key listener consumes Back, so the user cannot
			// close the progress dialog before the loader reports back.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnKeyListener(new ChangePasswordProgressKeyListener());
		}

		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	/**
	 * Returns true for Back so the key is consumed and the dialog stays; every other key returns
	 * false and gets default handling.
	 */
	static boolean onProgressDialogKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing when no dialog exists. Nulling the field makes the next showProgressView build
	 * a fresh dialog.
	 */
	public void dismissProgressView() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any progress dialog still open, so it is not left attached to a destroyed
		// activity.
		dismissProgressView();
		super.onDestroy();
	}

	/**
	 * Callbacks for loader id 0. They are used both to reattach to a running loader in onCreate
	 * and to start a new one in onConfirmClick.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mChgPwdCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			// args comes from restartLoader in onConfirmClick. initLoader in onCreate passes null,
			// but it only runs when a loader for id 0 already exists, in which case the
			// LoaderManager reuses it and does not call onCreateLoader.
			String curPwd = args.getString(BUNDLE_KEY_CURR_PWD);
			String newPwd = args.getString(BUNDLE_KEY_NEW_PWD);

			return new ChangePasswordLoader(ChangePasswordActivity.this, curPwd, newPwd);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> data) {
			// The progress dialog goes first so the result dialog is not hidden behind it. A
			// response id of 2001 is the only value handled as success; any other id shows the
			// failure dialog.
			dismissProgressView();
			if (data.getResponseId() == 2001) {
				chgSucc();
			} else {
				chgFail();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		initActionBar();

		// Reconnects these callbacks to a loader that survived a configuration change, so its
		// result still reaches this instance. When no loader exists, nothing is started here.
		if (getSupportLoaderManager().getLoader(0) != null) {
			getSupportLoaderManager().initLoader(0, null, mChgPwdCallbacks);
		}

		mBtnShowPwd = (ImageButton) findViewById(R.id.btn_show_pwd);
		mEtCurrPwd = (EditText) findViewById(R.id.et_curr_pwd);
		mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtConfirmNewPwd = (EditText) findViewById(R.id.et_confirm_new_pwd);

		// All three fields start masked; onShowPwdTouch switches between this and the
		// visible-password variation.
		mEtCurrPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEtConfirmNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Passwords are shown in clear text only while the button is held down
		mBtnShowPwd.setOnTouchListener(new ChangePasswordShowPwdTouchListener(this));
		// Each watcher drops a last typed character outside printable ASCII
		mEtCurrPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field itself and tests only its last character; anything outside
				// 32..127 is removed. For example, typing é (233) after "abc" leaves "abc". The
				// setText call fires this watcher again, which then finds a valid last character
				// and stops.
				String contents = mEtCurrPwd.getText().toString();
				int length = contents.length();
				if ( length > 0 ) {
					char c = contents.charAt(length-1);
					if ( c > 127 || c < 32 ) {
						String newStr = contents.substring(0, length-1);
						mEtCurrPwd.setText(newStr);
						// setText would otherwise reset the cursor, so it is put back at the end
						// of the shortened text.
						mEtCurrPwd.setSelection(newStr.length());
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEtNewPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same last-character filter as the current-password field, applied to the new
				// password.
				String contents = mEtNewPwd.getText().toString();
				int length = contents.length();
				if ( length > 0 ) {
					char c = contents.charAt(length-1);
					if ( c > 127 || c < 32 ) {
						String newStr = contents.substring(0, length-1);
						mEtNewPwd.setText(newStr);
						mEtNewPwd.setSelection(newStr.length());
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEtConfirmNewPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same filter again, for the confirmation field.
				String contents = mEtConfirmNewPwd.getText().toString();
				int length = contents.length();
				if ( length > 0 ) {
					char c = contents.charAt(length-1);
					if ( c > 127 || c < 32 ) {
						String newStr = contents.substring(0, length-1);
						mEtConfirmNewPwd.setText(newStr);
						mEtConfirmNewPwd.setSelection(newStr.length());
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * ACTION_DOWN unmasks all three fields and ACTION_UP or ACTION_CANCEL masks them again, so
	 * text is readable only while the button is pressed. Each setInputType is followed by
	 * setSelection to keep the cursor at the end. Returning true for every event keeps the gesture
	 * on this button through to UP.
	 */
	boolean onShowPwdTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mEtCurrPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mEtCurrPwd.setSelection(mEtCurrPwd.getText().length());
				mEtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mEtNewPwd.setSelection(mEtNewPwd.getText().length());
				mEtConfirmNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mEtConfirmNewPwd.setSelection(mEtConfirmNewPwd.getText().length());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mEtCurrPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mEtCurrPwd.setSelection(mEtCurrPwd.getText().length());
				mEtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mEtNewPwd.setSelection(mEtNewPwd.getText().length());
				mEtConfirmNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mEtConfirmNewPwd.setSelection(mEtConfirmNewPwd.getText().length());
				break;
			default:
				break;
		}
		return true;
	}

	private void initActionBar() {
		// The stock home, up and title elements are turned off so the custom view below is the
		// only action bar content.
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("");

		mCustomActionBarView = new CustomActionBarView(this);
		mCustomActionBarView.setTitleView(R.string.chg_pwd_title);
		// The left button leads to onBackClick and the right text button to onConfirmClick,
		// through listener objects built around this activity.
		mCustomActionBarView
				.setLeftButtonClickListener(new ChangePasswordBackClickListener(this));
		mCustomActionBarView
				.setRightTextButtonClickListener(new ChangePasswordConfirmClickListener(this));
		getSupportActionBar().setCustomView(mCustomActionBarView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

	void onBackClick(View v) {
		finish();
	}

	/**
	 * A request is sent only when the current and new passwords each have at least 8 characters
	 * and the confirmation equals the new one. For example, current "abcdefgh" with new and
	 * confirm "12345678" starts the loader. A 7-character entry or a mismatched confirmation shows
	 * the failure dialog and sends nothing.
	 */
	void onConfirmClick(View v) {
		String curPwd = mEtCurrPwd.getText().toString();
		boolean chgSucc = false;
		if ( curPwd.length() >= 8 ) {
			String newPwd = mEtNewPwd.getText().toString();
			if ( newPwd.length() >= 8 ) {
				String confPwd = mEtConfirmNewPwd.getText().toString();
				if ( newPwd.equals(confPwd) ) {
					chgSucc = true;
					showProgressView();
					Bundle arg = new Bundle();
					arg.putString(BUNDLE_KEY_CURR_PWD, mEtCurrPwd.getText().toString());
					arg.putString(BUNDLE_KEY_NEW_PWD, mEtNewPwd.getText().toString());
					// restartLoader discards any earlier loader on id 0, so each confirm sends the
					// values currently in the fields.
					getSupportLoaderManager().restartLoader(0,
							arg, mChgPwdCallbacks);
				}
			} 
		}
		if ( !chgSucc ) {
			chgFail();
		}
	}

	/**
	 * Shared by local validation failures and failed responses. Back can cancel the dialog, but
	 * outside taps cannot.
	 */
	private void chgFail() {
		Dialog retDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.chg_pwd_fail_title))
				.setMessage(getString(R.string.chg_pwd_fail_msg))
				.setPositiveButton(R.string.chg_pwd_dialog_ok,
						new ChangePasswordFailOkListener()).create();
		retDialog.setCanceledOnTouchOutside(false);
		retDialog.setCancelable(true);
		retDialog.show();
	}

	/**
	 * Left empty: the AlertDialog closes itself on the button press, and the form keeps what was
	 * typed.
	 */
	static void onFailDialogOkClick(DialogInterface dialog,
			int which) {
	}

	private void chgSucc() {
		Dialog retDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.chg_pwd_succ_title))
				.setMessage(getString(R.string.chg_pwd_succ_msg))
				.setPositiveButton(R.string.chg_pwd_dialog_ok,
						new ChangePasswordSuccessOkListener(this)).create();
		retDialog.setCanceledOnTouchOutside(false);
		retDialog.setCancelable(true);
		retDialog.show();
	}

	/**
	 * Closing the activity only after the success dialog is acknowledged lets the user see the
	 * result first.
	 */
	void onSuccDialogOkClick(DialogInterface dialog,
			int which) {
		finish();
	}
}
