/*
 * Stand-in for the obfuscated support-library class (ActivityCompat) that the game calls: requests
 * and checks runtime permissions through the framework.
 */
package android.support.v4.a;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class a_2 {

    public interface a_3 {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
