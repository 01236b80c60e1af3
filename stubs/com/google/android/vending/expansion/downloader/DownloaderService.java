/*
 * Stand-in for the Google Play APK expansion downloader library's download service (not served as
 * a jar). It must ask Google Play's licensing server for the files first; no licence server is
 * here, so every check is refused and the clients get the unlicensed failure state.
 */
package com.google.android.vending.expansion.downloader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class DownloaderService extends Service {

	public static final int STATE_FAILED_UNLICENSED = 15;
	private static final long RETRY_DELAY = AlarmManager.INTERVAL_HOUR;

	private Messenger client;
	private int state;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
				client = msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
				if (state != 0) {
					sendState();
				}
			}
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The alarm restarts the service later while the files are still missing.
		Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
		PendingIntent operation = PendingIntent.getBroadcast(this, 0, alarm,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + RETRY_DELAY, operation);
		if (!isLicensed(getPublicKey(), getSALT())) {
			state = STATE_FAILED_UNLICENSED;
			sendState();
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	// No licence server is here: the stand-in refuses every request.
	private boolean isLicensed(String publicKey, byte[] salt) {
		return false;
	}

	private void sendState() {
		if (client == null) {
			return;
		}
		Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_STATE_CHANGED);
		Bundle data = new Bundle();
		data.putInt(DownloaderClientMarshaller.PARAM_STATE, state);
		msg.setData(data);
		try {
			client.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
