/*
 * Robolectric tests for the home screen's "more" buttons. Each list test clicks a row's more icon,
 * starts the activity that click recorded, waits for the seeded item count and taps the first
 * item, then checks which activity opened. Radio opens a fragment rather than a list, and the
 * category-mix row carries its own category id. Two more tests cover the video list: its row count
 * must survive a stop and restart, and after stopStandIn it shows an error until startStandIn and
 * a retry.
 */
package com.mitero.roov;

import static com.mitero.roov.HomeSearchTest.count;
import static com.mitero.roov.HomeSearchTest.home;
import static com.mitero.roov.HomeSearchTest.item;
import static com.mitero.roov.HomeSearchTest.layout;
import static com.mitero.roov.HomeSearchTest.row;
import static com.mitero.roov.HomeSearchTest.tapFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.SeeMoreVideoActivity;
import com.mitero.roov.fragment.RadioPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Each home "more" opens its list with the seed items, a tap opens an item. */
@RunWith(RobolectricTestRunner.class)
public class SeeMoreTest extends StandInTest {

    /**
     * Runs before every test, so each one starts under asAnonymousUser.
     */
    @Before
    public void anonymous() {
        asAnonymousUser();
    }

    /**
     * Needs an intent with an explicit component, whose class is run through the full lifecycle by
     * setup(); a class that is not an Activity fails in asSubclass.
     */
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts the list the intent names, waits for count items in listId, taps the first; names what opened. */
    private static String openList(Intent intent, int listId, int count) throws Exception {
        RecyclerView rv = start(intent).findViewById(listId);
        // The list is laid out again on each poll before counting, and the wait is for an exact
        // count, so extra items keep it waiting.
        waitUntil(() -> {
            layout(rv);
            return count(rv) == count;
        });
        return tapFirst(rv);
    }

    /**
     * Returns the next activity the application recorded as started, or null if the click started
     * none.
     */
    private static Intent more(android.view.View row) {
        row.findViewById(R.id.ivCategoryMore).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void moreOpensEachListAndItsItems() throws Exception {
        MainActivity h = home();
        // Waits for the seeded rows (3 news, 2 spiritual, 2 mixes) so every more button below has
        // data behind it.
        waitUntil(() -> count(row(h, "News")) == 3 && count(row(h, "Spiritual")) == 2 && count(row(h, "Category Mix")) == 2);
        assertEquals("NewsActivity", openList(more(item(h, "News")), R.id.rvSeeMoreNews, 3));
        assertEquals("VideoActivity", openList(more(item(h, "Videos")), R.id.rvSeeMoreVideo, 2));
        assertEquals("PodcastActivity", openList(more(item(h, "Comedy Podcasts")), R.id.rvSeeMorePodcast, 1));
        assertEquals("MusicPlayerActivity", openList(more(item(h, "Music")), R.id.rvSeeMoreMusic, 2));
        assertEquals("SpiritualActivity", openList(more(item(h, "Spiritual")), R.id.rvSpiritualContent, 2));
        // The looper is idled so the fragment transaction commits before the fragment is looked up
        // by tag.
        Activity radio = start(more(item(h, "Radio")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(((androidx.fragment.app.FragmentActivity) radio).getSupportFragmentManager().findFragmentByTag("RadioPageFragment"));
        // the category-mix row: one row per mix (51 Weekend Mix, 52 Morning Mix), each with its own "more"
        RecyclerView mixes = row(h, "Category Mix");
        layout(mixes);
        // Child 0 is the Weekend Mix row, so its intent carries categoryId 51; the default 0 would
        // show the extra is missing.
        Intent mix = more(mixes.getChildAt(0));
        assertEquals(51, mix.getIntExtra("categoryId", 0));
        // This first instance is started only to read the toolbar title; openList starts a second
        // one from the same intent.
        Activity mixList = start(mix);
        assertEquals("WEEKEND MIX", ((android.widget.TextView) mixList.findViewById(R.id.tvToolbarGeneralTitle)).getText().toString());
        assertEquals("PodcastActivity", openList(mix, R.id.rvSeeMoreCategoryMix, 3)); // podcasts, news, videos
    }

    @Test
    public void videoSearchListKeepsItsRowsOnReturn() {
        ActivityController<SeeMoreVideoActivity> list = Robolectric.buildActivity(SeeMoreVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeeMoreVideoActivity.class).putExtra("searchItem", "a")).setup();
        RecyclerView rv = list.get().findViewById(R.id.rvSeeMoreVideo);
        waitUntil(() -> count(rv) > 1);
        int shown = count(rv);
        // The controller goes back to resumed as on return from a video, and the count must match,
        // neither cleared nor duplicated.
        list.pause().stop().restart().start().resume(); // back from a video
        // Waits a fixed 500 ms so any reload started by the restart can land before the count is
        // compared.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(shown, count(rv));
    }

    @Test
    public void videoListOfflineShowsTheErrorAndRetryLoads() throws Exception {
        stopStandIn();
        SeeMoreVideoActivity list = Robolectric.buildActivity(SeeMoreVideoActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.llErrorHandling).getVisibility() == android.view.View.VISIBLE);
        startStandIn();
        list.findViewById(R.id.btnErrorHandlingRetry).performClick();
        RecyclerView rv = list.findViewById(R.id.rvSeeMoreVideo);
        waitUntil(() -> rv.getVisibility() == android.view.View.VISIBLE && count(rv) > 1);
        layout(rv);
    }
}
