/*
 * Drives the Cytalor SDK singleton against a started game activity and checks what reaches the
 * local platform server and the AppsFlyer log. Each test starts the game in startGame, calls one
 * SDK entry point, then either reads the Host logs directly or polls through waitForRequest until
 * the server has recorded a request on the expected path.
 */
package com.cytalor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytalor.platform.bean.AppflyerEvent;
import com.cytalor.platform.comm.AdvertisingIdClient;
import com.cytalor.platform.comm.LanguageUtil;
import com.cytalor.platform.comm.Tools;
import com.velsavan.ror.GameActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.platform.PlatformServer;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SdkPlumbingTest {

    private GameActivity game;
    private PlatformServer server;
    private CytalorGameSDK sdk;

    @Before
    public void startGame() throws Exception {
        game = Host.startGame().get();
        server = Host.server;
        sdk = CytalorGameSDK.getInstance();
    }

    /**
     * Polls until the server holds at least one request on the path and returns the parameters of
     * the first one, so later requests on the same path are ignored.
     */
    private Map<String, String> waitForRequest(String path) {
        Host.waitFor(() -> !server.requests(path).isEmpty());
        return server.requests(path).get(0);
    }

    @Test
    public void initializeSendsDailyActiveOnceADayAndKeepsTheAdvertisingIdHash() throws Exception {
        sdk.initialize(game, "1001", 0);
        // Counting exact matches checks that initialize tracked daily_active a single time, with
        // no value attached.
        assertEquals(1, Collections.frequency(Host.log("AppsFlyer"), "track daily_active null"));

        String[] id = new String[1];
        // The id is read on a separate thread; a failure stores the exception text so the wait
        // below still ends and the MD5 comparison fails instead of hanging.
        new Thread(() -> {
            try {
                id[0] = AdvertisingIdClient.getAdvertisingIdInfo(game).getId();
            } catch (Exception e) {
                id[0] = e.toString();
            }
        }).start();
        Host.waitFor(() -> id[0] != null);
        // getGaID must equal the MD5 of the advertising id read here.
        assertEquals(Tools.getMD5Str(id[0]), sdk.getGaID());
    }

    @Test
    public void reportGamePlayReachesTheServerAndOutlivesOnDestory() {
        sdk.reportGamePlay(game, "s7", "r9");
        Map<String, String> params = waitForRequest("/api/game/init");
        assertEquals("s7", params.get("server_id"));
        assertEquals("r9", params.get("role_id"));

        // The server and role ids must still be readable through getInstance after onDestory.
        sdk.onDestory(game);
        assertEquals("s7", CytalorGameSDK.getInstance().getGameServerId(game));
        assertEquals("r9", CytalorGameSDK.getInstance().getRoleId(game));
    }

    @Test
    public void eventUploadReachesTheEventLog() {
        sdk.eventUpload(game, "2", "android", "dev1", "open_app");
        Map<String, String> params = waitForRequest("/event/log");
        assertEquals("open_app", params.get("event_name"));
        // event_type comes back as mobile, not the android argument passed in.
        assertEquals("mobile", params.get("event_type"));
    }

    @Test
    public void consumeEventReachesTheServerAndAppsFlyer() {
        Map<String, Object> data = new HashMap<>();
        data.put("item", "sword");
        sdk.reportEvent(AppflyerEvent.CONSUME_EVENT, data);
        assertEquals("sword", waitForRequest("/api/pay/reportconsume").get("item"));
        assertTrue(Host.log("AppsFlyer").contains("track consume {item=sword}"));
    }

    @Test
    public void languageComesFromThePackAfterALogin() {
        assertEquals("Login failed", LanguageUtil.getString(game, LanguageUtil.STRING_ID.tb_login_fail));
        sdk.login(game);
        // The login loads a language pack from the server that replaces the built-in Login failed
        // text, and that swap is asynchronous, so the test polls for it.
        Host.waitFor(() -> "Sign-in failed".equals(LanguageUtil.getString(game, LanguageUtil.STRING_ID.tb_login_fail)));
        assertEquals("Retry", LanguageUtil.getString(game, LanguageUtil.STRING_ID.tb_try_again));
    }
}
