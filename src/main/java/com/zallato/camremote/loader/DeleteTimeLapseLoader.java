/*
 * Sends command 1016 with no content and returns the reply's exception and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class DeleteTimeLapseLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    private AsyncResult<Void> mResult = new AsyncResult<Void>();

    public DeleteTimeLapseLoader(Context context) {
        super(context);

        mCASESocketCmd = CASESocketCmd.CASE_DELETE_TIMELAPSE;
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
        // Zero makes the base class send only the header "1016,0"; createSocketContent, returning
        // the enum's empty string, is then called only for the log.
        return 0;
    }
}
