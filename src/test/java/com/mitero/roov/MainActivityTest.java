/*
 * Builds MainActivity as an anonymous user before each test, then drives the bottom navigation and
 * toolbar menu. Each check is on which fragment is visible or which activity was started.
 * visible() idles the main looper first, because fragment transactions are posted. It returns the
 * first fragment of the given type that is visible, or null.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.SearchActivity;
import com.mitero.roov.fragment.HomeFragment;
import com.mitero.roov.fragment.LoginFragment;
import com.mitero.roov.fragment.PodcastPagesFragment;
import com.mitero.roov.fragment.RadioPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Main shows the home tab; each bottom tab opens its screen; the toolbar opens search. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTest {
    private MainActivity activity;

    @Before
    public void start() {
        asAnonymousUser();
        // The mainPage extra of 0 opens the home tab, which the first assertion checks.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mainPage", 0)).setup().get();
    }

    private Fragment visible(Class<?> type) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only fragments that are both of the type and visible count, so hidden tabs of the same
        // type are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void tabsOpenTheirScreens() {
        assertNotNull(visible(HomeFragment.class));
        BottomNavigationView bar = activity.findViewById(R.id.bbMain);

        bar.setSelectedItemId(R.id.tb_bottom_radio);
        assertNotNull(visible(RadioPageFragment.class));
        bar.setSelectedItemId(R.id.tb_bottom_podcast);
        assertNotNull(visible(PodcastPagesFragment.class));
        bar.setSelectedItemId(R.id.tb_bottom_profile);
        // While logged out, the profile tab shows the login screen.
        assertNotNull(visible(LoginFragment.class));
    }

    @Test
    public void toolsAskForLoginWhileLoggedOut() {
        BottomNavigationView bar = activity.findViewById(R.id.bbMain);
        // While logged out, tools must show a dialog and start no activity.
        bar.setSelectedItemId(R.id.tb_bottom_tools);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checked on the application, so a start from any context would fail the test.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void toolbarSearchOpensSearch() {
        // Clicking the menu item through the shadow runs the activity's menu handling.
        shadowOf(activity).clickMenuItem(R.id.menuItemSearch);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
