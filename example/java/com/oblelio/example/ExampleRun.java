/*
 * Drives one scripted session under Robolectric: it builds the game activity, taps buttons by tag,
 * launches each activity the game requested, and prints what it finds. Time moves forward through
 * idle, which keeps draining the main looper while SDK request threads finish. Each step therefore
 * waits a fixed wall-clock interval before the next tap.
 */
package com.oblelio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * One session of the example game, as a player would go through it: the launcher taps the
 * game's buttons and the SDK's screens, and starts the activities that the SDK asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Runs the main looper repeatedly for millis of real time, sleeping 20 ms between passes, so
     * work posted with runOnUiThread from request threads gets executed; a 1500 ms wait gives
     * about 75 passes.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void tap(Activity activity, String tag) throws InterruptedException {
        System.out.println("[launcher] tap " + tag);
        // Searches the whole window by tag, so the tags set by the game and by the SDK layouts
        // must match these strings exactly.
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        view.performClick();
        idle(1500);
    }

    /** Plays the system's part: starts the activity that the SDK asked for. */
    private static Activity startRequested(Activity from) throws Exception {
        // Takes the next recorded start intent off Robolectric's queue, so each call must follow
        // exactly one tap that started an activity.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        System.out.println("[launcher] starting " + intent.getComponent().getShortClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle(500);
        return activity;
    }

    @Test
    public void play() throws Exception {
        System.out.println("[launcher] starting the example game");
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        idle(200);
        tap(game, "login");
        Activity login = startRequested(game);
        tap(login, "login_fragment_guest_tv");
        System.out.println("[launcher] signed in as " + FsLocalSaveHelper.getInstance().getLoginAccount());
        tap(game, "float");
        tap(game, "pay");
        Activity payScreen = startRequested(game);
        System.out.println("[launcher] pay screen open, WeChat row shown: "
                + payScreen.getWindow().getDecorView().findViewWithTag("jy_paytype_item_wx").isShown());
        payScreen.finish();
        tap(game, "logout");
        tap(game, "exit");
    }
}
