/*
 * Sends the fixed bulb-end command through the inherited loader and returns an AsyncResult with no
 * payload, holding only the inherited exception and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

/**
 * 停止快门命令Loader
 */
public class StopBulbLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    private AsyncResult<Void> mResult = new AsyncResult<Void>();

    public StopBulbLoader(Context context) {
        super(context);
        mCASESocketCmd = CASESocketCmd.CASE_BULB_END;
    }

    @Override
    public AsyncResult<Void> loadInBackground() {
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
        // The size is the character count of the command string, so it always matches what
        // createSocketContent returns.
        return mCASESocketCmd.getContent().length();
    }

}
