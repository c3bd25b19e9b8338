/*
 * Helpers shared by the activity tests: one club server per JVM, polling and clock-advancing waits
 * on the Robolectric main looper, a signed-in token, and activity start and capture.
 */
package com.brivotra.clubapp.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import clubserver.ClubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The club server stand-in, started before any app class reads its address, and waits for the
 * app's real threads and main looper.
 */
final class TestSupport {
    /**
     * startForApp makes only one server per JVM, so every test class shares this instance and its
     * data.
     */
    static final ClubServer server = ClubServer.startForApp();
    static final String ASHA_TOKEN = "a1f3c9e2";

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Sleeping gives the background network threads time to run; idle() then runs whatever
            // they posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that became true at the deadline still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void signIn() {
        // commit writes synchronously, so an activity started right after sees the token.
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit()
                .putString("token", ASHA_TOKEN).commit();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextStarted(Activity activity) {
        // Gives null when nothing has been started, and each call takes the intent out of the
        // queue, so a second call sees the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private TestSupport() {
    }
}
