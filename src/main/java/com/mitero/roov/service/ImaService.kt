/*
 * Acts as the VideoAdPlayer that the IMA SDK drives, playing each ad on the app's existing content
 * player instead of a player of its own. initialize() must run before requestAds(), because
 * requestAds() only reaches the SDK through the loader that initialize() creates. Once ads load,
 * the manager is initialised and starts itself on LOADED. The SDK then calls loadAd, playAd,
 * pauseAd and stopAd. An analytics listener, attached only while an ad source is prepared, turns
 * the player's end or error into the matching SDK callback. A main-thread runnable reports the ad
 * position while it plays.
 */
package com.mitero.roov.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.mitero.roov.player.AudioPlayer

/**
 * Plays an IMA audio pre-roll on the shared content player: the content is paused through
 * claim() when IMA asks for it and restarted through release() when the ad ends or fails,
 * including when the ad request itself fails.
 */
class ImaService(
    private val mContext: Context,
    private val mDataSourceFactory: DefaultDataSourceFactory,
    private val mSharedAudioPlayer: AudioPlayer.SharedAudioPlayer
) {

    /**
     * Shared by the progress runnable as its repost delay.
     */
    companion object {
        /**
         * In milliseconds, as postDelayed takes it: the ad position is reported four times a
         * second.
         */
        private const val AD_PROGRESS_INTERVAL = 250L
    }

    /**
     * A single factory creates the loader, its settings and every ads request.
     */
    private val mSdkFactory = ImaSdkFactory.getInstance()
    private var mAdsLoader: AdsLoader? = null
    /**
     * Kept so that its error and event listeners can start or destroy the manager they belong to.
     */
    private var mAdsManager: AdsManager? = null
    /**
     * Set by loadAd and playAd, cleared by stopAdPlayback; the progress runnable and getAdProgress
     * report nothing while it is null.
     */
    private var mAdMediaInfo: AdMediaInfo? = null
    /**
     * Separates the first playAd of an ad, which must build and prepare its media source, from a
     * playAd after pauseAd, which only resumes.
     */
    private var mIsAdPrepared = false
    /**
     * Every ad event is fanned out to all of these callbacks in the order they were added.
     */
    private val mCallbacks = ArrayList<VideoAdPlayer.VideoAdPlayerCallback>()
    /**
     * Bound to the main looper, so progress reports and the SDK callbacks they trigger run on the
     * main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    // Reports the ad position to IMA while the ad plays.
    private val mProgressRunnable: Runnable = object : Runnable {
        // The runnable reposts itself even when no ad is set; it stops only when pauseAd or
        // stopAdPlayback removes it.
        override fun run() {
            mAdMediaInfo?.let { adMediaInfo ->
                val progress = mImaVideoAdPlayer.getAdProgress()
                mCallbacks.forEach { it.onAdProgress(adMediaInfo, progress) }
            }
            mHandler.postDelayed(this, AD_PROGRESS_INTERVAL)
        }
    }

    /**
     * Added to the shared player only while an ad source is prepared, so the content's own end or
     * errors are not reported to the SDK.
     */
    private val mAdAnalyticsListener = object : AnalyticsListener {
        override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
            if (state == Player.STATE_ENDED) {
                // Taken before stopAdPlayback clears the field, so onEnded still receives the ad
                // that finished.
                val adMediaInfo = mAdMediaInfo
                stopAdPlayback()
                adMediaInfo?.let { info -> mCallbacks.forEach { it.onEnded(info) } }
            }
        }

        override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: ExoPlaybackException) {
            // The same capture as on end, so onError can name the failed ad after the state is
            // cleared.
            val adMediaInfo = mAdMediaInfo
            stopAdPlayback()
            adMediaInfo?.let { info -> mCallbacks.forEach { it.onError(info) } }
        }
    }

    private val mImaVideoAdPlayer: VideoAdPlayer = object : VideoAdPlayer {
        // Nothing is buffered here; clearing the prepared flag makes the next playAd build a fresh
        // source for this ad.
        override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
            mAdMediaInfo = adMediaInfo
            mIsAdPrepared = false
            mCallbacks.forEach { it.onLoaded(adMediaInfo) }
        }

        override fun playAd(adMediaInfo: AdMediaInfo) {
            mAdMediaInfo = adMediaInfo
            // Prepared already, so this is a resume after pauseAd: the loaded source continues
            // from where it stopped.
            if (mIsAdPrepared) {
                mSharedAudioPlayer.getAudioPlayer()?.playWhenReady = true
                mCallbacks.forEach { it.onResume(adMediaInfo) }
            } else {
                mIsAdPrepared = true
                // The listener is attached before prepare, so the end or an error of this source
                // cannot be missed.
                mSharedAudioPlayer.addAnalyticsListener(mAdAnalyticsListener)
                mSharedAudioPlayer.prepare(
                    ProgressiveMediaSource.Factory(mDataSourceFactory).createMediaSource(MediaItem.fromUri(adMediaInfo.url))
                )
                mSharedAudioPlayer.getAudioPlayer()?.playWhenReady = true
                mCallbacks.forEach { it.onPlay(adMediaInfo) }
            }
            // Removing first means a repeated playAd never runs two progress loops at once.
            mHandler.removeCallbacks(mProgressRunnable)
            mHandler.post(mProgressRunnable)
        }

        // The prepared source and flag are kept, so the next playAd resumes the ad rather than
        // reloading it.
        override fun pauseAd(adMediaInfo: AdMediaInfo) {
            mHandler.removeCallbacks(mProgressRunnable)
            mSharedAudioPlayer.getAudioPlayer()?.playWhenReady = false
            mCallbacks.forEach { it.onPause(adMediaInfo) }
        }

        override fun stopAd(adMediaInfo: AdMediaInfo) {
            stopAdPlayback()
        }

        // The player belongs to AudioPlayer, so nothing is released here.
        override fun release() {}

        override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
            mCallbacks.add(callback)
        }

        override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
            mCallbacks.remove(callback)
        }

        // Until the player knows the duration (zero or less), the SDK is told the time is not
        // ready; with 5000 ms played of a 15000 ms ad the update is (5000, 15000).
        override fun getAdProgress(): VideoProgressUpdate {
            val player = mSharedAudioPlayer.getAudioPlayer()
            return if (mAdMediaInfo == null || player == null || player.duration <= 0) {
                VideoProgressUpdate.VIDEO_TIME_NOT_READY
            } else {
                VideoProgressUpdate(player.currentPosition, player.duration)
            }
        }

        // Player volume runs from 0 to 1 and is scaled to 0–100, so 0.5 gives 50; with no player,
        // 100 is reported.
        override fun getVolume(): Int =
            ((mSharedAudioPlayer.getAudioPlayer()?.volume ?: 1f) * 100).toInt()
    }

    fun getImaVideoAdPlayer(): VideoAdPlayer = mImaVideoAdPlayer

    /**
     * Builds the loader for the given display container and wires its listeners; ads are only
     * requested later by requestAds().
     */
    fun initialize(adDisplayContainer: AdDisplayContainer) {
        mAdsLoader = mSdkFactory.createAdsLoader(mContext, mSdkFactory.createImaSdkSettings(), adDisplayContainer)
        // No ad could be loaded: the content starts without one.
        mAdsLoader?.addAdErrorListener { mSharedAudioPlayer.release() }
        mAdsLoader?.addAdsLoadedListener { adsManagerLoadedEvent ->
            mAdsManager = adsManagerLoadedEvent.adsManager
            // When the manager fails, it is destroyed and the shared player released, so the
            // content goes on without the ad.
            mAdsManager?.addAdErrorListener {
                mAdsManager?.destroy()
                mSharedAudioPlayer.release()
            }
            mAdsManager?.addAdEventListener { adEvent ->
                when (adEvent.type) {
                    // The ads start as soon as the manager reports them loaded.
                    AdEvent.AdEventType.LOADED -> mAdsManager?.start()
                    AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> mSharedAudioPlayer.claim()
                    AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> mSharedAudioPlayer.release()
                    // The manager is destroyed only after every ad has played; content resumes
                    // through the resume request.
                    AdEvent.AdEventType.ALL_ADS_COMPLETED -> mAdsManager?.destroy()
                    else -> {}
                }
            }
            // init() leads the manager to fire LOADED, which the listener above answers with
            // start().
            mAdsManager?.init()
        }
    }

    /**
     * Sends nothing until initialize() has created the loader.
     */
    fun requestAds(adTagUrl: String) {
        val adsRequest = mSdkFactory.createAdsRequest()
        adsRequest.adTagUrl = adTagUrl
        mAdsLoader?.requestAds(adsRequest)
    }

    /**
     * The player is paused and unhooked only if an ad source was prepared, so a stop before any
     * play leaves the content player alone; the ad state is cleared either way.
     */
    private fun stopAdPlayback() {
        mHandler.removeCallbacks(mProgressRunnable)
        if (mIsAdPrepared) {
            mSharedAudioPlayer.removeAnalyticsListener(mAdAnalyticsListener)
            mSharedAudioPlayer.getAudioPlayer()?.playWhenReady = false
        }
        mIsAdPrepared = false
        mAdMediaInfo = null
    }
}
