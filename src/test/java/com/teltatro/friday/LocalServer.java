package com.teltatro.friday;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * Starts the replacement server (stubs/server) once per test JVM on a free port and points the app
 * at it through the friday.server setting, which constants/Constants reads when it is first loaded:
 * call start() in @BeforeClass of every test that reaches the network.
 */
public final class LocalServer {

    private static ApiServer server;

    private LocalServer() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("friday.server") == null) {
            server = ApiServer.start(0);
            System.setProperty("friday.server", server.baseUrl());
        }
    }

    /** Runs the main looper, on which Volley delivers its responses, until done holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
