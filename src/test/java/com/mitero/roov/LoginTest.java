/*
 * Walks the sign-in that starts from the profile tab. start registers a browser package so AppAuth
 * finds one, opens MainActivity on its profile tab and waits for the SDK's background setup.
 * signIn taps login and builds AppAuth's AuthorizationManagementActivity from the requested
 * intent. It then fetches the authorization URL itself, without following redirects, to read the
 * redirect from the Location header, and feeds that redirect back so AppAuth's result reaches
 * MainActivity. start sets host and main again before each test.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.fragment.LoginFragment;
import com.mitero.roov.fragment.ProfileFragment;

import java.net.HttpURLConnection;
import java.net.URL;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The logged-out profile tab signs in through the SDK; the backend session then opens the profile. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {
    private ActivityController<MainActivity> host;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        asAnonymousUser();
        // the host's browser, which AppAuth needs before it starts a sign-in
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[] {new Signature("00")};
        pm.installPackage(browser);
        ComponentName c = new ComponentName(browser.packageName, "Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_BROWSABLE);
        f.addDataScheme("http");
        f.addDataScheme("https");
        pm.addActivityIfNotPresent(c);
        // AppAuth recognises a browser by a browsable VIEW filter for http and https. The activity
        // must exist before the filter can be attached to it.
        pm.addIntentFilterForActivity(c, f);
        host = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = host.get();
        ((BottomNavigationView) main.findViewById(R.id.bbMain)).setSelectedItemId(R.id.tb_bottom_profile);
        long end = System.currentTimeMillis() + 400; // the SDK prepares its request in the background
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private boolean shows(Class<?> type) {
        // Idling the main looper first runs pending fragment transactions, so isVisible reflects
        // the latest switch.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fr : main.getSupportFragmentManager().getFragments()) if (type.isInstance(fr) && fr.isVisible()) return true;
        return false;
    }

    /** Taps login, plays the browser choosing user 1001 (or hands back a forged code) and returns the redirect. */
    private void signIn(boolean forged) throws Exception {
        assertTrue(shows(LoginFragment.class));
        main.findViewById(R.id.btnLoginCreateAnAccount).performClick();
        ShadowActivity shadow = shadowOf(main);
        // peek leaves the request queued for the get below. It appears only once the SDK has
        // finished preparing and the click has reached startActivityForResult.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        ActivityController<AuthorizationManagementActivity> auth = Robolectric.buildActivity(AuthorizationManagementActivity.class, request.intent).setup();
        // The browser intent's data is the authorization URL, and user=1001 picks the account to
        // sign in as.
        HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(auth.get()).getNextStartedActivity().getData() + "&user=1001").openConnection();
        // Redirects are not followed, so the Location header carrying the code and state can be
        // read instead of loaded.
        conn.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(conn.getHeaderField("Location"));
        // The forged code keeps the real state so AppAuth accepts the response, and the failure
        // only shows at the token exchange.
        if (forged) redirect = Uri.parse("com.mitero.roov://oauth2redirect?code=forged&state=" + redirect.getQueryParameter("state"));
        // Pausing AppAuth's activity and handing it the redirect as a new intent plays the browser
        // returning to it, after which it sets its result.
        auth.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(main, redirect)).resume();
        // AppAuth's result is delivered to MainActivity as the answer to its original request.
        shadow.receiveResult(request.intent, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());
    }

    @Test
    public void profileTabSignsInAndOpensTheProfile() throws Exception {
        signIn(false);
        waitUntil(() -> shows(ProfileFragment.class));
        assertTrue(prefs().isLoggedIn());
        // A successful login stores the user id and a backend authorization that begins with
        // user-.
        assertEquals("1001", prefs().getPreferences("user-id"));
        assertTrue(prefs().getPreferences("login-authorization").startsWith("user-"));
    }

    @Test
    public void offlineBackendLoginShowsTheNetworkError() throws Exception {
        // what the SDK keeps once it has fetched the user's info
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
                .putString("user_info", "{}").putString("user_id", "1001").commit();
        // With the server stopped, the backend session call fails after the SDK side has
        // succeeded.
        stopStandIn();
        for (Fragment fr : main.getSupportFragmentManager().getFragments()) {
            // The SDK callback is called directly on the visible LoginFragment, skipping the
            // browser.
            if (fr instanceof LoginFragment && fr.isVisible()) ((LoginFragment) fr).onAuthorizedAndUserInfoFetched("token");
        }
        waitUntil(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.all_network_error),
                ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The server is started again so that later tests find it up.
        startStandIn();
    }

    @Test
    public void sdkFragmentRestoredInARecreatedHostDropsAResult() {
        // Recreating the host restores the SDK's framework fragment by its tag. The test has no
        // assertions, so it passes as long as neither a cancelled result nor an empty result
        // throws.
        host.recreate();
        android.app.Fragment restored = host.get().getFragmentManager().findFragmentByTag("RCTIACCOUNTFRAGMENT");
        restored.onActivityResult(0, Activity.RESULT_CANCELED, null);
        restored.onActivityResult(0, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void refusedCodeShowsTheErrorAndStaysLoggedOut() throws Exception {
        signIn(true);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refused exchange shows a toast, leaves the user logged out and keeps the login screen.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("exchange failed"));
        assertFalse(prefs().isLoggedIn());
        assertTrue(shows(LoginFragment.class));
    }
}
