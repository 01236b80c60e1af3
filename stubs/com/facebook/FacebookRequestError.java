/*
 * Stand-in for the Facebook SDK's Graph error: its type and message.
 */
package com.facebook;

public class FacebookRequestError {
    private final String type;
    private final String message;

    FacebookRequestError(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getErrorType() {
        return type;
    }

    public String getErrorMessage() {
        return message;
    }
}
