/*
 * Builds a CameraSummaryModel from the camera's summary reply. The display model name joins a
 * normalised manufacturer with the model text, and the whole reply is kept as the summary. The
 * constructor fixes the command to CASE_CAMERA_SUMMARY, and loadInBackground parses only when no
 * exception is stored and the response id is 2001.
 */
package com.zallato.camremote.loader;

import android.content.Context;
import android.text.TextUtils;

import com.zallato.camremote.model.CameraSummaryModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Get the related information of camera
 * 
 */
public class GetCameraSummaryLoader extends
		BaseAsyncTaskLoader<AsyncResult<CameraSummaryModel>> {

	private static final String TEXT_MANUFACTURER = "Manufacturer:";
	private static final String TEXT_MODEL = "Model:";
	
	BufferedReader mBufferedReader;
	AsyncResult<CameraSummaryModel> mResult = new AsyncResult<CameraSummaryModel>();

	public GetCameraSummaryLoader(Context context) {
		super(context);
		this.mCASESocketCmd = CASESocketCmd.CASE_CAMERA_SUMMARY;
	}

	@Override
	public AsyncResult<CameraSummaryModel> loadInBackground() {

		mResult.setException(mException);
		mResult.setResponseId(mResponseId);

		if (mException == null && mResponseId == 2001) {
			try {
				mBufferedReader = new BufferedReader(new InputStreamReader(
						mInputStream));
				parse();
				mBufferedReader.close();
				mBufferedReader = null;
			} catch (Exception e) {
				mResult.setException(e);
				e.printStackTrace();
			}
		}

		super.loadInBackground();
		return mResult;
	}

	@Override
	protected String createSocketContent() {
		return mCASESocketCmd.getContent();
	}

	@Override
	protected int getSocketContentSize() {
		return 0;
	}

	private void parse() {
		// Stays null until a manufacturer line matches one of the two recognised names. A model
		// line read before that, or one following an unrecognised maker, therefore yields "null
		// <model>".
		String manufacturer = null;
		
		CameraSummaryModel model = new CameraSummaryModel();
		String line = null;
		StringBuilder result = new StringBuilder();
		try {
			while ((line = mBufferedReader.readLine()) != null) {
				if(line.contains(TEXT_MANUFACTURER)){
					// Only the text between the first and second colon is used, so a value that
					// itself contains a colon is cut short.
					String temp[] = line.split(":");
					if(temp.length > 1 && !TextUtils.isEmpty(temp[1])){
						String name = temp[1].trim().toLowerCase();
						if(name.contains("canon")){
							manufacturer = "Canon";
						}else if(name.contains("nikon")){
							manufacturer = "Nikon";
						}
					}
				}
				// This is not an else branch, so one line can feed both checks. A later model line
				// overwrites an earlier one.
				if (line.contains(TEXT_MODEL)) {
					String temp[] = line.split(":");
					if(temp.length > 1 && !TextUtils.isEmpty(temp[1])){
						String result2 = temp[1].trim();
						model.setCameraModel(manufacturer + " " + result2);
					}
				}
				// Every line, matched or not, is appended with a newline, so the summary keeps the
				// full reply.
				result.append(line);
				result.append("\n");
			}
		} catch (IOException e) {
			mResult.setException(e);
			e.printStackTrace();
		}
		model.setSummary(result.toString());
		mResult.setResult(model);
	}

}
