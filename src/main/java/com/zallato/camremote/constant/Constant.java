/*
 * Holds shared constants for an app that talks to a camera over a socket and shows its settings.
 * It covers file extensions, drive and shooting mode strings, the socket endpoint and buffer
 * sizes, int codes, bundle and preference key strings, and five lookup maps. One map turns
 * exposure compensation strings into fraction text. The other four turn camera setting strings
 * into Android string resource ids for display. Static blocks fill the maps when the class is
 * first initialized, so they are complete before outside code can read them. Some int groups are
 * meant to line up with each other, such as the QUICK_* indices with PrefKeys.sQuickPrefKeyList.
 */
package com.zallato.camremote.constant;

import com.zallato.camremote.R;

import java.util.HashMap;
import java.util.Map;

public class Constant {
	public static final int IGNORE_COUNT_MAX = 5;
	public static final int BRACKETING_SHOT_INDEX_START_FIVE = 5;
	public static final int BRACKETING_SHOT_INDEX_START_SENVEN = 7;
	public static final int BRACKETING_SHOT_INDEX_START_NINE = 9;

	/**
	 * Four keys with ordinals 0 to 3 in declared order. Inserting a constant in the middle shifts
	 * every later ordinal, which matters wherever ordinal() values are stored or compared.
	 */
	public enum HDR_PROP_KEY {
		HDR_APERTURE_KEY,
		HDR_SHUTTER_KEY,
		HDR_ISO_KEY,
		HDR_EV_KEY

	}

	/**
	 * Stored in lower case with no leading dot. A match by equals needs the file suffix taken
	 * without its dot and lower-cased first.
	 */
	public static final String EXTENSION_JPG = "jpg";
	public static final String EXTENSION_MOV = "mov";
	public static final String EXTENSION_MP4 = "mp4";
	public static final String EXTENSION_NEF = "nef";
	public static final String EXTENSION_ARW = "arw";
	public static final String EXTENSION_CR2 = "cr2";
	public static final String EXTENSION_HIF = "hif";
	public static final String EXTENSION_CR3 = "cr3";

	/**
	 * These values are also keys of sDriveModeMap. For example,
	 * sDriveModeMap.get(DRIVE_MODE_TIMER_2_SEC) gives camera_settings_drive_mode_timer_2_sec.
	 */
	public static final String DRIVE_MODE_SINGLE = "single";
	public static final String DRIVE_MODE_CONTINUOUS = "continuous";
	public static final String DRIVE_MODE_TIMER_10_SEC = "timer 10 sec";
	public static final String DRIVE_MODE_TIMER_2_SEC = "timer 2 sec";

	public static final String SHOOTING_MODE_SCENE = "scene";
	public static final String SHOOTING_MODE_MANUAL = "manual";
	public static final String SHOOTING_MODE_AUTOMATIC_NO_FLASH = "automatic(no flash)";

	/**
	 * Lower-case letter codes compared as whole strings. SHOOTING_MODE_A_DEP joins two codes with
	 * an underscore, while the multi-word values below use spaces.
	 */
	public static final String SHOOTING_MODE_P = "p";
	public static final String SHOOTING_MODE_TV = "tv";
	public static final String SHOOTING_MODE_AV = "av";
	public static final String SHOOTING_MODE_M = "m";
	public static final String SHOOTING_MODE_A = "a";
	public static final String SHOOTING_MODE_DEP = "dep";
	public static final String SHOOTING_MODE_S = "s";
	public static final String SHOOTING_MODE_A_DEP = "a_dep";

	public static final String SHOOTING_MODE_AUTO = "auto";
	public static final String SHOOTING_MODE_CUSTOM = "custom";
	public static final String SHOOTING_MODE_GREEN = "green";
	public static final String SHOOTING_MODE_FLASH_OFF = "flash off";
	public static final String SHOOTING_MODE_LANDSCAPE = "landscape";
	public static final String SHOOTING_MODE_PORTRAIT = "portrait";
	public static final String SHOOTING_MODE_MACRO = "macro";
	public static final String SHOOTING_MODE_NIGHT_PORTRAIT = "night portrait";
	public static final String SHOOTING_MODE_CHILDREN = "children";
	public static final String SHOOTING_MODE_SPORTS = "sports";
	public static final String SHOOTING_MODE_CLOSEUP = "closeup";
	public static final String SHOOTING_MODE_LOCK = "lock";
	public static final String SHOOTING_MODE_NIGHT = "night";
	/**
	 * Same string as CASE_BULB_VALUE, so a comparison against either constant matches the same
	 * input.
	 */
	public static final String SHOOTING_MODE_BULB = "bulb";

	public static final String CASE_SEPARATOR = ",";
	/**
	 * Together with the port this names the socket endpoint. The host is an IPv4 literal, so no
	 * name lookup is needed.
	 */
	public static final String CASE_SERVER_HOST = "192.168.90.1";
	public static final int CASE_SERVER_PORT = 11000;

	/**
	 * 4 * 1024 gives 4096 bytes.
	 */
	public static final int CASE_BUFFER_SIZE = 4 * 1024;
	/**
	 * One 4096-byte array, allocated once at class initialization and shared by every reader of
	 * this static field. Each read into it overwrites what an earlier read left there.
	 */
	public static byte[] mInputBytes = new byte[CASE_BUFFER_SIZE];

	public static final int CASE_HEADER_SIZE = 20;

	/**
	 * Flags held as the strings "1" and "0" rather than ints or booleans, so they must be compared
	 * with equals.
	 */
	public static final String FOCUS_AUTO = "1";
	public static final String FOCUS_MANUAL = "0";

	public static final float LIVEVIEW_MOVE_STEP = 0.067f;

	/**
	 * Of these values, "burst", "continuous" and "timer" are also keys in sDriveModeMap. "flash
	 * sync", "time" and "unknown" are not, so looking them up there returns null.
	 */
	public static final String CASE_BULB_VALUE = "bulb";
	public static final String CASE_FLASH_SYNC_VALUE = "flash sync";
	public static final String CASE_BURST_VALUE = "burst";
	public static final String CASE_CONTINUOUS_VALUE = "continuous";
	public static final String CASE_TIMER_VALUE = "timer";
	public static final String CASE_TIME_VALUE = "time";
	public static final String CASE_UNKNOWN_VALUE = "unknown";

	public static final String FIRMWARE_VERSION = "2.629";

	public static final int DOWNLOAD_COMPLETED_HINT_DURATION = 5000;

	/**
	 * 50000 milliseconds is 50 seconds.
	 */
	public static final int TIME_OUT_MILLISECONDS = 50000;

	public static final int ROUTER_JOIN_REFERESH_COUNT_MAX = 2000;

	/**
	 * Both paths start and end with '/', so joining a base directory, one of these and a file name
	 * needs no extra separator. CACHE_PATH begins with a dot, which hides the folder from listings
	 * that skip dot-files on Unix-like file systems such as Android's.
	 */
	public static final String SAVE_IMAGE_PATH = "/Air Remote/";

	public static final String CACHE_PATH = "/.CASERemote/";

	public static final int RETRY_COUNT_MAX = 50;

	/**
	 * Consecutive from 0, as are FOCUS_STEP_* and SHARE_TO_* below. Each group can therefore index
	 * an array with one slot per value.
	 */
	public static final int GRID_COLOR_BLACK = 0;
	public static final int GRID_COLOR_GRAY = 1;
	public static final int GRID_COLOR_RED = 2;
	public static final int GRID_COLOR_WHITE = 3;

	public static final int FOCUS_STEP_SMALL = 0;
	public static final int FOCUS_STEP_MEDIUM = 1;
	public static final int FOCUS_STEP_LARGE = 2;

	/**
	 * The order matches PrefKeys.sQuickPrefKeyList, so sQuickPrefKeyList[QUICK_ISO] is
	 * "pref_key_quick_iso". Reordering either list breaks that pairing.
	 */
	public static final int QUICK_SHUTTER_SPEED = 0;
	public static final int QUICK_APERTURE = 1;
	public static final int QUICK_ISO = 2;
	public static final int QUICK_EXPOSURE_COMP = 3;
	public static final int QUICK_WHITE_BALANCE = 4;
	public static final int QUICK_DRIVE_MODE = 5;
	public static final int QUICK_METERING_MODE = 6;

	/**
	 * This group counts from 1, unlike the groups above that start at 0.
	 */
	public static final int SHOT_INDEX_START = 1;
	public static final int SHOT_INDEX_COUNT_SECOND = 2;
	public static final int SHOT_INDEX_COUNT_THIRD = 3;

	public static final int SHARE_TO_OPEN = 0;
	public static final int SHARE_TO_ONE = 1;
	public static final int SHARE_TO_TWO = 2;
	public static final int SHARE_TO_MORE = 3;

	public static final String NAME_CANON = "Canon";
	public static final String NAME_NIKON = "Nikon";

	/**
	 * Model strings are lower case, so a comparison needs the model name lower-cased first. Some
	 * entries are prefixes of others in the same array, so only an exact equals test tells them
	 * apart.
	 */
	public static final String[] sNikonSpecialCameraList = { "d3", "d700", "d300s", "d300", "d5000", "d90", "d60" };
	public static final String[] nikonEnterMovieModeRequireAdjustCameraList = { "d850","z6","z7" };

	/**
	 * Unlike the lower-case lists above, these keep upper case and a space, so they match only
	 * input written the same way.
	 */
	public static final String CANON_EOS_1D = "EOS 1D";
	public static final String CANON_EOS_5D = "EOS 5D";
	public static final String CANON_EOS_70D = "EOS 70D";
	public static final String CANON_EOS_7D = "EOS 7D";

	/**
	 * Four consecutive codes from 2001 to 2004. They cannot collide with the MESSAGE_* values
	 * below, which stay under 22.
	 */
	public static class CASE_Socket_Response {
		public static final int OK = 2001;
		public static final int ERROR = 2002;
		public static final int NON_SUPPORT = 2003;
		public static final int SYSTEM_ERROR = 2004;
	}

	/**
	 * Codes 0 to 8, plus 21 for MESSAGE_SHOW_DOWNLOAD_PATH_ONLY. A new code must avoid all ten of
	 * these values to stay distinct.
	 */
	public static final int MESSAGE_UNKONWN_ERROR = 0;
	public static final int MESSAGE_TRY_CHECK_CAMERA_AGAIN = 1;
	public static final int MESSAGE_SHOW_IMAGE = 2;
	public static final int MESSAGE_REFRESH_EXPLORER = 3;
	public static final int MESSAGE_DOWNLOAD_IMAGES = 4;
	public static final int MESSAGE_CANCEL_DOWNLOAD = 5;
	public static final int MESSAGE_SHOW_DOWNLOAD_PATH = 6;
	public static final int MESSAGE_SHOW_DOWNLOAD_PATH_ONLY = 21;
	public static final int MESSAGE_SHARE_TO = 7;
	public static final int MESSAGE_UPDATE_FIRMWARE = 8;

	/**
	 * Every value begins with "bundle_key_". Code that writes an entry and code that reads it must
	 * use the same constant, because the string value is the actual key.
	 */
	public static class BundleKeys {
		public static final String FOCUS_POSITION = "bundle_key_focus_position";
		public static final String CASE_COMMAND = "bundle_key_case_command";
		public static final String CASE_MOVIE_OPEN = "bundle_key_case_movie_open";
		public static final String LIVEVIEW_ZOOM = "bundle_key_liveview_zoom";
		public static final String CHOICE_INDEX = "bundle_key_choice_index";
		public static final String MAX_CONTINUOUS = "bundle_key_max_continuous";
	}

	/**
	 * Lookups match these string values, not the field names. Changing a value leaves anything
	 * stored under the old string unread. Case counts too: PREF_KEY_ADD_GPS ends in upper-case
	 * "GPS".
	 */
	public static class PrefKeys {
		public static final String PREF_KEY_CERTIFICATION = "pref_key_certification";
		public static final String PREF_KEY_LOCK_MODE = "pref_key_lock_mode";
		public static final String PREF_KEY_QUICK_MENU = "pref_key_quick_menu";
		public static final String PREF_KEY_GRID = "pref_key_grid";
		public static final String PREF_KEY_FOCUS_STEP = "pref_key_focus_step";
		public static final String PREF_KEY_GRID_COLOR = "pref_key_grid_color";
		public static final String PREF_KEY_HISTOGRAM = "pref_key_histogram";
		public static final String PREF_KEY_HISTOGRAM_COLOR_SPACE = "pref_key_histogram_color_space";
		public static final String PREF_KEY_FOCUS_PEAKING = "pref_key_focus_peaking";
		public static final String PREF_KEY_FOCUS_PEAKING_COLOR = "pref_key_focus_peaking_color";
		public static final String PREF_KEY_FOCUS_PEAKING_LEVEL = "pref_key_focus_peaking_level";
		public static final String PREF_KEY_SHARE_CHOICE_1 = "pref_key_share_choice_1";
		public static final String PREF_KEY_SHARE_CHOICE_2 = "pref_key_share_choice_2";
		public static final String PREF_KEY_CUSTOM_NAME = "pref_key_custom_name";

		public static final String PREF_KEY_AUTO_DOWNLOAD = "pref_key_auto_download";
		public static final String PREF_KEY_IMAGE_PUSH = "pref_key_image_push";
		public static final String PREF_KEY_DOWNLOAD_DIALOG = "pref_key_download_dialog";
		public static final String PREF_KEY_REVERSE_ORDER = "pref_key_reverse_order";
		public static final String PREF_KEY_AUTO_THUMBNAILS = "pref_key_auto_thumbnails";
		public static final String PREF_KEY_SAVE_TO_SDCARD = "pref_key_save_to_sdcard";
		public static final String PREF_KEY_ADD_GPS = "pref_key_add_GPS";
		public static final String PREF_KEY_EXIF = "pref_key_exif";
		public static final String PREF_KEY_IGNORE_RAW_THUMBNAILS = "pref_key_ignore_raw_thumbnails";
		public static final String PREF_KEY_HIDDEN_ROUTER = "pref_key_hidden_router";

		public static final String PREF_KEY_AUTO_FOCUS = "pref_key_auto_focus";
		public static final String PREF_KEY_CAMERA_CONTINUOUS_OR_BULB_MODE = "pref_key_camera_continuous_or_bulb_mode";
		public static final String PREF_KEY_CAMERA_MOVIE_MODE = "pref_key_camera_mvoie_mode";
		public static final String PREF_KEY_AUTO_BULB = "pref_key_auto_bulb";

		/**
		 * Seven keys, one per QUICK_* index from 0 to 6. The array length is QUICK_METERING_MODE +
		 * 1.
		 */
		public static final String[] sQuickPrefKeyList = new String[] { "pref_key_quick_shutter_speed",
				"pref_key_quick_aperture", "pref_key_quick_iso", "pref_key_quick_exposure_comp",
				"pref_key_quick_white_balance", "pref_key_quick_drive_mode", "pref_key_quick_metering_mode" };
	}

	/**
	 * Keys are exposure compensation in thousandths of a stop, written as decimal strings with one
	 * third truncated to "333" and two thirds to "666". Values are the display text, for example
	 * "-1333" gives "-1 1/3". There are 49 entries from -8000 to 8000 in steps of a third.
	 * HashMap.get returns null for any string not listed, such as "667", "+333" or "-0".
	 */
	public static Map<String, String> sNikonExposureCompensationMap = new HashMap<String, String>();

	static {

		// Runs at class initialization, after the field initializer above. The block must stay
		// below the field declaration, because naming a static field by its simple name before it
		// is declared is an illegal forward reference.
		sNikonExposureCompensationMap.put("-8000", "-8");
		sNikonExposureCompensationMap.put("-7666", "-7 2/3");
		sNikonExposureCompensationMap.put("-7333", "-7 1/3");
		sNikonExposureCompensationMap.put("-7000", "-7");
		sNikonExposureCompensationMap.put("-6666", "-6 2/3");
		sNikonExposureCompensationMap.put("-6333", "-6 1/3");
		sNikonExposureCompensationMap.put("-6000", "-6");
		sNikonExposureCompensationMap.put("-5666", "-5 2/3");
		sNikonExposureCompensationMap.put("-5333", "-5 1/3");
		sNikonExposureCompensationMap.put("-5000", "-5");
		sNikonExposureCompensationMap.put("-4666", "-4 2/3");
		sNikonExposureCompensationMap.put("-4333", "-4 1/3");
		sNikonExposureCompensationMap.put("-4000", "-4");
		sNikonExposureCompensationMap.put("-3666", "-3 2/3");
		sNikonExposureCompensationMap.put("-3333", "-3 1/3");
		sNikonExposureCompensationMap.put("-3000", "-3");
		sNikonExposureCompensationMap.put("-2666", "-2 2/3");
		sNikonExposureCompensationMap.put("-2333", "-2 1/3");
		sNikonExposureCompensationMap.put("-2000", "-2");
		sNikonExposureCompensationMap.put("-1666", "-1 2/3");
		sNikonExposureCompensationMap.put("-1333", "-1 1/3");
		sNikonExposureCompensationMap.put("-1000", "-1");
		sNikonExposureCompensationMap.put("-666", "-2/3");
		sNikonExposureCompensationMap.put("-333", "-1/3");
		// Zero has no sign and no fraction, unlike every other key.
		sNikonExposureCompensationMap.put("0", "0");
		sNikonExposureCompensationMap.put("333", "1/3");
		sNikonExposureCompensationMap.put("666", "2/3");
		sNikonExposureCompensationMap.put("1000", "1");
		sNikonExposureCompensationMap.put("1333", "1 1/3");
		sNikonExposureCompensationMap.put("1666", "1 2/3");
		sNikonExposureCompensationMap.put("2000", "2");
		sNikonExposureCompensationMap.put("2333", "2 1/3");
		sNikonExposureCompensationMap.put("2666", "2 2/3");
		sNikonExposureCompensationMap.put("3000", "3");
		sNikonExposureCompensationMap.put("3333", "3 1/3");
		sNikonExposureCompensationMap.put("3666", "3 2/3");
		sNikonExposureCompensationMap.put("4000", "4");
		sNikonExposureCompensationMap.put("4333", "4 1/3");
		sNikonExposureCompensationMap.put("4666", "4 2/3");
		sNikonExposureCompensationMap.put("5000", "5");
		sNikonExposureCompensationMap.put("5333", "5 1/3");
		sNikonExposureCompensationMap.put("5666", "5 2/3");
		sNikonExposureCompensationMap.put("6000", "6");
		sNikonExposureCompensationMap.put("6333", "6 1/3");
		sNikonExposureCompensationMap.put("6666", "6 2/3");
		sNikonExposureCompensationMap.put("7000", "7");
		sNikonExposureCompensationMap.put("7333", "7 1/3");
		sNikonExposureCompensationMap.put("7666", "7 2/3");
		sNikonExposureCompensationMap.put("8000", "8");
	}

	/**
	 * Keys are lower-case setting strings, matched exactly. "auto" and "automatic" map to the same
	 * resource id, so the two strings show the same label and a reverse lookup from id to key is
	 * not unique.
	 */
	public static Map<String, Integer> sWhiteBalanceMap = new HashMap<String, Integer>();

	static {
		sWhiteBalanceMap.put("auto", R.string.camera_settings_white_balance_auto);
		sWhiteBalanceMap.put("auto(white priority)", R.string.camera_settings_white_balance_auto_white_priority);
		sWhiteBalanceMap.put("daylight", R.string.camera_settings_white_balance_daylight);
		sWhiteBalanceMap.put("shadow", R.string.camera_settings_white_balance_shadow);
		sWhiteBalanceMap.put("cloudy", R.string.camera_settings_white_balance_cloudy);
		sWhiteBalanceMap.put("tungsten", R.string.camera_settings_white_balance_tungsten);
		sWhiteBalanceMap.put("fluorescent", R.string.camera_settings_white_balance_fluorescent);
		sWhiteBalanceMap.put("flash", R.string.camera_settings_white_balance_flash);
		sWhiteBalanceMap.put("manual", R.string.camera_settings_white_balance_manual);
		sWhiteBalanceMap.put("automatic", R.string.camera_settings_white_balance_auto);
		sWhiteBalanceMap.put("shade", R.string.camera_settings_white_balance_shade);
		sWhiteBalanceMap.put("preset", R.string.camera_settings_white_balance_preset);
		sWhiteBalanceMap.put("color temperature", R.string.camera_settings_white_balance_color_temperature);
		sWhiteBalanceMap.put("daylight automatic", R.string.camera_settings_white_balance_daylight_auto_adapt);
	}

	/**
	 * "center spot" and "center spot *" are separate keys with separate resources. The trailing "
	 * *" is part of the key and must be present to match.
	 */
	public static Map<String, Integer> sMeteringModeMap = new HashMap<String, Integer>();

	static {
		sMeteringModeMap.put("evaluative", R.string.camera_settings_metering_mode_evaluative);
		sMeteringModeMap.put("partial", R.string.camera_settings_metering_mode_partial);
		sMeteringModeMap.put("spot", R.string.camera_settings_metering_mode_spot);
		sMeteringModeMap.put("center-weighted average", R.string.camera_settings_metering_mode_center_weighted_average);
		sMeteringModeMap.put("center weighted", R.string.camera_settings_metering_mode_center_weighted);
		sMeteringModeMap.put("multi spot", R.string.camera_settings_metering_mode_multi_spot);
		sMeteringModeMap.put("center spot", R.string.camera_settings_metering_mode_center_spot);
		sMeteringModeMap.put("center spot *", R.string.camera_settings_metering_mode_center_spot_2);
	}

	/**
	 * "burst" and "continuous high speed" both map to camera_settings_drive_mode_burst. Several
	 * keys differ only in word order or extra words, so each input string needs its own exact
	 * entry.
	 */
	public static Map<String, Integer> sDriveModeMap = new HashMap<String, Integer>();

	static {
		sDriveModeMap.put("single", R.string.camera_settings_drive_mode_single);
		sDriveModeMap.put("continuous", R.string.camera_settings_drive_mode_continuous);
		sDriveModeMap.put("timer 10 sec", R.string.camera_settings_drive_mode_timer_10_sec);
		sDriveModeMap.put("timer 2 sec", R.string.camera_settings_drive_mode_timer_2_sec);
		sDriveModeMap.put("single shot", R.string.camera_settings_drive_mode_single_shot);
		sDriveModeMap.put("burst", R.string.camera_settings_drive_mode_burst);
		sDriveModeMap.put("continuous low speed", R.string.camera_settings_drive_mode_continuous_low_speed);
		sDriveModeMap.put("timer", R.string.camera_settings_drive_mode_timer);
		sDriveModeMap.put("quick response remote", R.string.camera_settings_drive_mode_quick_response_remote);
		sDriveModeMap.put("delayed remote", R.string.camera_settings_drive_mode_delayed_remote);
		sDriveModeMap.put("quiet release", R.string.camera_settings_drive_mode_quiet_release);
		sDriveModeMap.put("mirror up", R.string.camera_settings_drive_mode_mirror_up);
		sDriveModeMap.put("continuous high speed", R.string.camera_settings_drive_mode_burst);
		// One put whose resource argument wraps onto the next line.
		sDriveModeMap.put("super high speed continuous shooting",
				R.string.camera_settings_drive_mode_continuous_high_speed_plus);
		sDriveModeMap.put("single silent", R.string.camera_settings_drive_mode_single_silent);
		sDriveModeMap.put("continuous silent", R.string.camera_settings_drive_mode_continuous_silent);
		sDriveModeMap.put("quiet continuous", R.string.camera_settings_drive_mode_continuous_silent_2);

		sDriveModeMap.put("continuous hi speed(ext)", R.string.camera_settings_drive_mode_continuous_high_speed_ext);
		sDriveModeMap.put("silent high speed continuous", R.string.camera_settings_drive_mode_silent_high_speed_continuous);
		sDriveModeMap.put("silent low speed continuous", R.string.camera_settings_drive_mode_silent_low_speed_continuous);
		sDriveModeMap.put("self-timer continuous", R.string.camera_settings_drive_mode_self_timer_continuous);
		sDriveModeMap.put("single silent shooting", R.string.camera_settings_drive_mode_single_silent_shooting);
	}

	/**
	 * Seventeen entries whose keys keep punctuation as written. The "nef+" keys have no spaces,
	 * while "raw + large fine jpeg" has spaces around the plus, and a key that differs in either
	 * detail returns null.
	 */
	public static Map<String, Integer> sImageQualityModeMap = new HashMap<String, Integer>();

	static {
		sImageQualityModeMap.put("large fine jpeg", R.string.camera_settings_image_quality_large_fine_jpeg);
		sImageQualityModeMap.put("large normal jpeg", R.string.camera_settings_image_quality_large_normal_jpeg);
		sImageQualityModeMap.put("medium fine jpeg", R.string.camera_settings_image_quality_medium_fine_jpeg);
		sImageQualityModeMap.put("medium normal jpeg", R.string.camera_settings_image_quality_medium_normal_jpeg);
		sImageQualityModeMap.put("small fine jpeg (s1 fine)", R.string.camera_settings_image_quality_small_fine_jpeg);
		sImageQualityModeMap.put("small normal jpeg (s1 normal)", R.string.camera_settings_image_quality_small_normal_jpeg);
		sImageQualityModeMap.put("smaller jpeg (s2)", R.string.camera_settings_image_quality_smaller_jpeg);
		sImageQualityModeMap.put("tiny jpeg (s3)", R.string.camera_settings_image_quality_tiny_jpeg);
		sImageQualityModeMap.put("raw + large fine jpeg", R.string.camera_settings_image_quality_raw_large_fine_jpeg);
		sImageQualityModeMap.put("raw", R.string.camera_settings_image_quality_raw);
		sImageQualityModeMap.put("jpeg basic", R.string.camera_settings_image_quality_jpeg_basic);
		sImageQualityModeMap.put("jpeg normal", R.string.camera_settings_image_quality_jpeg_normal);
		sImageQualityModeMap.put("jpeg fine", R.string.camera_settings_image_quality_jpeg_fine);
		sImageQualityModeMap.put("nef (raw)", R.string.camera_settings_image_quality_nef_raw);
		sImageQualityModeMap.put("nef+basic", R.string.camera_settings_image_quality_nef_basic);
		sImageQualityModeMap.put("nef+normal", R.string.camera_settings_image_quality_nef_normal);
		sImageQualityModeMap.put("nef+fine", R.string.camera_settings_image_quality_nef_fine);
	}

}
