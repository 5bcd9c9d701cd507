/*
 * Tests the radio tab of MainActivity, RadioPlayerActivity and the recently played row, against
 * the local server, using native graphics and a fixed small screen. openPlayer() waits for the
 * recommended and city lists, lays them out so their rows exist, taps the first recommended
 * station and builds the player from the intent that tap started. The main test then checks the
 * stream URL and title, swipes to the next station, likes and comments on it, and finally opens a
 * new MainActivity to see that station first in the recently played row.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.like.LikeButton;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.RadioPlayerActivity;
import com.mitero.roov.adapter.HomeRecentPlayAdapter;
import com.mitero.roov.player.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The radio tab, the radio player and play reporting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RadioTest extends StandInTest {

    /**
     * -1 while no adapter is set, which keeps "not loaded" apart from an empty list.
     */
    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * Gives an unsized view in the test a size so RecyclerView children are created and getChildAt
     * works.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 4000);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Radio tab: two recommended radios (statusRadios 1), one row per city; taps the first recommended radio. */
    private RadioPlayerActivity openPlayer() {
        // Only the anonymous session is set here; the caller decides whether user 1001 is signed
        // in.
        asAnonymousUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bbMain)).setSelectedItemId(R.id.tb_bottom_radio);
        // Runs the tab switch's fragment work before the lists are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recommended = main.findViewById(R.id.rvRadioPageRecommendation);
        RecyclerView cities = main.findViewById(R.id.rvRadioPageCategory);
        waitUntil(() -> count(recommended) == 2 && count(cities) == 2);
        layout(cities);
        // Each city row holds its own inner list that loads separately, so it is read only after
        // the outer list is laid out and then polled again.
        RecyclerView jakarta = cities.getChildAt(0).findViewById(R.id.rvHomeCategoryList);
        waitUntil(() -> count(jakarta) == 2);
        layout(recommended);
        recommended.getChildAt(0).findViewById(R.id.ivHomeRadioList).performClick();
        // The activity's shadow records the intent the tile tap started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RadioPlayerActivity.class, next).setup().get();
    }

    /** First tile of the home "recently played" row, or null while it is empty. */
    private static String firstRecentTitle(MainActivity home) {
        // Outer and inner lists share one id, so findViewById on the activity finds the outer list
        // and on each child finds that row's inner list; the recently played row is told apart by
        // its adapter type.
        RecyclerView rows = home.findViewById(R.id.rvHomeCategoryList);
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView row = rows.getChildAt(i).findViewById(R.id.rvHomeCategoryList);
            if (row != null && row.getAdapter() instanceof HomeRecentPlayAdapter && count(row) > 0) {
                layout(row);
                // Returns the title of the row's first tile, the most recent play, as the main
                // test's final check shows.
                return text(row.getChildAt(0), R.id.tvPodcastTitle);
            }
        }
        return null;
    }

    @Test
    public void radioTabOpensPlayerWhichSwipesLikesCommentsAndReportsPlays() throws Exception {
        asUser1001();
        RadioPlayerActivity a = openPlayer();
        // The player instance is shared, so the test reads the stream URL the first station set on
        // it.
        assertEquals("http://127.0.0.1:8089/media/tone.wav", AudioPlayer.Companion.getInstanceExoplayerListener().urlExoPlayer);
        assertEquals("Radio Kota Jakarta", text(a.getWindow().getDecorView(), R.id.tvRadioPlayerPlaylistTitle));
        RecyclerView comments = a.findViewById(R.id.rvCommentContent);
        RecyclerView related = a.findViewById(R.id.rvRadioPlayerRelatedRadio);
        waitUntil(() -> count(comments) == 1 && count(related) == 1);
        HomeSearchTest.shot(a, "radio-player");

        ((ViewPager) a.findViewById(R.id.vpCollapsPlayerRadio)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bandung Swara", text(a.getWindow().getDecorView(), R.id.tvRadioPlayerPlaylistTitle));
        // The content id preference follows the station on screen, so likes and comments go to
        // 103.
        assertEquals(103, prefs().getPreferencesInt("content-id"));
        // The second station has no comments, so the list empties once its reply arrives.
        waitUntil(() -> count(comments) == 0);

        LikeButton like = a.findViewById(R.id.lbToolbarPlayerLike);
        like.performClick();
        long end = System.currentTimeMillis() + 2000;
        // Nothing on screen signals the like reply, so the looper is simply run for two seconds to
        // let it return before the state is read.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(like.isLiked()); // the station on screen (103), not the first one (101, already liked)
        EditText box = a.findViewById(R.id.etCommentContent);
        box.setText("Love this station");
        // Firing the send editor action posts the comment as the keyboard's send key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> count(comments) == 1);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> firstRecentTitle(home) != null);
        // The station played last, the second one, heads the recently played row.
        assertEquals("Bandung Swara", firstRecentTitle(home));
    }

    @Test
    public void likeAsksForLoginWhenLoggedOut() {
        // No signed-in user here, so liking asks for login, and agreeing sends the user to
        // MainActivity.
        RadioPlayerActivity a = openPlayer();
        a.findViewById(R.id.lbToolbarPlayerLike).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnCustomDialogAgree).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
