/*
 * Stand-in for the Facebook SDK's sharer (obfuscated name d.a_2) with its share result a_3.
 */
package com.facebook.d;

public class a_2 {

    public static class a_3 {
    }
}
