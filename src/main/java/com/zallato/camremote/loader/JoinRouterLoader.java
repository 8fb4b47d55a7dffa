/*
 * Sends a join-router command carrying the network name, encryption type and key, and returns only
 * the exchange's error state and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class JoinRouterLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
    private AsyncResult<Void> mResult = new AsyncResult<Void>();
    private String mSsid;
    private String mEncryption;
    private String mKey;

    public JoinRouterLoader(Context context, String ssid, String encryption,
            String key) {
        super(context);
        this.mCASESocketCmd = CASESocketCmd.CASE_JOIN_ROUTER;
        this.mSsid = ssid;
        this.mEncryption = encryption;
        // A null key becomes an empty string, so the payload ends with a trailing comma instead of
        // the text "null".
        if (key == null) {
            this.mKey = "";
        } else {
            this.mKey = key;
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
        return mCASESocketCmd.getContent() + mSsid + "," + mEncryption + ","
                + mKey;
    }

    @Override
    protected int getSocketContentSize() {
        // Matches createSocketContent character for character, with each of the two commas counted
        // as 1.
        return mCASESocketCmd.getContent().length() + mSsid.length() + 1 + mEncryption.length() + 1 + mKey.length();
    }
}
