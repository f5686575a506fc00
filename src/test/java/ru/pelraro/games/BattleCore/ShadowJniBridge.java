/*
 * Robolectric shadow that replaces JniBridge's three native callbacks with recorders. Each call is
 * queued as its name and argument, then " on " and the name of the calling thread, so tests can
 * check both what reached the native side and on which thread.
 */
package ru.pelraro.games.BattleCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records the native game's callbacks, each with the thread it came on.
 */
@Implements(JniBridge.class)
public class ShadowJniBridge {

    /**
     * Static and shared by every test, so each setUp clears it.
     */
    static final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    @Implementation
    protected static void onApplicationStopped() {
        record("onApplicationStopped");
    }

    @Implementation
    protected static void permissionGranted(int permissionType) {
        record("permissionGranted " + permissionType);
    }

    @Implementation
    protected static void setSocialError(String error) {
        record("setSocialError " + error);
    }

    private static void record(String call) {
        calls.add(call + " on " + Thread.currentThread().getName());
    }

    static String nextCall() throws InterruptedException {
        // Waits up to five seconds, since calls posted to GLThread arrive late; gives null if none
        // comes.
        return calls.poll(5, TimeUnit.SECONDS);
    }
}
