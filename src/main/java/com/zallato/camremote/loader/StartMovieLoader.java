/*
 * Sends a movie-start command through the inherited loader and returns an AsyncResult with no
 * payload. The constructor fixes the command once from the application's camera kind, and
 * createSocketContent and getSocketContentSize both read that same command.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.CamRemoteApplication;

/**
 * 动画开始的Loader
 * 
 */
public class StartMovieLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    private AsyncResult<Void> mResult = new AsyncResult<Void>();

    public StartMovieLoader(Context context) {
        super(context);
        // Only Canon has its own start command; Nikon, Sony, any other kind and a null kind all
        // get the Nikon command.
        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_START_CANON;
        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_START_NIKON;
        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_START_NIKON;
        } else {
            mCASESocketCmd = CASESocketCmd.CASE_MOVIE_START_NIKON;
        }
    }

    @Override
    public AsyncResult<Void> loadInBackground() {
        // The inherited exception and response id are copied before super.loadInBackground() runs.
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
        return mCASESocketCmd.getContent().length();
    }
}
