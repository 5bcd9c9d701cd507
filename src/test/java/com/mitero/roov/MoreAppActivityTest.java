package com.mitero.roov;

import static com.mitero.roov.PodcastPagesFragmentTest.row;
import static com.mitero.roov.SettingsActivityTest.settings;
import static com.mitero.roov.SettingsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mitero.roov.activity.MoreAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J36: the apps from the stand-in are listed; a tap opens the store link, or the installed app; a server outage shows the error view. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest extends StandInTest {

    @Test
    public void appsAreListedAndOpenStoreOrApp() {
        MoreAppActivity more = tap(settings(), R.id.llSettingsMoreApps, MoreAppActivity.class);
        RecyclerView apps = more.findViewById(R.id.rvMoreApp);
        waitUntil(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 2);
        row(apps, 0).performClick();
        assertEquals("market://details?id=com.example.cityguide", shadowOf(more).getNextStartedActivity().getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.recipes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        row(apps, 1).performClick();
        assertEquals("recipes://home", shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverDownShowsTheErrorView() throws Exception {
        SettingsActivityTest.userPrefs();
        server.stop();
        try {
            MoreAppActivity more = tap(settings(), R.id.llSettingsMoreApps, MoreAppActivity.class);
            View error = more.findViewById(R.id.llErrorHandling);
            waitUntil(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            server = StubServer.start(8089);
        }
    }
}
