/*
 * Builds parameter maps for event, consume and play-init reports and posts each to its UrlManager
 * address on a fresh thread. uploadEvent sends its four fields as they are, while
 * uploadConsumeEvent and playInit pass their maps through Tools.appendParams first.
 */
package com.cytalor.platform;

import android.content.Context;

import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;
import com.cytalor.platform.http.HttpTools;

import java.util.HashMap;

/**
 * Reports that are sent off the main thread and whose replies are not needed.
 */
public class CytalorSDKHelper {

	/**
	 * Each call starts its own thread with no queue or retry, and httpPost's reply is dropped.
	 */
	private static void post(final Context ctx, final String url, final HashMap<String, String> params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpTools.httpPost(ctx, url, params);
			}
		}).start();
	}

	public static void uploadEvent(Context ctx, String api_version, String platform, String deviceId, String eventName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api_version", api_version);
		params.put("platform", platform);
		params.put("device_id", deviceId);
		params.put("event_name", eventName);
		post(ctx, UrlManager.getEventUpload(), params);
	}

	public static void uploadConsumeEvent(Context ctx, HashMap<String, String> map) {
		post(ctx, UrlManager.getConsumHost(), Tools.appendParams(map, ctx));
	}

	public static void playInit(Context ctx, String serverId, String roleId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("server_id", serverId);
		params.put("role_id", roleId);
		post(ctx, UrlManager.getPlayInit(), Tools.appendParams(params, ctx));
	}
}
