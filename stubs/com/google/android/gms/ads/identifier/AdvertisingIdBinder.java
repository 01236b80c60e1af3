/*
 * Stand-in for Google Play services' advertising-ID service (an ad service these machines lack):
 * the binder answers the advertising-ID call with an id that it makes once and keeps. The host
 * (launcher or test) registers it with Robolectric for the service's bind intent.
 */
package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;

import java.util.UUID;

public class AdvertisingIdBinder extends Binder {

	public static final String START_ACTION = "com.google.android.gms.ads.identifier.service.START";
	public static final String PACKAGE = "com.google.android.gms";
	public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	private static final int GET_ID = FIRST_CALL_TRANSACTION;

	private final String id = UUID.randomUUID().toString();

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		if (code != GET_ID) {
			return false;
		}
		data.enforceInterface(DESCRIPTOR);
		reply.writeNoException();
		reply.writeString(id);
		return true;
	}
}
