/*
 * Tests SettingsActivity, opened from MainActivity's settings menu item, the screens its rows
 * start, and the update dialog MainActivity picks from the stored version status. main() saves an
 * anonymous token, the version status and a user-info JSON whose display name Settings shows.
 * tap() clicks a row, asserts the started intent targets the expected class and builds that screen
 * from it. find() searches a view tree for a text so snackbar messages can be checked, and the
 * server-down test stops the local server and restarts it in a finally block.
 */
package com.mitero.roov;

import static com.mitero.roov.PodcastTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitero.roov.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Settings and the screens of its rows; update enforcement on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTest {

    /**
     * Version status "1" gives an update dialog without a close icon, "2" one with it, "3" none,
     * as the dialog tests assert.
     */
    private static MainActivity main(String versionStatus) {
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("check-version-code", versionStatus);
        prefs().savePreferences("user-info", "{\"data\":{\"user\":{\"display_name\":\"Rina Putri\"}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work MainActivity posted at start, such as showing the update dialog, before
        // the caller inspects it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a view and starts the screen it asks for. */
    private static <T extends Activity> T tap(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A click that started nothing leaves the next intent null, so this line throws rather
        // than building the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static SettingsActivity settings() {
        MainActivity main = main("3");
        // The shadow fires the options item as if the menu entry were tapped, and SettingsActivity
        // is built from the intent it starts.
        shadowOf(main).clickMenuItem(R.id.menuItemSettings);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A shown text anywhere under the view (snackbars included). */
    private static TextView find(View view, String text) {
        // Depth-first and returns the first match; a view that is not a ViewGroup ends the loop at
        // once, and null comes back when no text matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowsVersionAndNameAndOpensEachScreen() {
        SettingsActivity settings = settings();
        assertEquals("2.6.2", text(settings, R.id.tvSettingsVersion));
        // The name after "Logged in as" comes from the user-info JSON saved by main().
        assertEquals("Logged in as Rina Putri", text(settings, R.id.tvSettingsDescLogout));
        assertEquals("2.6.2", text(tap(settings, R.id.llSettingsAbout, AboutActivity.class), R.id.tvAboutVersion));
        // Terms open LegalActivity on page 0 and the policy opens it on page 1 of the same
        // two-page pager.
        assertEquals(0, ((ViewPager) tap(settings, R.id.llSettingsTnc, LegalActivity.class).findViewById(R.id.vpLegal)).getCurrentItem());
        ViewPager legal = tap(settings, R.id.llSettingsPolicy, LegalActivity.class).findViewById(R.id.vpLegal);
        assertEquals(1, legal.getCurrentItem());
        assertEquals(2, legal.getAdapter().getCount());
        waitUntil(() -> prefs().getPreferences("faq-url") != null); // saved by the home feed
        // FAQActivity loads the URL the home feed stored, so the WebView's last loaded URL is the
        // server's FAQ page.
        WebView faq = tap(settings, R.id.llSettingsFAQ, FAQActivity.class).findViewById(R.id.wvFaq);
        assertEquals("http://127.0.0.1:8089/media/faq.html", shadowOf(faq).getLastLoadedUrl());
    }

    private ContactUsActivity contact(String story) {
        // Fills email, name and story, then taps send; the caller checks the outcome on the
        // returned activity.
        ContactUsActivity contact = tap(settings(), R.id.llSettingsSupport, ContactUsActivity.class);
        ((EditText) contact.findViewById(R.id.textInputContactusEmail)).setText("rina@example.com");
        ((EditText) contact.findViewById(R.id.textInputContactusFullName)).setText("Rina");
        ((EditText) contact.findViewById(R.id.textInputContactusYourStories)).setText(story);
        contact.findViewById(R.id.btnSendContactUs).performClick();
        return contact;
    }

    @Test
    public void contactFormIsSentAndCleared() {
        ContactUsActivity contact = contact("I love the app");
        View root = contact.getWindow().getDecorView();
        // The success message shows in a snackbar outside the content layout, so the whole decor
        // view is searched.
        waitUntil(() -> find(root, "Thank you, your message has been sent") != null);
        find(root, contact.getString(R.string.all_ok)).performClick();
        // Concatenating both fields gives an empty string only if the email and the story were
        // both cleared by the OK action.
        assertEquals("", text(contact, R.id.textInputContactusEmail) + text(contact, R.id.textInputContactusYourStories));
    }

    @Test
    public void contactWithoutStorySendsNothing() {
        ContactUsActivity contact = contact("");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An empty story shows the missing-field error, and the progress layout staying gone shows
        // no request was started.
        assertNotNull(find(contact.getWindow().getDecorView(), contact.getString(R.string.contactus_error_coloumn)));
        assertEquals(View.GONE, contact.findViewById(R.id.llProgressbarAll).getVisibility());
    }

    @Test
    public void moreAppsListedAndOpenStoreOrApp() {
        MoreAppActivity more = tap(settings(), R.id.llSettingsMoreApps, MoreAppActivity.class);
        RecyclerView apps = more.findViewById(R.id.rvMoreApp);
        waitUntil(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 2);
        row(apps, 0).performClick();
        // The first app is not installed, so its row opens the store page through a market URI.
        assertEquals("market://details?id=com.example.cityguide", shadowOf(more).getNextStartedActivity().getDataString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.recipes";
        // Once the second app's package is installed on the shadow package manager, its row opens
        // the app's own URI scheme instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        row(apps, 1).performClick();
        assertEquals("recipes://home", shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsServerDownShowsTheErrorView() throws Exception {
        // Settings is built while the server is still up; only the More Apps request should meet
        // the stopped server.
        SettingsActivity settings = settings();
        stopStandIn();
        try {
            View error = tap(settings, R.id.llSettingsMoreApps, MoreAppActivity.class).findViewById(R.id.llErrorHandling);
            waitUntil(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            // Restarting in finally keeps the server running for later tests even when the wait
            // times out.
            startStandIn();
        }
    }

    @Test
    public void updateDialogFollowsStoredVersionStatus() {
        main("1");
        // getLatestDialog returns the dialog of the MainActivity just built, so each status is
        // checked on its own dialog.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ivCustomDialogClose).getVisibility());
        main("2");
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ivCustomDialogClose).getVisibility());
    }

    @Test
    public void upToDateAppGetsNoDialog() {
        main("3");
        // No dialog at all was shown during this test, so the latest is null.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
