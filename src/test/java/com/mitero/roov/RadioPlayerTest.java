package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.like.LikeButton;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.RadioPlayerActivity;
import com.mitero.roov.adapter.HomeRecentPlayAdapter;
import com.mitero.roov.player.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J9 + J30: the radio player plays the tapped station, swiping plays the next one; each play is counted and listed as recently played. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest extends StandInTest {

    private RadioPlayerActivity openPlayer() {
        MainActivity main = RadioTabTest.openRadioTab();
        RecyclerView recommended = main.findViewById(R.id.rvRadioPageRecommendation);
        RadioTabTest.layout(recommended);
        recommended.getChildAt(0).findViewById(R.id.ivHomeRadioList).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RadioPlayerActivity.class, next).setup().get();
    }

    private static String title(RadioPlayerActivity a) {
        return ((TextView) a.findViewById(R.id.tvRadioPlayerPlaylistTitle)).getText().toString();
    }

    /** Title of the first tile in the home "recently played" row, or null while it is not filled. */
    private static String firstRecentTitle(MainActivity home) {
        RecyclerView rows = home.findViewById(R.id.rvHomeCategoryList);
        RadioTabTest.layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView row = rows.getChildAt(i).findViewById(R.id.rvHomeCategoryList);
            if (row != null && row.getAdapter() instanceof HomeRecentPlayAdapter && row.getAdapter().getItemCount() > 0) {
                RadioTabTest.layout(row);
                return ((TextView) row.getChildAt(0).findViewById(R.id.tvPodcastTitle)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void playsTappedStationSwipesToNextAndReportsPlays() {
        prefs().savePreferences("login-authorization", "user-test-token-1001");
        prefs().saveLoginSession(true);
        prefs().savePreferences("user-id", "1001");
        RadioPlayerActivity a = openPlayer();
        AudioPlayer player = AudioPlayer.Companion.getInstanceExoplayerListener();
        assertEquals("http://127.0.0.1:8089/media/tone.wav", player.urlExoPlayer);
        assertEquals("Radio Kota Jakarta", title(a));
        RecyclerView comments = a.findViewById(R.id.rvCommentContent);
        RecyclerView related = a.findViewById(R.id.rvRadioPlayerRelatedRadio);
        waitUntil(() -> RadioTabTest.count(comments) == 1 && RadioTabTest.count(related) == 1);

        ((ViewPager) a.findViewById(R.id.vpCollapsPlayerRadio)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bandung Swara", title(a));
        assertEquals(103, prefs().getPreferencesInt("content-id"));
        waitUntil(() -> RadioTabTest.count(comments) == 0);

        // like and comment as the logged-in user land on the station now on screen
        LikeButton like = a.findViewById(R.id.lbToolbarPlayerLike);
        like.performClick();
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(like.isLiked());
        EditText box = a.findViewById(R.id.etCommentContent);
        box.setText("Love this station");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> RadioTabTest.count(comments) == 1);

        // J30: the home "recently played" row lists the station just played first
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> firstRecentTitle(home) != null);
        assertEquals("Bandung Swara", firstRecentTitle(home));
    }

    @Test
    public void likeAsksForLoginWhenLoggedOut() {
        RadioPlayerActivity a = openPlayer();
        a.findViewById(R.id.lbToolbarPlayerLike).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnCustomDialogAgree).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
