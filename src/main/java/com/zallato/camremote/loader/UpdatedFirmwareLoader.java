package com.zallato.camremote.loader;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts the firmware update after MD5CheckedFirmwareLoader has passed. Reply 2001 means the
 * update has started.
 */
public class UpdatedFirmwareLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {
    private Activity mActivity;
    private String mFirmwareName;
    private static final String FIRMWARE_MD5_FILE_NAME = "firmware.md5sum";

    AsyncResult<Void> mResult = new AsyncResult<Void>();

    public UpdatedFirmwareLoader(Context context) {
        this(context, FIRMWARE_MD5_FILE_NAME);
    }

    /**
     * For the firmware that the given md5sum asset names (ADFirmwareUpdateLoader's).
     */
    UpdatedFirmwareLoader(Context context, String md5FileName) {
        super(context);

        this.mActivity = (Activity) context;
        this.mCASESocketCmd = CASESocketCmd.CASE_FIRMWARE_UPDATE;
        mFirmwareName = readFirmwareName(mActivity, md5FileName);
    }

    @Override
    public AsyncResult<Void> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);
        super.loadInBackground();
        return mResult;
    }

    /**
     * The app holds no firmware image and the request format is not documented: the content is
     * the name of the firmware file that the device has just checked against the md5sum asset.
     */
    @Override
    protected String createSocketContent() {
        return mFirmwareName;
    }

    @Override
    protected int getSocketContentSize() {
        return mFirmwareName.length();
    }

    /**
     * The name in the first line ("&lt;md5&gt;  &lt;name&gt;") of an md5sum asset; "" if it cannot be read.
     */
    private static String readFirmwareName(Activity activity, String md5FileName) {
        String name = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(md5FileName)));
            String line = reader.readLine();
            reader.close();
            if (line != null) {
                String[] parts = line.trim().split("\\s+");
                name = parts[parts.length - 1];
                if (name.startsWith("*")) {
                    name = name.substring(1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return name;
    }
}
