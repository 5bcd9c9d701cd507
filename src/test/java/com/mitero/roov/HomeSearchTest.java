/*
 * Checks the home feed and the search screens against the test server on a fixed 360 by 640 dp
 * mdpi screen. Native graphics let shot draw real PNGs into target/screens. home opens the home
 * tab, item finds a home row by its title among the laid-out children, and row returns that row's
 * inner list. count turns a missing list or adapter into -1, so waits keep polling instead of
 * throwing. tap clicks the first clickable view and reports the simple class name of the screen it
 * started. Rows are matched only among attached children, so a row that has not been laid out
 * reads as missing.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.SearchActivity;
import com.mitero.roov.activity.SeeMoreRadioActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The home feed and search against the stand-in; screenshots of both go to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HomeSearchTest extends StandInTest {

    @Before
    public void anonymous() {
        asAnonymousUser();
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mainPage", 0)).setup().get();
    }

    /** The home row titled name. */
    static View item(Activity a, String name) {
        RecyclerView home = a.findViewById(R.id.rvHomeCategoryList);
        for (int i = 0; i < home.getChildCount(); i++) {
            View item = home.getChildAt(i);
            // contentEquals compares against the shown CharSequence, whatever class of text the
            // view holds.
            if (name.contentEquals(((TextView) item.findViewById(R.id.tvCategoryName)).getText())) return item;
        }
        return null;
    }

    static RecyclerView row(Activity a, String name) {
        View item = item(a, name);
        // The row's inner list uses the same id as the outer home list. The search starts at the
        // row, so it finds the inner one.
        return item == null ? null : item.findViewById(R.id.rvHomeCategoryList);
    }

    static int count(RecyclerView rv) {
        // A missing list gives -1 rather than 0, so it can't pass for an empty one.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static void layout(View v) {
        // The list is exactly 1000 px wide and at most 4000 px tall, so it lays out as many tiles
        // as fit in that height.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1000, v.getMeasuredHeight());
    }

    /** Clicks the first view inside v that has a click listener, and names the activity that opened. */
    static String tap(View v) {
        click(v);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The package is stripped so results compare with short names such as NewsActivity. The
        // result is null when the click started nothing.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static boolean click(View v) {
        // A view with a listener ends the search with its performClick result, even if a child is
        // also clickable.
        if (v.hasOnClickListeners()) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    static String tapFirst(RecyclerView rv) {
        layout(rv);
        // Laying the list out first gives it a child at index 0 to tap.
        return tap(rv.getChildAt(0));
    }

    @Test
    public void homeRowsFillAndTilesOpenTheirScreens() throws Exception {
        MainActivity a = home();
        // row, seed items, screen a tap opens ("" = not tapped)
        String[][] rows = {{"Radio", "4", "RadioPlayerActivity"}, {"Music", "2", "MusicPlayerActivity"},
                {"Comedy Podcasts", "1", "PodcastActivity"}, {"Sandiwara Radio", "1", ""}, {"Audiobook", "1", ""},
                {"News", "3", "NewsActivity"}, {"Videos", "2", "VideoActivity"}, {"Artist of the Month", "1", "ArtistOfTheMonthActivity"},
                {"Spiritual", "2", "SpiritualActivity"}, {"FAQ", "1", "FAQActivity"}};
        ViewPager banner = a.findViewById(R.id.vpHomeBanner);
        waitUntil(() -> {
            // Every row must reach its seed count and the banner pager must have an adapter before
            // anything is asserted, so the screenshot shows a filled feed.
            for (String[] r : rows) if (count(row(a, r[0])) != Integer.parseInt(r[1])) return false;
            return banner.getAdapter() != null;
        });
        assertEquals(2, banner.getAdapter().getCount()); // status 1: radios 101, 103
        // There is one indicator per banner page.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ciHomeBanner)).getChildCount());
        shot(a, "home");
        // Rows with an empty screen name are only counted, not tapped. The row name serves as the
        // assertion message.
        for (String[] r : rows) if (!r[2].isEmpty()) assertEquals(r[0], r[2], tapFirst(row(a, r[0])));
        // The first banner page opens the radio player.
        assertEquals("RadioPlayerActivity", tap(banner.getChildAt(0)));
    }

    @Test
    public void recentlyPlayedRowForLoggedInUser() {
        asUser1001();
        MainActivity a = home();
        // 1001 played radio 101, episode 301 and audio 701; the row keeps entries that carry a podcast id
        waitUntil(() -> count(row(a, "Recently Played")) == 3);
        // a tile opens its screen or, for a radio, plays it in the mini player
        assertTrue(tapFirst(row(a, "Recently Played")) != null
                || com.mitero.roov.player.AudioPlayer.Companion.getInstanceExoplayerListener().isConnected());
    }

    @Test
    public void serverErrorShowsRetryAndRetryLoads() {
        // the stand-in refuses an unknown token (it cannot be stopped from here: the server object may belong to
        // another Robolectric sandbox)
        prefs().savePreferences("autorization", "expired-token");
        // The home load uses the stored token, so the first load fails with the refused token.
        MainActivity a = home();
        waitUntil(() -> a.findViewById(R.id.llErrorHandling).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnErrorHandlingRetry).getVisibility());
        // The token is restored before Retry so the reload succeeds, and the News row refilling to
        // 3 shows that it did.
        prefs().savePreferences("autorization", "anon-test-token");
        a.findViewById(R.id.btnErrorHandlingRetry).performClick();
        waitUntil(() -> count(row(a, "News")) == 3);
        // The error layout hides again once the data is back.
        assertEquals(View.GONE, a.findViewById(R.id.llErrorHandling).getVisibility());
    }

    @Test
    public void containerTypeWithoutRowShowsNothing() {
        MainActivity a = home();
        waitUntil(() -> count(row(a, "News")) == 3);
        // "Banner_podcast" only hides its header: no title, no list
        assertEquals(View.GONE, item(a, "Podcast Banner").findViewById(R.id.rlCategoryTitle).getVisibility());
        // The value is -1 because this row has no inner list at all.
        assertEquals(-1, count(row(a, "Podcast Banner")));
    }

    private static SearchActivity search(String keyword) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.etSearchKeyword);
        field.setText(keyword);
        // The IME search action is fired as the keyboard would fire it. The wait then lasts until
        // the searching indicator is no longer visible.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> search.findViewById(R.id.tvSearchSearching).getVisibility() != View.VISIBLE);
        return search;
    }

    @Test
    public void keywordShowsRowsAndEachSeeMoreCarriesIt() throws Exception {
        SearchActivity s = search("a");
        assertEquals(5, count(s.findViewById(R.id.rvSearchRadio))); // 6 radios match, 5 asked for
        assertEquals(4, count(s.findViewById(R.id.rvSearchPodcast)));
        assertEquals(2, count(s.findViewById(R.id.rvSearchVideo)));
        assertEquals(3, count(s.findViewById(R.id.rvSearchNews)));
        // waitUntil needs a condition, so a deadline serves as a fixed pause before the
        // screenshot.
        long end = System.currentTimeMillis() + 1500; // cover images
        waitUntil(() -> System.currentTimeMillis() > end);
        shot(s, "search");
        int[] more = {R.id.ivSearchSeeMoreRadio, R.id.ivSeeMorePodcast, R.id.ivSearchSeeMoreVideo, R.id.ivSeeMoreNews};
        String[] lists = {"SeeMoreRadioActivity", "SeeMorePodcastActivity", "SeeMoreVideoActivity", "SeeMoreNewsActivity"};
        // The three arrays run in parallel: the see-more button, the screen it should start, and
        // that screen's list id. The radio screen's list is looked up by rvSeeMoreNews, the same
        // id the radio retry test waits on.
        int[] listIds = {R.id.rvSeeMoreNews, R.id.rvSeeMorePodcast, R.id.rvSeeMoreVideo, R.id.rvSeeMoreNews};
        for (int i = 0; i < more.length; i++) {
            s.findViewById(more[i]).performClick();
            Intent next = shadowOf(s).getNextStartedActivity();
            assertEquals(lists[i], next.getComponent().getClassName().replaceAll(".*\\.", ""));
            assertEquals("a", next.getStringExtra("searchItem"));
            // the list searches with the keyword
            RecyclerView list = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get().findViewById(listIds[i]);
            waitUntil(() -> count(list) > 0);
        }
    }

    @Test
    public void keywordWithoutMatchShowsFailedSearch() {
        SearchActivity s = search("zzz");
        // No match shows the empty state in place of the results, with the keyword in its title.
        assertEquals(View.VISIBLE, s.findViewById(R.id.rlSearchEmptyState).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.nsSearchContent).getVisibility());
        assertTrue(((TextView) s.findViewById(R.id.tvTitleSearchEmptyState)).getText().toString().contains("zzz"));
        // a keyword outside ASCII is sent as typed
        assertEquals(View.VISIBLE, search("café").findViewById(R.id.rlSearchEmptyState).getVisibility());
    }

    @Test
    public void radioSearchListShowsTheErrorAndRetryLoads() throws Exception {
        // The server is stopped before the screen is built, so the screen's first request fails.
        stopStandIn();
        SeeMoreRadioActivity radio = Robolectric.buildActivity(SeeMoreRadioActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SeeMoreRadioActivity.class).putExtra("searchItem", "a")).setup().get();
        View error = radio.findViewById(R.id.llErrorHandling);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // The progress bar is hidden once the error shows.
        assertEquals(View.GONE, radio.findViewById(R.id.llProgressbarAll).getVisibility());
        assertEquals(radio.getString(R.string.all_server_error_status), ((TextView) radio.findViewById(R.id.tvErrorHandlingStatus)).getText().toString());
        // The server is started again before Retry so the reload reaches it.
        startStandIn();
        radio.findViewById(R.id.btnErrorHandlingRetry).performClick();
        // Both conditions must hold, so a retry that fills the list but leaves the error shown
        // still fails.
        waitUntil(() -> count(radio.findViewById(R.id.rvSeeMoreNews)) > 0 && error.getVisibility() == View.GONE);
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws on a zero width or
        // height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative paths resolve against the test's working directory.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
