/*
 * Stand-in for the Google Play APK expansion downloader library (not served as a jar): the
 * client's handle on the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

	void onClientUpdated(Messenger clientMessenger);
}
