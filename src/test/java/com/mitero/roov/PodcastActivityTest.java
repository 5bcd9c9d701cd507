package com.mitero.roov;

import static com.mitero.roov.PodcastPagesFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mitero.roov.activity.AuthorProfileActivity;
import com.mitero.roov.activity.PodcastActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J13: podcast detail (episodes, play, comments, like, subscribe, author), own podcast episode delete, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class PodcastActivityTest extends StandInTest {
    private RecyclerView episodes;

    @After
    public void reseed() throws Exception {
        server.stop();
        server = StubServer.start(8089);
    }

    private PodcastActivity open(int podcastId, boolean loggedIn, boolean own) {
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("login-authorization", "user-test-token-1001");
        prefs().savePreferences("custom-uuid", "test-install");
        prefs().saveLoginSession(loggedIn);
        prefs().savePreferences("user-id", "1001");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PodcastActivity.Companion.intentToPodcastActivity(caller, podcastId, 0, "", own, own, null, 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PodcastActivity activity = Robolectric.buildActivity(PodcastActivity.class, intent).setup().get();
        episodes = activity.findViewById(R.id.rvSearchPodcast);
        return activity;
    }

    private int episodeCount() {
        return episodes.getAdapter() == null ? -1 : episodes.getAdapter().getItemCount();
    }

    @Test
    public void podcastShowsEpisodesCommentsAndActs() {
        PodcastActivity activity = open(201, true, false);
        RecyclerView comments = activity.findViewById(R.id.rvCommentContent);
        waitUntil(() -> episodeCount() == 2 && comments.getAdapter().getItemCount() == 1);
        assertEquals("A daily comedy show.", ((TextView) activity.findViewById(R.id.tvContentHeaderDescription)).getText().toString());

        row(episodes, 0).findViewById(R.id.ivPodcastItemPlay).performClick();
        assertEquals("301", prefs().getPreferences("podcast-content-playing-id"));
        // the seed has user 1001 liking this podcast and subscribed to its author: both taps undo that
        activity.findViewById(R.id.lbToolbarGeneralLike).performClick();
        waitUntil(() -> "0".equals(prefs().getPreferences("like-status")));
        Button subscribe = activity.findViewById(R.id.btnProfileAuthorSubscribe);
        assertEquals(activity.getString(R.string.podcast_unsubscribe), subscribe.getText().toString());
        subscribe.performClick();
        waitUntil(() -> activity.getString(R.string.podcast_subscribe).equals(subscribe.getText().toString()));

        activity.findViewById(R.id.tvProfileAuthorUserName).performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorProfileActivity.class.getName(), author.getComponent().getClassName());
    }

    @Test
    public void ownEpisodeIsDeletedAfterConfirmation() {
        open(204, true, true);
        waitUntil(() -> episodeCount() == 1);
        deleteFirstEpisode(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> episodeCount() == 0);
    }

    @Test
    public void cancelledDeleteKeepsTheEpisode() {
        open(204, true, true);
        waitUntil(() -> episodeCount() == 1);
        deleteFirstEpisode(DialogInterface.BUTTON_NEGATIVE);
        open(204, true, true);
        waitUntil(() -> episodeCount() == 1);
    }

    private void deleteFirstEpisode(int button) {
        row(episodes, 0).findViewById(R.id.ibOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOptionDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() {
        PodcastActivity activity = open(201, false, false);
        waitUntil(() -> episodeCount() == 2);
        assertTrue(activity.findViewById(R.id.btnCommentJoin).isShown());
        activity.findViewById(R.id.btnProfileAuthorSubscribe).performClick();
        assertEquals("You need login to subscribe!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.lbToolbarGeneralLike).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorShowsTheErrorView() {
        PodcastActivity activity = open(999, false, false);
        View error = activity.findViewById(R.id.llErrorHandling);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
    }
}
