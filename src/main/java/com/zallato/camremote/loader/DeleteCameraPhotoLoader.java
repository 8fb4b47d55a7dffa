/*
 * Asks the camera server, with command 1014, to delete the photo named by the given path string,
 * and on success returns the index the caller passed in.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class DeleteCameraPhotoLoader extends BaseAsyncTaskLoader<AsyncResult<Integer>> {

    private String mPhotoUrl;
    private Integer mPhotoIndex;

    private AsyncResult<Integer> mResult = new AsyncResult<Integer>();

    public DeleteCameraPhotoLoader(Context context, String photoUrl, int photoIndex) {
        super(context);
        mPhotoUrl = photoUrl;
        mPhotoIndex = photoIndex;

        mCASESocketCmd = CASESocketCmd.CASE_DELETE_CAMERA_IMAGE;
    }

    public AsyncResult<Integer> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);
        // The index is set only when nothing was thrown and the response id is 2001; otherwise the
        // result keeps what it held, null on a first load.
        if ((mException == null) && (mResponseId == 2001)) {
            mResult.setResult(mPhotoIndex);
        }

        super.loadInBackground();
        return mResult;
    }

    @Override
    protected String createSocketContent() {
        return mPhotoUrl;
    }

    @Override
    protected int getSocketContentSize() {
        // An empty path gives 0, so no content is sent.
        return mPhotoUrl.length();
    }
}
