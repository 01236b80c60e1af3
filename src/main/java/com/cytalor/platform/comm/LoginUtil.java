/*
 * Holds the current login session in a singleton and mirrors the uid, token, user name and login
 * type into preferences. A login passes through clientLogin to onUserInfoIn, which resets the
 * cached toolbar, requests a fresh toolbar config, stores the account JSON via setJson, starts the
 * billing and language tasks and reports info to the server. clientLogout clears the stored
 * account, releases the floating window and drops the singleton, so the next getInstance call
 * starts an empty session. The getters prefer in-memory values and fall back to preferences, so
 * after a restart only the stored copy remains.
 */
package com.cytalor.platform.comm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.cytalor.platform.TabActivity;
import com.cytalor.platform.billing.CheckBillingHandler;
import com.cytalor.platform.http.HttpTools;
import com.cytalor.platform.http.UpdateLanguageTask;
import com.cytalor.platform.manager.MyWindowManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
	
	private static LoginUtil instance;
	
	//是否登录
	private boolean isLogin = false;
	
	/**
	 * Keeps "0" unless a login reply carries a non-null "use_3rd" field, whose text replaces it.
	 */
	private String payType = "0";
	
	//userInfo
	private String username;
	
	private String uid;
	
	private String token;
	
	//当前的登陆方式
	private int loginType = -1;
	
	private LoginUtil() {
		super();
	}
	
	public static LoginUtil getInstance() {
		
		if (null == instance) {
			
			synchronized (LoginUtil.class) {
				if (null == instance) {
					instance = new LoginUtil();
				}
			}
		}
		
		return instance;
	}
	
	private void cleanAccount(Context context) {
//		清除客户端账号信息
		PreferenceHelper.setUsername(context, "");
		PreferenceHelper.setPassword(context, "");
		PreferenceHelper.setLoginType(context, -1);
		
		PreferenceHelper.setUid(context, "");
		PreferenceHelper.setToken(context, "");
		PreferenceHelper.setNavJson(context, "");
	}

	public void clientLogin(Context context, JSONObject jsonObject) {
		//客户端账号登陆
		LogHelp.i("LoginUtil clientLogin");
		onUserInfoIn(context, jsonObject);
		
		// Runs after onUserInfoIn, so getUid already returns the uid from this reply.
		AppsFlyerLib.getInstance().setCustomerUserId(getUid(context));
		LogHelp.i("LoginUtil uid", getUid(context));
		// Status 0 is broadcast only after the session state is stored.
		Tools.sendStatusBroadcast(context, 0);
	}
	
	public void clientLogout(Context context) {
		
		cleanAccount(context);
		MyWindowManager.getInstance(context).release();
		Tools.sendStatusBroadcast(context, 4);
		
		// Drops the singleton: references already held keep their old fields, while getInstance
		// returns a new empty instance.
		onDestory();
	}
		
	public int getLoginType() {
		return loginType;
	}

	public String getPayType() {
		return payType;
	}
	
	public String getToken(Context context) {
		
		// An empty in-memory token falls back to the stored one, which covers a fresh instance
		// after a restart or after onDestory.
		if (!TextUtils.isEmpty(token)) {
			return token;
		} else {
			return PreferenceHelper.getToken(context);
		}
	}

	public String getUid(Context context) {
		
		if (!TextUtils.isEmpty(uid)) {
			return uid;
		} else {
			return PreferenceHelper.getUid(context);
		}
	}
	
	public String getUserName(Context context) {
		
		// For login type 2 the device ID is returned as the user name, whatever name is stored.
		if (PreferenceHelper.getLoginType(context) == 2) {
			return Tools.getDeviceID(context);
		} else {
			if (!TextUtils.isEmpty(username)) {
				return username;
			} else {
				return PreferenceHelper.getUsername(context);
			}
		}
		
	}

	public boolean isLogin() {
		return isLogin;
	}
	
	public void logout(Context context) {
		
		// Only opens TabActivity at the logout URL; local state is not cleared here, as
		// clientLogout does that.
		Intent intent = new Intent(context, TabActivity.class);
		intent.putExtra("url", UrlManager.getNewLogout());
		context.startActivity(intent);

	}
	
	public void onDestory() {
		
		isLogin = false;
		instance = null;
		
	}
	
	public void onUserInfoIn(Context context, JSONObject jsonObject) {
		
		LogHelp.i("LoginUtil onUserInfoIn");
		
		// The cached navigation JSON is cleared and the floating window released before new config
		// is fetched, so the previous account's toolbar is not reused.
		PreferenceHelper.setNavJson(context, "");
		MyWindowManager.getInstance(context).release();
		
		if (!PreferenceHelper.isCloseNavigationBar(context)) {
			FloatViewUtils.get(context).getConfig();
		}
		
		// Calls through getInstance rather than this, so the values land on the current singleton
		// even if this object was dropped by onDestory.
		getInstance().setJson(jsonObject, context);
		getInstance().setLogin(true);
		
		CheckBillingHandler.getInstance(context).checkFileDir();
		
		new UpdateLanguageTask(context).execute();		
		
		reportInfo(context);
		
	}

	public void setJson(JSONObject jsonObject, Context context) {
		LogHelp.i("LoginUtil setJson");
		
		try {

			// A missing or null uid or token is stored as an empty string, and a missing use_3rd
			// leaves the pay type "0".
			setUid(jsonObject.isNull("uid") ? "" : jsonObject.getString("uid"), context);

			setToken(jsonObject.isNull("token") ? "" : jsonObject.getString("token"), context);
			
			setPayType(jsonObject.isNull("use_3rd") ? "0" : jsonObject.getString("use_3rd"));
			
			if (!jsonObject.isNull("username")) {
				setUserName(context, jsonObject.getString("username"));
				setPassWord(context, jsonObject.isNull("password") ? "" : jsonObject.getString("password"));
			}
			
			// When both username and device_id are present, device_id is written last, so it
			// becomes the stored user name and the password is emptied.
			if (!jsonObject.isNull("device_id")) {
				
				setUserName(context, jsonObject.getString("device_id"));
				setPassWord(context, "");
			}
			
			if (!jsonObject.isNull("type")) {
				PreferenceHelper.setLoginType(context, jsonObject.getInt("type"));
			}
			
			// Read back from preferences after the optional write, so a reply without "type" keeps
			// the previously stored login type.
			setLoginType(PreferenceHelper.getLoginType(context));
			setLogin(true);
			
		} catch (JSONException e) {
			// A JSON error stops the remaining assignments part-way, leaving the fields already
			// set in place.
			e.printStackTrace();
		}
	}
	
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setPassWord(Context context, String newPsw) {
		PreferenceHelper.setPassword(context, newPsw);
	}
	
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	private void setToken(String token, Context context) {
		this.token = token;
		PreferenceHelper.setToken(context, token);
	}
	
	private void setUid(String uid, Context context) {
		this.uid = uid;
		PreferenceHelper.setUid(context, uid);
	}
	
	public void setUserName(Context context, String newName) {
		this.username = newName;
		PreferenceHelper.setUsername(context, newName);
	}
	
	private void reportInfo(final Context context){
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		
		// Sends only the common parameters that appendParams adds, on a separate thread, and
		// ignores the reply.
		final HashMap<String, String> finalMap = Tools.appendParams(params, context);
		
		new Thread(new Runnable() {
			
			
			@Override
			public void run() {
				HttpTools.httpPost(context, UrlManager.reportInfo(), finalMap);
			}
		}).start();
		
	}
}
