/*
 * Drives the content screens under Robolectric. Each test opens a screen from a home tile or from
 * an intent builder, waits for its lists to fill from the test server's seed, and checks texts,
 * row counts and the screen a tap starts. rows lays the whole window out tall so the lists bind
 * their rows, and find searches the view tree depth-first for the RecyclerView whose adapter has
 * the requested class. tap clicks the first clickable view in that list's first row and reads the
 * next started activity from the application shadow. open checks that the intent names the
 * expected activity before building it, so a wrong destination fails as a class-name mismatch.
 */
package com.mitero.roov;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitero.roov.activity.ArtistOfTheMonthActivity;
import com.mitero.roov.activity.AuthorProfileActivity;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.NewsActivity;
import com.mitero.roov.activity.SpiritualActivity;
import com.mitero.roov.activity.SpiritualContentActivity;
import com.mitero.roov.activity.VideoActivity;
import com.mitero.roov.adapter.ArtistOfTheMonthAdapter;
import com.mitero.roov.adapter.ContentCommentAdapter;
import com.mitero.roov.adapter.HomeArtistOfTheMonthAdapter;
import com.mitero.roov.adapter.HomeNewsAdapter;
import com.mitero.roov.adapter.HomeSpiritualCategoryAdapter;
import com.mitero.roov.adapter.HomeVideoAdapter;
import com.mitero.roov.adapter.RelatedNewsAdapter;
import com.mitero.roov.adapter.RelatedVideoAdapter;
import com.mitero.roov.adapter.SpiritualAdapter;
import com.mitero.roov.adapter.SpiritualAudioAdapter;
import com.mitero.roov.adapter.VideoPlayerAdapter;
import com.mitero.roov.customview.WebChromeClientView;
import com.mitero.roov.service.DownloadManagerService;
import com.mitero.roov.util.ErrorUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** News, video, artist of the month, spiritual figures and their content, opened as the user opens them. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest extends StandInTest {

    @Before
    public void anonymous() {
        // Every test starts logged out, and videoTileOpensPlayerListCommentsAndSubscribe switches
        // to user 1001 itself.
        asAnonymousUser();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView find(View v, Class<?> adapter) {
        // The search stops at the first match, so when two lists use the same adapter class, the
        // earlier one in child order wins.
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) return (RecyclerView) v;
        RecyclerView r = null;
        // The r == null condition stops scanning siblings once a descendant has matched, and a
        // view that is not a ViewGroup ends the loop at once.
        for (int i = 0; r == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) r = find(((ViewGroup) v).getChildAt(i), adapter);
        return r;
    }

    /** Lays the screen out tall, waits until the list of that adapter shows rows, and returns it. */
    private static RecyclerView rows(Activity a, Class<?> adapter) {
        View root = a.getWindow().getDecorView();
        // A one-element array lets the lambda hand the found list back, because Java lambdas
        // cannot assign captured locals.
        RecyclerView[] rv = new RecyclerView[1];
        waitUntil(() -> {
            // The exact 40000 px height gives the lists room to bind more rows than a phone-sized
            // screen would. Measuring again on each poll picks up data that arrived since the
            // previous poll.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 40000);
            // Polling continues until the list exists and has at least one child view, that is,
            // until its data has arrived and been laid out.
            return (rv[0] = find(root, adapter)) != null && rv[0].getChildCount() > 0;
        });
        return rv[0];
    }

    private static int count(Activity a, Class<?> adapter) {
        // getItemCount counts the adapter's items, not the bound child views, so rows beyond the
        // laid-out height still count.
        return rows(a, adapter).getAdapter().getItemCount();
    }

    private static boolean clickFirst(View v) {
        // The search is pre-order: a row that is itself clickable is clicked, and otherwise the
        // first clickable descendant in child order is.
        boolean done = v.hasOnClickListeners() && v.performClick();
        for (int i = 0; !done && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) done = clickFirst(((ViewGroup) v).getChildAt(i));
        return done;
    }

    /** Taps the first row of the list and returns the screen it starts. */
    private static Intent tap(Activity a, Class<?> adapter) {
        clickFirst(rows(a, adapter).getChildAt(0));
        // getNextStartedActivity takes the oldest start not yet read from the application, and
        // returns null if the click started nothing.
        return app().getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the screen has begun
        // loading by the time it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent fromHome(Class<?> tile) {
        // A mainPage of 0 puts MainActivity on its home tab, whose rows hold the tiles.
        return tap(Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mainPage", 0)).setup().get(), tile);
    }

    /** A screen to start others from (the app's intent builders start on the context they get). */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static int playIcon(RecyclerView audio, int row) {
        // getCreatedFromResId gives the resource the icon's drawable was made from, so icons are
        // compared by resource id rather than by pixels.
        return shadowOf(((ImageView) audio.getChildAt(row).findViewById(R.id.ivSpiritualAudioPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newsTileOpensArticleAndRelatedNews() {
        NewsActivity news = open(NewsActivity.class, fromHome(HomeNewsAdapter.class));
        // The title is polled because the article loads after setup has returned.
        waitUntil(() -> text(news, R.id.tvNewsTitle).equals("City Opens New Music Park"));
        assertTrue(text(news, R.id.tvNewsContent1).contains("outdoor concerts"));
        // The seed gives this article one comment and two related articles.
        assertEquals(1, count(news, ContentCommentAdapter.class));
        assertEquals(2, count(news, RelatedNewsAdapter.class));
        // The first related article carries embedded media, so its web container is shown and
        // loads the player page with the app's chrome client.
        NewsActivity related = open(NewsActivity.class, tap(news, RelatedNewsAdapter.class));
        waitUntil(() -> text(related, R.id.tvNewsTitle).equals("Local Band Tops the Chart"));
        assertEquals(View.VISIBLE, related.findViewById(R.id.rlWebViewContent).getVisibility());
        ShadowWebView page = shadowOf((WebView) related.findViewById(R.id.webView));
        assertTrue(page.getLastLoadedUrl().endsWith("/media/player.html"));
        assertTrue(page.getWebChromeClient() instanceof WebChromeClientView);
    }

    @Test
    public void videoTileOpensPlayerListCommentsAndSubscribe() {
        // Logging in as 1001 makes the subscribe button show that user's follow state and lets it
        // change that state.
        asUser1001();
        VideoActivity video = open(VideoActivity.class, fromHome(HomeVideoAdapter.class));
        assertEquals("Studio Nusantara", text(video, R.id.tvProfileAuthorUserName));
        assertEquals(2, count(video, VideoPlayerAdapter.class));
        assertEquals(1, count(video, ContentCommentAdapter.class));
        String on = video.getString(R.string.podcast_unsubscribe), off = video.getString(R.string.podcast_subscribe);
        assertEquals(on, text(video, R.id.btnProfileAuthorSubscribe)); // 1001 follows the author in the seed
        // Two taps: the first unsubscribes and the second subscribes again, each waited on until
        // the button text flips, which leaves the follow state as the seed had it.
        for (String next : new String[] {off, on}) {
            video.findViewById(R.id.btnProfileAuthorSubscribe).performClick();
            waitUntil(() -> text(video, R.id.btnProfileAuthorSubscribe).equals(next));
        }
        // the author's screen hands back the status set there
        video.findViewById(R.id.tvProfileAuthorUserName).performClick();
        // Answers the request that the name tap started with RESULT_SUBSCRIBE and status 0. The
        // next line asserts with no wait, so the button must switch at once.
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, AuthorProfileActivity.RESULT_SUBSCRIBE,
                new Intent().putExtra(AuthorProfileActivity.SUBSCRIBE_STATUS, 0));
        assertEquals(off, text(video, R.id.btnProfileAuthorSubscribe));
        // A row in the player list opens another VideoActivity.
        assertEquals(VideoActivity.class.getName(), tap(video, VideoPlayerAdapter.class).getComponent().getClassName());
    }

    @Test
    public void artistOfTheMonthDownloadsASong() throws Exception {
        ArtistOfTheMonthActivity aom = open(ArtistOfTheMonthActivity.class, fromHome(HomeArtistOfTheMonthAdapter.class));
        assertEquals("Sinta and the Waves", text(aom, R.id.tvAomTitle));
        // The permission is granted before the tap so that the tap goes on to start
        // DownloadManagerService, whose intent is read below.
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(2, count(aom, ArtistOfTheMonthAdapter.class));
        clickFirst(rows(aom, ArtistOfTheMonthAdapter.class).getChildAt(0));
        // Robolectric does not run started services by itself, so the service is built from the
        // intent the tap queued, and onStartCommand is called with flags 0 and start id 1.
        Robolectric.buildService(DownloadManagerService.class, app().getNextStartedService()).create().startCommand(0, 1);
        // The snackbar with the download-started text appears only after the service has told its
        // listener.
        waitUntil(() -> aom.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(aom.getString(R.string.all_download_start), text(aom, com.google.android.material.R.id.snackbar_text));
        // the song's file holds what the stand-in served for it (seed: "Ocean Song" is media/tone.wav)
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ROOV/Ocean Song.mp3");
        byte[] served = Files.readAllBytes(Paths.get("stubs/media/tone.wav"));
        // The length is waited on first because the copy runs on the service's own thread. Equal
        // lengths mean the byte comparison reads a finished file.
        waitUntil(() -> song.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(song.toPath()));
    }

    @Test
    public void artistOfTheMonthSharesItsOwnLink() throws Exception {
        ArtistOfTheMonthActivity aom = open(ArtistOfTheMonthActivity.class, fromHome(HomeArtistOfTheMonthAdapter.class));
        waitUntil(() -> text(aom, R.id.tvAomTitle).length() > 0);
        PodcastSocialTest.install("org.example.chat", Intent.ACTION_SEND, "text/plain");
        aom.findViewById(R.id.ivCollapsToolbarShare).performClick();
        // The share button shows a dialog, and its share-via item starts a chooser.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.textViewShareVia).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT, and the share link is that intent's
        // EXTRA_TEXT.
        Intent chooser = shadowOf(aom).getNextStartedActivity();
        // the link names the artist of the month (801), not its home category (31)
        assertEquals(aom.getString(R.string.link_share_aom, 801, ""),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void spiritualCategoryOpensFigures() {
        SpiritualActivity figures = open(SpiritualActivity.class, fromHome(HomeSpiritualCategoryAdapter.class));
        assertEquals(2, count(figures, SpiritualAdapter.class));
        // The tapped row passes the figure's id 601 under spiritual-figure. A result of 0 would
        // mean the extra is missing.
        assertEquals(601, tap(figures, SpiritualAdapter.class).getIntExtra("spiritual-figure", 0));
    }

    @Test
    public void spiritualFigureShowsAudioAndVideos() {
        SpiritualContentActivity.Companion.intentToSpiritualContentActivity(host(), 601, 21, null);
        SpiritualContentActivity figure = open(SpiritualContentActivity.class, app().getNextStartedActivity());
        assertEquals(2, count(figure, RelatedVideoAdapter.class));
        RecyclerView audio = rows(figure, SpiritualAudioAdapter.class);
        assertEquals(2, audio.getAdapter().getItemCount());
        // Tapping the first audio row starts its audio. rows is then called again so the list lays
        // out with the new icons before they are read: the equalizer on row 0 and the play icon on
        // row 1.
        clickFirst(audio.getChildAt(0));
        rows(figure, SpiritualAudioAdapter.class);
        assertEquals(R.drawable.equalize, playIcon(audio, 0));
        assertEquals(R.drawable.ic_play_available, playIcon(audio, 1));
        assertEquals(VideoActivity.class.getName(), tap(figure, RelatedVideoAdapter.class).getComponent().getClassName());
    }

    @Test
    public void likeWhileLoggedOutAsksForLogin() {
        // Article 401 is opened logged out, because @Before set an anonymous user.
        NewsActivity.Companion.intentToNewsActivity(host(), 401);
        NewsActivity news = open(NewsActivity.class, app().getNextStartedActivity());
        waitUntil(() -> text(news, R.id.tvNewsTitle).length() > 0);
        // A like with no login shows the app's custom dialog, titled with ErrorUtil's login error
        // text.
        news.findViewById(R.id.lbCollapsToolbarLike).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(news.getString(ErrorUtil.INSTANCE.getLoginErrorStatus()),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvCustomDialogTitle));
    }

    @Test
    public void failedLoadShowsErrorView() {
        NewsActivity.Companion.intentToNewsActivity(host(), 499);
        NewsActivity news = open(NewsActivity.class, app().getNextStartedActivity());
        // For article 499 the screen must swap to its error layout, and the test passes once that
        // layout becomes visible.
        waitUntil(() -> news.findViewById(R.id.llErrorHandling).getVisibility() == View.VISIBLE);
    }
}
