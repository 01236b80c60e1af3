/*
 * Stand-in for the Google Play APK expansion downloader library (not served as a jar): messages
 * from a client to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {

	static final int MSG_CLIENT_UPDATED = 1;
	static final String PARAM_MESSENGER = "messenger";

	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {

			@Override
			public void onClientUpdated(Messenger clientMessenger) {
				Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
				Bundle data = new Bundle();
				data.putParcelable(PARAM_MESSENGER, clientMessenger);
				msg.setData(data);
				try {
					service.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
