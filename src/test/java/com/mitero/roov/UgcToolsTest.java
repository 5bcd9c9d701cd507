/*
 * Robolectric tests that drive the app's audio tools as a signed-in user, covering recording, the
 * audio library (play, import, rename, delete), background music, podcast and episode publishing,
 * a refused publish, and cover art made in the image picker. Each test opens real activities with
 * `open`, finds rows with `row`, finds fragment views with `shown`, and passes activity results
 * back by hand, because Robolectric only queues started intents and runs none of them. The
 * `library` field is shared state: `library()` sets it, and `libraryList`, `myPodcasts` and
 * `shown(library, …)` read it, so `library()` must run first. Server data comes from the base
 * class's server, so some counts depend on what earlier tests did.
 */
package com.mitero.roov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mitero.roov.activity.*;
import com.mitero.roov.adapter.*;
import com.mitero.roov.fragment.*;
import com.mitero.roov.util.UgcUtil;

import java.io.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** As user 1001: record, audio library, background music, publish, cover art. */
@RunWith(RobolectricTestRunner.class)
public class UgcToolsTest extends StandInTest {
    /**
     * The Robolectric application supplies the root and cache folders and the content resolver. It
     * also holds the queue of activities started outside an activity, such as the recorder opened
     * from the bottom navigation.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * This is set by `library()` or assigned directly. It stays null until then, and the helpers
     * that read it fail on null.
     */
    private LibraryActivity library;

    @Before
    public void login() throws IOException {
        // The two base-class logins run in this order before the sso id is saved. The permissions
        // are granted up front, so the screens' permission checks see them as already given.
        asAnonymousUser();
        asUser1001();
        prefs().savePreferences("sso-id", "1001");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every data source given to a MediaPlayer reports 3000 ms of length with no preparation
        // delay, so playback starts at once in the tests.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Every test starts with this one library entry, so library row 0 is take1.m4a until
        // something else is added.
        write(new File(UgcUtil.INSTANCE.getRootFile(app), "take1.m4a"), false);
    }

    /** A recording (what the device's recorder writes) or a cover image. */
    private static File write(File f, boolean image) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            if (image) Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[] {1, 2, 3});
        }
        return f;
    }

    /**
     * Checking the intent's target first makes a test fail where the wrong screen was started, not
     * later. setup() creates, starts, resumes and shows the activity.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(RecyclerView rv, int position, int id) {
        // Idling the main looper runs pending adapter updates before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay views out by itself. Measuring and laying out at a fixed
        // 1000x2000 creates the view holders; without this, findViewHolderForAdapterPosition
        // returns null and the next line throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the whole row, which is how tests click a category, a podcast or a
        // colour option itself.
        return id == 0 ? item : item.findViewById(id);
    }

    private static String text(View v) {
        // The cast works for EditText and Button too, since both are TextViews.
        return ((TextView) v).getText().toString();
    }

    private static View shown(FragmentActivity activity, Class<? extends Fragment> type) {
        // Idling first commits any fragment transactions that are still pending.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The search runs from the end of the manager's list, so the latest matching fragment
        // wins. Only the manager's own fragments are searched, not child fragments, and
        // requireView throws if the fragment has no view yet.
        for (int i = fragments.size() - 1; i >= 0; i--) if (type.isInstance(fragments.get(i))) return fragments.get(i).requireView();
        // Callers use the result directly, so no match ends in a NullPointerException at the call
        // site.
        return null;
    }

    private LibraryActivity library() {
        // The recorder is opened directly rather than through MainActivity; the library is reached
        // from its toolbar link.
        UgcRecordActivity recorder = open(UgcRecordActivity.class, new Intent(app, UgcRecordActivity.class));
        recorder.findViewById(R.id.tvToolbarUgcRecordLibrary).performClick();
        return library = open(LibraryActivity.class, shadowOf(recorder).getNextStartedActivity());
    }

    private RecyclerView libraryList() {
        // Idling lets results and dialog actions update the adapter before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return library.findViewById(R.id.rvLibrary);
    }

    /** The user's podcasts in the library's "add to podcast" sheet (tests share the stand-in, so counts vary). */
    private RecyclerView myPodcasts() {
        // Each call opens a new library through `library()`, so the field then points at this
        // newer screen.
        row(library().findViewById(R.id.rvLibrary), 0, R.id.ivAdd).performClick();
        RecyclerView podcasts = shown(library, LibraryAddPodcastFragment.class).findViewById(R.id.rvPodcast);
        // The sheet's list is filled asynchronously from the server, so the adapter is awaited
        // before it is returned.
        waitUntil(() -> podcasts.getAdapter() != null);
        return podcasts;
    }

    @Test
    public void toolsTabRecordsIntoTheLibrary() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bbMain)).setSelectedItemId(R.id.tb_bottom_tools);
        // The bottom navigation starts the recorder from the application's started-activity queue,
        // not from `main`'s.
        UgcRecordActivity recorder = open(UgcRecordActivity.class, shadowOf(app).getNextStartedActivity());

        recorder.findViewById(R.id.btnUgcRecordStart).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.btnUgcRecordStop).getVisibility());
        String name = text(recorder.findViewById(R.id.tvUgcRecordFile));
        // The test creates the file under the name the recorder shows, as the recorder would on a
        // device, so the library has something to list.
        write(new File(UgcUtil.INSTANCE.getRootFile(app), name), false);
        recorder.findViewById(R.id.btnUgcRecordStop).performClick();
        recorder.findViewById(R.id.btnUgcRecordPlay).performClick();
        // While the take plays, the play button's label changes to the stop text.
        assertEquals("Berhenti", text(recorder.findViewById(R.id.btnUgcRecordPlay)));

        recorder.findViewById(R.id.tvToolbarUgcRecordLibrary).performClick();
        library = open(LibraryActivity.class, shadowOf(recorder).getNextStartedActivity());
        // There are 2 entries: the take1.m4a written at login and the new take. Their order isn't
        // fixed, so the next line accepts either row.
        assertEquals(2, libraryList().getAdapter().getItemCount());
        assertTrue(name.equals(text(row(libraryList(), 0, R.id.tvName))) || name.equals(text(row(libraryList(), 1, R.id.tvName))));
    }

    /** Answers the audio picker's uri with a display name, as a documents provider does. */
    public static class PickedAudio extends ContentProvider {
        /**
         * The provider is ready at creation and holds no state.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {android.provider.OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {uri.getLastPathSegment()});
            return c;
        }
        /**
         * The write operations and getType do nothing, since the import only reads the display
         * name and the stream.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void libraryPlaysImportsRenamesDeletesAndListsPodcasts() {
        RecyclerView rv = library().findViewById(R.id.rvLibrary);
        row(rv, 0, R.id.ivPlayPause).performClick();
        // At this point take1.m4a is the only row, so row 0 is the file being played.
        assertEquals("take1.m4a", ((LibraryAdapter) rv.getAdapter()).getAudioFilePlaying().getName());

        library.findViewById(R.id.tvToolbarLibraryMenuImport).performClick();
        Intent pick = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://picked.audio/interview.m4a");
        // The provider and the stream must be registered before the result is delivered, because
        // the library reads the name and bytes when the result arrives.
        Robolectric.setupContentProvider(PickedAudio.class, "picked.audio");
        // Opening the uri through the resolver yields these 2 bytes.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {4, 5}));
        // Robolectric doesn't run the picker, so the pick result is handed to the library
        // directly.
        shadowOf(library).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // There are 2 entries: take1.m4a plus the imported interview.m4a.
        assertEquals(2, libraryList().getAdapter().getItemCount());

        row(rv, 0, R.id.tvAction).performClick(); // the option menu of interview.m4a
        shown(library, LibraryOptionMenuFragment.class).findViewById(R.id.llMenuRename).performClick();
        View rename = shown(library, LibraryRenameFragment.class);
        ((EditText) rename.findViewById(R.id.etLibraryName)).setText("guest");
        rename.findViewById(R.id.btnRename).performClick();
        // Renaming to "guest" keeps the extension, so the file becomes guest.m4a in the same
        // folder.
        assertTrue(new File(UgcUtil.INSTANCE.getRootFile(app), "guest.m4a").exists());

        row(rv, 0, R.id.tvAction).performClick();
        shown(library, LibraryOptionMenuFragment.class).findViewById(R.id.llMenuDelete).performClick();
        shown(library, LibraryDeleteConfirmationFragment.class).findViewById(R.id.btnOk).performClick();
        // Deleting the renamed row 0 leaves only take1.m4a.
        assertEquals(1, libraryList().getAdapter().getItemCount());

        row(rv, 0, R.id.ivAdd).performClick();
        RecyclerView podcasts = shown(library, LibraryAddPodcastFragment.class).findViewById(R.id.rvPodcast);
        waitUntil(() -> podcasts.getAdapter() != null);
        // The server's first podcast for user 1001 heads the sheet.
        assertEquals("Rina's Weekly Chat", text(row(podcasts, 0, R.id.tvName)));
    }

    @Test
    public void backgroundMusicIsDownloadedAndMixedIntoTheLibrary() {
        // take1.m4a is the only row, so its option menu is opened.
        row(library().findViewById(R.id.rvLibrary), 0, R.id.tvAction).performClick();
        shown(library, LibraryOptionMenuFragment.class).findViewById(R.id.llAddBackgroundMusic).performClick();
        BackgroundMusicActivity music = open(BackgroundMusicActivity.class, shadowOf(library).getNextStartedActivity());

        RecyclerView rv = music.findViewById(R.id.rvBackgroundMusic);
        // The track list loads asynchronously, and the wait ends when the 2 tracks arrive.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Calm Piano", text(row(rv, 0, R.id.tvTitleBackgroundMusic)));
        row(rv, 0, R.id.imgBtnPlay).performClick(); // preview
        row(rv, 0, R.id.imgBtnAdd).performClick(); // not on the device yet: downloaded, then mixed
        waitUntil(music::isFinishing);
        // The downloaded track goes into the app's "Music" folder. The space in the title becomes
        // a hyphen, so "Calm Piano" becomes Calm-Piano.m4a.
        assertTrue(new File(app.getDir("Music", 0), "Calm-Piano.m4a").exists());
        // There are 2 entries: take1.m4a and the mixed result.
        assertEquals(2, UgcUtil.INSTANCE.getAudioLibrary(app).size());

        UgcRecordActivity recorder = open(UgcRecordActivity.class, new Intent(app, UgcRecordActivity.class));
        // A newly opened recorder shows the chosen music by file name without its extension, so
        // the choice outlasts the music screen.
        assertEquals("Calm-Piano", text(recorder.findViewById(R.id.tvUgcRecordBgMusic)));
        recorder.findViewById(R.id.btnUgcRecordPlay).performClick();
        assertEquals("Berhenti", text(recorder.findViewById(R.id.btnUgcRecordPlay)));
    }

    /** From the library's "add to podcast" sheet, "new podcast": a category, then the form. */
    private UgcPublishActivity newPodcastForm() {
        row(library().findViewById(R.id.rvLibrary), 0, R.id.ivAdd).performClick();
        shown(library, LibraryAddPodcastFragment.class).findViewById(R.id.tvNewPodcast).performClick();
        UgcPublishActivity publish = open(UgcPublishActivity.class, shadowOf(library).getNextStartedActivity());
        RecyclerView categories = publish.findViewById(R.id.rvUgcPublishCategory);
        // Categories load from the server, so the adapter is awaited before counting its 4 rows.
        waitUntil(() -> categories.getAdapter() != null);
        assertEquals(4, categories.getAdapter().getItemCount());
        // An id of 0 clicks the whole row at index 1, the second category.
        row(categories, 1, 0).performClick();
        return publish;
    }

    private static View fill(UgcPublishActivity publish, String name) {
        // The form is found through the fragment manager, so the category click must already have
        // shown it.
        View form = shown(publish, UgcPodcastMetadataFragment.class);
        ((EditText) form.findViewById(R.id.etUgcPodcastMetadataName)).setText(name);
        ((EditText) form.findViewById(R.id.etUgcPodcastMetadataDescription)).setText("Made at home");
        return form;
    }

    /** Fills the form, takes a cover from the picker and posts; the screen closes once the stand-in keeps it. */
    private void post(UgcPublishActivity publish, String name) throws IOException {
        View form = fill(publish, name);
        form.findViewById(R.id.ivUgcPodcastMetadataImage).performClick();
        // The picker is skipped: its result carries the path of a real PNG in the cache folder,
        // for the form to load.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(UgcImagePickerActivity.EXTRA_COVER_PATH, write(new File(app.getCacheDir(), "c.png"), true).getPath()));
        form.findViewById(R.id.btUgcMetadataPostButton).performClick();
        waitUntil(publish::isFinishing);
        // After posting, the screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishedPodcastEpisodeAndEditReachTheUsersPodcasts() throws IOException {
        post(newPodcastForm(), "Home Studio");
        RecyclerView podcasts = myPodcasts();
        // The new podcast is checked in the last row, because other podcasts may come before it.
        assertEquals("Home Studio", text(row(podcasts, podcasts.getAdapter().getItemCount() - 1, R.id.tvName)));

        row(podcasts, 0, 0).performClick(); // a new episode of Rina's Weekly Chat
        Intent episode = shadowOf(library).getNextStartedActivity();
        assertEquals(-1, episode.getIntExtra("action_id", 0));
        post(open(UgcPublishActivity.class, episode), "Episode two");

        // editing the podcast's metadata (the form filled from the podcast)
        Parcelable rina = ((LibraryAddPodcastAdapter) podcasts.getAdapter()).getPodcastList().get(0);
        UgcPublishActivity edit = open(UgcPublishActivity.class,
                new Intent(app, UgcPublishActivity.class).putExtra("podcast-content", rina).putExtra("action_id", 0));
        assertEquals("Rina's Weekly Chat", text(shown(edit, UgcPodcastMetadataFragment.class).findViewById(R.id.etUgcPodcastMetadataName)));
        post(edit, "Rina Tonight");
        // After the edit, the podcast stays in row 0 under its new name.
        assertEquals("Rina Tonight", text(row(myPodcasts(), 0, R.id.tvName)));
    }

    @Test
    public void refusedPublishShowsTheError() {
        UgcPublishActivity publish = newPodcastForm();
        View form = fill(publish, "Home Studio");
        ((UgcPodcastMetadataFragment) publish.getSupportFragmentManager().getFragments().get(0))
                .setActivityResultData(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The saved token is replaced with one the server refuses, so the post gets a 401.
        prefs().savePreferences("login-authorization", "expired-token");
        form.findViewById(R.id.btUgcMetadataPostButton).performClick();
        // A hidden progress bar marks the end of the request.
        waitUntil(() -> publish.findViewById(R.id.llProgressbarAll).getVisibility() == View.GONE);
        assertTrue(text(publish.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)).contains("401"));
        // On refusal, the form stays open with the error shown in a snackbar.
        assertFalse(publish.isFinishing());
    }

    @Test
    public void coverArtFromARandomPhotoReachesTheForm() {
        UgcPublishActivity publish = newPodcastForm();
        View form = fill(publish, "Home Studio");
        form.findViewById(R.id.ivUgcPodcastMetadataImage).performClick();
        Intent toPicker = shadowOf(publish).getNextStartedActivity();
        // The picker is opened from the intent the form started, so the result can later go back
        // against that same intent.
        UgcImagePickerActivity picker = open(UgcImagePickerActivity.class, toPicker);

        picker.findViewById(R.id.btnUgcSelectHostingImage).performClick();
        // The photo loads asynchronously, and the cropper appears once it is ready.
        waitUntil(() -> picker.findViewById(R.id.llUgcImageCropper).getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.btnUgcImageCropperContinue).performClick();

        View editor = shown(picker, UgcEditCoverArtFragment.class);
        ((EditText) editor.findViewById(R.id.etTextCover)).setText("Episode 1");
        ((Spinner) editor.findViewById(R.id.spinnerFont)).setSelection(1);
        // An id of 0 clicks the colour option in row 2 as a whole.
        row(editor.findViewById(R.id.rvColorOptions), 2, 0).performClick();
        editor.findViewById(R.id.rbShapeCenter).performClick();
        editor.findViewById(R.id.btnContinue).performClick();
        // Continuing sets the result and finishes the picker at once.
        assertTrue(picker.isFinishing());

        // Robolectric does not pass results between activities it built separately, so the
        // picker's result code and intent are delivered by hand.
        shadowOf(publish).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ImageView image = form.findViewById(R.id.ivUgcPodcastMetadataImage);
        // The cover is drawn asynchronously after the result arrives.
        waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void episodeCoverArtIsConfirmedAndSent() throws Exception {
        stopStandIn(); // the seed's episode 305 of podcast 204, whatever other tests deleted
        // Restarting the server gives this test podcast 204 with exactly one episode.
        startStandIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PodcastActivity.Companion.intentToPodcastActivity(caller, 204, 0, "", true, true, null, 0);
        PodcastActivity podcast = open(PodcastActivity.class, shadowOf(caller).getNextStartedActivity());
        RecyclerView episodes = podcast.findViewById(R.id.rvSearchPodcast);
        // The episodes load asynchronously, and the wait ends at exactly 1 row.
        waitUntil(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 1);
        row(episodes, 0, R.id.ibOptions).performClick();
        // The edit option sits in a dialog, which is reached through Robolectric's latest shown
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOptionEdit).performClick();
        UgcImagePickerActivity picker = open(UgcImagePickerActivity.class, shadowOf(podcast).getNextStartedActivity());

        picker.findViewById(R.id.btnUgcSelectHostingImage).performClick();
        waitUntil(() -> picker.findViewById(R.id.llUgcImageCropper).getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.btnUgcImageCropperContinue).performClick();
        shown(picker, UgcEditCoverArtFragment.class).findViewById(R.id.btnContinue).performClick();
        shown(picker, UgcConfirmEditCoverArtFragment.class).findViewById(R.id.btnUgcFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick(); // terms agreed
        // The upload runs asynchronously, so the wait peeks without taking the intent. The next
        // line then takes it from the queue.
        waitUntil(() -> shadowOf(picker).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // The server is asked directly, with the user's token, for podcast 204's episodes.
        // try-with-resources closes the response.
        try (okhttp3.Response episode = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://127.0.0.1:8089/api/v1/content_podcasts?podcasts_id=204").header("Authorization", "user-test-token-1001").build()).execute()) {
            // An uploads path in the response shows that the new cover was stored with the
            // episode.
            assertTrue(episode.body().string().contains("/media/uploads/"));
        }
    }
}
