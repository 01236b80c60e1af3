/*
 * Stand-in for the Google Play APK expansion downloader library (not served as a jar): starting
 * the download service, and the client's end of its messages.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {

	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LICENSE_CHECK_REQUIRED = 1;

	static final int MSG_STATE_CHANGED = 10;
	static final int MSG_PROGRESS = 11;
	static final String PARAM_STATE = "state";
	static final String PARAM_TOTAL = "total";
	static final String PARAM_PROGRESS = "progress";
	static final String PARAM_TIME_REMAINING = "timeRemaining";
	static final String PARAM_SPEED = "speed";

	// The stand-in posts no notification, so the pending intent that opens the app from it is not used.
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		return startIfMissing(context, serviceClass);
	}

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		return startIfMissing(context, serviceClass);
	}

	// The app's main expansion file for its own version code must be in its OBB folder.
	private static int startIfMissing(Context context, Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
		if (new File(Helpers.generateSaveFileName(context, fileName)).exists()) {
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(new Intent(context, serviceClass));
		return LICENSE_CHECK_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				if (msg.what == MSG_STATE_CHANGED) {
					client.onDownloadStateChanged(data.getInt(PARAM_STATE));
				} else if (msg.what == MSG_PROGRESS) {
					client.onDownloadProgress(new DownloadProgressInfo(data.getLong(PARAM_TOTAL), data.getLong(PARAM_PROGRESS),
							data.getLong(PARAM_TIME_REMAINING), data.getFloat(PARAM_SPEED)));
				}
			}
		});
		final ServiceConnection connection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				client.onServiceConnected(new Messenger(service));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		return new IStub() {

			@Override
			public Messenger getMessenger() {
				return messenger;
			}

			// Binds without creating the service: the connection comes once the service is started.
			@Override
			public void connect(Context c) {
				c.bindService(new Intent(c, serviceClass), connection, 0);
			}

			@Override
			public void disconnect(Context c) {
				c.unbindService(connection);
			}
		};
	}
}
