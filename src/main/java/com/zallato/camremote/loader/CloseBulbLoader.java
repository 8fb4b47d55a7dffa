/*
 * Sends command 1031 with the enum's default content, which is empty, and returns the reply's
 * exception and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class CloseBulbLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    private AsyncResult<Void> mResult = new AsyncResult<Void>();

    public CloseBulbLoader(Context context) {
        super(context);

        mCASESocketCmd = CASESocketCmd.CASE_BULB_CLOSE;
    }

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
        // Zero here, so the base class sends only the 20-byte header "1031,0" and no content.
        return mCASESocketCmd.getContent().length();
    }
}
