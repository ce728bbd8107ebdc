package com.oblelio.example;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * One session of the example game, as a player would go through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() {
        System.out.println("[launcher] starting the example game");
        Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
