package com.zallato.camremote.loader;

import android.content.Context;

/**
 * Starts the "AD" firmware update after ADFirmwareMD5CheckLoader has passed: the same command as
 * UpdatedFirmwareLoader, for the firmware that firmware_AD.md5sum names. Reply 2001 means the
 * update has started.
 */
public class ADFirmwareUpdateLoader extends UpdatedFirmwareLoader {
    private static final String AD_FIRMWARE_MD5_FILE_NAME = "firmware_AD.md5sum";

    public ADFirmwareUpdateLoader(Context context) {
        super(context, AD_FIRMWARE_MD5_FILE_NAME);
    }
}
