package com.velsavan.ror;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Host;

/**
 * Starts the game under Robolectric, its host here (run with -Dtest=GameLauncher; not a test):
 * the platform stand-in, the services Android would bind, then GameActivity through create, start
 * and resume. Prints what the game shows and what reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void launch() throws Exception {
        ActivityController<GameActivity> game = Host.startGame();
        Host.waitFor(() -> true);
        System.out.println("Platform stand-in on " + Host.server.host());
        System.out.println("GameActivity resumed: " + game.get().isResumed());
        print(game.get().getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("Reached the engine:");
        for (String line : Host.log("cocos2dcpp")) {
            System.out.println("  " + line);
        }
    }

    private static void print(View view, String indent) {
        Drawable background = view.getBackground();
        System.out.println(indent + view.getClass().getSimpleName()
                + (background == null ? "" : " background " + background.getClass().getSimpleName()
                + " " + background.getIntrinsicWidth() + "x" + background.getIntrinsicHeight()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
