/*
 * Binds to the Play services advertising-ID service and waits up to ten seconds for the binder
 * that onServiceConnected hands over through a one-slot queue. It then makes a raw Binder call
 * with the service's interface token and reads the ID string from the reply. The finally block
 * recycles both parcels and unbinds whether the call returns or throws.
 */
package com.cytalor.platform.comm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising ID from Google Play services' advertising-ID service. Blocks, so it must
 * run off the main thread.
 */
public class AdvertisingIdClient {

	private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String PACKAGE = "com.google.android.gms";
	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	private static final int TRANSACTION_GET_ID = IBinder.FIRST_CALL_TRANSACTION;

	public static final class AdInfo {
		private final String id;

		AdInfo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// Capacity one, and offer never blocks, so the connection callback on the main thread
		// cannot hang if a second binder arrives.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null) {
					binders.offer(service);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(ACTION);
		intent.setPackage(PACKAGE);
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("Google Play services not available");
		}
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IOException("Google Play services not connected");
			}
			data.writeInterfaceToken(DESCRIPTOR);
			binder.transact(TRANSACTION_GET_ID, data, reply, 0);
			// Rethrows any exception the service wrote into the reply before the string is read.
			reply.readException();
			return new AdInfo(reply.readString());
		} finally {
			data.recycle();
			reply.recycle();
			context.unbindService(connection);
		}
	}
}
