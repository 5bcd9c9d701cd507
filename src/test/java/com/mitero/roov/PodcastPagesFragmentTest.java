package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.PodcastActivity;
import com.mitero.roov.activity.SeeMorePodcastActivity;
import com.mitero.roov.adapter.PodcastCategoryAdapter;
import com.mitero.roov.adapter.PodcastGenreAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J12: the podcast tab shows the featured row and the genre grid; genre, header and tile open their screens; refresh. */
@RunWith(RobolectricTestRunner.class)
public class PodcastPagesFragmentTest extends StandInTest {

    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent next(MainActivity activity, Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void podcastTabListsFeaturedPodcastsAndGenres() throws Exception {
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("check-version-code", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bbMain)).setSelectedItemId(R.id.tb_bottom_podcast);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView featured = main.findViewById(R.id.rvPodcastPageCategory), genres = main.findViewById(R.id.rvPodcastPageGenre);
        waitUntil(() -> featured.getAdapter() instanceof PodcastCategoryAdapter && featured.getAdapter().getItemCount() == 1
                && genres.getAdapter() instanceof PodcastGenreAdapter);
        assertEquals(4, genres.getAdapter().getItemCount());

        row(genres, 0).findViewById(R.id.clPodcastGenre).performClick();
        assertEquals(7, next(main, SeeMorePodcastActivity.class).getIntExtra("category-id", 0));
        ((View) featured.getParent()).findViewById(R.id.rlCategoryTitle).performClick();
        next(main, SeeMorePodcastActivity.class);
        row(featured, 0).findViewById(R.id.rlPodcastCategoryBannerContent).performClick();
        assertEquals(201, next(main, PodcastActivity.class).getIntExtra("podcast-id", 0));

        SwipeRefreshLayout refresh = main.findViewById(R.id.slPodcastContainer);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(1, featured.getAdapter().getItemCount());
        assertFalse(main.findViewById(R.id.llErrorHandling).isShown());
    }
}
