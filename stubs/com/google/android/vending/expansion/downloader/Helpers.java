/*
 * Stand-in for the Google Play APK expansion downloader library's helpers (not served as a jar):
 * expansion file names and paths, and the texts shown for state and progress.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.dlzh2.newapk.R;

import java.io.File;
import java.util.Locale;

public class Helpers {

	// For example "main.5.com.dlzh2.newapk.obb".
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	// The app's OBB folder: <external storage>/Android/obb/<package>.
	public static String generateSaveFileName(Context c, String fileName) {
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName() + File.separator + fileName;
	}

	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (!file.exists()) {
			return false;
		}
		if (file.length() == fileSize) {
			return true;
		}
		if (deleteFileOnMismatch) {
			file.delete();
		}
		return false;
	}

	// For example "0.49MB / 1.95MB".
	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}

	// Bytes per millisecond as kilobytes per second.
	public static String getSpeedString(float bytesPerMillisecond) {
		return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
	}

	// For example "1:02:05".
	public static String getTimeRemaining(long durationInMilliseconds) {
		long s = durationInMilliseconds / 1000;
		return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	// The stand-in's service reports only the unlicensed failure.
	public static int getDownloaderStringResourceIDFromState(int state) {
		if (state == DownloaderService.STATE_FAILED_UNLICENSED) {
			return R.string.state_failed_unlicensed;
		}
		throw new IllegalArgumentException("Unknown download state " + state);
	}
}
