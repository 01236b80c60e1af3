/*
 * Stand-in for the Facebook SDK's share dialog (obfuscated name d.c.b_2): showing a link answers
 * success to the registered callback on the main looper.
 */
package com.facebook.d.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.d.b.d;
import com.facebook.e;
import com.facebook.h;

public class b_2 {
    private h<com.facebook.d.a_2.a_3> callback;

    public b_2(Activity activity) {
    }

    public void a(e callbackManager, h<com.facebook.d.a_2.a_3> callback) {
        this.callback = callback;
    }

    public static boolean a(Class<?> contentType) {
        return true;
    }

    public void a(d content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new com.facebook.d.a_2.a_3());
            }
        });
    }
}
