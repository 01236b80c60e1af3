/*
 * Stand-in for the Facebook SDK's Graph response: the error or null, and the JSON body.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final FacebookRequestError error;
    private final JSONObject body;

    GraphResponse(FacebookRequestError error, JSONObject body) {
        this.error = error;
        this.body = body;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return body;
    }
}
