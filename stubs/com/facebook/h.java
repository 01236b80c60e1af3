/*
 * Stand-in for the Facebook SDK's callback interface (obfuscated name h): cancel, error, result.
 */
package com.facebook;

public interface h<T> {
    void a();

    void a(k error);

    void a(T result);
}
