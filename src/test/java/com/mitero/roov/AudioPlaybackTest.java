/*
 * Drives the real podcast, mini player and full player screens against the local test server, with
 * the shared AudioPlayer singleton underneath. Each test begins with playFirstEpisode(), which
 * signs in, restarts the shared player, opens podcast 201 and taps the first of its two episodes.
 * Loading, the pre-roll step and downloads run asynchronously, so the tests poll with waitUntil.
 * They read the podcast-ads preference turning true as the end of the pre-roll step.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.MusicPlayerActivity;
import com.mitero.roov.activity.PodcastActivity;
import com.mitero.roov.player.AudioPlayer;
import com.mitero.roov.service.CustomNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/** A podcast episode plays in the mini player; the mini player steps through the list and opens the full player, which downloads the episode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AudioPlaybackTest extends StandInTest {
    /**
     * The podcast screen is opened with this URL, and the tests compare the player's current URL
     * against it.
     */
    private static final String TONE = "http://127.0.0.1:8089/media/tone.wav";

    /** Opens podcast 201 as the podcast tiles do and taps its first episode's play button. */
    private static ActivityController<PodcastActivity> playFirstEpisode() {
        // The anonymous token comes first, then the user 1001 login.
        asAnonymousUser();
        asUser1001();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the shared player outlives each test's application: start it afresh, as a new process would
        AudioPlayer.Companion.getInstanceExoplayerListener().initExoPlayer(main);
        PodcastActivity.Companion.intentToPodcastActivity(main, 201, 0, TONE, false, false, null, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PodcastActivity> c = Robolectric.buildActivity(PodcastActivity.class, intent).setup();
        RecyclerView episodes = c.get().findViewById(R.id.rvSearchPodcast);
        // Both episodes must have arrived before layout, or child 0 may not exist yet.
        waitUntil(() -> RadioTest.count(episodes) == 2);
        // Laying out the list gives it child views to click.
        RadioTest.layout(episodes);
        episodes.getChildAt(0).findViewById(R.id.ivPodcastItemPlay).performClick();
        // Cycles the activity through onPause and onResume after the tap, as leaving and coming
        // back would.
        c.pause().resume();
        return c;
    }

    @Test
    public void episodePlaysInMiniPlayerThenFullPlayerDownloadsIt() throws Exception {
        PodcastActivity podcast = playFirstEpisode().get();
        AudioPlayer player = AudioPlayer.Companion.getInstanceExoplayerListener();
        assertEquals(TONE, player.urlExoPlayer);
        View mini = podcast.findViewById(R.id.cl_toolbar_mini_player);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("Episode 1: Traffic Jokes", RadioTest.text(mini, R.id.tv_toolbar_player_radio_name));
        Intent started, notification = null;
        while ((started = shadowOf(podcast).getNextStartedService()) != null) notification = started;
        CustomNotificationService service = Robolectric.buildService(CustomNotificationService.class, notification).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        HomeSearchTest.shot(podcast, "mini-player");
        mini.findViewById(R.id.iv_toolbar_player_next).performClick();
        // Next moves from index 0 to 1, and the playing content id to 302, the second episode.
        assertEquals("1", prefs().getPreferences("current-position"));
        assertEquals("302", prefs().getPreferences("podcast-content-playing-id"));

        mini.findViewById(R.id.ll_toolbar_mini_player).performClick();
        Intent next = shadowOf(podcast).getNextStartedActivity();
        MusicPlayerActivity full = Robolectric.buildActivity(MusicPlayerActivity.class, next).setup().get();
        assertEquals("Episode 2: Office Life", RadioTest.text(full.getWindow().getDecorView(), R.id.tvTitle));
        // On the last of the two episodes, the full player hides its next button.
        assertEquals(View.INVISIBLE, full.findViewById(R.id.ivNext).getVisibility());
        HomeSearchTest.shot(full, "audio-player");

        full.findViewById(R.id.ivDownload).performClick();
        // The download finishes off the test thread, so the saved download list is polled until it
        // holds the title.
        waitUntil(() -> String.valueOf(prefs().getPreferences("downloaded-list-dao")).contains("Office Life"));
    }

    @Test
    public void preRollHandsBackToTheEpisodeWhenTheAdServiceFails() {
        playFirstEpisode();
        AudioPlayer player = AudioPlayer.Companion.getInstanceExoplayerListener();
        // Still false right after the tap, so the pre-roll step has not yet finished.
        assertFalse(prefs().getPreferencesBoolean("podcast-ads"));
        // the ads stand-in reports that no ad can be had; ImaService then starts the content
        waitUntil(() -> prefs().getPreferencesBoolean("podcast-ads"));
        assertEquals(TONE, player.urlExoPlayer);
        // Not idle means the episode source was prepared once the ads failed.
        assertNotEquals(Player.STATE_IDLE, player.getMExoPlayer().getPlaybackState());
    }

    @Test
    public void previousAtTheFirstEpisodeKeepsItPlaying() {
        PodcastActivity podcast = playFirstEpisode().get();
        com.google.android.exoplayer2.SimpleExoPlayer exo = AudioPlayer.Companion.getInstanceExoplayerListener().getMExoPlayer();
        // Waits for the pre-roll step and a prepared player, so prev acts on the playing episode.
        waitUntil(() -> prefs().getPreferencesBoolean("podcast-ads") && exo.getPlaybackState() != Player.STATE_IDLE);
        View mini = podcast.findViewById(R.id.cl_toolbar_mini_player);
        mini.findViewById(R.id.iv_toolbar_player_prev).performClick();
        // Prev at index 0 keeps the first episode, 301, and leaves it playing.
        assertEquals("301", prefs().getPreferences("podcast-content-playing-id"));
        assertEquals("Episode 1: Traffic Jokes", RadioTest.text(mini, R.id.tv_toolbar_player_radio_name));
        assertNotEquals(Player.STATE_IDLE, exo.getPlaybackState());
        assertTrue(exo.getPlayWhenReady());
    }

    @Test
    public void notificationServiceRestartsWithoutAnIntentAndKeepsAUserPause() {
        playFirstEpisode();
        com.google.android.exoplayer2.SimpleExoPlayer exo = AudioPlayer.Companion.getInstanceExoplayerListener().getMExoPlayer();
        waitUntil(() -> prefs().getPreferencesBoolean("podcast-ads") && exo.getPlaybackState() != Player.STATE_IDLE);
        CustomNotificationService service = Robolectric.buildService(CustomNotificationService.class).create().get();
        service.onStartCommand(null, 0, 2); // the system restarts the sticky service with no intent
        AudioPlayer.Companion.getInstanceExoplayerListener().setPlayPauseExoPlayer(false); // the user pauses
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT); // a call comes in and ends
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // A pause made by the user must survive a transient focus loss and regain.
        assertFalse(exo.getPlayWhenReady());
    }

    @Test
    public void aStreamThatFailsLeavesTheNextItemPlayable() throws Exception {
        PodcastActivity podcast = playFirstEpisode().get();
        com.google.android.exoplayer2.SimpleExoPlayer exo = AudioPlayer.Companion.getInstanceExoplayerListener().getMExoPlayer();
        View mini = podcast.findViewById(R.id.cl_toolbar_mini_player);
        stopStandIn(); // the next episode's stream can't be reached
        mini.findViewById(R.id.iv_toolbar_player_next).performClick();
        waitUntil(() -> { // past the loader's retries, which wait on the looper clock
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return exo.getPlayerError() != null;
        });
        startStandIn();
        mini.findViewById(R.id.iv_toolbar_player_prev).performClick();
        // Once the server is back, moving to episode 1 must clear the error and prepare again.
        waitUntil(() -> exo.getPlayerError() == null && exo.getPlaybackState() != Player.STATE_IDLE);
        assertEquals("301", prefs().getPreferences("podcast-content-playing-id"));
    }
}
