/*
 * Logs in as a guest on a background thread. It posts the MD5 of the device ID joined with a fixed
 * suffix, the fields from Tools.appendParams and type "2" to the login URL. A status 200 reply
 * with a data object goes to LoginUtil.clientLogin; any other result broadcasts status 9.
 */
package com.cytalor.platform.comm;

import android.content.Context;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.http.HttpTools;

import java.util.HashMap;

import org.json.JSONObject;

public class GuestLoginTask extends PoolAsyncTask<Void, Void, JSONObject> {

	private static final String GUEST_TYPE = "2";

	private Context context;

	public GuestLoginTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		HashMap<String, String> offParams = new HashMap<String, String>();
		offParams.put("md5", Tools.getMD5Str(Tools.getDeviceID(context) + "|MD5_SALT_PLACEHOLDER"));
		HashMap<String, String> hashMap = Tools.appendParams(offParams, context);
		hashMap.put("type", GUEST_TYPE);
		return HttpTools.httpPost(context, UrlManager.getHttpLogin(), hashMap);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (result != null && result.optInt("status") == 200 && result.optJSONObject("data") != null) {
			LoginUtil.getInstance().clientLogin(context, result.optJSONObject("data"));
		} else {
			Tools.sendStatusBroadcast(context, 9);
		}
	}
}
