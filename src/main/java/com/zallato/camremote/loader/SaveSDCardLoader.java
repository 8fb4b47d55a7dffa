/*
 * Sends the save-to-SD-card command; nothing is read from the reply, so the result holds only the
 * exchange's error and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class SaveSDCardLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
    AsyncResult<Void> mResult = new AsyncResult<Void>();

    public SaveSDCardLoader(Context mContext) {
        super(mContext);
        this.mCASESocketCmd = CASESocketCmd.CASE_SAVE_SD_CARD;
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
        // The size is the length of the same string that createSocketContent returns.
        return mCASESocketCmd.getContent().length();
    }
}
