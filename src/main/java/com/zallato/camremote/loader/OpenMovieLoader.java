/*
 * Sends the command that opens movie mode, chosen by the camera kind the application reports. Only
 * the result's error and response id come back.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.CamRemoteApplication;

public class OpenMovieLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
    private AsyncResult<Void> mResult = new AsyncResult<Void>();
    
    public OpenMovieLoader(Context context) {
        super(context);
        
        // mApplication is read right after super(context), so it must be set by then. CANON gets
        // its own command; NIKON, SONY and every other kind share the NIKON one.
        if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON)
        {
        	this.mCASESocketCmd = CASESocketCmd.CASE_MOVIE_OPEN_CANON;
        }else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON)
        {
        	this.mCASESocketCmd = CASESocketCmd.CASE_MOVIE_OPEN_NIKON;
        }else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY)
        {
        	this.mCASESocketCmd = CASESocketCmd.CASE_MOVIE_OPEN_NIKON;
        }
        else
        {
        	this.mCASESocketCmd = CASESocketCmd.CASE_MOVIE_OPEN_NIKON;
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
        // The size is the length of the same content string.
        return mCASESocketCmd.getContent().length();
    }
}
