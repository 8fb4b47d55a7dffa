/*
 * Sends the caller's focus mode string as the capture payload. After a 2001 reply with no earlier
 * error, it reads one text line from the inherited input stream and returns it as the string
 * result. The reader is created for that one read, used by parse, then closed and set back to
 * null.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 拍照的Loader.返回图片内容为字符串
 * 
 */
public class TakePhotographLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {

    private AsyncResult<String> mResult = new AsyncResult<String>();

    private BufferedReader mBufferedReader;
    private String         mFocusMode;

    public TakePhotographLoader(Context context, String focusMode) {
        super(context);
        mCASESocketCmd = CASESocketCmd.CASE_CAPTURE;
        mFocusMode = focusMode;
    }

    @Override
    public AsyncResult<String> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);

        if (mException == null && mResponseId == 2001) {

            try {

                mBufferedReader = new BufferedReader(new InputStreamReader(mInputStream));

                parse();
                // Closing the BufferedReader also closes the InputStreamReader it wraps and the
                // inherited input stream beneath it.
                mBufferedReader.close();
                mBufferedReader = null;

            } catch (Exception e) {

                mResult.setException(e);
                e.printStackTrace();
            }

        }

        super.loadInBackground();
        return mResult;
    }

    private void parse() {
        // 读取文件流字符串
        String result = null;
        try {
            // readLine returns null if the stream ends before any character. On an IOException the
            // exception is recorded and the result is still set, to null.
            result = mBufferedReader.readLine();
        } catch (IOException e) {
            mResult.setException(e);
            e.printStackTrace();
        }
        mResult.setResult(result);

    }

    @Override
    protected String createSocketContent() {
        return mFocusMode;
    }

    @Override
    protected int getSocketContentSize() {
        // A fixed size of 1 is reported whatever length the focus mode string has.
        return 1;
    }

}
