/*
 * Stand-in for the Facebook SDK's callback interface: cancel, error, result.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onCancel();

    void onError(FacebookException error);

    void onSuccess(T result);
}
