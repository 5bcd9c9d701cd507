/*
 * Signs in as user 1001 after the anonymous token, then opens podcast 201 through the app's own
 * intent builder. Before acting, it waits for the header title and the comment list to load. After
 * each test, the PrefHelper session params are cleared, so a deep link set by one test cannot
 * reach the next. send() types text and fires the keyboard's send action; install() registers an
 * activity so share intents resolve to it.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitero.roov.activity.PodcastActivity;

import io.branch.referral.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Comments, replies, likes and sharing on podcast 201, signed in as user 1001. */
@RunWith(RobolectricTestRunner.class)
public class PodcastSocialTest extends StandInTest {
    private PodcastActivity podcast;

    @Before
    public void login() {
        asAnonymousUser();
        asUser1001();
    }

    @After
    public void forgetLink() {
        // Clears the deep link session that deepLinkLandsOnThePodcastAfterAToken sets.
        PrefHelper.getInstance(RuntimeEnvironment.getApplication()).setSessionParams(PrefHelper.NO_STRING_VALUE);
    }

    private RecyclerView open(Intent intent) {
        podcast = Robolectric.buildActivity(PodcastActivity.class, intent).setup().get();
        // The header title shows once podcast 201's details have loaded.
        waitUntil(() -> "Morning Laughs".equals(((TextView) podcast.findViewById(R.id.tvContentHeaderTitle)).getText().toString()));
        RecyclerView comments = podcast.findViewById(R.id.rvCommentContent);
        // Comments load separately from the header, so they are awaited on their own.
        waitUntil(() -> comments.getAdapter().getItemCount() > 0);
        return comments;
    }

    private RecyclerView open201() {
        // A plain activity serves only as the context that starts the podcast screen; its next
        // started intent is then reused.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PodcastActivity.Companion.intentToPodcastActivity(from, 201, 1, "", false, false, null, 0L);
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static void send(EditText box, String text) {
        box.setText(text);
        // Fires the send action the comment box listens for, as the keyboard's send key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void commentAndReply() {
        RecyclerView comments = open201();
        int before = comments.getAdapter().getItemCount();
        send(podcast.findViewById(R.id.etCommentContent), "Great start");
        // The new comment must add exactly one item.
        waitUntil(() -> comments.getAdapter().getItemCount() == before + 1);
        comments.measure(0, 0);
        // Manual measure and layout create a view holder for position 0 to click.
        comments.layout(0, 0, 1000, 3000);
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llCommentReply).performClick();
        // The reply dialog opens asynchronously.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reply = ShadowDialog.getLatestDialog();
        send(reply.findViewById(R.id.etCommentContent), "Thanks!");
        RecyclerView replies = reply.findViewById(R.id.rvCommentContent);
        // The reply list must hold only the reply just sent.
        waitUntil(() -> replies.getAdapter().getItemCount() == 1);
    }

    /**
     * Registers the activity before its filter, so the filter attaches to a known component. The
     * DEFAULT category is needed for implicit intents to resolve to it.
     */
    static void install(String pkg, String action, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName(pkg, "Share");
        IntentFilter filter = new IntentFilter(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void shareOffersTheChooserAndTheInstagramStory() throws Exception {
        open201();
        install("org.example.chat", Intent.ACTION_SEND, "text/plain");
        install("com.instagram.android", "com.instagram.share.ADD_TO_STORY", "image/*");
        podcast.findViewById(R.id.ivToolbarGeneralShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.textViewShareVia).performClick();
        Intent chooser = shadowOf(podcast).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // an app with no link of its own gets the podcast's link, through the chooser's own list
        Intent base = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // No component set means the chooser itself resolves the apps.
        assertNull(base.getComponent());
        // The link is formatted with podcast id 201 and an empty second argument.
        assertEquals(podcast.getString(R.string.link_share_podcast, 201, ""), base.getStringExtra(Intent.EXTRA_TEXT));
        sheet.findViewById(R.id.textViewInstagram).performClick();
        Intent story = shadowOf(podcast).getNextStartedActivityForResult().intent;
        assertEquals("com.instagram.share.ADD_TO_STORY", story.getAction());
        // The image goes out as a content URI under the app's file provider authority.
        assertEquals("com.mitero.roov.fileprovider", story.getData().getAuthority());
        // a story shared before the header image has loaded
        ((ImageView) podcast.findViewById(R.id.ivContentHeaderIcon)).setImageDrawable(null);
        sheet.findViewById(R.id.textViewInstagram).performClick();
        // The story intent is still started when the header image is empty.
        assertEquals("com.instagram.share.ADD_TO_STORY", shadowOf(podcast).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void deepLinkLandsOnThePodcastAfterAToken() {
        // Logged out with an empty token, the activity must fetch a token by itself.
        prefs().saveLoginSession(false);
        prefs().savePreferences("autorization", "");
        // The deep link names podcast 201, while the intent below carries no extras.
        PrefHelper.getInstance(RuntimeEnvironment.getApplication()).setSessionParams("{\"deeplink_id\":\"201\"}");
        // open() waits for podcast 201's title, so reaching it proves that the deep link was
        // followed.
        open(new Intent(RuntimeEnvironment.getApplication(), PodcastActivity.class));
        // The token fetched on the way must have been saved.
        assertNotEquals("", prefs().getPreferences("autorization"));
    }

    @Test
    public void screenNameReachesTheTracker() {
        open201();
        // The tracker's screen name must be the podcast screen's TAG.
        assertEquals(PodcastActivity.TAG, ((RoovApplication) RuntimeEnvironment.getApplication()).getDefaultTracker().getScreenName());
    }
}
