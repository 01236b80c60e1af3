/*
 * Posts the parameters from Tools.appendParams to the language address. When the reply has status
 * 200 and a data object, it saves that object as a JSON string through
 * PreferenceHelper.setLanguagePack.
 */
package com.cytalor.platform.http;

import android.content.Context;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.PreferenceHelper;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the language pack that LanguageUtil reads.
 */
public class UpdateLanguageTask extends PoolAsyncTask<Void, Void, JSONObject> {

	private Context context;

	public UpdateLanguageTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		HashMap<String, String> hashMap = Tools.appendParams(new HashMap<String, String>(), context);
		return HttpTools.httpPost(context, UrlManager.getHttpLanguage(), hashMap);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Any other reply, including null, leaves the previously saved pack unchanged.
		if (result != null && result.optInt("status") == 200 && result.optJSONObject("data") != null) {
			PreferenceHelper.setLanguagePack(context, result.optJSONObject("data").toString());
			LogHelp.i("UpdateLanguageTask", "saved");
		}
	}
}
