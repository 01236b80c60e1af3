/*
 * Tests the static bridge that the game's native engine calls on GameActivity, along with its push
 * service, permission flow and dialogs, under Robolectric. setUp starts the game through Host and
 * keeps the activity's root frame: its first child carries the logo, and a second child, when
 * present, is a WebView. Most checks read the calls the activity made into the engine from the
 * cocos2dcpp log through engine, or read the shadows of Android services.
 */
package com.velsavan.ror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytalor.platform.comm.PreferenceHelper;
import com.cytalor.platform.comm.Tools;
import com.dlzh2.newapk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private GameActivity game;
    private ViewGroup frame;

    @Before
    public void startGame() throws Exception {
        game = Host.startGame().get();
        // The first child of android.R.id.content is the game's frame, and the logo and any
        // WebView are added inside it.
        frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Returns the first engine call line with that name, or null if the call never happened; a
     * later repeat of the same call is ignored.
     */
    private String engine(String call) {
        for (String line : Host.log("cocos2dcpp")) {
            if (line.startsWith(call + "(")) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void startShowsTheLogoAndHandsPathsToTheEngine() {
        assertTrue(frame.getChildAt(0).getBackground() instanceof BitmapDrawable);
        String initPaths = engine("InitPaths");
        // InitPaths receives the APK path, then the files directory, and later the package name,
        // version code 5, version name 1.0.5, another 5 and the device id.
        assertTrue(initPaths, initPaths.startsWith("InitPaths(" + game.getPackageResourcePath() + ", "
                + game.getFilesDir().getAbsolutePath() + ", "));
        assertTrue(initPaths.contains(", com.dlzh2.newapk, 5, 1.0.5, 5, " + GameActivity.getDeviceID() + ", "));
        // The default language follows the device locale, en-US under Robolectric.
        assertEquals("SetDefaultLanguage(en, US)", engine("SetDefaultLanguage"));
        assertEquals("1001", PreferenceHelper.getAppId(game));
    }

    @Test
    public void backKeyAsksToExitOrClosesTheWebView() {
        // With no WebView open, the back key is consumed and raises an exit confirmation.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Exit game?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        GameActivity.openWebView("http://127.0.0.1/page");
        Host.waitFor(() -> frame.getChildCount() == 2);
        WebView webView = (WebView) frame.getChildAt(1);
        assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
        // While a WebView is open, back returns false and removes it, leaving only the logo child.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void openUrlStartsAViewer() {
        GameActivity.openUrl("http://127.0.0.1/news");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/news", intent.getDataString());
    }

    @Test
    public void memoryCheckChoosesStorageWithRoomAndInitsTheEngineThere() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no space figures registered for external storage, even a request of 1 gets -1.
        assertEquals(-1, GameActivity.memoryCheck(1));
        File external = Environment.getExternalStorageDirectory();
        // Registers equal total, free and available block counts; that space covers a request of
        // 200 but not one of 3000.
        ShadowStatFs.registerStats(external, 256000, 256000, 256000);
        assertEquals(-1, GameActivity.memoryCheck(3000));
        assertEquals(1, GameActivity.memoryCheck(200));
        String path = external.getPath() + "/Android/data/com.dlzh2.newapk";
        assertEquals(path, GameActivity.getPath());
        assertTrue(new File(path).isDirectory());
        // The engine receives the chosen folder in its second-to-last logged call, not the last
        // one.
        assertTrue(Host.log("cocos2dcpp").get(Host.log("cocos2dcpp").size() - 2).contains(", " + path + ", "));

        // A new process has no folder chosen yet; the saved external one is kept while it is too small.
        GameActivity.UPDATE_SAVENAME = "";
        ShadowStatFs.registerStats(external, 25600, 25600, 25600);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256000, 256000, 256000);
        // memoryCheck returns 0 in this case, unlike the 1 of the fresh choice above, and the
        // stored resource path is not rewritten.
        assertEquals(0, GameActivity.memoryCheck(200));
        assertEquals(path, GameActivity.getPerences(GameActivity.RESOURCE_LOND_PATH_KEY));
    }

    @Test
    public void appInfoForTheEngine() {
        assertEquals(GameActivity.HOMEPAGE, GameActivity.getApplicationInfoBykey("homepage"));
        assertEquals("official", GameActivity.getApplicationInfoBykey("channel"));
        // An unknown key yields an empty string, not null.
        assertEquals("", GameActivity.getApplicationInfoBykey("missing"));
        assertEquals(5, GameActivity.getVersionCode());
        assertEquals("1.0.5", GameActivity.getVersionName());
        assertEquals("1.0.5", GameActivity.getClientVersionName());
        assertEquals("com.dlzh2.newapk", GameActivity.getBundleId());
        assertEquals(Build.VERSION.RELEASE, GameActivity.getAndroidOSVersion());
        String deviceId = game.getSharedPreferences("PushService", Context.MODE_PRIVATE).getString("deviceID", null);
        // The GUID preference holds the same UUID as the push service's stored device id, and
        // UUID.fromString also checks that it is well formed.
        assertEquals(UUID.fromString(deviceId).toString(), GameActivity.getPerences("GUID"));
        assertEquals(deviceId, GameActivity.getDeviceID());
        // A missing folder gives an empty string and a missing asset gives 0, with no exception.
        assertEquals("", GameActivity.getFilesPath("no_such_folder", "png"));
        assertEquals(0, GameActivity.GetResourceInfo("no_such_file"));
    }

    @Test
    public void resourceInfoGivesAnAssetsOffsetAndLength() throws Exception {
        // an asset pack as the host installs the engine's assets: one stored entry, first in the zip
        String name = "assets/gamejobs/ui/button.png";
        byte[] data = new byte[100];
        CRC32 crc = new CRC32();
        crc.update(data);
        ZipEntry entry = new ZipEntry(name);
        // The entry is stored uncompressed, which needs its size and CRC set up front, and its
        // bytes then sit unchanged in the zip.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        File pack = new File(game.getCacheDir(), "assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            zip.putNextEntry(entry);
            zip.write(data);
        }
        game.getAssets().addAssetPath(pack.getPath());
        // Added to both asset managers so lookups through the activity or the application context
        // both find it.
        game.getApplicationContext().getAssets().addAssetPath(pack.getPath());
        // A stored entry's data begins after the 30-byte local file header and the name; this
        // 29-character name gives an offset of 59.
        long offset = 30 + name.length();
        // The result packs the offset into the high 32 bits and the length into the low ones: 59
        // << 32 | 100 = 253403070564.
        assertEquals(offset << 32 | data.length, GameActivity.GetResourceInfo("gamejobs/ui/button.png"));
    }

    @Test
    public void waitDialogAndLogo() throws Exception {
        GameActivity.showWait("Loading");
        Host.waitFor(() -> GameActivity.progressDialog != null);
        Dialog wait = GameActivity.progressDialog;
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        GameActivity.closeWait();
        assertFalse(wait.isShowing());

        // Called from a background thread, the show and the close must still apply in order, so
        // the newest dialog ends up dismissed.
        Thread engine = new Thread(() -> {
            GameActivity.showWait();
            GameActivity.closeWait();
        });
        engine.start();
        engine.join();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != wait);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        GameActivity.hideLogo();
        // hideLogo clears the first child's background asynchronously, so the check polls.
        Host.waitFor(() -> frame.getChildAt(0).getBackground() == null);
    }

    @Test
    public void storagePermissionIsAskedTwiceThenInTheSettings() {
        assertFalse(GameActivity.checkPermissions());
        // The first request uses code 100; a denial triggers a second request with code 101, and a
        // second denial shows the settings prompt.
        assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        game.onRequestPermissionsResult(100, storage, denied);
        assertEquals(101, shadowOf(game).getLastRequestedPermission().requestCode);
        game.onRequestPermissionsResult(101, storage, denied);

        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.permision_tip), shadowOf(settings).getMessage());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        Intent page;
        // Skips other started activities until the app-details settings page.
        do {
            page = shadowOf(game).getNextStartedActivity();
        } while (!android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(page.getAction()));

        shadowOf(game).receiveResult(page, android.app.Activity.RESULT_CANCELED, null);
        // Returning from settings without the permission kills the process; once it is granted,
        // the same return reports success to the engine.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(game).receiveResult(page, android.app.Activity.RESULT_CANCELED, null);
        Host.waitFor(() -> engine("grantPermissionSuccess") != null);
        assertEquals("grantPermissionSuccess(true)", engine("grantPermissionSuccess"));
    }

    @Test
    public void aThrowingPermissionCheckAsksForThePermission() {
        Activity device = Robolectric.buildActivity(ThrowingCheckActivity.class).create().get();
        // When checkPermission throws, requestPermissions treats the permission as missing,
        // returns false and requests it with the given code.
        assertFalse(PermissionHelper.requestPermissions(device, 100));
        assertEquals(100, shadowOf(device).getLastRequestedPermission().requestCode);
    }

    /** A device whose permission check throws. */
    public static class ThrowingCheckActivity extends Activity {
        @Override
        public int checkPermission(String permission, int pid, int uid) {
            throw new IllegalStateException("package manager has died");
        }
    }

    @Test
    public void appFlyerEventsMapToPlatformEvents() {
        GameActivity.appFlyerEvent("Role", "");
        GameActivity.appFlyerEvent("quest_done", "3");
        // Role is renamed create_role while other names pass through unchanged, and the value
        // argument does not appear in the tracked line.
        assertTrue(Host.log("AppsFlyer").contains("track create_role null"));
        assertTrue(Host.log("AppsFlyer").contains("track quest_done null"));
    }

    @Test
    public void sendSmsSendsTheText() {
        GameActivity.sendSMS("5550100", "hello");
        android.telephony.SmsManager sms = android.telephony.SmsManager.getDefault();
        assertEquals("5550100", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("hello", shadowOf(sms).getLastSentTextMessageParams().getText());
    }

    @Test
    public void localPushNotifiesDailyAndOneTimeEntries() throws Exception {
        PushService service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).get();
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        Host.waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        // The service schedules a repeating alarm every hour: 60 * 60 * 1000 = 3600000 ms.
        assertEquals(60 * 60 * 1000, alarm.interval);

        SimpleDateFormat day = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat once = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Times are formatted in the Europe/London zone; type 0 entries carry only a time of day,
        // type 1 entries a full date and time.
        day.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        once.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        Date now = new Date();
        // The third entry is dated an hour ahead of now, so it is not yet due when the tick
        // arrives.
        JSONArray entries = new JSONArray()
                .put(entry("1", "0", day.format(now), "Daily"))
                .put(entry("2", "1", once.format(now), "Once"))
                .put(entry("3", "1", once.format(new Date(now.getTime() + 3600000)), "Later"));
        PushService.setLocalPushInfo(entries.toString());
        // A time tick broadcast makes the service check the entries against the current time.
        game.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Host.waitFor(() -> true);

        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // Of the three entries, the due one-time entry is dropped and the other two stay, and the
        // saved list no longer contains it.
        assertEquals(2, PushService.pushInfos.size());
        String saved = game.getSharedPreferences(PushService.TAG, 0).getString("pushInfoStr", "");
        assertFalse(saved.contains("Once"));
        assertTrue(saved.contains("Later"));

        GameActivity.setSubscriptionTopics("news");
        Host.waitFor(() -> "news".equals(game.getSharedPreferences(PushService.TAG, 0).getString(PushService.PREF_TOPIC, "")));
        // getObj must return the service instance built at the start of the test.
        assertTrue(service == PushService.getObj());
    }

    private static JSONObject entry(String id, String type, String time, String title) throws Exception {
        return new JSONObject().put("id", id).put("pushType", type).put("time", time).put("title", title).put("content", title + " text");
    }

    @Test
    public void deleteDirectoryRemovesTheWholeTree() throws Exception {
        File root = new File(game.getCacheDir(), "res");
        new File(root, "a/b").mkdirs();
        new File(root, "a/b/c.txt").createNewFile();
        new File(root, "d.txt").createNewFile();
        GameActivity.deleteDirectory(root.getPath());
        // deleteDirectory removes nested folders and files as well as the root itself.
        assertFalse(root.exists());
    }

    @Test
    public void cytalorBridgeRegistersBothReceivers() {
        Tools.sendStatusBroadcast(game, 5);
        Tools.sendBillingBroadcast(game, "third_party", null, null, 10002,
                new com.cytalor.platform.bean.BillingResult("0.99"));
        Host.waitFor(() -> Host.log("Cytalor").size() == 2);
        assertEquals("notice 5", Host.log("Cytalor").get(0));
        // Status 5 reaches the notice handler and billing code 10002 maps to FAIL, and waiting for
        // both log lines confirms both receivers are registered.
        assertEquals("third party billing FAIL", Host.log("Cytalor").get(1));
    }
}
