/*
 * Starts a local HTTP server on a free port and runs ExampleRun through JUnit, printing each
 * failure's stack trace. It then stops the server and exits with 0 on success or 1 otherwise.
 */
package com.oblelio.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubs.StandInServer;

/**
 * Starts the stand-in servers on this machine, points the SDK's server URLs at them through the
 * JVM's proxy setting, and runs the example game under Robolectric, the Android host here.
 */
public class ExampleLauncher {

    public static void main(String[] args) throws Exception {
        // Port 0 lets the system pick a free port; getPort reports the chosen one for the proxy
        // setting.
        StandInServer server = StandInServer.start(0);
        // java.net connections read these properties for plain http URLs, and the SDK's base URL
        // is plain http.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[launcher] " + failure.getTrace());
        }
        server.stop();
        System.out.println(result.wasSuccessful() ? "[launcher] the example game ran" : "[launcher] the example game failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
