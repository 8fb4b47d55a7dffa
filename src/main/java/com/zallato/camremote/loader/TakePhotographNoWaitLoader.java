/*
 * Sends the focus mode string with the no-wait capture command and reads no reply. The AsyncResult
 * therefore never receives a string payload here, only the inherited exception and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

/**
 * 拍照不等待返回确认的的Loader
 * 
 */
public class TakePhotographNoWaitLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {

    private AsyncResult<String> mResult = new AsyncResult<String>();

    private String              mFocusMode;

    public TakePhotographNoWaitLoader(Context context, String focusMode) {
        super(context);
        mCASESocketCmd = CASESocketCmd.CASE_CAPTURE_NOWAIT;
        mFocusMode = focusMode;
    }

    @Override
    public AsyncResult<String> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);
        super.loadInBackground();
        return mResult;
    }

    @Override
    protected String createSocketContent() {
        return mFocusMode;
    }

    @Override
    protected int getSocketContentSize() {
        // A fixed size of 1 is reported, no matter how long the focus mode string is.
        return 1;
    }

}
