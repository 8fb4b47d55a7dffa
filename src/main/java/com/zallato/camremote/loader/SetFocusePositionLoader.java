/*
 * Sends an AF area change to the given position, choosing the command by the camera kind the
 * application reports, and returns only the error state and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.CamRemoteApplication;

public class SetFocusePositionLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
    AsyncResult<Void> mResult = new AsyncResult<Void>();
    private String mPosition;

    public SetFocusePositionLoader(Context context, String position) {
        super(context);
        
        // Only CANON gets the CANON AF-area command; NIKON, SONY and any other kind use the NIKON
        // one. mApplication must already be set when super(context) returns.
        if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON)
        {
        	this.mCASESocketCmd = CASESocketCmd.CASE_CANON_AFAREA_CHANGE;
        }else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON)
        {
        	this.mCASESocketCmd = CASESocketCmd.CASE_NIKON_AFAREA_CHANGE;
        }else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY)
        {
        	this.mCASESocketCmd = CASESocketCmd.CASE_NIKON_AFAREA_CHANGE;
        }
        else
        {
        	this.mCASESocketCmd = CASESocketCmd.CASE_NIKON_AFAREA_CHANGE;
        }
        this.mPosition = position;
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
        // The position string is appended as given, with no separator or check.
        return mCASESocketCmd.getContent() + mPosition;
    }

    @Override
    protected int getSocketContentSize() {
        return mCASESocketCmd.getContent().length() + mPosition.length();
    }
}
