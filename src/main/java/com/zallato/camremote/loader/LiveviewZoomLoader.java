/*
 * Sends a live-view zoom request; unlike the other loaders, the payload is the magnification
 * string alone, without the command's content prefix.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class LiveviewZoomLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
    private AsyncResult<Void> mResult = new AsyncResult<Void>();
    private String mMagnification;
    
    public LiveviewZoomLoader(Context context, String magnification) {
        super(context);
        this.mCASESocketCmd = CASESocketCmd.CASE_LIVEVIEW_ZOOM;
        this.mMagnification = magnification;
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
        return mMagnification;
    }

    @Override
    protected int getSocketContentSize() {
        // Always reports 1, which equals the payload length only for a one-character
        // magnification.
        return 1;
    }
}
