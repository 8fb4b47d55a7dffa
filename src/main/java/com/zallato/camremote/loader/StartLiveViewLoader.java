/*
 * Sends the start-live-view command and consumes the reply without using it. The string result is
 * never set, so callers get only the error state and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.constant.Constant;

public class StartLiveViewLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {
    private AsyncResult<String> mResult = new AsyncResult<String>();

    public StartLiveViewLoader(Context context) {
        super(context);
        this.mCASESocketCmd = CASESocketCmd.CASE_LIVEVIEW_START;
    }

    @Override
    public AsyncResult<String> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);

        // The stream is drained only when there was no error and the response id is 2001, through
        // the static Constant.mInputBytes buffer until end of stream; a read error is stored in
        // the result.
        if (mException == null && mResponseId == 2001) {
            try {
                // Drain the response; its content is not used
                while (mInputStream.read(Constant.mInputBytes, 0, 4096) != -1) {
                    ;
                }
            } catch (Exception e) {
                mResult.setException(e);
                e.printStackTrace();
            }
        }
        super.loadInBackground();
        return mResult;
    }

    @Override
    protected String createSocketContent() {
        return mCASESocketCmd.getContent();
    }

    @Override
    protected int getSocketContentSize() {
        // Reports a size of 0 whatever the command content is.
        return 0;
    }
}
