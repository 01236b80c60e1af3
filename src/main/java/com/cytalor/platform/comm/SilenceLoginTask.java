/*
 * Posts the parameters that Tools.appendParams adds to an empty map to the silent-login address. A
 * status-200 reply that carries a data object passes that object to LoginUtil.clientLogin. Any
 * other outcome starts PlatformMainActivity instead, including a null reply from a failed request.
 */
package com.cytalor.platform.comm;

import android.content.Context;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.PlatformMainActivity;
import com.cytalor.platform.http.HttpTools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Logs in with the saved uid and token; when the server refuses them the login screen opens.
 */
public class SilenceLoginTask extends PoolAsyncTask<Void, Void, JSONObject> {

	private Context context;

	public SilenceLoginTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		HashMap<String, String> hashMap = Tools.appendParams(new HashMap<String, String>(), context);
		return HttpTools.httpPost(context, UrlManager.getSilencLogin(), hashMap);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// All three checks must pass, so a status-200 reply without a data object also counts as
		// refused.
		if (result != null && result.optInt("status") == 200 && result.optJSONObject("data") != null) {
			LoginUtil.getInstance().clientLogin(context, result.optJSONObject("data"));
		} else {
			LogHelp.i("SilenceLoginTask", "refused, open the login screen");
			Tools.intentActivity(context, PlatformMainActivity.class);
		}
	}
}
