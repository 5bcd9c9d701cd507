package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mitero.roov.activity.AboutActivity;
import com.mitero.roov.activity.ContactUsActivity;
import com.mitero.roov.activity.FAQActivity;
import com.mitero.roov.activity.LegalActivity;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.MoreAppActivity;
import com.mitero.roov.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J31-J34: settings (from the toolbar menu) shows version and name; each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends StandInTest {

    static SettingsActivity settings() {
        userPrefs();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static void userPrefs() {
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("check-version-code", "3");
        prefs().savePreferences("user-info", "{\"data\":{\"user\":{\"display_name\":\"Rina Putri\"}}}");
    }

    /** Taps a view and starts the screen it asks for. */
    static <T extends Activity> T tap(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Finds a shown text anywhere under the view (snackbars included). */
    static TextView text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void settingsShowsVersionAndNameAndOpensEachScreen() {
        userPrefs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menuItemSettings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("2.6.2", ((TextView) settings.findViewById(R.id.tvSettingsVersion)).getText().toString());
        assertEquals("Logged in as Rina Putri", ((TextView) settings.findViewById(R.id.tvSettingsDescLogout)).getText().toString());

        AboutActivity about = tap(settings, R.id.llSettingsAbout, AboutActivity.class);
        assertEquals("2.6.2", ((TextView) about.findViewById(R.id.tvAboutVersion)).getText().toString());
        assertEquals(0, ((ViewPager) tap(settings, R.id.llSettingsTnc, LegalActivity.class).findViewById(R.id.vpLegal)).getCurrentItem());
        ViewPager privacy = tap(settings, R.id.llSettingsPolicy, LegalActivity.class).findViewById(R.id.vpLegal);
        assertEquals(1, privacy.getCurrentItem());
        assertEquals(2, privacy.getAdapter().getCount());
        FAQActivity faq = tap(settings, R.id.llSettingsFAQ, FAQActivity.class);
        assertEquals("http://127.0.0.1:8089/media/faq.html", prefs().getPreferences("faq-url")); // saved by the home feed
        assertEquals(prefs().getPreferences("faq-url"), shadowOf((android.webkit.WebView) faq.findViewById(R.id.wvFaq)).getLastLoadedUrl());
        tap(settings, R.id.llSettingsSupport, ContactUsActivity.class);
        tap(settings, R.id.llSettingsMoreApps, MoreAppActivity.class);
    }
}
