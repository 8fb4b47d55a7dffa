/*
 * Reads the whole reply to CASE_CURRENT_ROUTER into one string. Line breaks are lost, because
 * readLine drops them and nothing puts them back. Reading runs only when no exception is stored
 * and the response id is 2001, and a read failure leaves its exception in the result.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Get the current router
 */
public class GetCurrentRouterLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {
	
	AsyncResult<String> mResult = new AsyncResult<String>();

	public GetCurrentRouterLoader(Context context) {
		super(context);
		this.mCASESocketCmd = CASESocketCmd.CASE_CURRENT_ROUTER;
	}

	@Override
	public AsyncResult<String> loadInBackground() {

		mResult.setException(mException);
		mResult.setResponseId(mResponseId);

		if (mException == null && mResponseId == 2001) {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					mInputStream));
			String str = null;
			StringBuilder sb = new StringBuilder();

			try {
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				mResult.setResult(sb.toString());
			} catch (Exception e) {
				mResult.setException(e);
				e.printStackTrace();
			} finally {
				// Runs in finally, so the reader is closed even when reading fails; closing it
				// also closes mInputStream beneath it.
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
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
}
