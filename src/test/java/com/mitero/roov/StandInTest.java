package com.mitero.roov;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitero.roov.model.local.PrefHelper;
import com.mitero.roov.player.AudioPlayer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the local stand-in server once, on the port the app's settings name (pom.xml), and waits on the app's async work. */
public abstract class StandInTest {
    /** A java.lang type, so every Robolectric sandbox (class loader) sees the one running server. */
    private static final String STOP = "standin.stop";

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Only the first caller in the JVM starts a server; later classes and sandboxes find it
        // recorded and reuse it.
        if (!System.getProperties().containsKey(STOP)) {
            StubServer server = StubServer.start(8089);
            System.getProperties().put(STOP, (Runnable) server::stop);
        }
    }

    /** Stops the stand-in, whichever sandbox started it; startStandIn() starts it again with the seed data. */
    protected static void stopStandIn() {
        ((Runnable) System.getProperties().remove(STOP)).run();
    }

    /** The shared player outlives an application in the test JVM; stop it, so the next play sets it up anew as in a new process. */
    @After
    public void resetPlayer() {
        AudioPlayer player = AudioPlayer.Companion.getInstanceExoplayerListener();
        if (player.isConnected()) player.stopExoPlayer();
    }

    /** Runs the main looper until the condition holds (network replies come back on it). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The 15 s limit covers the whole wait; each pass runs queued main-looper work, then
        // sleeps 20 ms so background threads can post their replies.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** An installation past onboarding that holds the anonymous token the splash screen fetches. */
    protected static void asAnonymousUser() {
        // The keys the splash screen writes, so screens treat the install as past the splash
        // screen and onboarding.
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("custom-uuid", "test-install");
        prefs().saveOnBoardingSession();
    }

    /** User 1001 signed in, as the login screen leaves it. */
    protected static void asUser1001() {
        prefs().savePreferences("login-authorization", "user-test-token-1001");
        prefs().saveLoginSession(true);
        prefs().savePreferences("user-id", "1001");
    }

    protected static PrefHelper prefs() {
        // A new helper per call, over the current test's application, so no test keeps one from an
        // earlier sandbox.
        return new PrefHelper(RuntimeEnvironment.getApplication());
    }
}
