/*
 * Stand-in for the Facebook SDK's game-request content and its builder.
 * Only the recipients are kept: the stand-in's dialog sends no message.
 */
package com.facebook.share.model;

public class GameRequestContent {
    private final String recipients;

    private GameRequestContent(String recipients) {
        this.recipients = recipients;
    }

    /** The recipients, comma-separated. */
    public String getTo() {
        return recipients;
    }

    public static class Builder {
        private String recipients;

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setTo(String recipients) {
            this.recipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(recipients);
        }
    }
}
