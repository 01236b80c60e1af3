/*
 * Stand-in for the Facebook SDK's app-events logger: an analytics service that only logs what it
 * is given (tag "AppEventsLogger").
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent(" + eventName + ")");
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.d(TAG, "logEvent(" + eventName + ", " + valueToSum + ")");
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, "logPurchase(" + purchaseAmount + ", " + currency.getCurrencyCode() + ")");
    }
}
