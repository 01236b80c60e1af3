package org.alvezo.expansion.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.velsavan.ror.GameActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class ApkExpansionDownloaderTest
{
  private Application app;

  @Before public void startGame() throws Exception
  {
    app = RuntimeEnvironment.getApplication();
    Host.startGame();
  }

  /**
   * Scans the engine's log lines oldest first and stops at the first one that starts with the
   * prefix; an empty log gives false.
   */
  private boolean engineGot(String prefix)
  {
    for (String line : Host.log("cocos2dcpp"))
      if (line.startsWith(prefix))
        return true;
    return false;
  }

  @Test public void checkGoogleObbNeedsTheFileWithItsSize() throws Exception
  {
    assertEquals(1, ApkExpansionDownloader.checkGoogleObb());
    File obb = new File(ApkExpansionDownloader.getObbFilePath());
    obb.getParentFile().mkdirs();
    try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) { f.setLength(1000); }
    // A file of the wrong length still counts as missing (1), and the check deletes it, as the
    // next assertion shows.
    assertEquals(1, ApkExpansionDownloader.checkGoogleObb());
    assertFalse(obb.exists());
    // A file of this exact length gives 2; the file is deleted afterwards so that no other test
    // finds it.
    try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) { f.setLength(363927842); }
    assertEquals(2, ApkExpansionDownloader.checkGoogleObb());
    obb.delete();
  }

  @Test public void downloadIsRefusedUnlicensedAndRetriedByAlarm()
  {
    // Clearing first makes getNextStartedService return the intent from this call, not the ones
    // queued while the game started.
    shadowOf(app).clearStartedServices();
    assertEquals(1, ApkExpansionDownloader.startDownloadObb());
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(MyDownloaderService.class.getName(), started.getComponent().getClassName());

    // Robolectric only records startService, so the test drives onStartCommand on the instance
    // Host registered.
    Host.downloader.onStartCommand(started, 0, 1);
    Host.waitFor(() -> engineGot("onDownloadObbState(15, Download failed because you may not have purchased this app)"));

    // Android delivers the alarm the service set to AlarmReceiver.
    Intent alarm = null;
    // Keeps the alarm whose pending intent targets AlarmReceiver; if there are several, the last
    // one wins.
    for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getScheduledAlarms())
    {
      Intent i = shadowOf(a.operation).getSavedIntent();
      if (i.getComponent() != null && AlarmReceiver.class.getName().equals(i.getComponent().getClassName()))
        alarm = i;
    }
    assertNotNull(alarm);
    // Robolectric only records alarms, so the receiver is called by hand, and it must start the
    // service again.
    new AlarmReceiver().onReceive(app, alarm);
    assertEquals(MyDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
  }

  @Test public void progressReachesTheEngine()
  {
    // 512000 of 2048000 bytes is 25%; the prefix ends after the percentage, so time and speed are
    // not checked.
    new ApkExpansionDownloader().onDownloadProgress(new DownloadProgressInfo(2048000, 512000, 15000, 100f));
    Host.waitFor(() -> engineGot("onDownloadObbProgress(8000, 2000, 25%, "));
  }

  @Test public void unzipFlagIsStoredUnderTheVersionCode()
  {
    ApkExpansionDownloader.setObbUnZipFlag();
    assertEquals("yes", GameActivity.getPerences("unzipKey5"));
  }
}
