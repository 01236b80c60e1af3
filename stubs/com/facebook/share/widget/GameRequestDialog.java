/*
 * Stand-in for the Facebook SDK's game-request dialog: showing a request answers a request id and
 * the recipients it was given to the registered callback, on the main looper.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
    /**
     * The static callback means the static show reaches whichever dialog registered last, unlike
     * the real SDK, where it is per dialog. Ids count up from "1", and setTo("a,b") yields
     * recipients [a, b].
     */
    private static FacebookCallback<Result> callback;
    private static int requests;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        GameRequestDialog.callback = callback;
    }

    public static void show(Activity activity, GameRequestContent content) {
        final Result result = new Result(String.valueOf(++requests), Arrays.asList(content.getTo().split(",")));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        private Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
