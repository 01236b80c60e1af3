/*
 * Exercises the SDK's Google Play and web-page payment paths end to end under Robolectric. setUp
 * registers a BillingReceiver whose listener appends every Google result to google and every
 * third-party result to thirdParty. It then logs in, waits for the login and sets game server s1,
 * which pay later sends with its order. Each test calls pay, answers the Play intent or the
 * billing page as the store or the user would, and checks the listener lists, the AppsFlyer
 * purchase log and the requests the local server recorded.
 */
package com.cytalor.platform.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.billing.BillingUtils;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.comm.BillingReceiver;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.listener.BillingResultListener;
import com.velsavan.ror.GameActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private GameActivity activity;
    private BillingUtils billing;
    /**
     * Each entry is {Purchase, IabResult} in delivery order; an unpaid answer arrives with a null
     * Purchase.
     */
    private final List<Object[]> google = new ArrayList<>();
    /**
     * Each entry is {BillingStatus, BillingResult}, one for each status the billing page reported.
     */
    private final List<Object[]> thirdParty = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Host.startGame().get();
        new BillingReceiver(activity, new BillingResultListener() {
            @Override
            public void billingResult(Purchase purchase, IabResult result) {
                google.add(new Object[] {purchase, result});
            }

            @Override
            public void thirdPartyBillingResult(BillingStatus status, BillingResult result) {
                thirdParty.add(new Object[] {status, result});
            }
        });
        CytalorGameSDK.getInstance().login(activity);
        // Waits for the asynchronous login to finish before any test pays.
        Host.waitFor(() -> LoginUtil.getInstance().isLogin());
        CytalorGameSDK.getInstance().setGameServer(activity, "s1");
        billing = new BillingUtils(activity);
    }

    /** The purchase intent that reached Play (the activity started for a result in Play's package). */
    private Intent playIntent() {
        Intent[] found = new Intent[1];
        Host.waitFor(() -> {
            // Drains every activity started for a result and keeps the last one aimed at the Play
            // Store package, skipping the rest; polling repeats until one shows up.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if ("com.android.vending".equals(next.intent.getPackage())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Play's paid answer to its purchase intent. */
    private static Intent paid(Intent play) throws Exception {
        // Echoes the product and developer payload from Play's request back in the purchase data,
        // and RESPONSE_CODE 0 marks success, as in Play's in-app billing result extras.
        JSONObject data = new JSONObject().put("orderId", "GPA.0001").put("productId", play.getStringExtra("ITEM_ID"))
                .put("purchaseToken", "token-1").put("developerPayload", play.getStringExtra("DEVELOPER_PAYLOAD"));
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "sig");
    }

    private static boolean purchaseEvent(String revenue) {
        // With an empty revenue this matches any af_purchase line, since every one contains
        // af_revenue=, so purchaseEvent("") is false only when no purchase was tracked at all.
        return Host.log("AppsFlyer").stream().anyMatch(l -> l.startsWith("track af_purchase") && l.contains("af_revenue=" + revenue));
    }

    @Test
    public void payIssuesOrderOpensPlayAndUnpaidAnswerFails() {
        CytalorGameSDK.getInstance().pay(activity, billing, "gem_60");
        Intent play = playIntent();
        assertEquals("gem_60", play.getStringExtra("ITEM_ID"));
        // The developer payload is the order id, ORDER followed by digits, which is later sent
        // back as order_id.
        assertTrue(play.getStringExtra("DEVELOPER_PAYLOAD").matches("ORDER\\d+"));
        Map<String, String> init = Host.server.requests("/api/payment/initOrder").get(0);
        assertEquals("gem_60", init.get("product_id"));
        assertEquals("s1", init.get("game_server"));

        // Canceling with no data is how Play answers when the user backs out, and the purchase
        // must end without any report to the server.
        shadowOf(activity).receiveResult(play, Activity.RESULT_CANCELED, null);
        Host.waitFor(() -> google.size() == 1);
        assertNull(google.get(0)[0]);
        assertFalse(((IabResult) google.get(0)[1]).isSuccess());
        assertFalse(purchaseEvent(""));
        assertTrue(Host.server.requests("/api/payment/newAndroid").isEmpty());
    }

    @Test
    public void paidAnswerIsAcceptedWithPriceAndPurchaseEvent() throws Exception {
        CytalorGameSDK.getInstance().pay(activity, billing, "gem_300");
        Intent play = playIntent();
        shadowOf(activity).receiveResult(play, Activity.RESULT_OK, paid(play));
        Host.waitFor(() -> google.size() == 1);

        Purchase purchase = (Purchase) google.get(0)[0];
        assertTrue(((IabResult) google.get(0)[1]).isSuccess());
        // The price 4.99 is attached by the SDK, because the answer built by paid carries no
        // price.
        assertEquals("4.99", purchase.getmPrice());
        assertEquals("GPA.0001 gem_300 token-1", purchase.getOrderId() + " " + purchase.getProductId() + " " + purchase.getToken());
        assertTrue(purchaseEvent("4.99"));
        Map<String, String> post = Host.server.requests("/api/payment/newAndroid").get(0);
        assertEquals(play.getStringExtra("DEVELOPER_PAYLOAD"), post.get("order_id"));
        assertEquals("sig", post.get("signature"));
        // The post forwards Play's signature unchanged and marks the order as not a test.
        assertEquals("0", post.get("is_test"));
    }

    @Test
    public void purchaseKeptWhileStandInDownIsSentAtNextLogin() throws Exception {
        CytalorGameSDK.getInstance().pay(activity, billing, "gem_980");
        Intent play = playIntent();
        // Stopping the server before Play answers makes the verification post fail, so the
        // purchase must be kept on disk rather than reported.
        Host.server.stop();
        shadowOf(activity).receiveResult(play, Activity.RESULT_OK, paid(play));
        Host.waitFor(() -> google.size() == 1);
        assertEquals("gem_980", ((Purchase) google.get(0)[0]).getProductId());
        assertFalse(((IabResult) google.get(0)[1]).isSuccess());
        assertFalse(purchaseEvent(""));
        // The unsent purchase is kept as a single file under files/google_pay.
        File kept = new File(activity.getFilesDir(), "google_pay");
        assertEquals(1, kept.list().length);

        Host.server.start();
        // regularLogin resends the kept purchase; the file disappears once the post succeeds, and
        // exactly one post must arrive, so it is not sent twice.
        CytalorGameSDK.getInstance().regularLogin(activity);
        Host.waitFor(() -> kept.list().length == 0);
        List<Map<String, String>> posts = Host.server.requests("/api/payment/newAndroid");
        assertEquals(1, posts.size());
        assertEquals(play.getStringExtra("DEVELOPER_PAYLOAD"), posts.get(0).get("order_id"));
    }

    @Test
    public void refusedOrderShowsDialogAndTryAgainAsksAgain() {
        // The server refuses to order gem_unknown, so no Play intent is started and a failure
        // dialog appears instead.
        CytalorGameSDK.getInstance().pay(activity, billing, "gem_unknown");
        AlertDialog[] shown = new AlertDialog[1];
        Host.waitFor(() -> (shown[0] = failureDialog()) != null);
        shown[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button retries the whole order, which must show a new dialog instance
        // rather than the first one again and make a second initOrder request.
        Host.waitFor(() -> failureDialog() != null && failureDialog() != shown[0]);
        assertEquals(2, Host.server.requests("/api/payment/initOrder").size());
        assertTrue(Host.server.requests("/api/payment/newAndroid").isEmpty());
    }

    private static AlertDialog failureDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so the wait spinner is excluded here; only a visible
        // dialog that is not a progress dialog counts as the failure prompt.
        return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void thirdPartyPageResultsReachThirdPartyBillingResult() throws Exception {
        // Switches the server to web payment for this user; regularLogin then reloads the pay
        // type, and 1 selects the billing page instead of Play.
        Host.server.useThirdPartyPayment(LoginUtil.getInstance().getUid(activity));
        CytalorGameSDK.getInstance().regularLogin(activity);
        Host.waitFor(() -> "1".equals(LoginUtil.getInstance().getPayType()));
        CytalorGameSDK.getInstance().setPaymentFinishCloseView(true);
        CytalorGameSDK.getInstance().pay(activity, billing, "gem_300");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Skips the other activities pay started until the BillingActivity intent, which carries
        // the product as pay_id.
        while (!BillingActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("gem_300", started.getStringExtra("pay_id"));

        // The page is built from the same intent pay started, here and again below, so each run
        // gets a fresh WebView.
        BillingActivity page = Robolectric.buildActivity(BillingActivity.class, started).setup().get();
        // Status 10001 on the page's link comes back as SUCCESS with price 4.99, and because
        // setPaymentFinishCloseView is true the page closes itself.
        follow(page, "10001");
        Host.waitFor(() -> thirdParty.size() == 1);
        assertEquals(BillingStatus.SUCCESS, thirdParty.get(0)[0]);
        assertEquals("4.99", ((BillingResult) thirdParty.get(0)[1]).price);
        assertTrue(purchaseEvent("4.99"));
        assertTrue(page.isFinishing());

        // With closing turned off, status 10004 reports WAIT and leaves the page open; only the
        // back key then closes it, reporting CANCEL.
        CytalorGameSDK.getInstance().setPaymentFinishCloseView(false);
        BillingActivity again = Robolectric.buildActivity(BillingActivity.class, started).setup().get();
        follow(again, "10004");
        Host.waitFor(() -> thirdParty.size() == 2);
        assertEquals(BillingStatus.WAIT, thirdParty.get(1)[0]);
        assertFalse(again.isFinishing());
        again.onBackPressed();
        Host.waitFor(() -> thirdParty.size() == 3);
        assertEquals(BillingStatus.CANCEL, thirdParty.get(2)[0]);
        assertTrue(again.isFinishing());
    }

    /** Fetches the page the WebView loaded and follows its link with the status, as a tap in the WebView would. */
    private static void follow(BillingActivity page, String status) throws Exception {
        // The WebView is the first child of the content frame, and the last URL it loaded is
        // fetched from the server so the test can read the page's links.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Picks the first href whose value ends in status= followed by the status; the HTML is the
        // assertion message, so a failed match prints the page.
        Matcher link = Pattern.compile("href=\"([^\"]*status=" + status + ")\"").matcher(html);
        assertTrue(html, link.find());
        // The link may be relative, so it is resolved against the page URL before it goes to the
        // client's shouldOverrideUrlLoading.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(new URL(url), link.group(1)).toString());
    }
}
