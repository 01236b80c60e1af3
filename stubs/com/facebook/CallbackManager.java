/*
 * Stand-in for the Facebook SDK's callback manager. The stand-in's login and dialogs answer
 * without an activity round trip, so no activity result is ever meant for it.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
