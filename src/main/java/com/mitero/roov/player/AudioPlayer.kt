/*
 * Plays one audio item at a time through a single ExoPlayer, decides whether a preroll ad plays
 * first, and reflects playback into the mini player, the notification and the event bus.
 * setUrlExoPlayer picks between playWithAds and playWithoutAds. The ad path builds an ImaService
 * and hands it a SharedAudioPlayer, whose release later starts the content through playExoPlayer.
 * When content ends, onPlayerStateChanged and provideOnPlayerStateChange move to the next playlist
 * item. State is shared through fields and through PrefHelper keys such as "podcast-ads",
 * "current-position" and "last-progress". initExoPlayer and setPlayerContext must run before the
 * play, ad or mini player paths, because those dereference the fields they set with !!.
 */
package com.mitero.roov.player

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Util
import com.google.common.collect.ImmutableList
import com.mitero.roov.BuildConfig
import com.mitero.roov.R
import com.mitero.roov.activity.MusicPlayerActivity
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.RecentPlayedInteractor
import com.mitero.roov.bus.RadioPlayerPlayingStatusMessageEvent
import com.mitero.roov.contract.RecentPlayedInteractorContract
import com.mitero.roov.model.RecentPlayedRequest
import com.mitero.roov.model.dao.RecentPlayedDao
import com.mitero.roov.model.dao.RecentPlayedDataDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.service.CustomNotificationService
import com.mitero.roov.service.ImaService
import com.mitero.roov.util.ConstantsUtil

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus

class AudioPlayer : AppCompatActivity(), Player.EventListener, RecentPlayedInteractorContract.InteractorOutput {

    @JvmField
    var urlExoPlayer: String? = ""
    /**
     * Screen that drives playback. Its type chooses the route in stopPlayer, playNext and release.
     * setAttributeMiniPlayer and playWithAds read it with !!, so setPlayerContext must be called
     * first.
     */
    private var mPlayerContext: Context? = null
    /**
     * Holds the subscriptions made by the recent-played interactor.
     */
    private val mDisposable = CompositeDisposable()
    /**
     * Built on first access, so it uses whatever mContext holds at that moment, which is normally
     * the context set by initExoPlayer.
     */
    private val mInteractor by lazy {
        val apiService = ApiServiceBuilder().provideApiService(mContext)
        InteractorImpl(apiService)
    }
    /**
     * Posts recent-played entries and reports back to this object as InteractorOutput. The output
     * callbacks near the end of the class are empty.
     */
    private val mRecentPlayedInteractor by lazy {
        RecentPlayedInteractor(this, mDisposable, mInteractor)
    }

    companion object {

        @get:JvmName("instanceExoplayerListener")
        val instanceExoplayerListener: AudioPlayer = AudioPlayer()

        fun getInstanceExoplayerListener(): AudioPlayer = instanceExoplayerListener

    }

    /**
     * Playlist index. setAttributeMiniPlayer reloads it from the "current-position" preference, so
     * the stored preference replaces any value assigned in playWithAds or playWithoutAds.
     */
    private var mCurrentPlayingPosition = 0

    /**
     * Title and image from the last non-null arguments to setUrlExoPlayer. playNext and
     * playNextDownloaded pass them on when they advance.
     */
    private var mTitleContent: String? = null
    private var mImageContent: String? = null

    private var imaService: ImaService? = null
    /**
     * True between SharedAudioPlayer.claim and release. release branches on it.
     */
    private var isAdPlaying: Boolean = false
    /**
     * Filled by isPodcastDownloaded with the current urlExoPlayer, then replayed by release.
     */
    private var downloadedPodcastPath: String? = null

    private var mContext: Context? = null

    private var mBandWidthMeter: BandwidthMeter? = null
    private var mTrackSelector: TrackSelector? = null
    private var mDataSourceFactory: DefaultDataSourceFactory? = null
    private var mExtractorsFactory: ExtractorsFactory? = null
    private var mRenderersFactory: DefaultRenderersFactory? = null
    private var mAudioSource: ProgressiveMediaSource? = null
    var mExoPlayer: SimpleExoPlayer? = null
    private var mPrefHelper: PrefHelper? = null
    private var mUserAgent: String? = null
    /**
     * Duration read from the player at STATE_READY. It stays 0 until the first ready state.
     */
    private var mRealDurationMillis: Long = 0
    var isPlaying = false
        private set
    /**
     * pauseExoPlayer acts only when both this flag and isPlaying are true.
     */
    var isConnected = false
        private set
    var podcastPlayerState = ConstantsUtil.PodcastPlayerState.PODCAST_STOP
        private set
    var spiritualPlayerState = ConstantsUtil.SpiritualPlayerState.SPIRITUAL_STOP

    /**
     * Reads the "podcast-ads" preference. release sets it true once content resumes after an ad.
     * initExoPlayer, resetExoPlayer and STATE_ENDED set it false. It throws if initExoPlayer has
     * not run.
     */
    private val isAdPlayed: Boolean
        get() = mPrefHelper!!.getPreferencesBoolean("podcast-ads")

    /**
     * Returns null when mPrefHelper is null or the stored value is null. A non-numeric stored
     * value makes toInt throw NumberFormatException.
     */
    private fun getMPodcastContentPlayingId(): Int? {
        val podcastId: String =
            mPrefHelper?.getPreferences("podcast-content-playing-id") ?: return null
        return podcastId.toInt()
    }

    private val mContentPlayingId: Int?
        get() = mPrefHelper?.getPreferencesInt("content-id")

    /**
     * Resume position in milliseconds, 0 when there is no PrefHelper. playExoPlayer seeks to it
     * only when it is non-zero.
     */
    private val mLastProgress: Long
        get() = mPrefHelper?.getPreferencesLong("last-progress") ?: 0

    /**
     * Builds the data, extractor and renderer factories and the player. It also resets the podcast
     * state and the ad flag, so the next podcast or music item goes through the ad path.
     */
    fun initExoPlayer(context: Context?) {
        mContext = context
        mPrefHelper = PrefHelper(context)
        mBandWidthMeter = DefaultBandwidthMeter.Builder(mContext!!).build()
        mUserAgent = mContext!!.resources.getString(R.string.app_name)

        // Arguments are the user agent, the bandwidth meter as transfer listener, 8000 ms connect
        // and read timeouts, and true to allow redirects that switch between http and https.
        val dataSourceFactory = DefaultHttpDataSourceFactory(
            Util.getUserAgent(mContext!!, mUserAgent!!), mBandWidthMeter as TransferListener?,
            8000,
            8000, true
        )

        // The default factory wraps the HTTP one so that file, asset and content URIs also load,
        // which lets local downloaded paths play through the same source.
        mDataSourceFactory = DefaultDataSourceFactory(mContext!!, dataSourceFactory)
        mExtractorsFactory = DefaultExtractorsFactory()
        // Extension renderers are off, so only the built-in decoders are used.
        mRenderersFactory =
            DefaultRenderersFactory(context!!).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
        mTrackSelector = DefaultTrackSelector(mContext!!)
        mExoPlayer = SimpleExoPlayer.Builder(mContext!!)
            .setTrackSelector(mTrackSelector!!)
            .build()

        podcastPlayerState = ConstantsUtil.PodcastPlayerState.PODCAST_STOP
        mPrefHelper!!.savePreferencesBoolean("podcast-ads", false)
    }

    fun setPlayerContext(playerContext: Context?) {
        mPlayerContext = playerContext
    }

    /**
     * Makes a fresh ImaService that drives this same mExoPlayer through a new SharedAudioPlayer.
     * It then initializes the service with an audio ad container that has one companion slot.
     */
    private fun initAds() {
        imaService = ImaService(
            mContext!!,
            mDataSourceFactory!!,
            SharedAudioPlayer()
        )

        val sdkFactory = ImaSdkFactory.getInstance()
        val adDisplayContainer =
            ImaSdkFactory.createAudioAdDisplayContainer(mContext, imaService!!.getImaVideoAdPlayer())
        val companionAdSlot = sdkFactory.createCompanionAdSlot()
        adDisplayContainer.companionSlots = ImmutableList.of(companionAdSlot)
        imaService!!.initialize(adDisplayContainer)
    }

    /**
     * Marks playback active and updates the mini player and notification before the ad request, so
     * the UI shows playing while the ad runs. The podcast state is set only for the PODCAST media
     * type.
     */
    fun requestAds(adTagUrl: String) {
        isConnected = true
        isPlaying = true

        setPlayPauseExoPlayer(true)
        setAttributeMiniPlayer()
        isPlayerRepeated(false)

        MiniPlayer.getInstance().miniPlayerStatus = MiniPlayer.MiniPlayerStatus.PLAY
        if (MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.PODCAST) {
            podcastPlayerState = ConstantsUtil.PodcastPlayerState.PODCAST_PLAYING
        }

        imaService?.requestAds(adTagUrl)
    }

    /**
     * After the seek, playback continues unless the mini player is STOP. A seek while PAUSE
     * therefore sets playWhenReady to true and resumes.
     */
    fun seekTo(duration: Long) {
        mExoPlayer?.seekTo(duration)
        mExoPlayer?.playWhenReady =
            MiniPlayer.getInstance().miniPlayerStatus != MiniPlayer.MiniPlayerStatus.STOP
    }

    /**
     * Drops any earlier ad service before building a new one. The ad tag resource depends on the
     * build flavor: "production" uses one resource and every other flavor uses the other.
     */
    private fun playWithAds(url: String?, positionPlaylist: Int) {
        urlExoPlayer = url
        mCurrentPlayingPosition = positionPlaylist
        imaService = null
        initAds()
        if (BuildConfig.FLAVOR == "production") {
            requestAds(mPlayerContext!!.resources.getString(R.string.preroll_then_prod))
        } else {
            requestAds(mPlayerContext!!.resources.getString(R.string.preroll_vod_stag))
        }
    }

    /**
     * The same URL and position on a player that is not IDLE toggles play/pause, so tapping the
     * current item twice pauses it. Anything else loads the URL as a new source.
     */
    private fun playWithoutAds(url: String?, positionPlaylist: Int) {
        if (urlExoPlayer == url
            && mCurrentPlayingPosition == positionPlaylist
            && mExoPlayer!!.playbackState != Player.STATE_IDLE
        ) {
            setPlayPauseExoPlayer(!isPlaying)
        } else {
            urlExoPlayer = url
            mCurrentPlayingPosition = positionPlaylist
            playExoPlayer(url)
        }
    }

    /**
     * Sends the current position as recent-played only while the mini player is available. IDs of
     * -1 or 0 are skipped. Radio and music send the content id. Podcast-like and spiritual types
     * send the podcast content id, with the content id as idType.
     */
    fun saveLastProgress(contentType: ConstantsUtil.ContentType) {
        // minuteLastPlayed is the formatted string from getConvertedDurationExoPlayer, not a count
        // of minutes; for example, 754000 ms is sent as "12:34". A null id passes both the -1 and
        // 0 checks and is sent as null.
        if (MiniPlayer.getInstance().isMiniPlayerAvailable) {
            when (contentType) {
                ConstantsUtil.ContentType.RADIO -> {
                    if (mContentPlayingId != -1) {
                        if (mContentPlayingId != 0) {
                            // The stored "login-authorization" preference is sent as the
                            // authorization value.
                            mRecentPlayedInteractor.postRecentPlayed(
                                mPrefHelper?.getPreferences("login-authorization"),
                                RecentPlayedRequest(
                                    mContentPlayingId,
                                    "radio",
                                    idType = null,
                                    minuteLastPlayed = getConvertedDurationExoPlayer(mExoPlayer!!.currentPosition.toInt())
                                )
                            )
                        }
                    }
                }
                ConstantsUtil.ContentType.MUSIC -> {
                    if (mContentPlayingId != -1) {
                        if (mContentPlayingId != 0) {
                            mRecentPlayedInteractor.postRecentPlayed(
                                mPrefHelper?.getPreferences("login-authorization"),
                                RecentPlayedRequest(
                                    mContentPlayingId,
                                    "music",
                                    idType = null,
                                    minuteLastPlayed = getConvertedDurationExoPlayer(mExoPlayer!!.currentPosition.toInt())
                                )
                            )
                        }
                    }
                }
                // These three types share the "content_podcast" type string. The id is read from
                // preferences again on each of the three calls.
                ConstantsUtil.ContentType.PODCAST, ConstantsUtil.ContentType.CERITA_SUARA, ConstantsUtil.ContentType.AUDIOBOOK -> {
                    if (getMPodcastContentPlayingId() != -1) {
                        if (getMPodcastContentPlayingId() != 0) {
                            mRecentPlayedInteractor.postRecentPlayed(
                                mPrefHelper?.getPreferences("login-authorization"),
                                RecentPlayedRequest(
                                    getMPodcastContentPlayingId(),
                                    "content_podcast",
                                    idType = mContentPlayingId,
                                    minuteLastPlayed = getConvertedDurationExoPlayer(mExoPlayer!!.currentPosition.toInt())
                                )
                            )
                        }
                    }
                }
                ConstantsUtil.ContentType.SPIRITUAL -> {
                    if (getMPodcastContentPlayingId() != -1) {
                        if (getMPodcastContentPlayingId() != 0) {
                            mRecentPlayedInteractor.postRecentPlayed(
                                mPrefHelper?.getPreferences("login-authorization"),
                                RecentPlayedRequest(
                                    getMPodcastContentPlayingId(),
                                    "spiritual_content",
                                    idType = mContentPlayingId,
                                    minuteLastPlayed = getConvertedDurationExoPlayer(mExoPlayer!!.currentPosition.toInt())
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the resume point, so the next playExoPlayer starts from the beginning instead of
     * seeking.
     */
    fun clearLastProgress() {
        mPrefHelper?.savePreferencesLong("last-progress", 0)
    }

    /**
     * Entry point that chooses the ad path. A podcast gets an ad only when "podcast-ads" and
     * "offline-mode" are both false. Music gets an ad whenever "podcast-ads" is false. Every other
     * type, and a null type, plays directly. For example, a podcast with both flags false goes to
     * playWithAds.
     */
    fun setUrlExoPlayer(
        url: String?,
        titleContent: String?,
        imageContent: String?,
        positionPlaylist: Int,
    ) {
        isConnected = true
        if (titleContent != null) {
            mTitleContent = titleContent
        }
        if (imageContent != null) {
            mImageContent = imageContent
        }
        val mediaPlayerType = MiniPlayer.getInstance().mediaPlayerType
        if (mediaPlayerType != null) {
            when (mediaPlayerType) {
                MiniPlayer.MediaPlayerType.PODCAST -> {
                    if (isAdPlayed) {
                        playWithoutAds(url, positionPlaylist)
                    } else if (!isAdPlayed && mPrefHelper?.getPreferencesBoolean("offline-mode")!!) {
                        playWithoutAds(url, positionPlaylist)
                    } else if (!isAdPlayed && !mPrefHelper?.getPreferencesBoolean("offline-mode")!!) {
                        playWithAds(url, positionPlaylist)
                    }
                }
                MiniPlayer.MediaPlayerType.MUSIC -> {
                    if (isAdPlayed) {
                        playWithoutAds(url, positionPlaylist)
                    } else if (!isAdPlayed) {
                        playWithAds(url, positionPlaylist)
                    }
                }
                else -> playWithoutAds(url, positionPlaylist)
            }
        } else {
            playWithoutAds(url, positionPlaylist)
        }
    }

    /**
     * Reloads the position from "current-position", which throws if the value is missing or
     * non-numeric. It then pushes that position to MiniPlayer, refreshes its toolbar and restarts
     * the notification service with the mini player's names and image. Every play, pause and reset
     * calls it, so each change refreshes the notification.
     */
    private fun setAttributeMiniPlayer() {
        mCurrentPlayingPosition = mPrefHelper!!.getPreferences("current-position")!!.toInt()
        MiniPlayer.getInstance().setAttributePlayer(mCurrentPlayingPosition)
        MiniPlayer.getInstance().updateToolbarPlayer()
        CustomNotificationService.startNotificationService(
            mPlayerContext!!,
            MiniPlayer.getInstance().radioName,
            MiniPlayer.getInstance().programName,
            MiniPlayer.getInstance().imageUrl
        )
    }

    fun playExoPlayer(url: String?) {
        urlExoPlayer = url
        isConnected = true
        isPlaying = true

        // A progressive source plays single files such as MP3 from a URL or a local path. It does
        // not handle adaptive streaming manifests.
        mAudioSource = ProgressiveMediaSource.Factory(mDataSourceFactory!!, mExtractorsFactory!!)
            .createMediaSource(Uri.parse(url))
        // The player reports to this object from here on, including for ad media that
        // SharedAudioPlayer later prepares on the same player.
        mExoPlayer!!.addListener(this)
        mExoPlayer!!.prepare(mAudioSource!!)

        setPlayPauseExoPlayer(true)
        setAttributeMiniPlayer()
        isPlayerRepeated(false)

        // Resumes from the saved progress, which is in milliseconds.
        if (mLastProgress != 0L) {
            seekTo(mLastProgress)
        }

        // The event is posted only when the notification service reports "radio-player", so radio
        // screens learn that playback started.
        if (CustomNotificationService.getPLAYER_STATE() == "radio-player") {
            EventBus.getDefault().post(
                RadioPlayerPlayingStatusMessageEvent(
                    true
                )
            )
        }

        MiniPlayer.getInstance().miniPlayerStatus = MiniPlayer.MiniPlayerStatus.PLAY
        when {
            MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.PODCAST -> {
                podcastPlayerState = ConstantsUtil.PodcastPlayerState.PODCAST_PLAYING
            }
            MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.SPIRITUAL -> {
                spiritualPlayerState = ConstantsUtil.SpiritualPlayerState.SPIRITUAL_PLAYING
            }
        }
    }

    /**
     * The parameter shadows the property, hence this.isPlaying. isConnected is set true first, so
     * the guard in pauseExoPlayer reduces to whether playback is active. Pausing a podcast sets
     * PODCAST_STOP and posts progress. Pausing any other type leaves the podcast state at
     * PODCAST_PLAYING.
     */
    fun setPlayPauseExoPlayer(isPlaying: Boolean) {
        isConnected = true
        if (!isPlaying) {
            pauseExoPlayer()
        } else {
            this.isPlaying = isPlaying
            mExoPlayer!!.playWhenReady = isPlaying
        }
        MiniPlayer.getInstance().miniPlayerStatus = if (!isPlaying) {
            MiniPlayer.MiniPlayerStatus.PAUSE
        } else {
            MiniPlayer.MiniPlayerStatus.PLAY
        }

        setAttributeMiniPlayer()
        if (!isPlaying) {
            if (MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.PODCAST) {
                podcastPlayerState = ConstantsUtil.PodcastPlayerState.PODCAST_STOP
                saveLastProgress(ConstantsUtil.ContentType.PODCAST)
            } else {
                podcastPlayerState = ConstantsUtil.PodcastPlayerState.PODCAST_PLAYING
            }
        } else {
            podcastPlayerState = ConstantsUtil.PodcastPlayerState.PODCAST_PLAYING
        }

        // Same pattern for spiritual content. A spiritual pause becomes SPIRITUAL_STOP, but no
        // progress is posted here.
        spiritualPlayerState = if (!isPlaying) {
            if (MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.SPIRITUAL) {
                ConstantsUtil.SpiritualPlayerState.SPIRITUAL_STOP
            } else {
                ConstantsUtil.SpiritualPlayerState.SPIRITUAL_PLAYING
            }
        } else {
            ConstantsUtil.SpiritualPlayerState.SPIRITUAL_PLAYING
        }

        if (CustomNotificationService.getPLAYER_STATE() === "radio-player") {
            EventBus.getDefault().post(
                RadioPlayerPlayingStatusMessageEvent(
                    isPlaying
                )
            )
        }
    }

    /**
     * Nothing happens when nothing is connected or playback is already paused.
     */
    fun pauseExoPlayer() {
        if (isConnected && isPlaying) {
            isPlaying = false
            mExoPlayer!!.playWhenReady = false
        }
    }

    fun isPlayerRepeated(isRepeat: Boolean) {
        mExoPlayer!!.repeatMode = if (isRepeat) {
            Player.REPEAT_MODE_ONE // Repeat current item
        } else {
            Player.REPEAT_MODE_OFF // No repeat
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and pads only the seconds. For example,
     * 754000 gives 0 h, 12 min and 34 s, shown as "12:34". 3723000 gives 1 h, 2 min and 3 s, shown
     * as "1:2:03", because minutes are not padded after an hour.
     */
    fun getConvertedDurationExoPlayer(durationMilliseconds: Int): String {
        val hours = durationMilliseconds / 3600000
        val remain = durationMilliseconds % 3600000
        val minutes = remain / 60000
        val seconds = remain % 60000 / 1000

        return (if (hours > 0) "$hours:" else "") +
                minutes +
                ":" + if (seconds < 10) "0$seconds" else seconds.toString() + ""
    }

    /**
     * The Long position is truncated to Int.
     */
    fun getCurrentPositionExoPlayer(): Int {
        return mExoPlayer!!.currentPosition.toInt()
    }

    fun getDurationExoPlayer(): Int {
        return mRealDurationMillis.toInt()
    }


    /**
     * True when offline playback of downloads is on and no download is in progress. As a side
     * effect it stores urlExoPlayer as downloadedPodcastPath, so each call overwrites that path.
     */
    private fun isPodcastDownloaded(): Boolean {
        if (mPrefHelper!!.getPreferencesBoolean("downloaded-play-offline") && !mPrefHelper!!.getPreferencesBoolean(
                "downloaded-file-in-progress"
            )
        ) {
            downloadedPodcastPath = urlExoPlayer
            return true
        }

        return false
    }

    /**
     * Stores the next position first, so the setAttributeMiniPlayer run inside playback reads it.
     * With 3 downloads, position 1 moves to 2 and plays because 2 < 3. Position 2 moves to 3,
     * which is not < 3, so playback is toggled and stopped.
     */
    private fun playNextDownloaded(positionPlaylist: Int) {
        val nextPositionPlaylist = positionPlaylist + 1

        mPrefHelper!!.savePreferences(
            "current-position",
            nextPositionPlaylist.toString()
        )

        if (nextPositionPlaylist < mPrefHelper!!.prefDownloadedDao!!.size) {
            val url = mPrefHelper!!.prefDownloadedDao!![nextPositionPlaylist].podcastUrl
            mPrefHelper!!.savePreferences(
                "podcast-content-playing-id",
                mPrefHelper!!.prefDownloadedDao!![nextPositionPlaylist].podcastDownloadedId.toString()
            )
            // Goes back through the ad decision. STATE_ENDED has just cleared "podcast-ads", so a
            // podcast gets an ad first unless offline mode is set.
            setUrlExoPlayer(
                url,
                if (mTitleContent != null) mTitleContent else "",
                if (mImageContent != null) mImageContent else "",
                nextPositionPlaylist
            )
        } else {
            setPlayPauseExoPlayer(!isPlaying)
            stopExoPlayer()
        }
    }

    /**
     * Asks the owning screen to stop its own player. Other context types are left alone.
     */
    private fun stopPlayer() {
        if (mPlayerContext is MusicPlayerActivity) {
            (mPlayerContext as MusicPlayerActivity).stop()
        } else if (mPlayerContext is PodcastActivity) {
            (mPlayerContext as PodcastActivity).stopPodcastPlayer()
        }
    }

    /**
     * On the podcast screen it stores the position and content id, then lets the activity start
     * the item. The music screen advances itself. Any other context stores the same preferences
     * and plays here, but only when both title and image are known.
     */
    private fun playNext(positionPlaylist: Int) {
        val nextUrl: String?
        when (mPlayerContext) {
            is PodcastActivity -> {
                nextUrl = mPrefHelper!!.prefPodcastContentDao!![positionPlaylist].fileUrl
                mPrefHelper!!.savePreferences(
                    "current-position",
                    positionPlaylist.toString()
                )
                mPrefHelper!!.savePreferences(
                    "podcast-content-playing-id",
                    mPrefHelper!!.prefPodcastContentDao!![positionPlaylist].id.toString()
                )
                (mPlayerContext as PodcastActivity).playPodcastPlayer(
                    nextUrl!!,
                    mTitleContent ?: "",
                    mImageContent ?: "",
                    positionPlaylist,
                    false
                )
            }
            is MusicPlayerActivity -> {
                (mPlayerContext as MusicPlayerActivity).next()
            }
            else -> {
                nextUrl = mPrefHelper!!.prefPodcastContentDao!![positionPlaylist].fileUrl
                mPrefHelper!!.savePreferences(
                    "current-position",
                    positionPlaylist.toString()
                )
                mPrefHelper!!.savePreferences(
                    "podcast-content-playing-id",
                    mPrefHelper!!.prefPodcastContentDao!![positionPlaylist].id.toString()
                )
                if (positionPlaylist < mPrefHelper!!.prefPodcastContentDao!!.size) {
                    if (mTitleContent != null && mImageContent != null) {
                        setUrlExoPlayer(nextUrl, mTitleContent, mImageContent, positionPlaylist)
                    }
                } else {
                    setPlayPauseExoPlayer(!isPlaying)
                    stopExoPlayer()
                }
            }
        }
    }

    /**
     * Chooses what follows a finished item. For downloads, it advances only while another item
     * exists, and the last item simply ends. For streamed content with 5 items, position 3 plays
     * item 4, and position 4 resets and stops because 5 <= 5. When reached from STATE_ENDED, the
     * flag has already been cleared, so the first streamed branch is not taken on that path.
     */
    private fun provideOnPlayerStateChange() {
        val currentPositionPlayed =
            mPrefHelper!!.getPreferences("current-position")!!.toInt()
        val isDownloadedPlayed =
            mPrefHelper!!.getPreferencesBoolean("downloaded-play-offline")
        if (isDownloadedPlayed) {
            if (mPrefHelper!!.prefDownloadedDao!!.size > currentPositionPlayed + 1) {
                playNextDownloaded(currentPositionPlayed)
            }
        } else if (!isDownloadedPlayed) {
            if (isAdPlayed) {
                playNext(currentPositionPlayed)
            } else if (!isAdPlayed && mPrefHelper!!.prefPodcastContentDao!!.size > currentPositionPlayed + 1) {
                playNext(currentPositionPlayed + 1)
            } else if (!isAdPlayed && mPrefHelper!!.prefPodcastContentDao!!.size <= currentPositionPlayed + 1) {
                resetExoPlayer()
                stopPlayer()
            }
        }
    }

    /**
     * READY pauses a playing video player when audio is about to play, and records the duration.
     * ENDED advances only when "podcast-ads" is true, which release sets after content resumes.
     * claim does not set that flag, so when ad media ends on this player, only a log line is
     * written.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // Pause the video player when audio starts playing
                if (playWhenReady && VideoPlayer.getInstanceVideoExoplayerListener().isVideoConnected && VideoPlayer.getInstanceVideoExoplayerListener().isPlayingVideo) {
                    VideoPlayer.getInstanceVideoExoplayerListener().setPlayPauseVideoPlayer(
                        !playWhenReady
                    )
                }
                mRealDurationMillis = mExoPlayer!!.duration
            }
            Player.STATE_ENDED -> {
                if (isAdPlayed) {
                    mPrefHelper!!.savePreferencesBoolean("podcast-ads", false)
                    clearLastProgress()

                    provideOnPlayerStateChange()
                } else {
                    Log.i("AudioPlayer", "Continue to play podcast/ music")
                }
            }
        }
    }

    private fun setSpiritualAudioPlayerState(playerState: ConstantsUtil.SpiritualPlayerState) {
        this.spiritualPlayerState = playerState
    }

    /**
     * Clears the flags and stops the player, but leaves the mini player, preferences and podcast
     * states as they are.
     */
    fun stopExoPlayer() {
        isPlaying = false
        isConnected = false

        mExoPlayer!!.stop()
    }

    /**
     * isPlaying is set false first, so both state expressions below always take their not-playing
     * branch: the matching type becomes STOP and any other type becomes PLAYING. Clearing
     * "podcast-ads" makes the next podcast or music item go through the ad path. The player itself
     * is not stopped here.
     */
    fun resetExoPlayer() {
        isPlaying = false
        isConnected = false
        mPrefHelper?.savePreferencesBoolean("podcast-ads", false)

        MiniPlayer.getInstance().miniPlayerStatus = MiniPlayer.MiniPlayerStatus.STOP
        setAttributeMiniPlayer()
        podcastPlayerState = if (!isPlaying) {
            if (MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.PODCAST) {
                ConstantsUtil.PodcastPlayerState.PODCAST_STOP
            } else {
                ConstantsUtil.PodcastPlayerState.PODCAST_PLAYING
            }
        } else {
            ConstantsUtil.PodcastPlayerState.PODCAST_PLAYING
        }

        spiritualPlayerState = if (!isPlaying) {
            if (MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.SPIRITUAL) {
                ConstantsUtil.SpiritualPlayerState.SPIRITUAL_STOP
            } else {
                ConstantsUtil.SpiritualPlayerState.SPIRITUAL_PLAYING
            }
        } else {
            ConstantsUtil.SpiritualPlayerState.SPIRITUAL_PLAYING
        }

        // Posts false to radio screens, because isPlaying was cleared above.
        if (CustomNotificationService.getPLAYER_STATE() === "radio-player") {
            EventBus.getDefault().post(
                RadioPlayerPlayingStatusMessageEvent(
                    isPlaying
                )
            )
        }
    }

    /**
     * Stops the player without touching isPlaying or isConnected.
     */
    fun stop() {
        mExoPlayer!!.stop()
    }

    // Lets the ad service share the content player while an ad plays.
    inner class SharedAudioPlayer {
        /**
         * Sets the flag that release checks, so release knows a real ad ran.
         */
        fun claim() {
            isAdPlaying = true

            // Pause the podcast content.
            mExoPlayer!!.playWhenReady = false
        }

        /**
         * Every branch starts the content through playExoPlayer and then sets "podcast-ads" true,
         * which makes the end of that content advance the playlist. The branches differ only in
         * using the downloaded path and in logging when no claim happened. isPodcastDownloaded
         * runs again in each condition it reaches.
         */
        fun release() {
            if (isAdPlaying && isPodcastDownloaded()) {
                isAdPlaying = false
                playExoPlayer(downloadedPodcastPath)
                mPrefHelper?.savePreferencesBoolean("podcast-ads", true)
            } else if (isAdPlaying && !isPodcastDownloaded()) {
                isAdPlaying = false
                playExoPlayer(urlExoPlayer)
                mPrefHelper?.savePreferencesBoolean("podcast-ads", true)
            } else if (!isAdPlaying && isPodcastDownloaded()) {
                Log.e("AdError", "Ads not playing")
                playExoPlayer(downloadedPodcastPath)
                mPrefHelper?.savePreferencesBoolean("podcast-ads", true)
            } else if (!isAdPlaying && !isPodcastDownloaded()) {
                Log.e("AdError", "Ads not playing")
                playExoPlayer(urlExoPlayer)
                mPrefHelper?.savePreferencesBoolean("podcast-ads", true)
            }

            if (mPlayerContext is MusicPlayerActivity) {
                (mPlayerContext as MusicPlayerActivity).setupThumb()
            }
        }

        fun removeAnalyticsListener(uiModule: AnalyticsListener?) {
            mExoPlayer!!.removeAnalyticsListener(uiModule!!)
        }

        /**
         * Preparing the ad source replaces the content source on the shared player, which is why
         * release rebuilds the content through playExoPlayer.
         */
        fun prepare(adMediaSource: MediaSource?) {
            mExoPlayer!!.prepare(adMediaSource!!)
        }

        fun addAnalyticsListener(uiModule: AnalyticsListener?) {
            mExoPlayer!!.addAnalyticsListener(uiModule!!)
        }

        fun getAudioPlayer(): Player? {
            return mExoPlayer
        }
    }

    /**
     * Results and errors from posting recent-played entries are ignored.
     */
    override fun onSuccessGetRecentPlayedList(list: List<RecentPlayedDataDao>?, adapterPosition: Int?, v: View) {
    }

    override fun onSuccessPostRecentPlayed(list: RecentPlayedDao?) {
    }

    override fun onErrorRecentPlayed(throwable: Throwable) {
    }

    override fun onErrorRecentPlayed() {
    }

    /**
     * The remaining listener callbacks do nothing. Only onPlayerStateChanged reacts to the player.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onPlayerError(error: ExoPlaybackException) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onSeekProcessed() {
    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
    }

    /**
     * Stops the player and clears the flags through stopExoPlayer.
     */
    override fun onDestroy() {
        super.onDestroy()

        stopExoPlayer()
    }
}
