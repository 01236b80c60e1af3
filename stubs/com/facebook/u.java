/*
 * Stand-in for the Facebook SDK's Graph response (obfuscated name u): a() the error or null,
 * b() the JSON body.
 */
package com.facebook;

import org.json.JSONObject;

public class u {
    private final n error;
    private final JSONObject body;

    u(n error, JSONObject body) {
        this.error = error;
        this.body = body;
    }

    public n a() {
        return error;
    }

    public JSONObject b() {
        return body;
    }
}
