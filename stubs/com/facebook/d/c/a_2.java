/*
 * Stand-in for the Facebook SDK's game-request dialog (obfuscated name d.c.a_2): showing a request
 * answers a request id and the recipients it was given to the registered callback, on the main looper.
 */
package com.facebook.d.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.e;
import com.facebook.h;

import java.util.Arrays;
import java.util.List;

public class a_2 {
    private static h<a_3> callback;
    private static int requests;

    public a_2(Activity activity) {
    }

    public void a(e callbackManager, h<a_3> callback) {
        a_2.callback = callback;
    }

    public static void a(Activity activity, com.facebook.d.b.a_2 content) {
        final a_3 result = new a_3(String.valueOf(++requests), Arrays.asList(content.a().split(",")));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(result);
            }
        });
    }

    public static class a_3 {
        private final String requestId;
        private final List<String> recipients;

        private a_3(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String a() {
            return requestId;
        }

        public List<String> b() {
            return recipients;
        }
    }
}
