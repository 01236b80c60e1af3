/*
 * Stand-in for the Facebook SDK's sharer with its share result.
 */
package com.facebook.share;

public class Sharer {

    public static class Result {
    }
}
