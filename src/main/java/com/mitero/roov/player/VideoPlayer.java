/*
 * Wraps a single shared ExoPlayer for video, reached through the static instance, and coordinates
 * it with the shared AudioPlayer. initVideoPlayer must run first: it stores the context and builds
 * the data source factory and the player. playVideoPlayer then builds a media source from the URL,
 * prepares the player, attaches it to the given view and registers this object for player events.
 * onPlayerStateChanged pauses a playing audio player when video starts, keeps the screen on while
 * ready, and notifies the VideoPlayerListener. That listener must be set before the player reaches
 * READY, because the callback calls it directly.
 */
package com.mitero.roov.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.mitero.roov.R;
import com.mitero.roov.listener.VideoPlayerListener;

public class VideoPlayer extends AppCompatActivity implements Player.EventListener {

    /**
     * Set to true on every playVideoPlayer call and never cleared in this class, so after the
     * first play isVideoConnected stays true even after stopVideoPlayer.
     */
    private boolean mIsVideoPayerConnected = false;
    /**
     * Mirrors playWhenReady. It is updated by playVideoPlayer, by setPlayPauseVideoPlayer and by
     * the READY state callback.
     */
    private boolean mIsPlayingVideo = false;

    private VideoPlayerListener mVideoPlayerListener;

    private SimpleExoPlayer mVideoPlayer;
    private Context mContext;
    private MediaSource mMediaSource;

    private TrackSelector mTrackSelector;
    private DefaultRenderersFactory mRenderersFactory;
    private BandwidthMeter mBandWidthMeter;

    private DataSource.Factory mMediaDataSourceFactory;
    /**
     * Static meter shared by every factory built with useBandwidthMeter true, so all media loads
     * report to the same estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private String mUserAgent = "";

    private SimpleExoPlayerView mVideoPlayerView;

    private VideoPlayer() { }

    /**
     * Created eagerly when the class loads, so every caller of getInstanceVideoExoplayerListener
     * works on the same player and flags.
     */
    private static VideoPlayer INSTANCE_VIDEOPLAYER_LISTENER = new VideoPlayer();

    public static VideoPlayer getInstanceVideoExoplayerListener() {
        return INSTANCE_VIDEOPLAYER_LISTENER;
    }

    

    public boolean isVideoConnected() {
        return mIsVideoPayerConnected;
    }

    public boolean isPlayingVideo() {
        return mIsPlayingVideo;
    }

    public void setVideoPlayerListener(VideoPlayerListener eventListener) {
        mVideoPlayerListener = eventListener;
    }

    public void initVideoPlayer(Context context) {

        this.mContext = context;


        // Must follow the mContext assignment, because the factory builders read mContext for
        // DefaultDataSourceFactory and for the HTTP user agent.
        mMediaDataSourceFactory = buildDataSourceFactory(true);

        mRenderersFactory = new DefaultRenderersFactory(this.mContext);

        mTrackSelector = new DefaultTrackSelector();

        mVideoPlayer = ExoPlayerFactory.newSimpleInstance(this.mContext, mTrackSelector);

        mBandWidthMeter = new DefaultBandwidthMeter();

        mUserAgent = this.mContext.getResources().getString(R.string.app_name);



    }



    /**
     * initVideoPlayer must have been called, since this method uses mVideoPlayer and
     * mMediaDataSourceFactory.
     */
    public void playVideoPlayer(SimpleExoPlayerView simpleExoPlayerView, String mUrl, boolean playWhenReady) {
        mIsVideoPayerConnected = true;
        mIsPlayingVideo = true;

        // The override extension is always null here, so the stream type is inferred from the URL
        // alone.
        mMediaSource = buildMediaSource(Uri.parse(mUrl), null);
        mVideoPlayer.prepare(mMediaSource);

        mVideoPlayer.setPlayWhenReady(playWhenReady);

        mVideoPlayerView = simpleExoPlayerView;

        mVideoPlayerView.setPlayer(mVideoPlayer);


        // Runs on each call to this method, so the player's state changes are delivered to
        // onPlayerStateChanged.
        mVideoPlayer.addListener(this);

        // Only when loading paused: if the audio player is connected and holds the same URL, it is
        // passed true, the negation of the false playWhenReady.
        if(!playWhenReady) {
            if(AudioPlayer.Companion.getInstanceExoplayerListener().isConnected()) {
                if(mUrl.equals(AudioPlayer.Companion.getInstanceExoplayerListener().urlExoPlayer)) {
                    AudioPlayer.Companion.getInstanceExoplayerListener().setPlayPauseExoPlayer(!playWhenReady);
                }
            }
        }

    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // Util.inferContentType reads the path's extension, for example ".m3u8" gives TYPE_HLS,
        // ".mpd" gives TYPE_DASH, ".ism" gives TYPE_SS and a plain ".mp4" gives TYPE_OTHER.
        @C.ContentType int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                // DASH and SmoothStreaming load media chunks through the metered factory, but the
                // manifest through a new factory built with a null meter, so manifest downloads
                // are not counted in the bandwidth estimate.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mMediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mMediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mMediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                // TYPE_OTHER covers progressive files, which ExtractorMediaSource reads directly.
                return new ExtractorMediaSource.Factory(mMediaDataSourceFactory)
                        .createMediaSource(uri);
            default: {
                // Reached only if inferContentType returns a value outside the four handled types.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * true passes the shared BANDWIDTH_METER and false passes null, which builds a factory without
     * measurement.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /** Returns a {@link DataSource.Factory}. */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Wraps the HTTP factory so that non-HTTP URIs such as local files are handled by
        // DefaultDataSourceFactory, with HTTP requests going to the inner factory.
        return new DefaultDataSourceFactory(mContext, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    /** Returns a {@link HttpDataSource.Factory}. */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(mContext, "ExoPlayerDemo"), bandwidthMeter);
    }

    /**
     * The empty callbacks exist to satisfy Player.EventListener; only onPlayerStateChanged acts on
     * events.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // BUFFERING and IDLE take no action.
        switch (playbackState) {
            case Player.STATE_BUFFERING:

                break;
            case Player.STATE_ENDED:
                // Clears the keep-screen-on flag so the display may sleep once playback finishes.
                mVideoPlayerView.setKeepScreenOn(false);
                break;
            case Player.STATE_IDLE:

                break;
            case Player.STATE_READY:
                // When video is about to play and the audio player is both connected and playing,
                // it receives false, the negation of true, so the two never play together from
                // this path.
                if(playWhenReady) {
                    if(AudioPlayer.Companion.getInstanceExoplayerListener().isConnected()
                            && AudioPlayer.Companion.getInstanceExoplayerListener().isPlaying()) {
                        AudioPlayer.Companion.getInstanceExoplayerListener().setPlayPauseExoPlayer(!playWhenReady);
                    }
                }
                // READY also fires with playWhenReady false, so the flag and keep-screen-on are
                // set whether the video is playing or paused.
                mIsPlayingVideo = playWhenReady;
                mVideoPlayerView.setKeepScreenOn(true);

                mVideoPlayerListener.onPlayVideoPlayer();
                break;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Updates the flag at once rather than waiting for the READY callback to set it.
     */
    public void setPlayPauseVideoPlayer(boolean state) {
        mIsPlayingVideo = state;
        mVideoPlayer.setPlayWhenReady(state);
    }

    /**
     * Stops the player but leaves both flags unchanged, so isVideoConnected and isPlayingVideo
     * keep their previous values.
     */
    public void stopVideoPlayer() {
        mVideoPlayer.stop();
    }



}
