/*
 * Stand-in for the Facebook SDK's HTTP method enum.
 */
package com.facebook;

public enum HttpMethod {
    GET, POST
}
