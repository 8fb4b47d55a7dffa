package com.zallato.camremote.loader;

import android.app.Activity;
import android.content.Context;

/**
 * Starts the "AD" firmware update after ADFirmwareMD5CheckLoader has passed. Reply 2001 means
 * the update has started.
 */
public class ADFirmwareUpdateLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    AsyncResult<Void> mResult = new AsyncResult<Void>();
    private static final String AD_FIRMWARE_MD5_FILE_NAME = "firmware_AD.md5sum";
    private String mFirmwareName;
    private Activity mActivity;

    public ADFirmwareUpdateLoader(Context context) {
        super(context);
        mActivity = (Activity) context;
        mCASESocketCmd = CASESocketCmd.CASE_FIRMWARE_UPDATE;
        mFirmwareName = UpdatedFirmwareLoader.readFirmwareName(mActivity, AD_FIRMWARE_MD5_FILE_NAME);
    }

    public AsyncResult<Void> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);

        super.loadInBackground();
        return mResult;
    }

    /**
     * As in UpdatedFirmwareLoader: the name of the firmware file that the md5sum asset names.
     */
    @Override
    protected String createSocketContent() {
        return mFirmwareName;
    }

    @Override
    protected int getSocketContentSize() {
        return mFirmwareName.length();
    }
}
