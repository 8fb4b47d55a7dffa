/*
 * Sends the movie-close command 1023 with the vendor name as content, choosing the Canon or Nikon
 * variant from the application's camera kind, and returns the reply's exception and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.CamRemoteApplication;

public class CloseMovieLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    private AsyncResult<Void> mResult = new AsyncResult<Void>();

    public CloseMovieLoader(Context context) {
        super(context);

        // Only CANON selects the Canon variant; NIKON, SONY and any other kind all send "nikon".
        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_CLOSE_CANON;
        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_CLOSE_NIKON;
        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_CLOSE_NIKON;
        } else {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_CLOSE_NIKON;
        }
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
        // Five for either variant, so the header reads "1023,5" followed by the name.
        return mCASESocketCmd.getContent().length();
    }
}
