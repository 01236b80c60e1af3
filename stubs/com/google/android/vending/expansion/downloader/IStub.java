/*
 * Stand-in for the Google Play APK expansion downloader library (not served as a jar): the client
 * side of the connection to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

	Messenger getMessenger();

	void connect(Context c);

	void disconnect(Context c);
}
