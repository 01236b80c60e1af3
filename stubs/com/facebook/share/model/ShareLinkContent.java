/*
 * Stand-in for the Facebook SDK's share-link content and its builder.
 * The stand-in's share dialog posts nowhere, so the content keeps nothing.
 */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    public static class Builder {
        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentUrl(Uri link) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
