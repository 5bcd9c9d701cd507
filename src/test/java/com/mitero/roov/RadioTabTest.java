package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.RadioPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8: the radio tab lists the recommended radios and a row per city; a tap opens the radio player. */
@RunWith(RobolectricTestRunner.class)
public class RadioTabTest extends StandInTest {

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 4000);
    }

    /** Opens the radio tab; returns the activity once both lists are filled. */
    static MainActivity openRadioTab() {
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("custom-uuid", "test-install");
        prefs().saveOnBoardingSession();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mainPage", 0)).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bbMain)).setSelectedItemId(R.id.tb_bottom_radio);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recommended = activity.findViewById(R.id.rvRadioPageRecommendation);
        RecyclerView cities = activity.findViewById(R.id.rvRadioPageCategory);
        waitUntil(() -> count(recommended) == 2 && count(cities) == 2);
        return activity;
    }

    @Test
    public void radioTabShowsRecommendedAndCitiesAndOpensPlayer() {
        MainActivity activity = openRadioTab();
        RecyclerView cities = activity.findViewById(R.id.rvRadioPageCategory);
        layout(cities);
        RecyclerView jakarta = cities.getChildAt(0).findViewById(R.id.rvHomeCategoryList);
        waitUntil(() -> count(jakarta) == 2);

        RecyclerView recommended = activity.findViewById(R.id.rvRadioPageRecommendation);
        layout(recommended);
        recommended.getChildAt(0).findViewById(R.id.ivHomeRadioList).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", prefs().getPreferences("current-position"));
    }
}
