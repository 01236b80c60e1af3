/*
 * Stand-in for the Facebook SDK's Graph request (obfuscated name r): a small Graph that answers
 * /me, the player's score (GET and POST /me/scores) and the app's scores, on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class r {
    private static final String USER_ID = "10000000001";
    private static final String USER_NAME = "Player";

    /** The player's posted score; null until one is posted. */
    private static Integer score;

    private final a_2 token;
    private final String path;
    private final Bundle params;
    private final v method;
    private final b_2 callback;

    public interface b_2 {
        void a(u response);
    }

    public r(a_2 token, String path, Bundle params, v method, b_2 callback) {
        this.token = token;
        this.path = path;
        this.params = params;
        this.method = method;
        this.callback = callback;
    }

    public void j() {
        Log.d("GraphRequest", method + " " + path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(answer());
            }
        });
    }

    private u answer() {
        if (token == null) {
            return new u(new n("OAuthException", "no access token"), null);
        }
        try {
            if (path.equals("/me") && method == v.GET) {
                return new u(null, user());
            }
            if (path.equals("/me/scores") && method == v.POST) {
                if (!token.d().contains("publish_actions")) {
                    return new u(new n("OAuthException", "publish_actions not granted"), null);
                }
                score = Integer.parseInt(params.getString("score"));
                return new u(null, new JSONObject().put("success", true));
            }
            if (path.endsWith("/scores") && method == v.GET) {
                return score == null ? scores() : scores(entry(score));
            }
        } catch (JSONException ex) {
            return new u(new n("JSONException", ex.getMessage()), null);
        }
        return new u(new n("GraphMethodException", "unsupported request " + method + " " + path), null);
    }

    private static JSONObject user() throws JSONException {
        return new JSONObject().put("id", USER_ID).put("name", USER_NAME);
    }

    private static JSONObject entry(int value) throws JSONException {
        return new JSONObject().put("score", value).put("user", user());
    }

    private static u scores(JSONObject... entries) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject entry : entries) {
            data.put(entry);
        }
        return new u(null, new JSONObject().put("data", data));
    }
}
