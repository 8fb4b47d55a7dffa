/*
 * Turns the reply to CASE_EVENT into a list of event strings, one per qualifying reply line. Each
 * kept entry is rebuilt from the second and third comma-separated fields, so "7,shutter,done,x"
 * becomes "shutter,done". loadInBackground parses only when no exception is stored and the
 * response id is 2001, and it closes the reader right after.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Get the list of event
 */
public class GetEventLoader extends BaseAsyncTaskLoader<AsyncResult<ArrayList<String>>>{
	private BufferedReader mBufferedReader;
	private AsyncResult<ArrayList<String>> mResult = new AsyncResult<ArrayList<String>>();
	
	public GetEventLoader(Context context) {
		super(context);
		mCASESocketCmd = CASESocketCmd.CASE_EVENT;
	}

	@Override
	public AsyncResult<ArrayList<String>> loadInBackground() {
		mResult.setException(mException);
		mResult.setResponseId(mResponseId);
		if(mException == null && mResponseId == 2001){
			try {
				mBufferedReader = new BufferedReader(new InputStreamReader(
						mInputStream));
				parse();
				mBufferedReader.close();
				mBufferedReader = null;
			} catch (IOException e) {
				mResult.setException(e);
				e.printStackTrace();
			}
		}
		super.loadInBackground();
		return mResult;
	}
	
	private void parse(){
		ArrayList<String> list=new ArrayList<String>();
		String line = null;
		try {
			while ((line = mBufferedReader.readLine()) != null) {
				String temp[]=line.split(",");
				// Lines with fewer than three fields are skipped. Fields after the third are
				// ignored, and split drops trailing empty fields, so "a,b," counts as two fields
				// and is skipped.
				if (temp.length < 3) {
					continue;
				}
				list.add(temp[1]+","+temp[2]);
			}
		} catch (IOException e) {
			mResult.setException(e);
			e.printStackTrace();
		}
		mResult.setResult(list);
	}

	@Override
	protected String createSocketContent() {
		return mCASESocketCmd.getContent();
	}

	@Override
	protected int getSocketContentSize() {
		return mCASESocketCmd.getContent().length();
	}
}
