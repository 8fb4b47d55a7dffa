/*
 * Sends a caller-chosen command with an integer appended in decimal, returning only the error
 * state and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class SetCameraMaxContinuousLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {
    private AsyncResult<String> mResult = new AsyncResult<String>();
    private int mValue;

    public SetCameraMaxContinuousLoader(Context context, CASESocketCmd cmd, int value) {
        super(context);
        this.mCASESocketCmd = cmd;
        this.mValue = value;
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
        // The value is read at send time, so setValue changes the next payload; for 12 the content
        // is the prefix plus "12".
        return mCASESocketCmd.getContent() + String.valueOf(mValue);
    }

    @Override
    protected int getSocketContentSize() {
        // A negative value counts its minus sign, so -3 adds 2 characters.
        return mCASESocketCmd.getContent().length() + String.valueOf(mValue).length();
    }
    
    public int getValue() {
        return mValue;
    }

    public void setValue(int Value) {
        this.mValue = Value;
    }
}
