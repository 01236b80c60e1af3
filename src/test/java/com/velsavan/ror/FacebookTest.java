/*
 * Checks the game's Facebook bridge: sharing, inviting, posting and reading scores, and logging
 * app events. Each result is observed through Host logs of the engine callbacks, Graph requests
 * and the app events logger. setUp resets the static login token and stored score by reflection
 * before starting the game, so every test begins logged out with no score.
 */
package com.velsavan.ror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Before
    public void setUp() throws Exception {
        // Log out of the Facebook stand-in and forget its stored score.
        clear(com.facebook.AccessToken.class, "current");
        clear(com.facebook.GraphRequest.class, "score");
        Host.startGame();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Both fields are static, so the null receiver is accepted and the value is set to null.
        field.set(null, null);
    }

    private static boolean engineGot(String line) {
        // Requires an exact whole-line match in the engine log, not a prefix.
        return Host.log("cocos2dcpp").contains(line);
    }

    @Test
    public void shareLogsInAndReachesShareVectory() {
        Facebook.facebookShare("https://example.com/game");
        Host.waitFor(() -> engineGot("shareVectory()"));
    }

    @Test
    public void inviteReachesInviteVectoryWithRecipients() {
        Facebook.facebookInvite("Join", "a,b");
        // The engine call gets an empty first argument followed by the comma-separated recipients.
        Host.waitFor(() -> engineGot("inviteVectory(,a,b)"));
    }

    @Test
    public void setScoresStoresScoreAndLeaderboardReadsIt() {
        Facebook.setFacebookScores(3, 7);
        Host.waitFor(() -> Host.log("GraphRequest").contains("POST /me/scores") && !Host.log("facebookScores").isEmpty());

        Facebook.readFacebookScores();
        Host.waitFor(() -> Host.log("cocos2dcpp").stream().anyMatch(l -> l.startsWith("scorePaiHang(")));
        String board = Host.log("cocos2dcpp").stream().filter(l -> l.startsWith("scorePaiHang(")).findFirst().get();
        // The scores 3 and 7 written earlier come back from the leaderboard read as a single score
        // of 37.
        assertTrue(board, board.contains("{\"data\":[{\"score\":37,"));
    }

    @Test
    public void writeScoresWithoutPublishActionsPostsNothing() {
        // Sharing logs in without the permission to publish, so the later score write must not
        // send any Graph request.
        Facebook.facebookShare("https://example.com/game");
        Host.waitFor(() -> engineGot("shareVectory()"));

        Facebook.writeFacebookScores(9, 9);
        // Runs the queued main-thread work so that any asynchronous post would already be logged
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.log("GraphRequest").isEmpty());
    }

    @Test
    public void writeScoresPostsAFirstScore() throws Exception {
        Facebook.setFacebookScores(3, 7);
        Host.waitFor(() -> Host.log("GraphRequest").contains("POST /me/scores"));
        // Clearing the stored score makes the next write a first score, which must be posted.
        clear(com.facebook.GraphRequest.class, "score");

        Facebook.writeFacebookScores(4, 2);
        Host.waitFor(() -> Collections.frequency(Host.log("GraphRequest"), "POST /me/scores") == 2);
    }

    @Test
    public void facebookEventsReachAppEventsLogger() {
        GameActivity.facebookEvent("tutorial_done");
        GameActivity.facebookEventLevel(5);
        GameActivity.facebookEventLogin();
        GameActivity.facebookEventPurchase("Gems", "gems_1", "1.99");
        GameActivity.facebookEventRegistration();
        // The level 5 is logged as the value 5.0 and the purchase amount with USD as currency, and
        // the lines must appear in call order.
        List<String> expected = Arrays.asList("logEvent(tutorial_done)",
                "logEvent(fb_mobile_level_achieved, 5.0)", "logEvent(login)", "logPurchase(1.99, USD)",
                "logEvent(fb_mobile_complete_registration)");
        assertEquals(expected, Host.log("AppEventsLogger"));
    }
}
