package com.oblelio.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the example game under Robolectric, the Android host here: ExampleRun plays the
 * user's and the system's part.
 */
public class ExampleLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[launcher] " + failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "[launcher] the example game ran" : "[launcher] the example game failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
