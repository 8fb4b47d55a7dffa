/*
 * Sends the checksum stored in the app's firmware.md5sum asset to the camera for a firmware check.
 * The constructor reads the asset once into md5sum through inputStream2String, and the socket
 * content is that text unchanged.
 */
package com.zallato.camremote.loader;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class MD5CheckedFirmwareLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
    private Activity mActivity;
    private String md5sum;
    private static final String FIRMWARE_MD5_FILE_NAME= "firmware.md5sum";
    
    AsyncResult<Void> mResult = new AsyncResult<Void>();
    
    public MD5CheckedFirmwareLoader(Context context) {
        super(context);
        
        // The context must be an Activity or the cast fails; it is used only to reach the assets.
        this.mActivity = (Activity)context;
        this.mCASESocketCmd = CASESocketCmd.CASE_FIRMWARE_MD5CHECK;
        
        try {
            md5sum = inputStream2String(mActivity.getAssets().open(FIRMWARE_MD5_FILE_NAME));
        } catch (IOException e) {
            e.printStackTrace();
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
        return md5sum;
    }

    @Override
    protected int getSocketContentSize() {
        return md5sum.length();
    }
    
    
    private String inputStream2String(InputStream is) throws IOException {
        try {
            final StringBuffer out = new StringBuffer();
            byte[] b = new byte[4096];
            // Appends 4096-byte chunks decoded with the platform default charset; the finally
            // block closes the stream even when a read fails.
            for (int n; (n = is.read(b)) != -1;) {
                out.append(new String(b, 0, n));
            }
            return out.toString();
        } finally {
            is.close();
        }
    }
}
