package com.mitero.roov;

import static com.mitero.roov.SettingsActivityTest.settings;
import static com.mitero.roov.SettingsActivityTest.tap;
import static com.mitero.roov.SettingsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.mitero.roov.activity.ContactUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J35: a filled form is sent, the returned status shown and the form cleared; a missing required field sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest extends StandInTest {

    private ContactUsActivity fill(String email, String name, String story) {
        ContactUsActivity contact = tap(settings(), R.id.llSettingsSupport, ContactUsActivity.class);
        ((EditText) contact.findViewById(R.id.textInputContactusEmail)).setText(email);
        ((EditText) contact.findViewById(R.id.textInputContactusFullName)).setText(name);
        ((EditText) contact.findViewById(R.id.textInputContactusYourStories)).setText(story);
        contact.findViewById(R.id.btnSendContactUs).performClick();
        return contact;
    }

    @Test
    public void filledFormIsSentAndCleared() {
        ContactUsActivity contact = fill("rina@example.com", "Rina", "I love the app");
        View root = contact.getWindow().getDecorView();
        waitUntil(() -> text(root, "Thank you, your message has been sent") != null);
        text(root, contact.getString(R.string.all_ok)).performClick();
        assertEquals("", ((EditText) contact.findViewById(R.id.textInputContactusEmail)).getText().toString());
        assertEquals("", ((EditText) contact.findViewById(R.id.textInputContactusYourStories)).getText().toString());
    }

    @Test
    public void emptyStorySendsNothing() {
        ContactUsActivity contact = fill("rina@example.com", "Rina", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(text(contact.getWindow().getDecorView(), contact.getString(R.string.contactus_error_coloumn)));
        assertEquals(View.GONE, contact.findViewById(R.id.llProgressbarAll).getVisibility());
    }
}
