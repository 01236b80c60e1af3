/*
 * Checks and requests the runtime storage-write permission for an Activity and reacts to the
 * user's answer. requestPermissions first caches the app's target SDK, then uses
 * findDeniedPermissions to list what is missing and asks the system only for those, under the
 * given request code. handlePermissionResult takes the system's reply: all granted goes to the
 * callback, a denial under code 100 asks again under 101, and a denial under 101 shows a dialog
 * that either opens the app's settings page or ends the process.
 */
package com.velsavan.ror;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.dlzh2.newapk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 权限检查类
 */
public class PermissionHelper {
	/**
	 * Cached target SDK of the app; 0 means not loaded yet. If findDeniedPermissions runs before
	 * any load, 0 is below M and the PermissionChecker branch is taken.
	 */
	private static int targetSdk = 0;
	private static final String TAG = PermissionHelper.class.getSimpleName();
	
	private static final String[] permissions = new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
	/*
	 * 加载应用的targetSdkVersion
	 */
	public static void loadTargetSdk(Activity activity) {
		// Only the first successful call queries the package manager; a failed lookup leaves 0, so
		// a later call tries again.
		if (targetSdk == 0) {
			try {
				final PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				targetSdk = info.applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
    /*
     * 处理权限检测结果
     */
	public static void handlePermissionResult(Activity activity, int requestCode,  String[] permissions, int[] grantResults, PermissionCallback callback) {
		Log.d(TAG, "onRequestPermissionsResult permissions length:" + permissions.length);
        Map<String, Integer> perm = new HashMap<String, Integer>();
        ArrayList<String> notGranted = new ArrayList<String>();
        // Reads grantResults at the same index as permissions, so the two arrays must be the same
        // length; an empty permissions array leaves notGranted empty and counts as all granted.
        for (int i = 0; i < permissions.length; i++) {
        	Log.d(TAG, "permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            perm.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permissions[i]);
            }
        }
        if (notGranted.size() == 0) {
        	// The callback gets 100 whatever requestCode came in.
        	callback.onPermissionsGranted(100);
        } else {
        	// Any request code other than 100 or 101 that comes back with a denial gets no further
        	// action.
        	if (requestCode == 100) {
        		//首次授权失败
        		PermissionHelper.requestPermissions(activity, 101);
        	} else if (requestCode == 101){
        		//用户拒绝更新时,接下来是通过系统权限管理页面授权
        		String message = activity.getResources().getString(R.string.permision_tip);
        		showSettingsDialog(activity, message);
        	}
        }
		
	}
    private static void showSettingsDialog(final Activity activity, String message) {
    	showDialog(activity, message, new DialogInterface.OnClickListener(){
        	@Override
        	public void onClick(DialogInterface dialog, int which){
        		//自动跳转到设置 
        		Intent intent = new Intent();
        		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
        	    Log.d(TAG, "getPackageName(): " + activity.getPackageName()); 
        	    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));  
        	    // Request code 120 comes back to the Activity's onActivityResult when the user
        	    // leaves the settings page.
        	    activity.startActivityForResult(intent, 120);
        	}  
         },new DialogInterface.OnClickListener(){
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		//app退出
        		android.os.Process.killProcess(android.os.Process.myPid());
        		activity.finish();
        	}	
         });
    }
    
	private static void showDialog(final Activity activity, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(activity.getString(R.string.ok), okListener)
				.setNegativeButton(activity.getString(R.string.cancel), cancelListener)
				.create().show();
	}
	/*
	 * 启动权限检测
	 */
	public static boolean requestPermissions(Activity activity, int requestCode) {
		// Loads the target SDK before checking, since findDeniedPermissions picks its check method
		// from it.
		loadTargetSdk(activity);
		boolean granted = true;
		List<String> deniedPermissions = findDeniedPermissions(activity);
		if (deniedPermissions.size() > 0) {
			granted = false;
			// The answer arrives later through the Activity's permission-result callback, so false
			// here means a request is pending, not a final denial.
			ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
		}
		return granted;
	}

	/**
	 * A permission whose check throws counts as denied. An empty list means every permission is
	 * granted.
	 */
	public static ArrayList<String> findDeniedPermissions(Activity activity) {
		ArrayList<String> denyPermissions = new ArrayList<>();
		for (String permission : permissions) {
			int ret;
			try {
				if (targetSdk < Build.VERSION_CODES.M) {
					//6.0之前的版本
					ret = PermissionChecker.checkSelfPermission(activity, permission);
				} else {
					ret = ActivityCompat.checkSelfPermission(activity, permission);

				}
			} catch (RuntimeException e) {
				Log.e(TAG, "RuntimeException:" + e.getMessage());
				ret = PackageManager.PERMISSION_DENIED;
			}
			if (ret != PackageManager.PERMISSION_GRANTED) {
				denyPermissions.add(permission);
			}
		}
		return denyPermissions;
	}

    /**
     * Receives the success report from handlePermissionResult; it is package-private, so only
     * classes in this package can implement it.
     */
    interface PermissionCallback{  
        void onPermissionsGranted(int requestCode); 
    } 
}
