package com.zallato.camremote.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zallato.camremote.R;

/**
 * The firmware-update countdown. MainActivity adds R.layout.update_firmware_progress_view as its
 * content; the "update_message" broadcasts then count R.id.time_text down.
 */
public class UpdateFirmwareProgressDialog extends Dialog {

	public UpdateFirmwareProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Shows the full countdown, in seconds, before the first broadcast arrives.
	 */
	public void setMax(int max) {
		TextView timeTextView = (TextView) findViewById(R.id.time_text);
		if (timeTextView != null) {
			timeTextView.setText(String.format("%ds", max));
		}
	}
}
