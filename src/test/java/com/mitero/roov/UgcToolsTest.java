package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mitero.roov.activity.BackgroundMusicActivity;
import com.mitero.roov.activity.LibraryActivity;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.UgcImagePickerActivity;
import com.mitero.roov.activity.UgcPublishActivity;
import com.mitero.roov.activity.UgcRecordActivity;
import com.mitero.roov.fragment.UgcPodcastMetadataFragment;
import com.mitero.roov.util.UgcUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J37-J41: record, library, background music, publish and cover art, as user 1001. */
@RunWith(RobolectricTestRunner.class)
public class UgcToolsTest extends StandInTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        prefs().savePreferences("autorization", "anon-test-token");
        prefs().savePreferences("custom-uuid", "test-install");
        prefs().saveOnBoardingSession();
        prefs().savePreferences("login-authorization", "user-test-token-1001");
        prefs().savePreferences("user-id", "1001");
        prefs().savePreferences("sso-id", "1001");
        prefs().saveLoginSession(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(RecyclerView rv, int position, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) if (type.isInstance(fragments.get(i))) return type.cast(fragments.get(i));
        return null;
    }

    private File libraryFile(String name) throws IOException {
        File f = new File(UgcUtil.INSTANCE.getRootFile(app), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {1, 2, 3});
        }
        return f;
    }

    private int libraryCount(LibraryActivity library) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((RecyclerView) library.findViewById(R.id.rvLibrary)).getAdapter().getItemCount();
    }

    private LibraryActivity library() {
        UgcRecordActivity recorder = open(UgcRecordActivity.class, new Intent(app, UgcRecordActivity.class));
        recorder.findViewById(R.id.tvToolbarUgcRecordLibrary).performClick();
        return open(LibraryActivity.class, shadowOf(recorder).getNextStartedActivity());
    }

    @Test
    public void toolsTabRecordsIntoTheLibrary() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("mainPage", 0)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bbMain)).setSelectedItemId(R.id.tb_bottom_tools);
        UgcRecordActivity recorder = open(UgcRecordActivity.class, shadowOf(app).getNextStartedActivity());

        recorder.findViewById(R.id.btnUgcRecordStart).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.btnUgcRecordStop).getVisibility());
        String name = ((TextView) recorder.findViewById(R.id.tvUgcRecordFile)).getText().toString();
        libraryFile(name); // what the device's recorder writes
        recorder.findViewById(R.id.btnUgcRecordStop).performClick();
        recorder.findViewById(R.id.btnUgcRecordPlay).performClick();
        assertEquals("Berhenti", ((TextView) recorder.findViewById(R.id.btnUgcRecordPlay)).getText().toString());

        recorder.findViewById(R.id.tvToolbarUgcRecordLibrary).performClick();
        LibraryActivity library = open(LibraryActivity.class, shadowOf(recorder).getNextStartedActivity());
        assertEquals(1, libraryCount(library));
        assertEquals(name, ((TextView) row(library.findViewById(R.id.rvLibrary), 0, R.id.tvName)).getText().toString());
    }

    /** Answers the picker's content uri with a display name, as a documents provider does. */
    public static class PickedAudio extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {uri.getLastPathSegment()});
            return c;
        }
        @Override public String getType(Uri uri) { return "audio/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void libraryPlaysImportsRenamesDeletesAndListsPodcasts() throws IOException {
        libraryFile("take1.m4a");
        LibraryActivity library = library();
        RecyclerView rv = library.findViewById(R.id.rvLibrary);
        assertEquals(1, libraryCount(library));
        row(rv, 0, R.id.ivPlayPause).performClick();
        assertEquals("take1.m4a", ((com.mitero.roov.adapter.LibraryAdapter) rv.getAdapter()).getAudioFilePlaying().getName());

        library.findViewById(R.id.tvToolbarLibraryMenuImport).performClick();
        Intent pick = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://picked.audio/interview.m4a");
        Robolectric.setupContentProvider(PickedAudio.class, "picked.audio");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {4, 5}));
        shadowOf(library).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(2, libraryCount(library));

        row(rv, 0, R.id.tvAction).performClick(); // option menu of interview.m4a
        shown(library, com.mitero.roov.fragment.LibraryOptionMenuFragment.class).requireView().findViewById(R.id.llMenuRename).performClick();
        View rename = shown(library, com.mitero.roov.fragment.LibraryRenameFragment.class).requireView();
        ((EditText) rename.findViewById(R.id.etLibraryName)).setText("guest");
        rename.findViewById(R.id.btnRename).performClick();
        assertTrue(new File(UgcUtil.INSTANCE.getRootFile(app), "guest.m4a").exists());

        row(rv, 0, R.id.tvAction).performClick();
        shown(library, com.mitero.roov.fragment.LibraryOptionMenuFragment.class).requireView().findViewById(R.id.llMenuDelete).performClick();
        shown(library, com.mitero.roov.fragment.LibraryDeleteConfirmationFragment.class).requireView().findViewById(R.id.btnOk).performClick();
        assertEquals(1, libraryCount(library));

        row(rv, 0, R.id.ivAdd).performClick();
        RecyclerView podcasts = shown(library, com.mitero.roov.fragment.LibraryAddPodcastFragment.class).requireView().findViewById(R.id.rvPodcast);
        waitUntil(() -> podcasts.getAdapter() != null && podcasts.getAdapter().getItemCount() == 1);
        assertEquals("Rina's Weekly Chat", ((TextView) row(podcasts, 0, R.id.tvName)).getText().toString());
    }

    @Test
    public void backgroundMusicIsDownloadedAndMixedIntoTheLibrary() throws IOException {
        libraryFile("take1.m4a");
        LibraryActivity library = library();
        row(library.findViewById(R.id.rvLibrary), 0, R.id.tvAction).performClick();
        shown(library, com.mitero.roov.fragment.LibraryOptionMenuFragment.class).requireView().findViewById(R.id.llAddBackgroundMusic).performClick();
        BackgroundMusicActivity music = open(BackgroundMusicActivity.class, shadowOf(library).getNextStartedActivity());

        RecyclerView rv = music.findViewById(R.id.rvBackgroundMusic);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Calm Piano", ((TextView) row(rv, 0, R.id.tvTitleBackgroundMusic)).getText().toString());
        row(rv, 0, R.id.imgBtnPlay).performClick(); // preview
        row(rv, 0, R.id.imgBtnAdd).performClick(); // not on the device yet: downloaded, then mixed
        waitUntil(music::isFinishing);
        assertTrue(new File(app.getDir("Music", 0), "Calm-Piano.m4a").exists());
        assertEquals(2, UgcUtil.INSTANCE.getAudioLibrary(app).size());

        UgcRecordActivity recorder = open(UgcRecordActivity.class, new Intent(app, UgcRecordActivity.class));
        assertEquals("Calm-Piano", ((TextView) recorder.findViewById(R.id.tvUgcRecordBgMusic)).getText().toString());
        recorder.findViewById(R.id.btnUgcRecordPlay).performClick();
        assertEquals("Berhenti", ((TextView) recorder.findViewById(R.id.btnUgcRecordPlay)).getText().toString());
    }

    private File cover() throws IOException {
        File f = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** From the library's "add to podcast" sheet, "new podcast": category, then the form. */
    private UgcPublishActivity newPodcastForm() throws IOException {
        libraryFile("take1.m4a");
        LibraryActivity library = library();
        row(library.findViewById(R.id.rvLibrary), 0, R.id.ivAdd).performClick();
        shown(library, com.mitero.roov.fragment.LibraryAddPodcastFragment.class).requireView().findViewById(R.id.tvNewPodcast).performClick();
        UgcPublishActivity publish = open(UgcPublishActivity.class, shadowOf(library).getNextStartedActivity());
        RecyclerView categories = publish.findViewById(R.id.rvUgcPublishCategory);
        waitUntil(() -> categories.getAdapter() != null);
        assertEquals(4, categories.getAdapter().getItemCount());
        row(categories, 1, 0).performClick(); // Talk & Stories
        return publish;
    }

    private static View fill(UgcPublishActivity publish, String name) {
        View form = shown(publish, UgcPodcastMetadataFragment.class).requireView();
        ((EditText) form.findViewById(R.id.etUgcPodcastMetadataName)).setText(name);
        ((EditText) form.findViewById(R.id.etUgcPodcastMetadataDescription)).setText("Made at home");
        return form;
    }

    /** Fills the form, picks a cover (the picker's result) and posts; the screen closes once the stand-in keeps it. */
    private void post(UgcPublishActivity publish, String name) throws IOException {
        View form = fill(publish, name);
        form.findViewById(R.id.ivUgcPodcastMetadataImage).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(UgcImagePickerActivity.EXTRA_COVER_PATH, cover().getAbsolutePath()));
        form.findViewById(R.id.btUgcMetadataPostButton).performClick();
        waitUntil(publish::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }

    private LibraryActivity library;

    /** The user's podcasts in the library's "add to podcast" sheet (tests share the stand-in, so counts vary). */
    private RecyclerView myPodcasts() {
        library = library();
        row(library.findViewById(R.id.rvLibrary), 0, R.id.ivAdd).performClick();
        RecyclerView podcasts = shown(library, com.mitero.roov.fragment.LibraryAddPodcastFragment.class).requireView().findViewById(R.id.rvPodcast);
        waitUntil(() -> podcasts.getAdapter() != null && podcasts.getAdapter().getItemCount() > 0);
        return podcasts;
    }

    @Test
    public void publishedPodcastAndEpisodeJoinTheUsersPodcasts() throws IOException {
        post(newPodcastForm(), "Home Studio");
        RecyclerView podcasts = myPodcasts();
        int last = podcasts.getAdapter().getItemCount() - 1;
        assertEquals("Home Studio", ((TextView) row(podcasts, last, R.id.tvName)).getText().toString());

        row(podcasts, 0, 0).performClick(); // a new episode of Rina's Weekly Chat
        Intent toEpisode = shadowOf(library).getNextStartedActivity();
        assertEquals(-1, toEpisode.getIntExtra("action_id", 0));
        post(open(UgcPublishActivity.class, toEpisode), "Episode two");
    }

    @Test
    public void editedPodcastMetadataIsSaved() throws IOException {
        libraryFile("take1.m4a");
        Object rina = ((com.mitero.roov.adapter.LibraryAddPodcastAdapter) myPodcasts().getAdapter()).getPodcastList().get(0);
        UgcPublishActivity edit = open(UgcPublishActivity.class, new Intent(app, UgcPublishActivity.class)
                .putExtra("podcast-content", (android.os.Parcelable) rina).putExtra("action_id", 0));
        View form = shown(edit, UgcPodcastMetadataFragment.class).requireView();
        assertEquals("Rina's Weekly Chat", ((EditText) form.findViewById(R.id.etUgcPodcastMetadataName)).getText().toString());
        post(edit, "Rina Tonight");
        assertEquals("Rina Tonight", ((TextView) row(myPodcasts(), 0, R.id.tvName)).getText().toString());
    }

    @Test
    public void refusedPublishShowsTheError() throws IOException {
        UgcPublishActivity publish = newPodcastForm();
        View form = fill(publish, "Home Studio");
        shown(publish, UgcPodcastMetadataFragment.class).setActivityResultData(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        prefs().savePreferences("login-authorization", "expired-token");
        form.findViewById(R.id.btUgcMetadataPostButton).performClick();
        waitUntil(() -> publish.findViewById(R.id.llProgressbarAll).getVisibility() == View.GONE);
        TextView snack = publish.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(snack.getText().toString().contains("401"));
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void coverArtFromTheGalleryReachesTheForm() throws IOException {
        UgcPublishActivity publish = newPodcastForm();
        View form = fill(publish, "Home Studio");
        form.findViewById(R.id.ivUgcPodcastMetadataImage).performClick();
        Intent toPicker = shadowOf(publish).getNextStartedActivity();
        UgcImagePickerActivity picker = open(UgcImagePickerActivity.class, toPicker);

        picker.findViewById(R.id.btnUgcSelectLocalImage).performClick();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        picker.findViewById(R.id.btnUgcImageCropperContinue).performClick();

        View editor = shown(picker, com.mitero.roov.fragment.UgcEditCoverArtFragment.class).requireView();
        ((EditText) editor.findViewById(R.id.etTextCover)).setText("Episode 1");
        ((android.widget.Spinner) editor.findViewById(R.id.spinnerFont)).setSelection(1);
        row(editor.findViewById(R.id.rvColorOptions), 2, 0).performClick();
        editor.findViewById(R.id.rbShapeCenter).performClick();
        editor.findViewById(R.id.btnContinue).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(publish).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ImageView image = form.findViewById(R.id.ivUgcPodcastMetadataImage);
        waitUntil(() -> image.getDrawable() != null);
    }
}
