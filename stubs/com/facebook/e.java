/*
 * Stand-in for the Facebook SDK's callback manager (obfuscated name e). The stand-in's login and
 * dialogs answer without an activity round trip, so no activity result is ever meant for it.
 */
package com.facebook;

import android.content.Intent;

public class e {

    public static class a_2 {
        public static e a() {
            return new e();
        }
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
