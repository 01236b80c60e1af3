/*
 * Stand-in for the Facebook SDK's Graph error (obfuscated name n): b() the type, e() the message.
 */
package com.facebook;

public class n {
    private final String type;
    private final String message;

    n(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String b() {
        return type;
    }

    public String e() {
        return message;
    }
}
