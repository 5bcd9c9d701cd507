/*
 * Tests SplashScreenActivity's routing against the local server: a first run must fetch an
 * anonymous token, save an install id and open OnBoardingActivity, and once onboarding is recorded
 * the next run opens MainActivity with the same install id. nextScreen() polls because the splash
 * moves on only after the token reply. With the server stopped, the splash must show its error
 * layout and start nothing, and the server is restarted in a finally block.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.OnBoardingActivity;
import com.mitero.roov.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The splash gets the anonymous token, keeps the install id, and routes to onboarding, then to main. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest extends StandInTest {

    private static String nextScreen(Activity activity) {
        // peek leaves the intent queued while polling; getNextStartedActivity then consumes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunOpensOnboardingAndLaterRunsOpenMain() {
        SplashScreenActivity first = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(OnBoardingActivity.class.getName(), nextScreen(first));
        // The server hands out anonymous tokens with the "anon-" prefix, so this shows the splash
        // stored a fetched token.
        assertTrue(prefs().getPreferences("autorization").startsWith("anon-"));
        String installId = prefs().getPreferences("custom-uuid");

        prefs().saveOnBoardingSession();
        SplashScreenActivity second = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(second));
        // A later run keeps the install id saved on the first run instead of creating a new one.
        assertEquals(installId, prefs().getPreferences("custom-uuid"));
    }

    @Test
    public void serverDownShowsTheErrorView() throws Exception {
        stopStandIn();
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            View error = splash.findViewById(R.id.llErrorHandling);
            waitUntil(() -> error.getVisibility() == View.VISIBLE);
            // Without a token the splash starts no screen at all.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            startStandIn();
        }
    }
}
