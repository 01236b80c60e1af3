/*
 * Stand-in for the Facebook SDK's Graph request: a small Graph that answers /me, the player's
 * score (GET and POST /me/scores) and the app's scores, on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String USER_ID = "10000000001";
    private static final String USER_NAME = "Player";

    /** The player's posted score; null until one is posted. */
    private static Integer score;

    private final AccessToken token;
    private final String path;
    private final Bundle params;
    private final HttpMethod method;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.params = params;
        this.method = method;
        this.callback = callback;
    }

    public void executeAsync() {
        // Unlike the real SDK, nothing goes over the network: answer() builds the response in
        // process.
        Log.d("GraphRequest", method + " " + path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private GraphResponse answer() {
        if (token == null) {
            return new GraphResponse(new FacebookRequestError("OAuthException", "no access token"), null);
        }
        try {
            if (path.equals("/me") && method == HttpMethod.GET) {
                return new GraphResponse(null, user());
            }
            if (path.equals("/me/scores") && method == HttpMethod.POST) {
                if (!token.getPermissions().contains("publish_actions")) {
                    return new GraphResponse(new FacebookRequestError("OAuthException", "publish_actions not granted"), null);
                }
                score = Integer.parseInt(params.getString("score"));
                return new GraphResponse(null, new JSONObject().put("success", true));
            }
            // Any path ending in /scores answers only the player's own entry, not friends' scores
            // as the real Graph does; the posted score is static, so it persists across requests
            // and tokens.
            if (path.endsWith("/scores") && method == HttpMethod.GET) {
                return score == null ? scores() : scores(entry(score));
            }
        } catch (JSONException ex) {
            return new GraphResponse(new FacebookRequestError("JSONException", ex.getMessage()), null);
        }
        return new GraphResponse(new FacebookRequestError("GraphMethodException", "unsupported request " + method + " " + path), null);
    }

    private static JSONObject user() throws JSONException {
        return new JSONObject().put("id", USER_ID).put("name", USER_NAME);
    }

    private static JSONObject entry(int value) throws JSONException {
        return new JSONObject().put("score", value).put("user", user());
    }

    private static GraphResponse scores(JSONObject... entries) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject entry : entries) {
            data.put(entry);
        }
        return new GraphResponse(null, new JSONObject().put("data", data));
    }
}
