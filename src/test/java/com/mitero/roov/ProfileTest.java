/*
 * Tests user 1001's profile tab and the screens reached from it. start logs in as 1001, stores a
 * display name in user-info, opens MainActivity on page 4 and waits until the visible fragment is
 * ProfileFragment showing that name. shown idles the main looper and returns the last visible
 * fragment. tab switches the ViewPager, polls that page's list until it holds exactly the expected
 * count, and then lays it out so view holders exist for clicks.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitero.roov.activity.AuthorProfileActivity;
import com.mitero.roov.activity.DetailProfileActivity;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.SettingsActivity;
import com.mitero.roov.activity.UgcPublishActivity;
import com.mitero.roov.fragment.LoginFragment;
import com.mitero.roov.fragment.ProfileFragment;
import com.mitero.roov.model.dao.PodcastContentDetilDao;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** User 1001's profile tab, own detail, an author's screen, and logout from settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StandInTest {
    private MainActivity main;

    @Before
    public void start() {
        asAnonymousUser();
        asUser1001();
        // The header reads the user's name from this stored user-info JSON.
        prefs().savePreferences("user-info", "{\"data\":{\"user\":{\"id\":1001,\"display_name\":\"Rina Putri\"}}}");
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mainPage", 4)).setup().get();
        waitUntil(() -> shown() instanceof ProfileFragment && "Rina Putri".equals(text(shown().getView(), R.id.tvProfileUserName)));
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        // The last visible fragment in manager order is kept, so when several are visible the
        // later one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) visible = f;
        return visible;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The laid-out list of profile tab i once it holds count items. */
    private RecyclerView tab(int i, int count) {
        ViewPager pager = shown().getView().findViewById(R.id.vpProfileContent);
        pager.setCurrentItem(i);
        RecyclerView[] rv = new RecyclerView[1];
        waitUntil(() -> {
            View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            // A page without a view yet reads as not ready, and the poll tries again.
            rv[0] = v == null ? null : v.findViewById(R.id.rvContentProfile);
            // The wait needs the exact count, so a list that is still changing keeps it going.
            return rv[0] != null && rv[0].getAdapter().getItemCount() == count;
        });
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1000 by 3000 layout then binds the
        // view holders that the tests click.
        rv[0].measure(0, 0);
        rv[0].layout(0, 0, 1000, 3000);
        return rv[0];
    }

    @Test
    public void profileTabShowsEachTabFromTheStandIn() throws Exception {
        // There are five tabs, in index order: own podcasts, favourites, subscribers,
        // subscriptions and downloads.
        assertEquals(5, ((ViewPager) shown().getView().findViewById(R.id.vpProfileContent)).getAdapter().getCount());
        tab(1, 5); // favourite groups: radios, podcasts, news, videos, spirituals
        tab(2, 1); // subscriber 1002
        tab(3, 1); // subscription 1003
        tab(4, 0); // no downloads
        // One downloaded episode is stored the way the downloads tab reads it, so tab 4 should
        // show it at the end.
        prefs().savePreferences("downloaded-list-dao", "[{\"podcastDownloadedId\":301,\"podcastName\":\"Office Life\"}]");
        // own podcast 204 plus one published now, which the option dialog then deletes
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8089/api/v1/publish_podcasts_episode")
                .header("Authorization", "user-test-token-1001").post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("podcasts_name", "Short lived").addFormDataPart("category_id", "1")
                        .addFormDataPart("status", "1").build()).build()).execute().close();
        // Position 1 is the podcast just published. Its edit icon opens the option dialog, and
        // Delete then asks for confirmation.
        tab(0, 2).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivEditPodcastProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOptionDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the remaining podcast opens in the publish form to be edited
        tab(0, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivEditPodcastProfile).performClick();
        // Edit starts UgcPublishActivity with the podcast as a parcelable under podcast-content.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOptionEdit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(UgcPublishActivity.class.getName(), edit.getComponent().getClassName());
        // 204 is boxed so that assertEquals compares Integer with Integer.
        assertEquals(Integer.valueOf(204), ((PodcastContentDetilDao) edit.getParcelableExtra("podcast-content")).getPodcastId());
        tab(4, 1); // the download made meanwhile
    }

    @Test
    public void headerOpensOwnDetail() {
        // The header row starts DetailProfileActivity, which is built here from that intent.
        shown().getView().findViewById(R.id.llProfile).performClick();
        Activity detail = Robolectric.buildActivity(DetailProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The email arrives from the server, so it is polled before the name is checked.
        waitUntil(() -> "rina@example.com".equals(text(detail.getWindow().getDecorView(), R.id.tvProfileEmail)));
        assertEquals("Rina Putri", text(detail.getWindow().getDecorView(), R.id.tvProfileUserName));
    }

    private static boolean status(Activity author, int status) {
        Intent result = shadowOf(author).getResultIntent();
        // The -1 default means a missing extra never matches a real status of 0 or 1.
        return result != null && result.getIntExtra("subscribeStatus", -1) == status;
    }

    @Test
    public void authorUnsubscribeReachesTheSubscriptionTab() {
        RecyclerView subscriptions = tab(3, 1);
        // Tapping the author's name starts AuthorProfileActivity for a result.
        subscriptions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSubscribeUserName).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        AuthorProfileActivity author = Robolectric.buildActivity(AuthorProfileActivity.class, request.intent).setup().get();
        waitUntil(() -> text(author.getWindow().getDecorView(), R.id.tvProfileUserName).equals("Studio Nusantara"));
        author.findViewById(R.id.btnToolbarSubscribe).performClick();
        // The screen's result carries subscribeStatus 0 once the unsubscribe has gone through, and
        // this poll waits for it.
        waitUntil(() -> status(author, 0));
        shadowOf(main).receiveResult(request.intent, shadowOf(author).getResultCode(), shadowOf(author).getResultIntent());
        // Once that result reaches MainActivity, the subscription list is empty, with no wait
        // needed.
        assertEquals(0, subscriptions.getAdapter().getItemCount());
        author.findViewById(R.id.btnToolbarSubscribe).performClick(); // subscribe again, as the seed had it
        waitUntil(() -> status(author, 1));
    }

    @Test
    public void logoutSignsOutAndRebuildsTheProfileTab() {
        // what the SDK keeps after a sign-in
        RuntimeEnvironment.getApplication().getSharedPreferences("AuthState", 0).edit().putString("state", new AuthState(
                new AuthorizationServiceConfiguration(Uri.parse(BuildConfig.SSO_AUTH_URL), Uri.parse(BuildConfig.SSO_TOKEN_URL)))
                .jsonSerializeString()).commit();
        // A saved SDK token lets the test show that logout removes it.
        RuntimeEnvironment.getApplication().getSharedPreferences("rcti-shared-tokens", 0).edit().putString("rcti-access-token", "t").commit();
        // Settings opens for a result, and that result later rebuilds the profile tab.
        shadowOf(main).clickMenuItem(R.id.menuItemSettings);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        settings.findViewById(R.id.llSettingsLogout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the logout work posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().isLoggedIn());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("rcti-shared-tokens", 0).contains("rcti-access-token"));
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Handing the settings result back to MainActivity swaps the profile tab to LoginFragment.
        assertEquals(LoginFragment.class, shown().getClass());
    }
}
