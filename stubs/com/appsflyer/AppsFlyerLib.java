/*
 * Stand-in for the AppsFlyer analytics SDK: an analytics service that only logs what it is given
 * (tag "AppsFlyer").
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void setAndroidIdData(String deviceId) {
		Log.i(TAG, "deviceId " + deviceId);
	}

	public void startTracking(Application application, String devKey) {
		Log.i(TAG, "init " + devKey);
	}

	public void setCurrencyCode(String currency) {
		Log.i(TAG, "currency " + currency);
	}

	/**
	 * AppsFlyer's own SDK sends each tracked event to AppsFlyer's servers, where this stub sends
	 * nothing anywhere.
	 */
	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "track " + eventName + " " + eventValues);
	}

	public void setCustomerUserId(String customerUserId) {
		Log.i(TAG, "customerUserId " + customerUserId);
	}
}
