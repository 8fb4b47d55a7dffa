package com.zallato.camremote.loader;

import android.content.Context;

import java.io.IOException;

/**
 * Fetches and drops the camera's pending events before movie mode is opened on the Nikon models
 * of Constant.nikonEnterMovieModeRequireAdjustCameraList. The caller judges it by its exception
 * alone.
 */
public class GetCameraEventLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
	private AsyncResult<Void> mResult = new AsyncResult<Void>();

	public GetCameraEventLoader(Context context) {
		super(context);
		mCASESocketCmd = CASESocketCmd.CASE_EVENT;
	}

	@Override
	public AsyncResult<Void> loadInBackground() {
		mResult.setException(mException);
		mResult.setResponseId(mResponseId);
		if (mException == null) {
			try {
				byte[] buffer = new byte[4096];
				while (mInputStream.read(buffer) != -1) {
				}
			} catch (IOException e) {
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
}
