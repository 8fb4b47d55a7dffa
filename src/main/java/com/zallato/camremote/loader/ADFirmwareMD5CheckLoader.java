/*
 * Sends the checksum text bundled in the app's assets to the camera server as the content of
 * command 1029. The asset is read once, in the constructor, so each load of this loader sends the
 * same text, and the result carries only the exception and response id.
 */
package com.zallato.camremote.loader;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ADFirmwareMD5CheckLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    AsyncResult<Void> mResult = new AsyncResult<Void>();
    private static final String AD_FIRMWARE_MD5_FILE_NAME = "firmware_AD.md5sum";
    private String md5sum;
    private Activity mActivity;

    public ADFirmwareMD5CheckLoader(Context context) {
        super(context);
        mActivity = (Activity) context;
        mCASESocketCmd = CASESocketCmd.CASE_FIRMWARE_MD5CHECK;
        try {
            // An IOException from opening or reading the asset is printed and swallowed, and
            // md5sum is then left unset.
            InputStream is = mActivity.getAssets().open(AD_FIRMWARE_MD5_FILE_NAME);
            try {
                md5sum = inputStream2String(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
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
        return md5sum;
    }

    @Override
    protected int getSocketContentSize() {
        return md5sum.length();
    }

    private String inputStream2String(InputStream in) throws IOException {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        // Each read fills up to 4096 bytes, and that chunk is decoded with the default charset and
        // appended, until read returns -1 at end of stream.
        for (int n; (n = in.read(b)) != -1;) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }
}
