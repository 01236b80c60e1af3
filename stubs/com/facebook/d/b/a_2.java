/*
 * Stand-in for the Facebook SDK's game-request content (obfuscated name d.b.a_2) and its builder
 * b_2. Only the recipients are kept: the stand-in's dialog sends no message.
 */
package com.facebook.d.b;

public class a_2 {
    private final String recipients;

    private a_2(String recipients) {
        this.recipients = recipients;
    }

    /** The recipients, comma-separated. */
    public String a() {
        return recipients;
    }

    public static class b_2 {
        private String recipients;

        public b_2 b(String message) {
            return this;
        }

        public b_2 a(String recipients) {
            this.recipients = recipients;
            return this;
        }

        public a_2 a() {
            return new a_2(recipients);
        }
    }
}
