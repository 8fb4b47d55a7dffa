/*
 * Sends the router-disconnect command and returns a result with no payload, holding only the
 * inherited exception and response id; the text sent is the command's content and its reported
 * size is zero.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class DisconnectRouterLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
    AsyncResult<Void> mResult = new AsyncResult<Void>();

    public DisconnectRouterLoader(Context context) {
        super(context);

        mCASESocketCmd = CASESocketCmd.CASE_DISCONNECT_ROUTER;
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
        return 0;
    }
}
