/*
 * Hosts a Cocos2d-x game and offers static helpers that native game code and other classes call
 * through the static app reference, which the constructor sets before onCreate runs. onCreate
 * starts the tracking SDKs, rebuilds the resource path suffixes from the installed package name,
 * picks a resource directory with getPath and passes paths, version, device ID and locale to
 * native code through init. memoryCheck can later pick the directory again based on free space.
 * Settings live in one SharedPreferences file, where the string "none" doubles as the
 * missing-value marker. Permission results travel from onRequestPermissionsResult through
 * PermissionHelper and permissionListener to the native grantPermissionSuccess on the GL thread,
 * and openWebView lays a shared WebView over the game that the back key detaches.
 */
package com.velsavan.ror;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Cytalor.sdk.Cytalor;
import com.appsflyer.AppsFlyerLib;
import com.dlzh2.newapk.R;
import com.facebook.appevents.AppEventsLogger;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.AppflyerEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.alvezo.expansion.downloader.ApkExpansionDownloader;

public class GameActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Name of the SharedPreferences file that getPerences and setPerences share for the load path,
     * the GUID and any other key.
     */
    public static final String PERENCES_NAME = "rorres";
    public static final String RESOURCE_LOND_PATH_KEY = "loadPathkey";
    /**
     * getPerences returns this for any missing key, so callers compare against it to detect an
     * unset value of any kind, not only an unset path.
     */
    public static final String RESOURCE_LOND_PATH_NONE = "none";

    /**
     * A single WebView created in onCreate and reused: openWebView adds it to mFrameLayout and the
     * back key removes it again.
     */
    static WebView webView;

    /**
     * Set by the constructor. Every static helper below reaches the Android context through it, so
     * none of them work before an instance exists.
     */
    public static Activity app = null;

    /**
     * Suffix appended to the external storage root. initPackageInfo rewrites this and SYS_RESOURCE
     * from the real package name before getPath uses them.
     */
    public static String SD_RESOURCE = "/Android/data/com.velsavan.ror.xx";
    public static String SYS_RESOURCE = "/data/com.velsavan.ror.xx/files";
    /**
     * Directory last chosen by memoryCheck.
     */
    public static String UPDATE_SAVENAME = "";
    public static String HOMEPAGE = "http://www.gamestudio.example";
    /**
     * Returned by getBundleId. It holds this default until initPackageInfo replaces it with the
     * installed package name.
     */
    public static String packageNames = "com.velsavan.ror.russia";

    /**
     * Static, so the one downloader created in onCreate survives activity re-creation. The
     * lifecycle callbacks null-check it.
     */
    static ApkExpansionDownloader expansionDownloader;
    public static boolean isGameRunning = false;
    private static final String TAG = GameActivity.class.getSimpleName();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is handled here. Held-key repeats and other keys fall
        // through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.d(TAG, "mFrameLayout.getChildCount(): " + mFrameLayout.getChildCount());
            // When the WebView is not attached, Back asks whether to quit. Otherwise it walks back
            // through the page history and, once that is empty, detaches the WebView.
            if (!isContainWebView(webView)){
                new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("Exit game?")
                .setMessage("Are you sure you want to exit?").setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Ends the whole process, native engine included, not just this activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        GameActivity.this.finish();
                    }
                }).show();
                return true;
            } else if(webView.canGoBack()){
                webView.goBack();
            } else {
                mFrameLayout.removeView(webView);
            }
            return false;
        }
        
        return super.onKeyDown(keyCode, event);
    }
   
    /**
     * Packs an asset's position inside the APK into one long: the start offset shifted into the
     * upper 32 bits and the length ORed into the lower bits. For offset 4096 and length 200 the
     * result is 4096 × 2^32 + 200. AssetManager.openFd throws an IOException for a missing or
     * compressed asset, and that leaves the result at 0.
     */
    public static long GetResourceInfo(String filename) {
        long res = 0;
        try {
            AssetFileDescriptor fileDescriptor = app.getApplicationContext().getAssets().openFd(filename);
            long off = fileDescriptor.getStartOffset();
            long len = fileDescriptor.getLength();
            fileDescriptor.close();

            res = off << 32;
            res |= len;
        } catch (IOException e) {
        }

        return res;
    }

    /**
     * Implemented in the cocos2dcpp library that the static block loads. init is the only caller
     * here and supplies every argument.
     */
    public static native void InitPaths(String apkFilePath, String privatePath, String publicPath, String rootStorage,
                                        String appName, String packageName, int apkVersion, String versionName, int gameVersion, String clientId,
                                        String osVersion, String deviceType);

    public static native void SetDefaultLanguage(String language, String contry);

    public static native void UnZipFiles(String inZipFile, String outDir);

    private static Cocos2dxGLSurfaceView glSurfaceView;

    private static Bundle savedInstanceState;

    /**
     * Runs before onCreate, so app and the SDK contexts are set before any lifecycle code or
     * static helper uses them.
     */
    public GameActivity() {
        app = this;
        Cocos2dxHelper.setCurObbVersionCode(5);
        ApkExpansionDownloader.init(this, Cytalor.googleKey, 5, 363927842);
        Cytalor.initContext(this);
        Facebook.initContext(this);
    }

    /**
     * Deletes a single file, or deletes the contents of a directory while leaving the directory
     * itself; deleteDirectory removes the top folder afterwards. Each subdirectory is emptied by
     * recursion and then removed through deleteDirectory.
     */
    private static void deleteFilesRecursively(String path){
        File file = new File(path);
        if(file.exists()){
            if (file.isFile()){
                file.delete();
            }else if (file.isDirectory()){
                String [] filelist = file.list();
                for (int i=0; i<filelist.length; i++){
                    File delfile;
                    if (path.endsWith(File.separator)) {
                        delfile = new File(path + filelist[i]);
                    } else {
                        delfile = new File(path + File.separator + filelist[i]);
                    }

                    if (delfile.isFile()) delfile.delete();
                    if (delfile.isDirectory()){
                        deleteFilesRecursively(path + "/" + filelist[i]);
                        deleteDirectory((path + "/" + filelist[i]));
                    }
                }
            }
        }
    }


    /**
     * Maps three known milestone ids to predefined AppflyerEvent constants. Any other id is
     * wrapped in a new AppflyerEvent with code 1008 and the id. The event is then reported through
     * the CytalorGameSDK singleton.
     */
    public static void appFlyerEvent(String eventid, String eventValue){
        CytalorGameSDK sdk= CytalorGameSDK.getInstance();
        AppflyerEvent appflyerEvent;
        if ("Levelup(20)".equals(eventid)){
            appflyerEvent = AppflyerEvent.VALIDE_USER;

        } else if ("Levelup(45)".equals(eventid)){
            appflyerEvent = AppflyerEvent.SENIOR_USER;
        }else if("Role".equals(eventid)){
            appflyerEvent=AppflyerEvent.CREATE_ROLE;
        }else appflyerEvent=new AppflyerEvent(1008,eventid);
        sdk.reportEvent(appflyerEvent,null);
    }

    public static void appFlyerPurchaseEvent(String productId, String price, String quantity){
    }

    /**
     * Posts the native callback onto the Cocos2d-x GL thread instead of calling it from the UI
     * thread that delivers permission results.
     */
    private static void notifyPermissionGranted(boolean granted) {
        ((GameActivity) app).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                grantPermissionSuccess(true);
            }
        });
    }

    /**
     * getFilesPath uses this to decide what is a folder. A name with no dot at all counts as a
     * directory, while a leading-dot name such as .nomedia counts as a file.
     */
    private static boolean hasNoExtension(String filename) {
        final boolean startsWithDot = filename.startsWith(".");
        return !startsWithDot && filename.lastIndexOf(".") == -1;
    }

    /**
     * Returns the lowercased text after the last dot, so archive.tar.GZ gives gz and a name with
     * no dot gives an empty string.
     */
    private static String getFileExtension(String filename) {
        final int lastIndexOf = filename.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return "";
        } else {
            return filename.substring(lastIndexOf + 1, filename.length()).toLowerCase();
        }
    }

    public static native void grantPermissionSuccess(boolean value);

    private static final int PERMISSIONS_REQUEST_CODE = 100;

    /**
     * Starts the request through PermissionHelper with code 100. The grant comes back later
     * through onRequestPermissionsResult, or through onActivityResult after the settings page, and
     * ends in grantPermissionSuccess.
     */
    public static boolean checkPermissions() {

        return PermissionHelper.requestPermissions(app, PERMISSIONS_REQUEST_CODE);
    }

    public static ProgressDialog progressDialog;

    /**
     * Does nothing when no dialog is showing. Clearing the field lets showWait create a fresh
     * dialog.
     */
    public static void closeWait() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            }
        });
    }

    // 删除文件夹
    // param folderPath 文件夹完整绝对路径
    public static void deleteDirectory(String folderPath) {
        try {
            deleteFilesRecursively(folderPath);
            File file = new File(folderPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each Facebook helper builds a new AppEventsLogger on app for a single event.
     */
    public static void facebookEvent(String event) {
        AppEventsLogger.newLogger(app).logEvent(event);
    }

    public static void facebookEventLevel(int level) {
        // The int level is passed as the event's value to sum, widened to double.
        AppEventsLogger.newLogger(app).logEvent("fb_mobile_level_achieved", level);
    }

    public static void facebookEventLogin() {
        AppEventsLogger.newLogger(app).logEvent("login");
    }

    public static void facebookEventPurchase(String productName, String productId, String price) {
        // price must be a decimal string, because Double.parseDouble throws NumberFormatException
        // otherwise and nothing here catches it. The amount is always logged in US dollars.
        AppEventsLogger.newLogger(app).logPurchase(BigDecimal.valueOf(Double.parseDouble(price)), Currency.getInstance("USD"));
    }

    public static void facebookEventRegistration() {
        AppEventsLogger.newLogger(app).logEvent("fb_mobile_complete_registration");
    }

    public static String getAndroidOSVersion()
    {
        //获取Android 操作系统版本号
        return Build.VERSION.RELEASE;
    }

    /**
     * The key homepage is answered from HOMEPAGE without reading the manifest. Every other key is
     * read from the application meta-data, and a missing bundle or failed lookup is caught and
     * yields an empty string. A channel value longer than 50 characters loses its first character,
     * so a 51-character value comes back as 50.
     */
    public static String getApplicationInfoBykey(String paramString)
    {
        String msg = "";
        if(paramString.equals("homepage")){
            msg = HOMEPAGE;
            return msg;
        }
        try {
            String packageName = app.getPackageName();
            PackageManager pm = app.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null) {
                msg = appInfo.metaData.getString(paramString);
                if(paramString.equals("channel") && msg.length() > 50){
                    msg  = msg.substring(1, msg.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("test","msg===" + msg);
        return msg == null ? "" : msg;
    }

    public static String getBundleId() {
        return packageNames;
    }

    /**
     * Returns a fixed error text instead of null when the package lookup fails.
     */
    public static String getClientVersionName() {
        PackageManager manager = app.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(app.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionName : "fetch Client Version Name Error";
    }

    /**
     * Creates a random UUID on first use and stores it under GUID, so later calls and later
     * launches return the same id. An empty value or the "none" marker also triggers a new one.
     * The id feeds AppsFlyer, the PushService preferences and the native client id.
     */
    public static String getDeviceID() {
        String guid = "";
        try {
            guid = getPerences("GUID");
            if(guid == null || guid.equals("") || guid.equals(RESOURCE_LOND_PATH_NONE)){
                guid = UUID.randomUUID().toString();
                setPerences("GUID", guid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("test","deviceID==" + guid);

        return guid;
    }

    /**
     * A null suffix means no filter.
     */
    public static String getFilesPath(String filefolderPath,String suffix){
        if(suffix == null){
            suffix = "";
        }

        StringBuffer msg = new StringBuffer();
        getFilesPath(filefolderPath,suffix,msg);
        return msg.toString();
    }

    /**
     * Walks the asset tree depth-first and appends each matching path followed by a semicolon.
     * With suffix png, a folder res holding a.png and a dotless entry sub that contains b.PNG
     * yields res/a.png;res/sub/b.PNG;. Only the file side of the comparison is lowercased, so the
     * suffix must be lowercase to match. Any asset error is logged, and msg keeps what was
     * collected.
     */
    public static void getFilesPath(String filefolderPath,String suffix,StringBuffer msg){
        AssetManager am = app.getAssets();
        try {
            String[] assetfile = am.list(filefolderPath);

            for(int i = 0; i < assetfile.length; i++){

                if(hasNoExtension(assetfile[i])){
                    getFilesPath(filefolderPath + "/" + assetfile[i],suffix,msg);
                }else {
                    if ("".equals(suffix) || suffix.equals(getFileExtension(assetfile[i]))) {
                        msg.append(filefolderPath + "/" + assetfile[i] + ";");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the external path when storage is mounted and the saved path is unset or already
     * that external path; otherwise it returns the internal data path. A saved internal path
     * therefore keeps the game on internal storage even when a card is present.
     */
    public static String getPath(){
        File file = null;
        String path = "";
        try {

            if(android.os.Environment.getExternalStorageState().equals(
            android.os.Environment.MEDIA_MOUNTED)){

                file = Environment.getExternalStorageDirectory();
                path = file.toString() + SD_RESOURCE;
                Log.i("test","perence path===>" + getPerences(RESOURCE_LOND_PATH_KEY));
                if( getPerences(RESOURCE_LOND_PATH_KEY).equals(RESOURCE_LOND_PATH_NONE ) ||  getPerences(RESOURCE_LOND_PATH_KEY).equals(path) ) {
                    Log.i("test", "sdpath==" + path);
                    return path;
                }
            }

            file = Environment.getDataDirectory();
            path = file.getPath() + SYS_RESOURCE;
            Log.i("test","systempath==" + path);
        } catch (Exception e) {
            e.printStackTrace();

            path =  file.toString() + SD_RESOURCE;
        }

        return path;
    }

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    public static String getPerences(String key) {
        SharedPreferences settings = app.getSharedPreferences(PERENCES_NAME, 0);
        return settings.getString(key, RESOURCE_LOND_PATH_NONE);
    }

    /**
     * Returns 0 when the package lookup fails, just as getVersionName returns an empty string.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Clears, on the UI thread, the cropped logo that onCreateView set as background.
     * glSurfaceView must already exist.
     */
    public static void hideLogo() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                glSurfaceView.setBackgroundDrawable(null);
            }
        });
    }

    /**
     * Gathers package, storage, device and locale data and passes it to the native InitPaths, then
     * passes the current language and country to SetDefaultLanguage. Any failure is only logged,
     * and the remaining native calls are skipped.
     */
    public static void init(String path) {

        String deviceID = getDeviceID();

        try {

            PackageManager pm = app.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);

            String rootStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            String appName = app.getApplicationInfo().loadLabel(pm).toString();
            String versionname = pi.versionName;
            int versionCode = pi.versionCode;
            String packageName = pi.packageName;
            String osversion = getAndroidOSVersion();

            String deviceType = Build.MODEL;

            // A model name over 32 characters is cut to its first 31, then its spaces are removed,
            // so a 40-character model becomes at most 31 characters.
            if(deviceType.length() > 32){
                deviceType = deviceType.substring(0, 31);
            }

            deviceType = deviceType.replace(" ", "");

            InitPaths(app.getPackageResourcePath(), // apkfile path
                    app.getFilesDir().getAbsolutePath(), // privatePath
                    path, // publicPath
                    rootStorage, // rootStorage
                    appName, // app name
                    packageName, // packageName
                    versionCode, // apkVersion
                    versionname, // version name
                    5, // game version
                    deviceID, // clientID
                    osversion, // osversion
                    deviceType); // deviceType
            Locale curLang = Locale.getDefault();

            // From Android N on, the first entry of the user's locale list replaces the default
            // Locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                curLang = LocaleList.getDefault().get(0);//其中0就是要获取当前的语言
            }
            SetDefaultLanguage(curLang.getLanguage(), curLang.getCountry());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before getPath and memoryCheck, which append SD_RESOURCE or SYS_RESOURCE. onCreate
     * calls it first.
     */
    public static void initPackageInfo(){
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            String versionname = packageInfo.versionName;

            packageNames = packageInfo.packageName;
            SYS_RESOURCE = "/data/" + packageNames + "/files";
            SD_RESOURCE = "/Android/data/" + packageNames;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * size is in MiB. For example, 100 needs more than 104,857,600 free bytes.
     */
    public static int memoryCheck(int size){
        long totalCount;
        long prelSize = 1024L * 1024L * size;
        // Returns 1 after choosing a directory with enough free space, creating it, saving it
        // under the load-path key and calling init. Returns 0 when external storage lacks space
        // but is already the saved choice, and -1 when internal storage lacks space too. External
        // storage wins only when the saved path is unset or already external.
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());

            long singleCount = statFs.getBlockSize();
            // Available blocks times block size, computed in long because singleCount is long.
            // With 4096-byte blocks and 30000 free blocks this is 122,880,000 bytes, logged as 117
            // MiB, which passes a request for 100.
            totalCount = statFs.getAvailableBlocks()*singleCount;

            long availSize = totalCount / 1024 / 1024;
            Log.i("test","sdcard  availSize==" + availSize + "   size==" + size);
            if(totalCount > prelSize){
                UPDATE_SAVENAME = file.getPath() + SD_RESOURCE;

                if(getPerences(RESOURCE_LOND_PATH_KEY).equals(RESOURCE_LOND_PATH_NONE) ||  getPerences(RESOURCE_LOND_PATH_KEY).equals(UPDATE_SAVENAME)) {
                    File sdResource = new File(UPDATE_SAVENAME);
                    if(!sdResource.exists()){
                        sdResource.mkdirs();
                    }

                    setPerences(RESOURCE_LOND_PATH_KEY, UPDATE_SAVENAME);
                    init(UPDATE_SAVENAME);
                    return 1;
                }
            } else if(getPerences(RESOURCE_LOND_PATH_KEY).equals(file.getPath() + SD_RESOURCE)){
                return 0;
            }
        }
        // Reached when external storage is unmounted, lacks room without being the saved choice,
        // or has room while a different path is saved.
        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDirectory.getPath());
        long singleCount = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        totalCount = singleCount*availableBlocks;
        if (totalCount > prelSize){

            UPDATE_SAVENAME = Environment.getDataDirectory().getPath();// 获得根目录
            UPDATE_SAVENAME += SYS_RESOURCE;
            File sysResource = new File(UPDATE_SAVENAME);
            if(!sysResource.exists()){
                sysResource.mkdirs();
            }

            Log.i("test","path==" + UPDATE_SAVENAME);

            init(UPDATE_SAVENAME);
            setPerences(RESOURCE_LOND_PATH_KEY, UPDATE_SAVENAME);
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. A parse failure or a missing handler is
     * only logged.
     */
    public static void openUrl(String url) {

        Log.i("test","open url = " + url);

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            app.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String surl = "";
    /**
     * Stores the url in surl, then on the UI thread installs a client that keeps link clicks
     * inside the same WebView, loads the page and adds the WebView above the game view. onCreate
     * must already have created webView. The WebView must also be detached, since adding a view
     * that already has a parent throws IllegalStateException; onKeyDown detaches it once its
     * history is empty.
     */
    public static void openWebView(String url) {
        surl = url;

        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        //如果不需要其他对点击链接事件的处理返回true，否则返回false
                        view.loadUrl(url);
                        return true;
                    }
                });
                webView.loadUrl(surl);


                mFrameLayout.addView(webView);

            }
        });
    }

    /**
     * Only the code sent by checkPermissions is forwarded. Other request codes are ignored.
     */
    private static PermissionHelper.PermissionCallback permissionListener = new PermissionHelper.PermissionCallback() {

        @Override
        public void onPermissionsGranted(int requestCode) {
            switch (requestCode) {
                case PERMISSIONS_REQUEST_CODE:
                    notifyPermissionGranted(true);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sends the text through the default SmsManager, with a sent-intent that reopens this
     * activity. Failures are only logged.
     */
    public static void sendSMS(String phoneNum,String msg){
        try {
            Log.i("test","num==" + phoneNum + "   msg==" + msg);
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(app,GameActivity.class), 0);
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(phoneNum, null,msg,pi, null);
            Log.i("test","msgok");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit writes to disk before returning.
     */
    public static void setPerences(String key, String value) {
        SharedPreferences settings = app.getSharedPreferences(PERENCES_NAME, 0);
        SharedPreferences.Editor PE = settings.edit();
        PE.putString(key, value);
        PE.commit();
    }

    /**
     * PushService is called on the UI thread.
     */
    public static void setSubscriptionTopics(final String topics) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushService.getObj().setSubscriptionTopics(topics);
            }
        });
    }

    /**
     * Cancels any dialog already showing before it builds the new one. closeWait runs inline here,
     * because runOnUiThread executes at once when called on the UI thread. The user cannot dismiss
     * the dialog; it stays until closeWait.
     */
    public static void showWait() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeWait();

                progressDialog = new ProgressDialog(app);
                progressDialog.setMessage("联网中…");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * Same as showWait(), but shows the caller's message.
     */
    public static void showWait(final String value) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeWait();

                progressDialog = new ProgressDialog(app);
                progressDialog.setMessage(value);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Routes every result through PermissionHelper, which reports grants to
        // permissionListener.
        PermissionHelper.handlePermissionResult(app, requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * Returns the full display height, system bars included, where possible: the hidden
     * getRawHeight on API 14 to 16 and getRealSize from API 17. On older versions, or when
     * reflection fails, the usable height from DisplayMetrics stays.
     */
    public int getScreentHeight() {
        // 屏幕的真实高度
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                screenHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                // ignore
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point point = new Point();
                Method method = Display.class.getMethod(
                    "getRealSize", new Class[]{Point.class});
                method.invoke(display, point);
                screenHeight = point.y;
            } catch (Exception e) {
            }

        }
        return screenHeight;
    }

    /**
     * Unlike getScreentHeight, this uses the plain display width without a real-size lookup.
     */
    public int getScreentWidth() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Compares mFrameLayout's direct children by identity. A null view gives false.
     */
    public boolean isContainWebView(View view) {
        boolean contain = false;
        if (view != null) {
            for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
                if (view == mFrameLayout.getChildAt(i)) {
                    contain = true;
                    break;
                }
            }
        }
        return contain;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 120 is the app-settings page that PermissionHelper opens: continue if
        // nothing is denied, otherwise end the process. All other results go to both SDKs.
        if(requestCode == 120){
            if (PermissionHelper.findDeniedPermissions(this).size() == 0) {
                permissionListener.onPermissionsGranted(PERMISSIONS_REQUEST_CODE);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
            }
        } else {
            Cytalor.doOnActivityResult(requestCode, resultCode, data);
            Facebook.doOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GameActivity.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);

        // Created once per process. The static field keeps the same instance when the activity is
        // re-created.
        if(expansionDownloader == null) {
            expansionDownloader = new ApkExpansionDownloader();
        }

        // The persistent device id is handed to AppsFlyer before tracking starts.
        AppsFlyerLib.getInstance().setAndroidIdData(getDeviceID());
        AppsFlyerLib.getInstance().startTracking(getApplication(), Cytalor.appsFlyerKey);
        AppsFlyerLib.getInstance().setCurrencyCode("USD");

        Cytalor.doOnCreate(this);
        Facebook.doOnCreate(this);

        // Order matters here: initPackageInfo rewrites the path suffixes that getPath reads.
        initPackageInfo();
        init(getPath());

        expansionDownloader.doOnCreate();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created on each onCreate but not attached. openWebView attaches it.
        webView = new WebView(app);
        webView.getSettings().setJavaScriptEnabled(true); //支持js
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Configures the surface, then sets a centered crop of the logo as its background until
        // hideLogo clears it.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // GameActivity should create the view.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.logo);
        Bitmap srcBitmap = bd.getBitmap();

        float density = getResources().getDisplayMetrics().density;

        // The logo size is converted from pixels to dp so it can be compared with the 768 and 683
        // dp crop heights.
        int srcBitmapWidthDp = (int)(srcBitmap.getWidth() / density);
        int srcBitmapHeightDp = (int)(srcBitmap.getHeight() / density);
        int screenWidth = getScreentWidth();
        int screenHeight = getScreentHeight();
        int trimWidth = 0;
        int trimHeight = 0;
        int trimWidthOffset = 0;
        int trimHeightOffset = 0;

        // screenHeight holds the longer side, screenWidth the shorter one
        if (screenWidth >= screenHeight) {
            int tmp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = tmp;
        }

        // The ratio of long side to short side picks the crop. Up to 1.48 it uses a 768-high
        // window and above that a 683-high one, each as wide as the ratio requires. A 1920×1080
        // screen gives a ratio of about 1.78 and a 1214×683 dp window.
        float screenRatio = (float)screenHeight / (float)screenWidth;

        if (screenRatio <= 1.48f) {
            trimWidth = (int)(768 * screenRatio);
            trimHeight = 768;
        } else {
            trimWidth = (int)(683 * screenRatio);
            trimHeight = 683;
        }

        // The offsets center the crop. A logo smaller than the window gives a negative offset,
        // which is clamped to 0 below.
        trimWidthOffset = srcBitmapWidthDp - trimWidth;
        trimWidthOffset >>= 1;
        trimHeightOffset = srcBitmapHeightDp - trimHeight;
        trimHeightOffset >>= 1;

        if (trimWidthOffset < 0) {
            trimWidthOffset = 0;
        }

        if (trimHeightOffset < 0) {
            trimHeightOffset = 0;
        }

        // The crop is capped at the logo size and scaled back to pixels. A 2800×1600 px logo at
        // density 2 is 1400×800 dp; with the 1214×683 window the offsets are 93 and 58 dp, so
        // pixels 186,116 through 2614,1482 are kept.
        trimWidth = trimWidth <= srcBitmapWidthDp ? trimWidth : srcBitmapWidthDp;
        trimHeight = trimHeight <= srcBitmapHeightDp ? trimHeight : srcBitmapHeightDp;
        srcBitmap = Bitmap.createBitmap(srcBitmap, (int)(trimWidthOffset * density), (int)(trimHeightOffset * density), (int)(trimWidth * density), (int)(trimHeight * density));

        @SuppressWarnings("deprecation")
        BitmapDrawable bitmapDrawable = new BitmapDrawable(srcBitmap);

        glSurfaceView.setBackgroundDrawable(bitmapDrawable);

        // Stored statically so hideLogo can clear the background later.
        GameActivity.glSurfaceView = glSurfaceView;
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(expansionDownloader != null)
            expansionDownloader.doOnDestroy();
        Cytalor.doOnDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Cytalor.doOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cytalor.doOnResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(expansionDownloader != null)
            expansionDownloader.doOnStart();
        // Notification
        SharedPreferences.Editor PE = getSharedPreferences("PushService", MODE_PRIVATE).edit();
        // The device id is committed to the PushService preferences file before
        // PushService.actionStart is called.
        PE.putString("deviceID", getDeviceID());
        PE.commit();
        PushService.actionStart(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(expansionDownloader != null)
            expansionDownloader.doOnStop();
    }

    static {
        // Loads the native engine that implements the native methods above, before any of them can
        // be called.
        System.loadLibrary("cocos2dcpp");
    }

}
