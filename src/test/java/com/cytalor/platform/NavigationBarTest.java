/*
 * Robolectric tests of the overlay icon and navigation bar, driven through the SDK. Most tests
 * reach the icon through showIcon, which grants overlay permission, makes the game the top task
 * and logs in. windows lists only the overlay-type views held by Robolectric's window manager, so
 * index 0 is the icon and index 1 is the bar once it has been opened. The tests cover the bar's
 * items and the pages they open, how pause, resume and the SDK's show, hide, close and destroy
 * calls affect the windows, the permission dialog, and logout.
 */
package com.cytalor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.PreferenceHelper;
import com.cytalor.platform.comm.UrlManager;
import com.cytalor.platform.manager.MyWindowManager;
import com.velsavan.ror.GameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {

    private Application app;
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private CytalorGameSDK sdk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        controller = Host.startGame();
        game = controller.get();
        sdk = CytalorGameSDK.getInstance();
    }

    /** The overlay windows (activities' own windows left out). */
    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Activity windows have other types, so this filter keeps only the windows
            // MyWindowManager adds on Android O and later.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private void login() {
        sdk.login(game);
        Host.waitFor(() -> LoginUtil.getInstance().isLogin());
        // the info board that each login opens, taken so that it comes before no page of a test
        Host.waitFor(() -> shadowOf(game).getNextStartedActivity() != null);
    }

    /** Logs in with overlay permission and the game on top, until the icon window is up. */
    private View showIcon() {
        ShadowSettings.setCanDrawOverlays(true);
        // The running-tasks list is set so that a check of the top activity finds the game.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(game, GameActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        login();
        // The icon window is added after login, so the wait ends once it is the only overlay.
        Host.waitFor(() -> windows().size() == 1);
        return windows().get(0);
    }

    private static WebView webOf(TabActivity tab) {
        // TabActivity's WebView is expected as the first child of its content view.
        return (WebView) ((ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void iconOpensBarWhoseItemOpensItsPage() {
        ImageView icon = (ImageView) showIcon();
        // the stand-in's 32px icon replaces the 40px placeholder
        Host.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32);

        icon.performClick();
        ViewGroup bar = (ViewGroup) windows().get(1);
        // Child 0 of the bar is its background and child 1 is the items row, matching the order in
        // which showNavigationBar adds them.
        ViewGroup items = (ViewGroup) bar.getChildAt(1);
        // The server's navigation lists two items, and the first points at /info.
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlManager.getFullUrl("/info"), page.getStringExtra("url"));

        TabActivity tab = Robolectric.buildActivity(TabActivity.class, page).setup().get();
        String loaded = shadowOf(webOf(tab)).getLastLoadedUrl();
        // The tab page appends token and uid query parameters to the item's URL.
        assertTrue(loaded, loaded.startsWith(UrlManager.getFullUrl("/info") + "?token="));
        assertTrue(loaded, loaded.contains("&uid=" + LoginUtil.getInstance().getUid(game) + "&"));

        icon.performClick();
        // A second tap hides the bar without removing its window.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pauseHidesResumeShowsDestroyRemovesUnlessClosed() {
        View icon = showIcon();
        icon.performClick();
        View bar = windows().get(1);
        // Pausing the game hides both windows, and resuming shows the icon again.
        controller.pause();
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Destroying removes both windows rather than hiding them.
        sdk.onDestoryNavigationbar(game);
        assertTrue(windows().isEmpty());

        sdk.showNavigationbar(game);
        icon = windows().get(0);
        // After closeNavigationbar with true, invisibleNavigationbar leaves the icon showing and
        // onDestoryNavigationbar leaves one window in place.
        sdk.closeNavigationbar(game, true);
        sdk.invisibleNavigationbar(game);
        assertEquals(View.VISIBLE, icon.getVisibility());
        sdk.onDestoryNavigationbar(game);
        assertEquals(1, windows().size());
        // Once the icon is dismissed directly, showNavigationbar does not bring it back.
        MyWindowManager.getInstance(game).dismisTbButton();
        sdk.showNavigationbar(game);
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void withoutPermissionOkOpensOverlaySettingsAndItsResultShowsTheIcon() {
        login();
        // Overlay permission was never granted here, so the SDK asks with a dialog first.
        sdk.showNavigationbar(game);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // The settings screen is started for result with request code 18888, and no window is
        // added before permission is given.
        assertEquals(18888, request.requestCode);
        assertTrue(windows().isEmpty());

        // Waits until the icon image has been requested, then grants permission and returns the
        // result; the icon window is added during receiveResult itself.
        Host.waitFor(() -> !Host.server.requests("/nav/icon.png").isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(game).receiveResult(request.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(1, windows().size());
    }

    @Test
    public void dontShowStopsThePermissionDialog() {
        login();
        sdk.showNavigationbar(game);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // After the negative button, a second showNavigationbar leaves the dialog closed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        sdk.showNavigationbar(game);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutPageLogsOutAndRemovesTheIcon() {
        showIcon();
        LoginUtil.getInstance().logout(game);
        Intent page = shadowOf(game).getNextStartedActivity();
        // logout opens the logout page in a TabActivity instead of clearing the login at once.
        assertEquals(UrlManager.getNewLogout(), page.getStringExtra("url"));
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, page).setup().get();
        WebView web = webOf(tab);
        // the stand-in's logout page goes on to the logout address
        shadowOf(web).getWebViewClient().onPageStarted(web, UrlManager.getLogout(), null);
        assertTrue(tab.isFinishing());
        assertFalse(LoginUtil.getInstance().isLogin());
        // The concatenation is empty only when both the saved uid and the saved token are empty.
        assertEquals("", PreferenceHelper.getUid(game) + PreferenceHelper.getToken(game));
        assertTrue(windows().isEmpty());
        // The logout is also broadcast as notice 4.
        Host.waitFor(() -> Host.log("Cytalor").contains("notice 4"));
    }
}
