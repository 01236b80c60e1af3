/*
 * Stand-in for the obfuscated support-library class (PermissionChecker) that the game calls: checks
 * one permission through the framework.
 */
package android.support.v4.b;

import android.content.Context;
import android.os.Process;

public class g {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
