/*
 * Stand-in for the Facebook SDK's HTTP method enum (obfuscated name v).
 */
package com.facebook;

public enum v {
    GET, POST
}
