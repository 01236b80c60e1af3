/*
 * Stand-in for the Facebook SDK's share-link content (obfuscated name d.b.d) and its builder.
 * The stand-in's share dialog posts nowhere, so the content keeps nothing.
 */
package com.facebook.d.b;

import android.net.Uri;

public class d {

    public static class a_2 {
        public a_2 d(String title) {
            return this;
        }

        public a_2 a(Uri link) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
