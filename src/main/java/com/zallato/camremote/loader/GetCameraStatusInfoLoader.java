/*
 * Reads a single current value from the camera's reply to the command held in mCASESocketCmd.
 * loadInBackground records the inherited exception and response id. It runs parse over
 * mInputStream only when there is no exception and the id is 2001, then returns mResult.
 */
package com.zallato.camremote.loader;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Get the status-infomation of camera
 *
 */
public class GetCameraStatusInfoLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {

	private static final String TEXT_CURRENT = "Current:";
	BufferedReader mBufferedReader;
	AsyncResult<String> mResult = new AsyncResult<String>();
	public GetCameraStatusInfoLoader(Context context) {
		super(context);
	}

	@Override
	public AsyncResult<String> loadInBackground() {

		mResult.setException(mException);
		mResult.setResponseId(mResponseId);
		
		if(mException == null && mResponseId == 2001){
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
		return mCASESocketCmd.getContent().length();
	}

	private void parse() {
		String result = null;
		String line = null;
		try {
			while ((line = mBufferedReader.readLine()) != null) {
				// If several lines carry the marker, the last one with a non-empty field wins;
				// with no such line, the result stays null. The text between the first and second
				// colon is trimmed, and an empty field keeps the earlier value.
				if (line.contains(TEXT_CURRENT)) {
					String temp[] = line.split(":", -1);
					if(!TextUtils.isEmpty(temp[1])){
						result = temp[1].trim();
					}
				}
			}
		} catch (IOException e) {
			mResult.setException(e);
			e.printStackTrace();
		}
		mResult.setResult(result);
	}

}
