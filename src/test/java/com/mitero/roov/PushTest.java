/*
 * Tests RoovFirebaseMessagingService by handing it a data-only RemoteMessage directly and
 * inspecting what the shadow NotificationManager recorded. push() clears earlier notifications,
 * delivers the message, asserts exactly one notification with the sent title and returns the
 * intent saved in its content PendingIntent, which is the screen a tap would open. The routing
 * tests compare that intent's target class per message type, and the token test signs the user in,
 * stores a device token and waits for MainActivity to set the synced flag.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.NewsActivity;
import com.mitero.roov.activity.PodcastActivity;
import com.mitero.roov.activity.RadioPlayerActivity;
import com.mitero.roov.activity.SpiritualActivity;
import com.mitero.roov.firebase.RoovFirebaseMessagingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A data message shows a notification whose tap opens the screen of its type; the FCM token is registered after login. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {

    /** Hands the message to the service as FCM would and returns the tap intent of the notification shown. */
    private static Intent push(String type) {
        Bundle data = new Bundle();
        data.putString("id", "201");
        data.putString("title", "New for you");
        data.putString("body", "Listen now");
        data.putString("type", type);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Without clearing, notifications from earlier calls in the same test would break the
        // count of one.
        manager.cancelAll();
        // Calls the service hook itself, so no messaging connection is involved.
        Robolectric.buildService(RoovFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification last = shown.get(0);
        assertEquals("New for you", shadowOf(last).getContentTitle().toString());
        // The shadow PendingIntent keeps the intent it wraps; that is what a tap on the
        // notification would start.
        return shadowOf(last.contentIntent).getSavedIntent();
    }

    @Test
    public void tapOpensTheScreenOfItsType() {
        assertEquals(NewsActivity.class.getName(), push("news").getComponent().getClassName());
        assertEquals(SpiritualActivity.class.getName(), push("spiritual").getComponent().getClassName());
        Intent podcast = push("podcast");
        assertEquals(PodcastActivity.class.getName(), podcast.getComponent().getClassName());
        // The id arrives as the string "201" in the data and must come out as an int extra; the
        // default 0 makes a missing extra fail.
        assertEquals(201, podcast.getIntExtra(PodcastActivity.EXTRA_PODCAST_ID, 0));
        assertEquals(RadioPlayerActivity.class.getName(), push("radio").getComponent().getClassName());
    }

    @Test
    public void unknownTypeOpensMain() {
        // A type the service does not map falls back to MainActivity.
        assertEquals(MainActivity.class.getName(), push("quiz").getComponent().getClassName());
    }

    @Test
    public void tokenIsRegisteredOnceLoggedIn() {
        asAnonymousUser();
        asUser1001();
        // MainActivity needs a saved token and a logged-in session before it registers; the flag
        // is written only after the server accepts it.
        prefs().savePreferences("firebase-token", "fcm-device-1");
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        waitUntil(() -> prefs().getPreferencesBoolean("fcm_token_has_sync"));
    }
}
