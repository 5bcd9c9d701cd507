/*
 * Robolectric tests drive the podcast tab of MainActivity and PodcastActivity against the local
 * server that StandInTest runs, checking list sizes, stored preferences, button texts and the
 * intents each tap starts. open() saves the login preferences, starts PodcastActivity through its
 * companion intent builder from a throwaway caller activity, and keeps the episode list in the
 * episodes field, which episodeCount() and icon() then read. row() lays a list out so its rows
 * exist before they are clicked, and nextInt() consumes the next started intent. After every test
 * reseed() restarts the server so likes, unsubscribes and deletions never carry into the next
 * test.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mitero.roov.activity.*;
import com.mitero.roov.adapter.PodcastGenreAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** The podcast tab and the podcast detail (user 1001 likes podcast 201 and follows its author in the seed; 204 is 1001's own). */
@RunWith(RobolectricTestRunner.class)
public class PodcastTest extends StandInTest {
    /**
     * Set only by open(); episodeCount() and icon() dereference it, so they need open() to have
     * run first in the same test.
     */
    private RecyclerView episodes;

    /**
     * Stopping first matters: startStandIn() does nothing while the stop handle is still stored in
     * the system properties, so only stop-then-start brings back the server's starting data.
     */
    @After
    public void reseed() throws Exception {
        stopStandIn();
        startStandIn();
    }

    /**
     * Robolectric gives a RecyclerView no size until it is measured, so no view holders are bound;
     * measuring exactly 1000 by 3000 and laying out binds the rows that fit.
     * findViewHolderForAdapterPosition returns null for a row that was not laid out, which would
     * make .itemView throw.
     */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getNextStartedActivity removes the intent from the application's queue, so successive calls
     * check the started screens in order. Returns -1 when the intent lacks the extra.
     */
    static int nextInt(Class<?> screen, String extra) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra(extra, -1);
    }

    @Test
    public void podcastTabListsFeaturedPodcastsAndGenres() {
        // Version status "3" is the value that shows no update dialog, so nothing covers the tab.
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("check-version-code", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bbMain)).setSelectedItemId(R.id.tb_bottom_podcast);
        // Runs the pending fragment work of the tab switch before its lists are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView featured = main.findViewById(R.id.rvPodcastPageCategory), genres = main.findViewById(R.id.rvPodcastPageGenre);
        // The genre list gets its PodcastGenreAdapter only once the server replies, so both
        // conditions are polled.
        waitUntil(() -> featured.getAdapter().getItemCount() == 1 && genres.getAdapter() instanceof PodcastGenreAdapter);
        assertEquals(4, genres.getAdapter().getItemCount());

        row(genres, 0).findViewById(R.id.clPodcastGenre).performClick();
        // Genre 7 is the id the first genre row carries in the server's data.
        assertEquals(7, nextInt(SeeMorePodcastActivity.class, "category-id"));
        // The title header lives in the featured list's parent, not inside a row.
        View header = ((View) featured.getParent()).findViewById(R.id.rlCategoryTitle);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.performClick();
        // Only the target screen is checked; the call still consumes this intent so the banner tap
        // below is the next one read.
        nextInt(SeeMorePodcastActivity.class, "category-id");
        row(featured, 0).findViewById(R.id.rlPodcastCategoryBannerContent).performClick();
        assertEquals(201, nextInt(PodcastActivity.class, "podcast-id"));

        SwipeRefreshLayout refresh = main.findViewById(R.id.slPodcastContainer);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        // Still one item after the refresh, so a reload replaces the featured list rather than
        // appending to it.
        assertEquals(1, featured.getAdapter().getItemCount());
    }

    /**
     * Token and user id are saved even when loggedIn is false, so only the session flag separates
     * the logged-in and logged-out cases.
     */
    private PodcastActivity open(int podcastId, boolean loggedIn, boolean own) {
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("login-authorization", "user-test-token-1001");
        prefs().saveLoginSession(loggedIn);
        prefs().savePreferences("user-id", "1001");
        prefs().savePreferences("custom-uuid", "test-install"); // the splash screen's
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PodcastActivity.Companion.intentToPodcastActivity(caller, podcastId, 0, "", own, own, null, 0);
        // The intent the companion builder started on the caller's shadow becomes the launch
        // intent of the activity under test.
        PodcastActivity activity = Robolectric.buildActivity(PodcastActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        episodes = activity.findViewById(R.id.rvSearchPodcast);
        return activity;
    }

    private int episodeCount() {
        // -1 means the adapter is not set yet, which keeps it apart from a loaded but empty list
        // of 0 that the delete test waits for.
        return episodes.getAdapter() == null ? -1 : episodes.getAdapter().getItemCount();
    }

    private int icon(int position) {
        // getCreatedFromResId returns the drawable resource the play icon was set from, so it can
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) row(episodes, position).findViewById(R.id.ivPodcastItemPlay)).getDrawable()).getCreatedFromResId();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void podcastShowsEpisodesCommentsAndActs() {
        PodcastActivity activity = open(201, true, false);
        RecyclerView comments = activity.findViewById(R.id.rvCommentContent);
        waitUntil(() -> episodeCount() == 2 && comments.getAdapter().getItemCount() == 1);
        assertEquals("A daily comedy show.", text(activity, R.id.tvContentHeaderDescription));

        // Tapping play on episode one stores its id 301 as the playing content and swaps that
        // row's icon, while the other row keeps the play icon.
        row(episodes, 0).findViewById(R.id.ivPodcastItemPlay).performClick();
        assertEquals("301", prefs().getPreferences("podcast-content-playing-id"));
        assertEquals(R.drawable.equalize, icon(0));
        assertEquals(R.drawable.ic_play_available, icon(1));
        activity.findViewById(R.id.lbToolbarGeneralLike).performClick();
        // The user already likes podcast 201, so the tap toggles the like off and the app stores
        // "0" once the server answers.
        waitUntil(() -> "0".equals(prefs().getPreferences("like-status")));
        // The button reads unsubscribe because the user follows the author; the tap switches it to
        // subscribe after the reply.
        assertEquals(activity.getString(R.string.podcast_unsubscribe), text(activity, R.id.btnProfileAuthorSubscribe));
        activity.findViewById(R.id.btnProfileAuthorSubscribe).performClick();
        waitUntil(() -> activity.getString(R.string.podcast_subscribe).equals(text(activity, R.id.btnProfileAuthorSubscribe)));

        activity.findViewById(R.id.tvProfileAuthorUserName).performClick();
        // Only the target screen matters here; the sso_id value is not checked.
        nextInt(AuthorProfileActivity.class, "sso_id");
    }

    private void deleteFirstEpisode(int button) {
        // Podcast 204 belongs to user 1001, so its episode rows offer the delete option; the
        // dialogs open in order options, then confirmation, and getLatestDialog returns the
        // newest.
        open(204, true, true);
        waitUntil(() -> episodeCount() == 1);
        row(episodes, 0).findViewById(R.id.ibOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOptionDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the handlers the dialog button queued before the caller starts waiting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void ownEpisodeIsDeletedAfterConfirmation() {
        deleteFirstEpisode(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> episodeCount() == 0);
    }

    @Test
    public void cancelledDeleteKeepsTheEpisode() {
        deleteFirstEpisode(AlertDialog.BUTTON_NEGATIVE);
        // A fresh activity reloads the episodes from the server, proving the cancelled delete sent
        // nothing.
        open(204, true, true);
        waitUntil(() -> episodeCount() == 1);
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() {
        PodcastActivity activity = open(201, false, false);
        waitUntil(() -> episodeCount() == 2);
        // Logged out, the comment area shows the join button, subscribing gives a toast and liking
        // opens a login dialog.
        assertTrue(activity.findViewById(R.id.btnCommentJoin).isShown());
        activity.findViewById(R.id.btnProfileAuthorSubscribe).performClick();
        assertEquals("You need login to subscribe!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.lbToolbarGeneralLike).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorShowsTheErrorView() {
        // Id 999 makes the server fail the request, so the error layout must become visible.
        View error = open(999, false, false).findViewById(R.id.llErrorHandling);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
    }
}
