/*
 * Sends the fixed continuous-shooting end command and returns a payload-free AsyncResult that
 * holds the inherited exception and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

/**
 * 停止连拍的Loader
 * 
 */
public class StopContinuousLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    private AsyncResult<Void> mResult = new AsyncResult<Void>();

    public StopContinuousLoader(Context context) {
        super(context);
        mCASESocketCmd = CASESocketCmd.CASE_CONTINUOUS_END;
    }

    @Override
    public AsyncResult<Void> loadInBackground() {
        // Both values are read before super.loadInBackground() is called, so the result holds them
        // as they stand at this point.
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);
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
