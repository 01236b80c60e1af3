/*
 * Manages the download of a single main expansion file through the Google expansion downloader
 * library and forwards its progress to native game code. init stores the activity, key and
 * expected file in static fields, which the static helpers read to check for the file, build its
 * path or start the download service. An instance is the downloader client: its lifecycle hooks
 * create, connect and disconnect a stub, and service callbacks are turned into text and passed to
 * native methods on the GL thread.
 */
package org.alvezo.expansion.downloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dlzh2.newapk.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.velsavan.ror.GameActivity;

public class ApkExpansionDownloader implements IDownloaderClient
{
  private IDownloaderService downloaderService;
  private TextView statusText;
  private View dialogView;
  private View progressView;
  private boolean destroyed;
  private IStub serviceStub;
  /**
   * setObbUnZipFlag replaces this with a version-specific key, which unzipComplete then reuses.
   */
  private static String unzipKeyName = "unzipKey";
  private static String unzipDoneValue = "yes";

  /**
   * Set by init and read by every static helper and callback here, so init must run first.
   */
  public static Activity mainActivity;

  public static class ExpansionFile
  {
    public final boolean isMainFile;

    public final int fileVersion;
    public final long fileSize;

    ExpansionFile(boolean isMainFile, int fileVersion, long fileSize)
    {
      this.isMainFile = isMainFile;
      this.fileVersion = fileVersion;
      this.fileSize = fileSize;
    }
  }

  public static ExpansionFile[] xAPKS;

  /**
   * Stops at the first file whose expected name is missing or does not match its recorded size; an
   * empty array yields true.
   */
  static boolean allFilesPresent()
  {
    for (ExpansionFile xf : xAPKS)
    {
      String fileName = Helpers.getExpansionAPKFileName(mainActivity, xf.isMainFile, xf.fileVersion);

      if (!Helpers.doesFileExist(mainActivity, fileName, xf.fileSize, true))
        return false;
    }
    return true;
  }

  // 2 when every expansion file is present, 1 otherwise
  public static int checkGoogleObb() {
    return allFilesPresent() ? 2 : 1;
  }


  private void hideViews()
  {
    if (statusText != null)
      statusText.setVisibility(View.GONE);
    if (dialogView != null)
      dialogView.setVisibility(View.GONE);
    if (progressView != null)
      progressView.setVisibility(View.GONE);
  }

  public void SendDownloadProgress(final int totalKb, final int progressKb, final String percentText, final String progressText, final String speedText, final String timeText) {
	  // mainActivity must be a GameActivity or this cast throws ClassCastException.
	  // The native callback is always delivered on the GL thread, never on the caller's thread.
	  ((GameActivity) mainActivity).runOnGLThread( new Runnable() {
		  @Override
		  public void run() {
			  onDownloadObbProgress(totalKb, progressKb, percentText, progressText, speedText, timeText);
		  }
	  });
  }
  /**
   * Like SendDownloadProgress, this hands the state code and its text to native code on the GL
   * thread.
   */
  public void SendDownloadState(final int state, final String txt) {
	  ((GameActivity) mainActivity).runOnGLThread( new Runnable() {
		  @Override
		  public void run() {
			  onDownloadObbState(state, txt);
		  }
	  });
  }


  /**
   * JNI supplies these bodies; in this class they are called only from the Send methods.
   */
  public native static void onDownloadObbProgress(int totalKb, int progressKb, String percentText, String progressText, String speedText, String timeText);
  public native static void onDownloadObbState(int state, String txt);


  /**
   * Uses the name of the last entry in xAPKS, which after init is the single main file.
   */
  public static String getObbFilePath()
  {
	    String fileName = "";
	    for (ExpansionFile xf : xAPKS)
	    {
	      fileName = Helpers.getExpansionAPKFileName(mainActivity, xf.isMainFile, xf.fileVersion);
	    }
	    return Helpers.generateSaveFileName(mainActivity, fileName);
  }
  /**
   * Replaces xAPKS with one main file of version ver and size len.
   */
  public static  void init(Activity act, String key, int ver, long len)
  {
	  mainActivity = act;
	  MyDownloaderService.setKey(key);
	  xAPKS = new ExpansionFile[1];
	  xAPKS[0] = new ExpansionFile(true, ver, len);
  }
  
  public static void setObbUnZipFlag()
  {
	  mainActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		      // Appending the version code makes the flag specific to each app version, e.g.
		      // version 12 gives unzipKey12.
		      unzipKeyName = "unzipKey" + GameActivity.getVersionCode();
		      GameActivity.setPerences(unzipKeyName, unzipDoneValue);
		    }
	  });
  }
  /**
   * Returns 1 when the library started a download, and 0 when none is required or the package
   * lookup fails.
   */
  public static int startDownloadObb() {
    try
    {
      Intent launchIntent = mainActivity.getIntent();
      // Reopens this activity class with the launch intent's action and categories; CLEAR_TOP
      // brings an existing instance forward instead of stacking a new one.
      Intent intentToLaunchThisActivityFromNotification = new Intent(mainActivity, mainActivity.getClass());
	  
      intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
              Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
      if (launchIntent.getCategories() != null) {
        for (String category : launchIntent.getCategories()) {
          intentToLaunchThisActivityFromNotification.addCategory(category);
        }
      }

      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras
      // on each call.
      PendingIntent pendingIntent =  PendingIntent.getActivity(mainActivity, 0,
              intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
	  if (DownloaderClientMarshaller.startDownloadServiceIfRequired(mainActivity, pendingIntent, MyDownloaderService.class) != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
    	  return 1;
      }
    }
    catch (PackageManager.NameNotFoundException e) {
      Log.e("LVLDownloader", "Cannot find own package! MAYDAY!");
      e.printStackTrace();
      return 0;
    }
	return 0;
  }
  
  /**
   * doOnStart skips connecting until this stub exists.
   */
  public void doOnCreate()
  {
    serviceStub = DownloaderClientMarshaller.CreateStub(this, MyDownloaderService.class);
  }

  public void doOnDestroy()
  {
    destroyed = true;
  }

  public void doOnStart() {
    if (serviceStub != null)
    {
      serviceStub.connect(mainActivity);
    }
  }

  public void doOnStop() {
    if (serviceStub != null)
    {
      serviceStub.disconnect(mainActivity);
    }
  }

  @Override
  public void onDownloadProgress(DownloadProgressInfo progress)
  {
    // Sizes are shifted right by 8 before the int cast, so 512000 becomes 2000; the percentage
    // uses integer division, e.g. 256000 * 100 / 512000 gives "50%".
    SendDownloadProgress(
    		(int)(progress.mOverallTotal>>8), 
    		(int)(progress.mOverallProgress>>8), 
    		Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%", 
    		Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal), 
    		mainActivity.getString(R.string.kilobytes_per_second, Helpers.getSpeedString(progress.mCurrentSpeed)), 
    		mainActivity.getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining))
    		);
  }

  @Override
  public void onDownloadStateChanged(int newState)
  {
    // Helpers maps the state code to a string resource, which is resolved through the activity.
    String stringDownloadState = mainActivity.getString(Helpers.getDownloaderStringResourceIDFromState(newState));
    SendDownloadState(newState, stringDownloadState);
  }

  /**
   * Stores the flag under the current unzipKeyName and hides the views, both on the UI thread.
   */
  public void unzipComplete()
  {
	mainActivity.runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
	    	GameActivity.setPerences(unzipKeyName, unzipDoneValue);
	    	hideViews();
	    }
	});
  }

  /**
   * Only hides the views; no flag is stored.
   */
  public void unzipError()
  {
	mainActivity.runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
	    	hideViews();
	    }
	});
  }


  @Override
  public void onServiceConnected(Messenger m) {
    // Giving the service the stub's messenger lets it send progress and state back to this client;
    // doOnCreate must have created serviceStub.
    downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
    downloaderService.onClientUpdated(serviceStub.getMessenger());
  }
}
