/*
 * Robolectric tests of the info board that follows a login. Each test starts the game through
 * Host, logs in or not, and checks which board pages load, what closing them does, and that a
 * suppressed or refused board opens no activity and logs notice 11. The server's request log for
 * /api/push/getpushData shows how often the board was asked for.
 */
package com.cytalor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dlzh2.newapk.R;
import com.velsavan.ror.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class InfoBoardTest {

    private GameActivity game;
    private String base;

    @Before
    public void setUp() throws Exception {
        game = Host.startGame().get();
        // Board pages are expected to load with base URLs on the test server's host.
        base = "https://" + Host.server.host();
    }

    /** Logs in; the login's broadcast asks for the board, whose screen is then built. */
    private CytalorInfoBoardActivity loginAndOpenBoard() {
        CytalorGameSDK.getInstance().login(game);
        // A one-element array lets the lambda keep the intent it found, since lambdas capture only
        // effectively final locals. Each check takes the next started intent, so intents started
        // before the board's are consumed.
        Intent[] started = new Intent[1];
        Host.waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(CytalorInfoBoardActivity.class.getName()));
        return Robolectric.buildActivity(CytalorInfoBoardActivity.class, started[0]).setup().get();
    }

    /**
     * The board loads its page with loadDataWithBaseURL, so the base URL tells which board is
     * showing.
     */
    private static String shownBase(CytalorInfoBoardActivity board) {
        WebView web = board.findViewById(R.id.cytalor_board_web);
        return shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
    }

    @Test
    public void loginShowsTheBoardsOneAfterAnother() {
        CytalorInfoBoardActivity board = loginAndOpenBoard();
        assertEquals(base + "/board/1", shownBase(board));
        assertEquals("Don't show again today", ((CheckBox) board.findViewById(R.id.cytalor_board_check)).getText().toString());
        // Closing the first board moves to the second in the same activity, and closing the last
        // one finishes it.
        board.findViewById(R.id.cytalor_board_close).performClick();
        assertEquals(base + "/board/2", shownBase(board));
        board.findViewById(R.id.cytalor_board_close).performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void tickedAndClosedSkipsTheBoardForADay() {
        CytalorInfoBoardActivity board = loginAndOpenBoard();
        ((CheckBox) board.findViewById(R.id.cytalor_board_check)).setChecked(true);
        board.findViewById(R.id.cytalor_board_close).performClick();

        CytalorGameSDK.getInstance().showInfoBoard(game);
        Host.waitFor(() -> Host.log("Cytalor").contains("notice 11"));
        // Still one request after the second call, so the ticked box suppresses the board without
        // asking the server again.
        assertEquals(1, Host.server.requests("/api/push/getpushData").size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void refusedReplyBroadcastsElevenAndOpensNothing() {
        // no login: the stand-in refuses a request whose uid and token belong to no account
        CytalorGameSDK.getInstance().showInfoBoard(game);
        Host.waitFor(() -> Host.log("Cytalor").contains("notice 11"));
        assertEquals(1, Host.server.requests("/api/push/getpushData").size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
