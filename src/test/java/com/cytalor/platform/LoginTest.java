/*
 * Robolectric tests of the login entry points. start launches the game and registers a
 * NoticeReceiver that appends each broadcast notice code to notices, which the tests wait on: 0
 * marks a successful login and 9 a login that did not go ahead, either because the user was
 * already logged in or because the server was down. started drains the started-activity queue into
 * class names. loginAndForget leaves a saved login behind while clearing the in-memory one, so
 * regular login can be tested against stored credentials.
 */
package com.cytalor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cytalor.platform.comm.LanguageUtil;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.NoticeReceiver;
import com.cytalor.platform.comm.PreferenceHelper;
import com.cytalor.platform.comm.Tools;
import com.dlzh2.newapk.R;
import com.google.android.gms.ads.identifier.AdvertisingIdBinder;
import com.velsavan.ror.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final List<Integer> notices = new ArrayList<>();
    private GameActivity game;
    private CytalorGameSDK sdk;

    private void start() throws Exception {
        game = Host.startGame().get();
        sdk = CytalorGameSDK.getInstance();
        new NoticeReceiver(game, notices::add);
    }

    /** The classes of the activities started since the last call. */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            // An intent with no component is recorded by its action string.
            names.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return names;
    }

    private void loginAndForget() {
        sdk.login(game);
        Host.waitFor(() -> notices.contains(0));
        notices.clear();
        // Drains whatever the login opened, such as the info board, so later started() calls see
        // only new activities.
        started();
        // Drops the in-memory login; the saved uid and token stay, which the regular-login tests
        // rely on.
        LoginUtil.getInstance().onDestory();
    }

    @Test
    public void autoLoginOnFirstRunThenNine() throws Exception {
        start();
        sdk.login(game);
        Host.waitFor(() -> notices.contains(0));
        assertTrue(LoginUtil.getInstance().isLogin());
        // Waits for the board request that follows a login before logging in again.
        Host.waitFor(() -> !Host.server.requests("/api/push/getpushData").isEmpty());

        // A second login while already logged in gives 9 instead of a new login.
        sdk.login(game);
        Host.waitFor(() -> notices.contains(9));
    }

    @Test
    public void autoLoginWithTheServerDownGivesNine() throws Exception {
        start();
        Host.server.stop();
        sdk.login(game);
        Host.waitFor(() -> notices.contains(9));
        assertFalse(LoginUtil.getInstance().isLogin());
    }

    @Test
    public void regularLoginWithASavedTokenIsSilent() throws Exception {
        start();
        loginAndForget();
        sdk.regularLogin(game);
        Host.waitFor(() -> notices.contains(0));
        // With a saved token the silent login succeeds, so the login screen is never started.
        assertFalse(started().contains(PlatformMainActivity.class.getName()));
    }

    @Test
    public void regularLoginOpensTheLoginScreenWhereTheAccountLogsIn() throws Exception {
        start();
        sdk.regularLogin(game);
        // With no saved login the screen is started at once, with no wait needed.
        assertEquals(PlatformMainActivity.class.getName(), started().get(0));

        loginAndForget();
        String username = PreferenceHelper.getUsername(game);
        String password = game.getSharedPreferences("cytalor_game_sdk", 0).getString("password", "");
        // A token the server rejects sends SilenceLoginTask down its refusal path, which starts
        // the login screen.
        PreferenceHelper.setToken(game, "refused");
        sdk.regularLogin(game);
        Host.waitFor(() -> started().contains(PlatformMainActivity.class.getName()));

        PlatformMainActivity screen = Robolectric.buildActivity(PlatformMainActivity.class).setup().get();
        EditText user = screen.findViewById(R.id.cytalor_username);
        EditText pass = screen.findViewById(R.id.cytalor_password);
        // Empty fields fail locally: the toast appears and no /api/login request is sent, so the
        // count stays the same.
        int requests = Host.server.requests("/api/login").size();
        screen.findViewById(R.id.cytalor_login).performClick();
        String loginFail = LanguageUtil.getString(screen, LanguageUtil.STRING_ID.tb_login_fail);
        assertEquals(loginFail, ShadowToast.getTextOfLatestToast());
        assertEquals(requests, Host.server.requests("/api/login").size());

        user.setText(username);
        pass.setText("wrong");
        // Clearing toasts lets the wait see a new toast, since its text matches the earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.cytalor_login).performClick();
        Host.waitFor(() -> loginFail.equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the screen open.
        assertFalse(screen.isFinishing());

        pass.setText(password);
        screen.findViewById(R.id.cytalor_login).performClick();
        Host.waitFor(() -> notices.contains(0));
        assertTrue(LoginUtil.getInstance().isLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestLoginWarnsOnceThenLogsInAsGuest() throws Exception {
        start();
        sdk.guestLogin(game);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits on a condition that is already true, then checks that the warning alone sent no
        // login request.
        Host.waitFor(() -> true);
        assertTrue(Host.server.requests("/api/login").isEmpty());

        sdk.guestLogin(game);
        Host.waitFor(() -> notices.contains(0));
        // A guest account is named after the device id, and its login request carries type "2".
        assertEquals(Tools.getDeviceID(game), LoginUtil.getInstance().getUserName(game));
        assertEquals("2", Host.server.requests("/api/login").get(0).get("type"));
    }

    @Test
    public void guestLoginRefusesWithoutAnAdvertisingId() throws Exception {
        Host.startServer();
        Host.registerDownloaderService();
        // An unbindable advertising-id service leaves the device id empty. Guest login then
        // refuses with a toast and shows no warning dialog.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(AdvertisingIdBinder.START_ACTION);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.waitFor(() -> true);
        CytalorGameSDK.getInstance().guestLogin(game);
        assertTrue(Tools.getDeviceID(game).isEmpty());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
