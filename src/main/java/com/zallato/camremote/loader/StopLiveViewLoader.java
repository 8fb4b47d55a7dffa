/*
 * Sends the live-view end command. After a 2001 reply with no earlier error, it reads the
 * inherited input stream to its end and throws away whatever is left, and any read failure is
 * stored in the returned AsyncResult.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.constant.Constant;

/**
 * 取消查看相机模式的Loader
 * 
 */
public class StopLiveViewLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {

    private AsyncResult<String> mResult = new AsyncResult<String>();

    public StopLiveViewLoader(Context context) {
        super(context);
        mCASESocketCmd = CASESocketCmd.CASE_LIVEVIEW_END;
    }

    @Override
    public AsyncResult<String> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);

        if (mException == null && mResponseId == 2001) {

            try {

                // 清空缓存
                while (mInputStream.read(Constant.mInputBytes, 0, 4096) != -1) {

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
        return 0;
    }

}
