/*
 * Every accessor reads or writes one key in a single private SharedPreferences file. Every setter
 * uses commit, which writes synchronously and blocks the calling thread until the write ends. A
 * key never written reads as its default: an empty string for text, -1 for login type and screen
 * orientation, 0 for the info board time, true for first login and the permission alert, and false
 * for the other flags.
 */
package com.cytalor.platform.comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PreferenceHelper {

	private static final String PREFERENCES_NAME = "cytalor_game_sdk";
	/**
	 * Holds the yyyyMMdd text of the last day setReportActive ran, not a boolean.
	 */
	private static final String REPORT_ACTIVE_DAY = "report_active_day";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static String today() {
		// Uses the device's default time zone, so the day turns at local midnight: a report at
		// 23:59 and a check at 00:01 fall on different days. Locale.US keeps the digits ASCII
		// whatever the device language.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * DAILY_ACTIVE is sent once a day: true only on the day that setReportActive kept.
	 */
	public static boolean isReportActive(Context context) {
		// A missing key reads as "", which never equals an eight-digit day, so this is false until
		// the first setReportActive.
		return today().equals(getPreferences(context).getString(REPORT_ACTIVE_DAY, ""));
	}

	public static void setReportActive(Context context) {
		// Overwrites the stored day, so only the most recent report day is remembered.
		getPreferences(context).edit().putString(REPORT_ACTIVE_DAY, today()).commit();
	}

	public static boolean getAlertPermissionShow(Context context) {
		// Defaults to true, so the alert counts as due until something stores false.
		return getPreferences(context).getBoolean("alert_permission_show", true);
	}

	public static void setAlertPermissionShow(Context context, boolean value) {
		getPreferences(context).edit().putBoolean("alert_permission_show", value).commit();
	}

	public static String getAppId(Context context) {
		return getPreferences(context).getString("app_id", "");
	}

	public static void setAppId(Context context, String value) {
		getPreferences(context).edit().putString("app_id", value).commit();
	}

	public static String getGaId(Context context) {
		return getPreferences(context).getString("ga_id", "");
	}

	public static void setGaId(Context context, String value) {
		getPreferences(context).edit().putString("ga_id", value).commit();
	}

	public static String getGameServer(Context context) {
		return getPreferences(context).getString("game_server", "");
	}

	public static void setGameServer(Context context, String value) {
		getPreferences(context).edit().putString("game_server", value).commit();
	}

	public static String getGameServerId(Context context) {
		return getPreferences(context).getString("game_server_id", "");
	}

	public static void setGameServerId(Context context, String value) {
		getPreferences(context).edit().putString("game_server_id", value).commit();
	}

	public static String getRoleId(Context context) {
		return getPreferences(context).getString("role_id", "");
	}

	public static void setRoleId(Context context, String value) {
		getPreferences(context).edit().putString("role_id", value).commit();
	}

	public static boolean getIsFirstTimeLogin(Context context) {
		// True on a fresh install until false is stored.
		return getPreferences(context).getBoolean("is_first_time_login", true);
	}

	public static void setIsFirstTimeLogin(Context context, boolean value) {
		getPreferences(context).edit().putBoolean("is_first_time_login", value).commit();
	}

	public static boolean getIsNotShowBoardToday(Context context) {
		// Together with the time below, written by CytalorInfoBoardActivity when a board is closed
		// with its box ticked.
		return getPreferences(context).getBoolean("is_not_show_board_today", false);
	}

	public static void setIsNotShowBoardToday(Context context, boolean value) {
		getPreferences(context).edit().putBoolean("is_not_show_board_today", value).commit();
	}

	public static long getLastShowInfoBoardTime(Context context) {
		// Milliseconds since the epoch from System.currentTimeMillis; 0 means no time was
		// recorded.
		return getPreferences(context).getLong("last_show_info_board_time", 0L);
	}

	public static void setLastShowInfoBoardTime(Context context, long value) {
		getPreferences(context).edit().putLong("last_show_info_board_time", value).commit();
	}

	public static int getLoginType(Context context) {
		// -1 means no login type was stored.
		return getPreferences(context).getInt("login_type", -1);
	}

	public static void setLoginType(Context context, int value) {
		getPreferences(context).edit().putInt("login_type", value).commit();
	}

	public static String getNavJson(Context context) {
		// Raw JSON text; the "" default is not valid JSON, so callers must check for empty before
		// parsing it.
		return getPreferences(context).getString("nav_json", "");
	}

	public static void setNavJson(Context context, String value) {
		getPreferences(context).edit().putString("nav_json", value).commit();
	}

	public static String getToken(Context context) {
		return getPreferences(context).getString("token", "");
	}

	public static void setToken(Context context, String value) {
		getPreferences(context).edit().putString("token", value).commit();
	}

	public static String getUid(Context context) {
		return getPreferences(context).getString("uid", "");
	}

	public static void setUid(Context context, String value) {
		getPreferences(context).edit().putString("uid", value).commit();
	}

	public static String getUsername(Context context) {
		return getPreferences(context).getString("username", "");
	}

	public static void setUsername(Context context, String value) {
		getPreferences(context).edit().putString("username", value).commit();
	}

	public static void setPassword(Context context, String value) {
		getPreferences(context).edit().putString("password", value).commit();
	}

	public static String getVersionCode(Context context) {
		return getPreferences(context).getString("version_code", "");
	}

	public static void setVersionCode(Context context, String value) {
		getPreferences(context).edit().putString("version_code", value).commit();
	}

	public static boolean hasShowGuestDialog(Context context) {
		return getPreferences(context).getBoolean("show_guest_dialog", false);
	}

	public static void setShowGuestDialog(Context context, boolean value) {
		getPreferences(context).edit().putBoolean("show_guest_dialog", value).commit();
	}

	public static boolean isCloseNavigationBar(Context context) {
		return getPreferences(context).getBoolean("close_navigation_bar", false);
	}

	public static void setCloseNavigationBar(Context context, boolean value) {
		getPreferences(context).edit().putBoolean("close_navigation_bar", value).commit();
	}

	public static boolean getEnableDebug(Context context) {
		// Read with the host below in PlatformMainActivity.onCreate to set up the SDK before the
		// login layout appears.
		return getPreferences(context).getBoolean("enable_debug", false);
	}

	public static void setEnableDebug(Context context, boolean value) {
		getPreferences(context).edit().putBoolean("enable_debug", value).commit();
	}

	public static String getDebugHost(Context context) {
		return getPreferences(context).getString("debug_host", "");
	}

	public static void setDebugHost(Context context, String value) {
		getPreferences(context).edit().putString("debug_host", value).commit();
	}

	public static void setIsPermissionGranted(Context context, boolean value) {
		getPreferences(context).edit().putBoolean("is_permission_granted", value).commit();
	}

	public static int getScreenOrientation(Context context) {
		// -1 equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so a missing value lets the
		// system pick when passed to setRequestedOrientation.
		return getPreferences(context).getInt("screen_orientation", -1);
	}

	public static void setScreenOrientation(Context context, int value) {
		getPreferences(context).edit().putInt("screen_orientation", value).commit();
	}

	public static void setTitleFrame(Context context, String value) {
		getPreferences(context).edit().putString("title_frame", value).commit();
	}

	public static void setWebViewFrameColor(Context context, String value) {
		getPreferences(context).edit().putString("web_view_frame_color", value).commit();
	}

	public static String getLanguagePack(Context context) {
		// LanguageUtil.getString reads this on each lookup, so a newly saved pack applies from the
		// next lookup on.
		return getPreferences(context).getString("language_pack", "");
	}

	public static void setLanguagePack(Context context, String value) {
		getPreferences(context).edit().putString("language_pack", value).commit();
	}
}
