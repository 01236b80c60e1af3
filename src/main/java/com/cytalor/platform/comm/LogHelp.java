/*
 * Wraps debug logging, writing info-level lines under one fixed tag only while the SDK's debug
 * flag is on. The overloads differ only in format: a bare message or "tag = value".
 */
package com.cytalor.platform.comm;

import android.util.Log;

import com.cytalor.platform.CytalorGameSDK;

public class LogHelp {

	public static void i(String message) {
		
		if (CytalorGameSDK.getInstance().isEnableDebug()) {
			Log.i("cytalorGameSDK", "--------------" + message);
		}
	}
	
	public static void i(String tag, Object object) {
		if (CytalorGameSDK.getInstance().isEnableDebug()) {
			Log.i("cytalorGameSDK", "--------------" + tag + " = " + object);
		}
	}
	
	public static void i(String tag, String message) {
		
		if (CytalorGameSDK.getInstance().isEnableDebug()) {
			Log.i("cytalorGameSDK", "--------------" + tag + " = " + message);
		}
	}
}
