/*
 * Supplies the expansion-file DownloaderService with the public key set through setKey, a fixed
 * salt and the class name of AlarmReceiver.
 */
package org.alvezo.expansion.downloader;

import com.google.android.vending.expansion.downloader.DownloaderService;

public class MyDownloaderService extends DownloaderService
{
  /**
   * Static and null until setKey runs, so it must be set before the service reads it.
   */
  private static String publicKey;

  private static final byte[] SALT = new byte[] { 7, 42, -13, -91, 55, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84 };

  public static void setKey(String key)
  {
    publicKey = key;
  }

  @Override public String getPublicKey()
  {
    return publicKey;
  }

  @Override public byte[] getSALT()
  {
    return SALT;
  }

  @Override public String getAlarmReceiverClassName()
  {
    return AlarmReceiver.class.getName();
  }
}
