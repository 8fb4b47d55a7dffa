/*
 * Sends the time-lapse command and returns the first line of the reply as a string, or null if the
 * reply is empty.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetTimeLapseLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {
	private AsyncResult<String> mResult = new AsyncResult<String>();
	BufferedReader mBufferedReader;

	public GetTimeLapseLoader(Context context) {
		super(context);
		this.mCASESocketCmd = CASESocketCmd.CASE_TIMELAPSE;
	}

	@Override
	public AsyncResult<String> loadInBackground() {
		mResult.setException(mException);
		mResult.setResponseId(mResponseId);

		if (mException == null && mResponseId == 2001) {
			mBufferedReader = new BufferedReader(new InputStreamReader(
					mInputStream));
			// parse reads only one line; anything after it is left unread.
			parse();
		}
		super.loadInBackground();

		try {
			// Every load waits 100 ms after the base call before returning, even when the request
			// failed; an interrupt is only printed.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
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
		String line = null;

		try {
			line = mBufferedReader.readLine();
		} catch (IOException e) {
			mResult.setException(e);
			e.printStackTrace();
		}

		mResult.setResult(line);
	}

}
