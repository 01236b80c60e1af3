/*
 * Connects the game activity's life cycle to the platform SDK: the game calls each doOn method
 * from the matching activity callback. doOnCreate initialises the SDK for landscape and creates a
 * notice receiver and a billing receiver whose listeners only log what they get. doOnDestroy
 * releases both, so doOnCreate must have run first. doOnResume and doOnPause show and hide the
 * navigation bar, and doOnActivityResult shows it again on the activity stored by initContext.
 */
package com.Cytalor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.billing.BillingUtils;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.billing.BillingStatus;
import com.cytalor.platform.comm.BillingReceiver;
import com.cytalor.platform.comm.NoticeReceiver;
import com.cytalor.platform.listener.BillingResultListener;
import com.cytalor.platform.listener.NoticeListener;

/**
 * The game's bridge to the platform SDK, driven by GameActivity's life cycle.
 */
public class Cytalor {

    private static final String TAG = "Cytalor";

    /** Play licence public key for the expansion downloader: a placeholder, no key is shipped. */
    public static final String googleKey = "GOOGLE_PLAY_LICENSE_KEY_PLACEHOLDER";
    /** AppsFlyer dev key: a placeholder. */
    public static final String appsFlyerKey = "APPSFLYER_DEV_KEY_PLACEHOLDER";

    private static final String APP_ID = "1001";
    /**
     * Request code for an activity result that should bring the navigation bar back;
     * doOnActivityResult compares against it after billing has seen the result.
     */
    private static final int OVERLAY_PERMISSION_REQUEST = 18888;

    /**
     * Set only by initContext and read only in doOnActivityResult; the other methods use the
     * activity passed to them.
     */
    private static Activity activity;
    private static NoticeReceiver noticeReceiver;
    private static BillingReceiver billingReceiver;

    public static void initContext(Activity act) {
        activity = act;
    }

    public static void doOnCreate(Activity act) {
        CytalorGameSDK.getInstance().initialize(act, APP_ID, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        noticeReceiver = new NoticeReceiver(act, new NoticeListener() {
            @Override
            public void noticeResult(int status) {
                Log.i(TAG, "notice " + status);
            }
        });
        billingReceiver = new BillingReceiver(act, new BillingResultListener() {
            @Override
            public void billingResult(Purchase purchase, IabResult result) {
                Log.i(TAG, "billing " + result.isSuccess());
            }

            @Override
            public void thirdPartyBillingResult(BillingStatus status, BillingResult result) {
                Log.i(TAG, "third party billing " + status);
            }
        });
    }

    public static void doOnResume(Activity act) {
        CytalorGameSDK.getInstance().showNavigationbar(act);
    }

    public static void doOnPause(Activity act) {
        CytalorGameSDK.getInstance().invisibleNavigationbar(act);
    }

    public static void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to BillingUtils first, which handles only its own purchase request
        // code; its return value is ignored, so the overlay check below runs for every result.
        BillingUtils.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            CytalorGameSDK.getInstance().showNavigationbar(activity);
        }
    }

    public static void doOnDestroy(Activity act) {
        noticeReceiver.onDestory();
        billingReceiver.onDestory();
        CytalorGameSDK.getInstance().onDestory(act);
    }
}
