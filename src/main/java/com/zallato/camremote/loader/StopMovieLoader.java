/*
 * Sends a movie-stop command through the inherited loader and returns an AsyncResult with no
 * payload. The constructor picks the command once from the application's camera kind, and the
 * content and size methods both read it.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.CamRemoteApplication;

/**
 * 停止动画录制的Loader
 * 
 */
public class StopMovieLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    private AsyncResult<Void> mResult = new AsyncResult<Void>();

    public StopMovieLoader(Context context) {
        super(context);

        // Canon gets its own stop command; Nikon, Sony, any other kind and a null kind all use the
        // Nikon stop command.
        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_STOP_CANON;
        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_STOP_NIKON;
        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_STOP_NIKON;
        } else {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_STOP_NIKON;
        }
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
        // The size is the character count of the chosen command string, so it always agrees with
        // createSocketContent.
        return mCASESocketCmd.getContent().length();
    }

}
