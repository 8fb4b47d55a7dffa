/*
 * Sends the bulb-start command and reports back only the exchange's error and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class StartBulbLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
    private AsyncResult<Void> mResult = new AsyncResult<Void>();
    
    public StartBulbLoader(Context context) {
        super(context);
        this.mCASESocketCmd = CASESocketCmd.CASE_BULB_START;
    }

    @Override
    public AsyncResult<Void> loadInBackground() {
        // No response body is read; the result is filled before the base call runs.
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
        // The size is the command content's character count.
        return mCASESocketCmd.getContent().length();
    }
}
