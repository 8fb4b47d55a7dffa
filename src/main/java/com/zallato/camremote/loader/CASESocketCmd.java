/*
 * Maps each request to the numeric id written into the request header and a default content string
 * that some loaders send unchanged. Ids repeat: the 1003, 1004 and 1005 entries differ only in
 * content, and Canon and Nikon variants of one setting share an id but name different config
 * paths.
 */
package com.zallato.camremote.loader;

import java.io.Serializable;

public enum CASESocketCmd implements Serializable {
    /**
     * Empty content has size 0, so loaders sending getContent for such entries send the header
     * alone.
     */
    CASE_CAMERA_DETECT(1001, ""),
    CASE_CAMERA_SUMMARY(1002, ""),
    CASE_BATTERY_LEVEL(1003, "--get-config /main/status/batterylevel"),
    CASE_LENS_NAME(1003, "--get-config /main/status/lensname"),
    /**
     * For most get entries a 1005 entry below names the same path with "--set-config-index" and a
     * trailing "=".
     */
    CASE_CANON_EXPOSURE_MODE(1004, "--get-config /main/capturesettings/autoexposuremode"),
    CASE_NIKON_EXPOSURE_MODE(1004, "--get-config /main/capturesettings/expprogram"),
    CASE_CANON_APERTURE(1004, "--get-config /main/capturesettings/aperture"),
    CASE_NIKON_APERTURE(1004, "--get-config /main/capturesettings/f-number"),
    CASE_SHUTTER_SPEED_CANON(1004, "--get-config /main/capturesettings/shutterspeed"),
    CASE_SHUTTER_SPEED_NIKON(1004, "--get-config /main/capturesettings/shutterspeed2"),
    CASE_CAMERA_ISO(1004, "--get-config /main/imgsettings/iso"),
    CASE_NIKON_CAMERA_AutoISO(1004, "--get-config /main/imgsettings/autoiso"),
    CASE_EXPOSURE_COMPENSATION(1004, "--get-config /main/capturesettings/exposurecompensation"),
    CASE_EXPOSURE_AEB(1004, "--get-config /main/capturesettings/aeb"),
    CASE_CANON_METERING_MODE(1004, "--get-config /main/capturesettings/meteringmode"),
    CASE_NIKON_METERING_MODE(1004, "--get-config /main/capturesettings/exposuremetermode"),
    CASE_CANON_CAPTURE_MODE(1004, "--get-config /main/capturesettings/drivemode"),
    CASE_NIKON_CAPTURE_MODE(1004, "--get-config /main/capturesettings/capturemode"),
    CASE_WHITE_BALANCE(1004, "--get-config /main/imgsettings/whitebalance"),
    CASE_CANON_IMAGE_QUALITY(1004, "--get-config /main/imgsettings/imageformat"),
    CASE_NIKON_IMAGE_QUALITY(1004, "--get-config /main/capturesettings/imagequality"),
    CASE_NIKON_LV_SELECTOR(1004, "--get-config /main/settings/LiveViewSelector"),
    /**
     * 1041 and its counterpart 1042 carry no content, unlike the other Nikon settings.
     */
    CASE_NIKON_CONTINUOUS_MAX(1041, ""),
    /**
     * These contents end at "=" with no value of their own.
     */
    CASE_SET_CANON_EXPOSURE_MODE(1005, "--set-config-index /main/capturesettings/autoexposuremode="),
    CASE_SET_NIKON_EXPOSURE_MODE(1005, "--set-config-index /main/capturesettings/expprogram="),
    CASE_SET_CANON_APERTURE(1005, "--set-config-index /main/capturesettings/aperture="),
    CASE_SET_NIKON_APERTURE(1005, "--set-config-index /main/capturesettings/f-number="),
    CASE_SET_SHUTTER_SPEED_CANON(1005, "--set-config-index /main/capturesettings/shutterspeed="),
    CASE_SET_SHUTTER_SPEED_NIKON(1005, "--set-config-index /main/capturesettings/shutterspeed2="),
    CASE_SET_CAMERA_ISO(1005, "--set-config-index /main/imgsettings/iso="),
    CASE_SET_NIKON_CAMERA_AutoISO(1005, "--set-config-index /main/imgsettings/autoiso="),
    CASE_SET_EXPOSURE_COMPENSATION(1005, "--set-config-index /main/capturesettings/exposurecompensation="),
    CASE_SET_EXPOSURE_AEB(1005, "--set-config-index /main/capturesettings/aeb="),
    CASE_SET_CANON_METERING_MODE(1005, "--set-config-index /main/capturesettings/meteringmode="),
    CASE_SET_NIKON_METERING_MODE(1005, "--set-config-index /main/capturesettings/exposuremetermode="),
    CASE_SET_CANON_CAPTURE_MODE(1005, "--set-config-index /main/capturesettings/drivemode="),
    CASE_SET_NIKON_CAPTURE_MODE(1005, "--set-config-index /main/capturesettings/capturemode="),
    CASE_SET_WHITE_BALANCE(1005, "--set-config-index /main/imgsettings/whitebalance="),
    CASE_SET_CANON_IMAGE_QUALITY(1005, "--set-config-index /main/imgsettings/imageformat="),
    CASE_SET_NIKON_IMAGE_QUALITY(1005, "--set-config-index /main/capturesettings/imagequality="),
    /**
     * A bare path with no option flag, unlike the Nikon entry below.
     */
    CASE_SET_CANON_AUTO_FOCUS_DRIVE(1005, "/canon/afdrive"),
    /**
     * This entry and the SD-card one carry the fixed value "=1"; Nikon manual focus uses
     * "--set-config-value" where Canon uses the index form.
     */
    CASE_SET_NIKON_AUTO_FOCUS_DRIVE(1005, "--set-config /main/actions/autofocusdrive=1"),
    CASE_SET_CANON_MANUAL_FOCUS_DRIVE(1005, "--set-config-index /main/actions/manualfocusdrive="),
    CASE_SET_NIKON_MANUAL_FOCUS_DRIVE(1005, "--set-config-value /main/actions/manualfocusdrive="),
    CASE_SET_NIKON_CONTINUOUS_MAX(1042, ""),
    CASE_SAVE_SD_CARD(1005, "--set-config-index /main/settings/capturetarget=1"),
    /**
     * Most entries from here have empty content, and loaders such as those for 1014 and 1015 build
     * their own.
     */
    CASE_CAPTURE(1006, ""),
    CASE_LIVEVIEW_START(1007, ""),
    CASE_LIVEVIEW_END(1008, ""),
    CASE_LIVEVIEW_IMAGE(1009, ""),
    CASE_CAMERA_LIST(1011, ""),
    CASE_CAMERA_THUMB(1012, ""),
    CASE_CAMERA_IMAGE(1013, ""),
    CASE_DELETE_CAMERA_IMAGE(1014, ""),
    CASE_ADD_TIMELAPSE(1015, ""),
    CASE_DELETE_TIMELAPSE(1016, ""),
    CASE_TIMELAPSE(1017, ""),
    CASE_FIRMWARE_VERSION(1018, ""),
    CASE_DEVICE_VERSION(1047, ""),
    CASE_FIRMWARE_UPDATE(1019, ""),
    /**
     * Both end at "=" like the set entries.
     */
    CASE_CANON_AFAREA_CHANGE(1020, "--set-config /main/actions/eoszoomposition="),
    CASE_NIKON_AFAREA_CHANGE(1020, "--set-config /main/actions/changeafarea="),
    CASE_AFLIVEVIEW_IMAGE(1021, ""),
    CASE_FIRMWARE_MD5CHECK(1029, ""),
    /**
     * Movie open, close, start and stop take 1022 to 1025, with the vendor name as content; both
     * names are five bytes, so a header reads e.g. "1023,5".
     */
    CASE_MOVIE_OPEN_NIKON(1022, "nikon"),
    CASE_MOVIE_OPEN_CANON(1022, "canon"),
    CASE_MOVIE_CLOSE_NIKON(1023, "nikon"),
    CASE_MOVIE_CLOSE_CANON(1023, "canon"),
    CASE_MOVIE_START_NIKON(1024, "nikon"),
    CASE_MOVIE_START_CANON(1024, "canon"),
    CASE_MOVIE_STOP_NIKON(1025, "nikon"),
    CASE_MOVIE_STOP_CANON(1025, "canon"),
    CASE_MOVIE_LIVEVIEW(1026, ""),
    CASE_EVENT(1027, ""),
    CASE_BULB_OPEN(1030, ""),
    CASE_BULB_CLOSE(1031, ""),
    CASE_BULB_START(1032, ""),
    CASE_BULB_END(1033, ""),
    CASE_CONTINUOUS_START(1034, ""),
    CASE_CONTINUOUS_END(1035, ""),
    CASE_CAPTURE_NOWAIT(1036, ""),
    CASE_CAMERA_LISTWITHTIME(1038, ""),
    CASE_LIVEVIEW_ZOOM(1039, ""),
    CASE_STATUS_SUMMARY(1040, ""),
    /**
     * Content comes from ChangePasswordLoader, and BaseAsyncTaskLoader logs "***" in its place.
     */
    CASE_CHANGE_PASSWORD(1044, ""),
    /**
     * Router entries use 1101 to 1104, the only ids above 1047.
     */
    CASE_CURRENT_ROUTER(1104, ""),
    CASE_ROUTER_LIST(1101, ""),
    CASE_JOIN_ROUTER(1102, ""),
    CASE_DISCONNECT_ROUTER(1103, "");

    /**
     * Set once per constant by the constructor.
     */
    private int mSocketCmd;
    private String mContent;
    private int mEvent;

    private CASESocketCmd(int cmd, String content) {
        mSocketCmd = cmd;
        mContent = content;
    }

    /**
     * The only enum value BaseAsyncTaskLoader puts in the header; the constant's name is never
     * sent.
     */
    public int getSocketCmd() {
        return mSocketCmd;
    }

    public String getContent() {
        return mContent;
    }

    public int getEnvent() {
        return mEvent;
    }
}
