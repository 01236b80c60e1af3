/*
 * Static helpers for an Android game SDK: building request query strings and parameter maps from
 * login, device and locale data, dp/px conversion, image and file I/O, connectivity checks, MD5
 * hashing, price-string parsing, and broadcasting status and billing events to the host app.
 * Paramet and appendParams draw the same values from LoginUtil, PreferenceHelper and the
 * CytalorGameSDK singleton, so a key added to one usually belongs in the other. Broadcast action
 * strings are built from the host package name plus a fixed suffix, so receivers must register for
 * that exact derived action.
 */
package com.cytalor.platform.comm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.bean.Navigation;
import com.cytalor.platform.http.GetGooglePayOrderIdTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

public class Tools {

    /**
     * Shows the dialog at once with an empty title, the localized loading message and an
     * indeterminate spinner; the caller owns the returned dialog and must dismiss it.
     */
    public static Dialog LoadingDialog(Context context) {
        ProgressDialog myDialog = ProgressDialog.show(
                context,
                "",
                LanguageUtil.getString(context, LanguageUtil.STRING_ID.tb_dialog_message),
                true);
        myDialog.setCanceledOnTouchOutside(false);
        return myDialog;
    }

    public static String Paramet(String http, Context context) {

        String token = LoginUtil.getInstance().getToken(context);
        String uid = LoginUtil.getInstance().getUid(context);
        String app_id = Tools.getAppId(context);
        // The login type is an int turned into text by concatenating it with an empty string.
        String type = PreferenceHelper.getLoginType(context) + "";
        String device_id = Tools.getDeviceID(context);
        StringBuilder sb = new StringBuilder();
        sb.append(http);
        sb.append("?");
        // encode passes null through unchanged, and StringBuilder.append of a null String writes
        // the four characters "null" into the URL.
        sb.append("token=").append(encode(token));
        sb.append("&uid=").append(encode(uid));
        sb.append("&app_id=").append(encode(app_id));
        sb.append("&type=").append(encode(type));
        sb.append("&device_id=").append(encode(device_id));
        // imei and msisdn are always sent as empty values.
        sb.append("&imei=");
        sb.append("&msisdn=");
        sb.append("&language=").append(encode(Tools.getLanguage()));
        sb.append("&lang=").append(encode(Tools.getLanguageVersion()));
        sb.append("&os_version=").append(encode(Tools.getOsVersion()));
        sb.append("&os_type=android");
        sb.append("&manufacturer=").append(encode(Tools.getManufacturer()));

        // sdkVersion, server and role are appended without encode, so their values must already be
        // URL-safe.
        sb.append("&sdkVersion=").append(CytalorGameSDK.SDK_VERSION);

        sb.append("&server=").append(
                CytalorGameSDK.getInstance().getGameServerId(context));
        sb.append("&role=").append(
                CytalorGameSDK.getInstance().getRoleId(context));
        return sb.toString();
    }

    /**
     * Uses form encoding (a space becomes "+"); null or empty input is returned as is, and on an
     * encoding failure the raw value is returned.
     */
    private static String encode(String param_) {
        if (!TextUtils.isEmpty(param_)) {
            try {
                param_ = URLEncoder.encode(param_, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return param_;
    }

    /**
     * dp -> px
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * px -> dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction, e.g. 30px at density 2.0 gives 15 + 0.5, truncated
        // to 15.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * getInputStream runs before the status check, so error statuses usually surface as an
     * IOException; null comes back only for other non-200 codes that still yield a stream.
     */
    public static byte[] getImage(String url) throws IOException {
        URL picurl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
        conn.setConnectTimeout(1000 * 60);
        conn.setRequestMethod("GET");
        InputStream is = conn.getInputStream();
        int response = conn.getResponseCode();
        if (response == HttpURLConnection.HTTP_OK) {
            return readStream(is);
        }
        return null;
    }

    /**
     * Copies the stream to memory in 1 KB chunks until EOF and closes the caller's input stream on
     * the normal path.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {

        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outstream.write(buffer, 0, len);
        }
        outstream.close();
        inputStream.close();
        return outstream.toByteArray();
    }


    /**
     * Returns null when the file cannot be opened or decoded; the stream is closed in the finally
     * block either way.
     */
    public static Drawable readSDIMG(Context context, String imgpath) {
        Drawable bmp = null;
        File file = new File(imgpath);
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            bmp = Drawable.createFromResourceStream(context.getResources(), null, is, "icon", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Returns true if any network reports CONNECTED, not only the active one; a missing
     * ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获得app_id，未设置时使用包名
     */
    public static String getAppId(Context context) {
        String appId = PreferenceHelper.getAppId(context);
        if (TextUtils.isEmpty(appId)) {
            appId = context.getPackageName();
        }
        return appId;
    }

    /**
     * 获得应用版本名称
     */
    public static String getAppVersion(Context mContext) {
        String version = "";
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * 获取制造商
     */
    public static String getManufacturer() {
        String MANUFACTURER = "";
        try {
            MANUFACTURER = Build.MANUFACTURER;
        } catch (Exception e) {
        }
        return MANUFACTURER;
    }

    /**
     * 获得设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获得Os版本号
     */
    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE; // 4.0.3
        } catch (Exception e) {
        }
        return osVersion;
    }

    /**
     * Fixed value sent as "lang", independent of the device locale that getLanguage reports.
     */
    public static String getLanguageVersion() {
        return "en";
    }

    /**
     * 获得当前语言，格式为 语言-地区
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String region = locale.getCountry();
        String lang = locale.getLanguage() + "-" + region.toUpperCase();

        return lang;
    }

    /**
     * The context argument is unused; the value comes from the SDK singleton's getGaID.
     */
    public static String getDeviceID(Context context) {
        return CytalorGameSDK.getInstance().getGaID();
    }

    /**
     * The hash of nanoTime, device id and uid is a 32-bit int printed in decimal, so the result
     * can be negative and two events can share a value.
     */
    public static String getEventUid(Context context) {
        String eventuid = String.valueOf(System.nanoTime()) + getDeviceID(context) + LoginUtil.getInstance().getUid(context);
        return String.valueOf(eventuid.hashCode());
    }

    public static String getMsisdn(Context context) {
        return "";
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes; a null argument throws
     * NullPointerException, and a missing MD5 algorithm ends the process.
     */
    public static String getMD5Str(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] digest = md5.digest();

        StringBuffer hexString = new StringBuffer();
        // Each byte is masked to 0..255 and padded to two digits, e.g. 0x0a becomes "0a", so 16
        // bytes give exactly 32 characters for the substring.
        for (int i = 0; i < digest.length; i++) {
            if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                hexString.append("0").append(Integer.toHexString(0xFF & digest[i]));
            } else {
                hexString.append(Integer.toHexString(0xFF & digest[i]));
            }
        }
        return hexString.substring(0, 32);
    }

    public static void toastStr(Context context, String str) {
        Toast mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Subdirectories are emptied and then removed through delFolder, which itself runs
                // delAllFile once more before deleting.
                delAllFile(path + File.separator + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + File.separator + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹
     *
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        // File.delete fails on a non-empty directory, so the contents are cleared first.
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            new File(folderPath).delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the given map in place, or a new one if null, and returns it; existing entries under
     * these keys are overwritten, and values are left unencoded, unlike Paramet.
     */
    public static HashMap<String, String> appendParams(HashMap<String, String> params, Context context) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("uid", LoginUtil.getInstance().getUid(context));
        params.put("token", LoginUtil.getInstance().getToken(context));
        params.put("app_id", Tools.getAppId(context));
        params.put("type", String.valueOf(PreferenceHelper.getLoginType(context)));
        params.put("device_id", Tools.getDeviceID(context));
        params.put("imei", "");
        params.put("msisdn", "");
        params.put("language", Tools.getLanguage());
        params.put("lang", Tools.getLanguageVersion());
        params.put("os_version", Tools.getOsVersion());
        params.put("manufacturer", Tools.getManufacturer());
        params.put("sdkVersion", CytalorGameSDK.SDK_VERSION);
        params.put("server", CytalorGameSDK.getInstance().getGameServerId(context));
        params.put("role", CytalorGameSDK.getInstance().getRoleId(context));
        return params;
    }

    /**
     * Checks only the active network and, unlike isNetworkAvailable, does not guard against a null
     * ConnectivityManager.
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            return info.isAvailable();
        }

        return false;
    }

    /**
     * Keeps the digit run just before the last dot plus everything after it; e.g. "US$4.99" gives
     * "4.99", "$5" first becomes "$5.00" and gives "5.00", "1,299.00" gives "299.00", while "4.99"
     * has no leading non-digit, leaves startIndex at -1 and returns "".
     */
    public static String resetPrice(String price) {
        int pointIndex = price.lastIndexOf(".");
        if (pointIndex == -1) {
            price += ".00";
            pointIndex = price.lastIndexOf(".");
        }
        int startIndex = -1;
        for (int i = pointIndex - 1; i >= 0; i--) {
            if (!Character.isDigit(price.charAt(i))) {
                startIndex = i + 1;
                break;
            }
        }
        if (startIndex == -1) {
            return "";
        } else {
            return price.substring(startIndex, price.length());
        }
    }

    /**
     * Returns true for every input; the navigation argument is not read.
     */
    public static boolean checkFile(Context context, Navigation navigation) {
        return true;
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity.
     */
    public static void intentActivity(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        context.startActivity(intent);
    }

    /**
     * Builds the task with the order code and extra info and runs it; results reach the caller
     * only through the listener.
     */
    public static void getGooglePayOrderId(String gameOrderCode, String extraInfo,
                                           Context context, GetGooglePayOrderIdTask.OnGooglePayOrderIdGet listener) {
        GetGooglePayOrderIdTask task =
                new GetGooglePayOrderIdTask(gameOrderCode, extraInfo, context, listener);
        task.execute();
    }

    /**
     * Copies only the top-level regular files from oldPath into newPath, creating newPath if
     * needed; subdirectories are skipped, and any exception, including a missing source whose
     * list() is null, returns false and leaves files copied so far in place.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        try {
            File newpath = new File(newPath);
            if (!newpath.exists()) { // 如果文件夹不存在 则建立新文件夹
                newpath.mkdirs();
                String chmod = "chmod" + newPath + " 777 &busybox chmod " + newPath + " 777";
                try {
                    Runtime.getRuntime().exec(chmod);
                } catch (Exception e) {
                }
            }
            File oldDir = new File(oldPath);
            String[] file = oldDir.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    // FileOutputStream truncates an existing file of the same name, and
                    // try-with-resources closes both streams.
                    try (FileInputStream input = new FileInputStream(temp);
                         FileOutputStream output = new FileOutputStream(newPath
                                 + File.separator + temp.getName())) {
                        byte[] b = new byte[1024 * 5];
                        int len;
                        while ((len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        output.flush();
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Status 0 or 8 also opens the info board before the broadcast is sent; receivers read the
     * status from the int extra "status".
     */
    public static void sendStatusBroadcast(Context context, int status) {
        LogHelp.i("Tools sendStatusBroadcast", status);
        if (status == 0 || status == 8) {
            CytalorGameSDK.getInstance().showInfoBoard(context);
        }
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".cytalor.action.notice");
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }

    /**
     * Receivers must read the int under the key spelled "biiling_status"; purchase and IabResult
     * travel as Serializable, the billing result as Parcelable.
     */
    public static void sendBillingBroadcast(Context context, String payType, Purchase purchase, IabResult iabResult, int status, BillingResult billingResult) {
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        intent.setAction(packageName + ".cytalor.action.billing");
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payType);
        bundle.putSerializable("purchase", purchase);
        bundle.putSerializable("IabResult", iabResult);
        bundle.putInt("biiling_status", status);
        bundle.putParcelable("billing_ret", billingResult);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * An instance method, so it needs a Tools object; it reads from the start of the file into a
     * zero-filled buffer of len bytes, and a single read may fill fewer, leaving the rest zero;
     * returns null on IOException.
     */
    public byte[] readFileData(String dir, String fileName, int len) {
        String filePath = dir + File.separator + fileName;
        byte[] data = new byte[len];
        try (RandomAccessFile appFile = new RandomAccessFile(new File(filePath),
                "r")) {
            appFile.read(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }
}
