package com.mitero.roov;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitero.roov.model.local.PrefHelper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the local stand-in server once, on the port the app's settings name (pom.xml), and waits on the app's async work. */
public abstract class StandInTest {
    static StubServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        if (System.getProperty("standin.running") == null) {
            server = StubServer.start(8089);
            System.setProperty("standin.running", "true");
        }
    }

    /** Runs the main looper until the condition holds (network replies come back on it). */
    protected static void waitUntil(BooleanSupplier condition) {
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

    protected static PrefHelper prefs() {
        return new PrefHelper(RuntimeEnvironment.getApplication());
    }
}
