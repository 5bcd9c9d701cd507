package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.mitero.roov.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J4: the stored version status decides the must-update / optional dialog; an up-to-date app with Remote Config's default gets none. */
@RunWith(RobolectricTestRunner.class)
public class UpdateEnforcementTest extends StandInTest {

    private MainActivity start(String status) {
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("check-version-code", status);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    private int closeIcon(String status) {
        start(status);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.ivCustomDialogClose).getVisibility();
    }

    @Test
    public void mustUpdateDialogCannotBeClosed() {
        assertEquals(View.GONE, closeIcon("1"));
    }

    @Test
    public void optionalUpdateDialogCanBeClosed() {
        assertEquals(View.VISIBLE, closeIcon("2"));
    }

    @Test
    public void upToDateAppGetsNoDialogAndPlayCheckChangesNothing() {
        MainActivity main = start("3");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
