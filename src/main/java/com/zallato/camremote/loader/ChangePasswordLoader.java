/*
 * Sends command 1044 with the current and new password joined by a newline, and returns the
 * reply's exception and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class ChangePasswordLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    private String mCurrPwd;
    private String mNewPwd;

    private AsyncResult<Void> mResult = new AsyncResult<Void>();

    public ChangePasswordLoader(Context context, String currPwd, String newPwd) {
        super(context);

        mCASESocketCmd = CASESocketCmd.CASE_CHANGE_PASSWORD;

        mCurrPwd = currPwd;
        mNewPwd = newPwd;
    }

    public AsyncResult<Void> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);

        super.loadInBackground();
        return mResult;
    }

    @Override
    protected String createSocketContent() {
        // Example: "abc" and "wxyz" give "abc\nwxyz", eight bytes, so the header reads "1044,8".
        return mCurrPwd + '\n' + mNewPwd;
    }

    @Override
    protected int getSocketContentSize() {
        // Always at least 1 for the newline, so the base class always sends content, sized by byte
        // count.
        return mCurrPwd.length() + 1 + mNewPwd.length();
    }
}
