/*
 * Performs a one-time device-based login in the background and routes the server reply into the
 * shared login state. doInBackground posts only while the first-time-login preference is set, and
 * onPostExecute turns the JSON reply into either a LoginUtil.clientLogin call or a status-9
 * broadcast. The preference is cleared only after a 200 reply, so a failed attempt runs again the
 * next time the task executes.
 */
package com.cytalor.platform.comm;

import android.content.Context;
import android.util.Log;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.http.HttpTools;

import java.util.HashMap;

import org.json.JSONObject;

public class AutoLoginTask extends PoolAsyncTask<Void, Void, JSONObject> {
	
	private Context context;
	
	public AutoLoginTask(Context context) {
		super();
		this.context = context;
	}

	//登录失败
	private void onAutoLoginFailed(String str) {
		Tools.sendStatusBroadcast(context, 9);
		
	}
	//登陆成功
	private void onAutoLoginSuccess(JSONObject jsonObject) {
		LoginUtil.getInstance().clientLogin(context, jsonObject);
	}
	
	@Override
	protected JSONObject doInBackground(Void... params) {
		
		JSONObject jsonObject = null;
		
		boolean isFirstTimeRun = PreferenceHelper.getIsFirstTimeLogin(context);
		if (isFirstTimeRun) {
			HashMap<String, String> offParams = new HashMap<String, String>();
			// The md5 field is the MD5 hash of the device ID joined with a fixed suffix;
			// InfoBoardTask builds the same field the same way.
			String md5 = Tools.getMD5Str(Tools.getDeviceID(context) + "|MD5_SALT_PLACEHOLDER");
			offParams.put("md5", md5);
			
			HashMap<String, String> hashMap = Tools.appendParams(offParams, context);
			Log.d("abba", UrlManager.getHttpAutoLogin());
			jsonObject = HttpTools.httpPost(context, UrlManager.getHttpAutoLogin(), hashMap);
		}	
		
		// Stays null when this is not the first run, which onPostExecute treats like a network
		// failure and answers with a status-9 broadcast.
		return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (null == result) {
			onAutoLoginFailed(LanguageUtil.getString(context, LanguageUtil.STRING_ID.tb_login_fail));
		} else {
			
			try {
				int status = result.getInt("status");
				
				LogHelp.i("AutoLoginTask onPostExecute result", status);
				
				if (status == 200) {
					onAutoLoginSuccess(result.getJSONObject("data"));
					PreferenceHelper.setIsFirstTimeLogin(context, false);
				}
				else if (status == 500 || status == 505) {
					onAutoLoginFailed(result.getString("messages"));
				}
				else {
					onAutoLoginFailed(LanguageUtil.getString(context, LanguageUtil.STRING_ID.tb_login_fail));
				}
			} catch (Exception e) {
				onAutoLoginFailed(LanguageUtil.getString(context, LanguageUtil.STRING_ID.tb_login_fail));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
