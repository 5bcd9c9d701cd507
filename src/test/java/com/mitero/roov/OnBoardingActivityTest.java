/*
 * Opens OnBoardingActivity on its first page, jumps to the last page and taps continue. It checks
 * that the button appears only there, that the onboarding flag is saved, and that main opens while
 * this activity finishes.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Continue on the last page saves the onboarding session and opens main. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest extends StandInTest {

    @Test
    public void continueOnLastPageSavesSessionAndOpensMain() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpOnBoarding);
        View button = activity.findViewById(R.id.btnOnBoardingContinueRoov);
        // On the first page, either hidden state passes.
        assertEquals(View.GONE == button.getVisibility() || View.INVISIBLE == button.getVisibility(), true);

        // The last page is the adapter count minus one.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        // Read through the test preferences, as later launches would read it.
        assertTrue(prefs().isOnBoarding());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Finishing keeps back from returning to the onboarding.
        assertTrue(activity.isFinishing());
    }
}
