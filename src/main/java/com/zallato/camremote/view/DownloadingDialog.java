/*
 * A download progress dialog. onCreate inflates its layout and caches the path text, progress
 * text, progress bar and cancel button, and the setters update those views. The cancel button
 * opens a confirmation alert: confirming posts message 5 to the activity's handler, and backing
 * out does nothing. The setters rely on onCreate having run, which happens when the dialog is
 * first shown.
 */
package com.zallato.camremote.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;

public class DownloadingDialog extends AlertDialog {

	TextView tvPath;
	TextView tvProcess;
	ProgressBar pbProcess;
	MainActivity mActivity;
	Button btCancel;

	public DownloadingDialog(Context context) {
		super(context);
		// The cast throws ClassCastException unless the dialog is created from a MainActivity
		// context.
		mActivity = (MainActivity)context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_dialog);
		
		tvPath = (TextView) findViewById(R.id.tvDownloadDialogPath);
		tvProcess = (TextView) findViewById(R.id.tvDownloadProcess);
		pbProcess = (ProgressBar) findViewById(R.id.pbDownloadProcess);
		btCancel = (Button) findViewById(R.id.buttonCancelDownload);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(mActivity).setTitle(R.string.attention_title).setMessage(R.string.cancelDownloadAttention)
						.setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
									}
						}).setPositiveButton(R.string.attention_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// ask the activity's handler to cancel the download
								Message cancelMsg = new Message();
								cancelMsg.what = 5;
								mActivity.getHandler().sendMessage(cancelMsg);
							}
						
						}).create();
				// Taps outside cannot dismiss the confirmation, but the back key can; like the
				// negative button, that sends no message.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setCancelable(true);
				alertDialog.show();
			}
			
		});
	}
	
	public void setPath(String path) {
		tvPath.setText(path);
	}
	
	public void setProcessTv(String Text) {
		tvProcess.setText(Text);
	}
	
	/**
	 * The value goes straight to the progress bar, which clamps it to its range.
	 */
	public void setProcess(int process) {
		pbProcess.setProgress(process);
	}
}
