/*
 * Wakes on a broadcast and asks the expansion downloader library to start MyDownloaderService if a
 * download is still needed.
 */
package org.alvezo.expansion.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver extends BroadcastReceiver
{
  @Override public void onReceive(Context context, Intent intent)
  {
    try
    {
      DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, MyDownloaderService.class);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // A failed lookup of the app's own package is only logged.
      e.printStackTrace();
    }
  }
}
