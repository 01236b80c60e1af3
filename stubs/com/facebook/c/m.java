/*
 * Stand-in for the Facebook SDK's login manager (obfuscated name c.m): a login grants the
 * permissions asked for and answers the registered callback on the main looper.
 */
package com.facebook.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.a_2;
import com.facebook.e;
import com.facebook.h;

import java.util.Collection;

public class m {
    private static final m INSTANCE = new m();
    private static h<o> callback;

    public static m a() {
        return INSTANCE;
    }

    public void a(e callbackManager, h<o> callback) {
        m.callback = callback;
    }

    /** Logs in with read permissions. */
    public void a(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /** Logs in with publish permissions. */
    public void b(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    private void logIn(final Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a_2.a(permissions);
                callback.a(new o());
            }
        });
    }
}
