/*
 * A static block starts one local server per test process on a free port and writes its URLs into
 * the system properties the app reads. Every test class touches SERVER first so this runs before
 * the app starts. until and advance drive Robolectric's paused main looper, and splash uses both
 * to run the launcher until it starts its next activity.
 */
package fr.norralio.app;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import fr.norralio.stub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in on loopback and points the app's settings at it. The app's network and
 * database threads are real: {@link #until} runs the main looper until a condition holds.
 */
public final class Host {
    public static final ApiServer SERVER;

    static {
        try {
            // Port 0 lets the system pick a free port, which baseUrl and hostPort then report.
            SERVER = new ApiServer(0);
        } catch (java.io.IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
        SERVER.start();
        System.setProperty("norralio.basePath", SERVER.baseUrl());
        System.setProperty("norralio.pushHost", SERVER.hostPort());
        System.setProperty("norralio.pushScheme", "http");
    }

    private Host() {
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The deadline uses the real clock, because the network and database threads run in real
        // time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs the tasks already due, such as results posted by the worker threads. The
            // sleep then gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the splash until it starts its next screen, and returns that screen's intent. */
    public static Intent splash() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent[] next = new Intent[1];
        until(() -> {
            // Each pass moves the looper's clock 500 ms, so a delay in the splash passes in
            // virtual time while until keeps its real deadline.
            advance(500);
            next[0] = shadowOf(launcher).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Moves the main looper's clock on. */
    public static void advance(long millis) {
        // idleFor advances the clock by the span and runs every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
