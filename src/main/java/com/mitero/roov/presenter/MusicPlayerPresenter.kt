/*
 * Drives an audio player screen for radio, music, podcast and spiritual content. The current item
 * is never cached: getters look up the stored playlist for the media type at the stored position
 * on every read, so changing mPosition re-targets every getter at once. Playback goes through the
 * AudioPlayer singleton, and two self-rescheduling Rx loops push progress and time to the view.
 * Like, hit-counter and recent-played calls go to interactors that share mDisposable and report
 * back through this class. Podcast downloads run through Fetch, and the in-flight item is kept in
 * preferences between doDownload and the listener callbacks.
 */
package com.mitero.roov.presenter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitero.roov.R
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.HitContentCounterInteractor
import com.mitero.roov.api.interactor.LikeInteractor
import com.mitero.roov.api.interactor.RecentPlayedInteractor
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.bus.LikeStatusMessageEvent.LikeStatusEvent
import com.mitero.roov.contract.HitCounterInteractorContract
import com.mitero.roov.contract.LikeInteractorContract
import com.mitero.roov.contract.MusicPlayerContract
import com.mitero.roov.contract.RecentPlayedInteractorContract
import com.mitero.roov.model.RecentPlayedRequest
import com.mitero.roov.model.dao.DataPodcastDao
import com.mitero.roov.model.dao.DownloadedDetailDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.RecentPlayDao
import com.mitero.roov.model.dao.RecentPlayedDao
import com.mitero.roov.model.dao.RecentPlayedDataDao
import com.mitero.roov.model.dao.SetLikeDao
import com.mitero.roov.model.dao.SpiritualAudioDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.player.MiniPlayer.MediaPlayerType
import com.mitero.roov.util.ConstantsUtil.ContentType
import com.mitero.roov.util.ErrorUtil
import com.tonyodev.fetch2.AbstractFetchListener
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * Implements the player presenter contract and also the three interactor output contracts, so each
 * interactor built below is handed `this` and delivers its results to the callbacks near the end
 * of the class.
 */
@Suppress("SpellCheckingInspection")
class MusicPlayerPresenter(context: Context) :
    MusicPlayerContract.Presenter,
    LikeInteractorContract.InteractorOutput, HitCounterInteractorContract.InteractorOutput,
    RecentPlayedInteractorContract.InteractorOutput {
    private val mAudioPlayer: AudioPlayer by lazy { AudioPlayer.getInstanceExoplayerListener() }
    private val mMiniPlayer: MiniPlayer by lazy { MiniPlayer.getInstance() }
    /**
     * Lazy, so the mini player's type is read once on first access and kept for the life of this
     * presenter. Later changes to the mini player's type do not reach these getters.
     */
    override val mMediaType: MediaPlayerType by lazy { mMiniPlayer.mediaPlayerType }
    /**
     * Null before bind and after unbind. Every view call goes through ?. so callbacks that arrive
     * while unbound do nothing.
     */
    private var mView: MusicPlayerContract.View? = null
    /**
     * Shared with the like, hit-counter and recent-played interactors, which add their
     * subscriptions to this one container.
     */
    private val mDisposable = CompositeDisposable()
    /**
     * Kept apart from the time loop's disposable so that each polling loop can be cancelled or
     * restarted on its own.
     */
    private var mPlayingTrackDisposable: Disposable? = null
    private var mPlayingTimeDisposable: Disposable? = null
    private val mGson = Gson()
    private val mContext = context
    private val mPrefHelper = PrefHelper(context)
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Initializers run in declaration order, so this block runs before mInteractor exists.
     * Touching mAudioPlayer here also forces the lazy singleton to be created and given the
     * context.
     */
    init {
        mAudioPlayer.setPlayerContext(context)
    }

    /**
     * Must be declared before the three interactors below, because their initializers read it.
     * Those interactors receive `this` while the object is still being constructed.
     */
    private val mInteractor: InteractorImpl = InteractorImpl(ApiServiceBuilder().provideApiService(context))
    private val mLikeInteractor: LikeInteractorContract.Interactor = LikeInteractor(this, mDisposable, mInteractor)
    private val mHitContentCounterInteractor: HitCounterInteractorContract.Interactor = HitContentCounterInteractor(this, mDisposable, mInteractor)
    private val mRecentPlayedInteractor: RecentPlayedInteractorContract.Interactor = RecentPlayedInteractor(this, mDisposable, mInteractor)
    /**
     * Holds the file name of the download in progress, so isFileExist reports it as present before
     * it is added to the saved downloaded list. It is reset to an empty string on error or
     * completion.
     */
    private var tempDownloadFileName: String? = null
    /**
     * Assigned only in performDownloadContent. onCompleted uses it to detach the listener, so it
     * must have been assigned before any listener callback runs.
     */
    private lateinit var fetch: Fetch
    private var fileUrl: String? = null
    private var fileName: String? = null
    private var fileLive: String? = null
    private var fileUrlLocal: String? = null
    private lateinit var fetchListener: FetchListener

    /**
     * Builds the listener once. It is reused for every download: performDownloadContent attaches
     * it and onCompleted detaches it.
     */
    init {
        fetchListener = object : AbstractFetchListener() {
            override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
                super.onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond)
                Log.d("Download Contents", "Progress: ${download.progress}")
            }

            // Reads the in-progress DAO that doDownload saved as JSON, records its file name for
            // isFileExist, and sets the flag that makes setupDownloadButton refuse a second
            // download.
            override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
                super.onStarted(download, downloadBlocks, totalBlocks)
                Toast.makeText(mContext, "Start downloading content", Toast.LENGTH_LONG).show()
                val json = mPrefHelper.getPreferences("downloaded-dao-in-progress")
                val type = object : TypeToken<DownloadedDetailDao>() {}.type
                val downloadedDao: DownloadedDetailDao = mGson.fromJson(json, type)

                downloadedDao.podcastFileName?.let {
                    tempDownloadFileName = it
                }

                mPrefHelper.savePreferencesBoolean("downloaded-file-in-progress", true)
                mView?.enableDisableDownloadButton(true)
            }

            // Only HTTP 404 and 408 produce a toast; any other failure is silent. Afterwards the
            // same in-progress state that onStarted set is cleared, in every case.
            override fun onError(download: Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {
                super.onError(download, error, throwable)
                Log.d("Download Contents", "Error: ${download.error}")

                val errorHttp = error.httpResponse
                val errorCode = errorHttp?.code
                when {
                    errorCode != null && errorCode == 404 -> Toast.makeText(mContext, "Content not found", Toast.LENGTH_LONG).show()
                    errorCode != null && errorCode == 408 -> Toast.makeText(mContext, "Please try again later", Toast.LENGTH_LONG).show()
                }

                // Clearing both the stored DAO and the name keeps isFileExist from reporting the
                // failed file and lets setupDownloadButton accept a new download.
                mPrefHelper.savePreferences("downloaded-dao-in-progress", "")
                tempDownloadFileName = ""
                mPrefHelper.savePreferencesBoolean("downloaded-file-in-progress", false)
                mView?.enableDisableDownloadButton(false)
            }

            // Promotes the temporary DAO saved by doDownload into the persisted downloaded list,
            // then clears the temporary key. The listener is detached so the next
            // performDownloadContent attaches it fresh.
            override fun onCompleted(download: Download) {
                super.onCompleted(download)
                Log.d("Download Contents", "Completed ")
                tempDownloadFileName = ""
                Toast.makeText(mContext, "Download complete", Toast.LENGTH_LONG).show()
                mPrefHelper.savePreferencesBoolean("downloaded-file-in-progress", false)

                val json = mPrefHelper.getPreferences("downloaded-dao-in-progress")
                val type = object : TypeToken<DownloadedDetailDao>() {}.type
                val downloadedDao: DownloadedDetailDao = mGson.fromJson(json, type)

                val fileName = downloadedDao.podcastFileName

                fileName?.let {
                    mView?.enableDisableDownloadButton(isFileExist(it))
                }
                saveDownloadedDaoToPreferences(downloadedDao)
                mPrefHelper.savePreferences("downloaded-dao-in-progress", "")
                fetch.removeListener(fetchListener)
            }
        }
    }

    /**
     * RADIO and MUSIC both read the radio-detail list. Offline podcasts read the downloaded list's
     * id instead of the content id. -1 stands for a missing list or item, and markRecentPlayLive
     * rejects that value. List.get throws if the stored position is out of range.
     */
    override val mRemoteId: Int
        get() {
            return when (mMediaType) {
                MediaPlayerType.RADIO -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.id ?: -1
                MediaPlayerType.MUSIC -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.id ?: -1
                MediaPlayerType.PODCAST -> {
                    if (mPrefHelper.getPreferencesBoolean("downloaded-play-offline")) {
                        mPrefHelper.prefDownloadedDao?.get(mPosition)?.podcastDownloadedId ?: -1
                    } else {
                        mPrefHelper.prefPodcastContentDao?.get(mPosition)?.id ?: -1
                    }
                }
                MediaPlayerType.SPIRITUAL -> mPrefHelper.prefSpiritualAudioDao?.get(mPosition)?.contentId ?: -1
            }
        }

    /**
     * A stored likeStatus of 1 means liked; any other value, or a missing entry, reads as false.
     * Offline podcasts always read as not liked.
     */
    private var mIsLiked: Boolean
        get() {
            return when (mMediaType) {
                MediaPlayerType.RADIO -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.likeStatus == 1
                MediaPlayerType.MUSIC -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.likeStatus == 1
                MediaPlayerType.PODCAST -> {
                    return if (mPrefHelper.getPreferencesBoolean("downloaded-play-offline")) {
                        false
                    } else {
                        mPrefHelper.prefPodcastContentDao?.get(mPosition)?.likeStatus == 1
                    }
                }
                MediaPlayerType.SPIRITUAL -> mPrefHelper.prefSpiritualAudioDao?.get(mPosition)?.likeStatus == 1
            }
        }
        /**
         * Loads the whole stored list, changes the entry at mPosition, and writes the entire list
         * back as JSON under the same key that the getter's list is read from.
         */
        private set(isLiked) {
            when (mMediaType) {
                MediaPlayerType.RADIO -> {
                    val prefListRadio: MutableList<RadioDetailDao>? = mPrefHelper.prefRadioDetailDao
                    prefListRadio?.get(mPosition)?.likeStatus = (if (isLiked) 1 else 0)
                    mPrefHelper.savePreferences("radio-detail", Gson().toJson(prefListRadio))
                }
                MediaPlayerType.MUSIC -> {
                    val prefListRadio: MutableList<RadioDetailDao>? = mPrefHelper.prefRadioDetailDao
                    prefListRadio?.get(mPosition)?.likeStatus = (if (isLiked) 1 else 0)
                    mPrefHelper.savePreferences("radio-detail", Gson().toJson(prefListRadio))
                }
                MediaPlayerType.PODCAST -> {
                    val prefPodcastContentDao: MutableList<DataPodcastDao>? = mPrefHelper.prefPodcastContentDao
                    prefPodcastContentDao?.get(mPosition)?.likeStatus = (if (isLiked) 1 else 0)
                    mPrefHelper.savePreferences("podcast-content", Gson().toJson(prefPodcastContentDao))
                }
                MediaPlayerType.SPIRITUAL -> {
                    val prefList: MutableList<SpiritualAudioDao>? = mPrefHelper.prefSpiritualAudioDao
                    prefList?.get(mPosition)?.likeStatus = (if (isLiked) 1 else 0)
                    mPrefHelper.savePreferences("spiritual-audio", Gson().toJson(prefList))
                }
            }
        }

    /**
     * The content id that start matches against recent-play entries when the screen was opened
     * from recent plays.
     */
    private val mRecentPlayId: Int?
        get() {

            return mPrefHelper.getPreferencesInt("content-id")
        }

    /**
     * An empty string when the list or entry is missing. Offline podcasts stream from the
     * downloaded entry's podcastUrl instead of the remote fileUrl.
     */
    private val mStreamUrl: String
        get() {
            return when (mMediaType) {
                MediaPlayerType.RADIO -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.audioUrl ?: ""
                MediaPlayerType.MUSIC -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.audioUrl ?: ""
                MediaPlayerType.PODCAST -> if (mPrefHelper.getPreferencesBoolean(
                                "downloaded-play-offline")) {
                    mPrefHelper.prefDownloadedDao?.get(mPosition)?.podcastUrl ?: ""
                } else {
                    mPrefHelper.prefPodcastContentDao?.get(mPosition)?.fileUrl ?: ""
                }
                MediaPlayerType.SPIRITUAL -> mPrefHelper.prefSpiritualAudioDao?.get(mPosition)?.fileUrl ?: ""
            }
        }

    /**
     * Non-null only for podcasts, so isPodcastEverPlayed is false for every other media type.
     */
    private val mLastPlayed: Long?
        get() {
            return if (mMediaType == MediaPlayerType.PODCAST) {
                mPrefHelper.getPreferencesLong("last-progress")
            } else {
                null
            }
        }

    /**
     * Offline podcasts have no image source, so an empty string is passed to the view and player.
     */
    private val mImageUrl: String
        get() {
            return when (mMediaType) {
                MediaPlayerType.RADIO -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.imageUrl ?: ""
                MediaPlayerType.MUSIC -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.imageUrl ?: ""
                MediaPlayerType.PODCAST -> if (mPrefHelper.getPreferencesBoolean(
                                "downloaded-play-offline")) {
                    ""
                } else {
                    mPrefHelper.prefPodcastContentDao?.get(mPosition)?.imageUrl ?: ""
                }
                MediaPlayerType.SPIRITUAL -> mPrefHelper.prefSpiritualAudioDao?.get(mPosition)?.imageUrl ?: ""
            }
        }

    private val mTitle: String
        get() {
            return when (mMediaType) {
                MediaPlayerType.RADIO -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.name ?: ""
                MediaPlayerType.MUSIC -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.name ?: ""
                MediaPlayerType.PODCAST -> if (mPrefHelper.getPreferencesBoolean(
                                "downloaded-play-offline")) {
                    mPrefHelper.prefDownloadedDao?.get(mPosition)?.podcastName ?: ""
                } else {
                    mPrefHelper.prefPodcastContentDao?.get(mPosition)?.title ?: ""
                }
                MediaPlayerType.SPIRITUAL -> mPrefHelper.prefSpiritualAudioDao?.get(mPosition)?.title ?: ""
            }
        }

    override val mPlayed: Int
        get() {

            return when (mMediaType) {
                MediaPlayerType.RADIO -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.played ?: 0
                MediaPlayerType.MUSIC -> mPrefHelper.prefRadioDetailDao?.get(mPosition)?.played ?: 0
                MediaPlayerType.PODCAST -> if (mPrefHelper.getPreferencesBoolean(
                                "downloaded-play-offline")) {
                    0
                } else {
                    mPrefHelper.prefPodcastContentDao?.get(mPosition)?.played ?: 0
                }
                MediaPlayerType.SPIRITUAL -> mPrefHelper.prefSpiritualAudioDao?.get(mPosition)?.played ?: 0
            }
        }

    /**
     * Persisted as a string under "current-position" and read back through PrefHelper on every
     * access. For spiritual audio, the setter also records the new item's content id under the key
     * that podcasts use for the playing id.
     */
    private var mPosition: Int
        get() {
            return mPrefHelper.getPlayListCurrentPosition()
        }
        private set(position) {
            mPrefHelper.savePreferences("current-position", position.toString())
            if (mMediaType == MediaPlayerType.SPIRITUAL) {
                val id = mPrefHelper.prefSpiritualAudioDao?.get(position)?.contentId
                mPrefHelper.savePreferences("podcast-content-playing-id", id.toString())
            }
        }
    /**
     * A guest maps to the string "0000", which parses to the id 0.
     */
    override val userId: Int
        get() {
            val userId = if (mPrefHelper.isLoggedIn()) {
                mPrefHelper.getPreferences("user-id") ?: ""
            } else {
                "0000"
            }
            return userId.toInt()
        }

    private val mIsLoggedIn: Boolean
        get() {
            return mPrefHelper.isLoggedIn()
        }

    /**
     * Opening from recent plays always counts as a one-item list, so updatePlayerControl hides
     * both previous and next. This requires a bound view, because of the !! on the view flag. -1
     * means no stored list.
     */
    private val mTotalCount: Int
        get() {
            return when (mMediaType) {
                MediaPlayerType.RADIO -> {
                    if (mView?.mIsFromRecentPlay!!) {
                        1
                    } else {
                        mPrefHelper.prefRadioDetailDao?.size ?: -1
                    }
                }
                MediaPlayerType.MUSIC -> {
                    if (mView?.mIsFromRecentPlay!!) {
                        1
                    } else {
                        mPrefHelper.prefRadioDetailDao?.size ?: -1
                    }
                }
                MediaPlayerType.PODCAST -> {
                    if (mPrefHelper.getPreferencesBoolean("downloaded-play-offline")) {
                        mPrefHelper.prefDownloadedDao!!.size
                    } else {
                        mPrefHelper.prefPodcastContentDao?.size ?: -1
                    }
                }
                MediaPlayerType.SPIRITUAL -> mPrefHelper.prefSpiritualAudioDao?.size ?: -1
            }
        }

    override val mRecentPlays: List<RecentPlayDao>?
        get() {
            return mPrefHelper.getPrefContentLastPlayed()
        }

    /**
     * Logged-in users send the login token; otherwise the token stored under the other key is
     * used. toString turns a missing value into the text "null".
     */
    override val mAuthorization: String
        get() {
            val key = if (mIsLoggedIn) "login-authorization" else "autorization"
            return mPrefHelper.getPreferences(key).toString()
        }

    private val mIsPlaying: Boolean
        get() {
            return mAudioPlayer.isPlaying
        }

    // Playback progress in percent of the track duration
    private val mTrackProgress: Int
        get() {
            // Example: a position of 30000 ms in a 120000 ms track gives 25. toInt truncates, so
            // 119900 ms gives 99, and the ==100 test in saveLastPlayed is met only when the
            // position reaches the duration.
            return (mAudioPlayer.getCurrentPositionExoPlayer().toDouble() / mAudioPlayer.getDurationExoPlayer() * 100).toInt()
        }

    private val mPositionTime: String
        get() {
            return mAudioPlayer.getConvertedDurationExoPlayer(mAudioPlayer.getCurrentPositionExoPlayer())
        }

    private val mDurationTime: String
        get() {
            return mAudioPlayer.getConvertedDurationExoPlayer(mAudioPlayer.getDurationExoPlayer())
        }

    /**
     * Requires a bound view, because of the !! on mIsFromRecentPlay. Radio and music opened from
     * recent plays take their title and image from the recent-play entry and show "0" as the
     * played count. Polling starts only if audio is already playing; otherwise doPlayPause starts
     * it.
     */
    override fun start() {
        if (mView != null) {
            // The context given to the constructor must be an AppCompatActivity here, or the cast
            // throws.
            mFirebaseAnalytics.setCurrentScreen(mContext as AppCompatActivity, null, null)
        }
        if (mView?.mIsFromRecentPlay!! && mMediaType != MediaPlayerType.PODCAST) {
            val mRecentPlayDao: RecentPlayDao? = mRecentPlays?.firstOrNull {
                it.id == mRecentPlayId && (it.contentType == ContentType.RADIO || it.contentType == ContentType.MUSIC)
            }

            mView?.initView(mRecentPlayDao?.imageUrl!!, mRecentPlayDao?.title!!, 0.toString(),
                            mRecentPlayDao?.id!!)
        } else {
            mView?.initView(mImageUrl, mTitle, mPlayed.toString(), mRemoteId)
        }
        mView?.setLikeStatus(mIsLiked)
        updatePlayerControl()
        if (mIsPlaying) {
            autoUpdateTrackProgress()
            autoUpdateTrackTime()
        }
    }

    override fun bind(view: MusicPlayerContract.View?) {
        mView = view
    }

    /**
     * Dropping the view first makes any tick already in flight a no-op. Disposing both loops stops
     * them from rescheduling themselves.
     */
    override fun unbind() {
        mView = null
        mPlayingTrackDisposable?.dispose()
        mPlayingTimeDisposable?.dispose()
    }

    /**
     * A guest never reaches the server: the view is reset to unliked and shown the login dialog.
     * Otherwise the media type is mapped to the label the like API expects, and the result arrives
     * at onSuccessSetLikeStatus or one of the error callbacks.
     */
    override fun performSetLikeStatus() {
        if (!mIsLoggedIn) {
            mView?.setLikeStatus(false)
            mView?.showCustomDialog(true, ErrorUtil.loginErrorStatus, ErrorUtil.loginErrorMessage)
            return
        }

        val contentType = when (mMediaType) {
            MediaPlayerType.RADIO -> "Radio"
            MediaPlayerType.PODCAST -> "content podcast"
            MediaPlayerType.SPIRITUAL -> "spiritual content"
            MediaPlayerType.MUSIC -> "Music"
        }

        mLikeInteractor.setLikeStatus(mAuthorization, mRemoteId, contentType)

    }

    /**
     * Checks the persisted downloaded list first, then the in-flight download name, so a file
     * counts as present from onStarted onward.
     */
    override fun isFileExist(fileName: String): Boolean {
        mPrefHelper.prefDownloadedDao?.let {
            for (i in it) {
                if (i.podcastFileName == fileName) return true
            }
        }
        if (tempDownloadFileName == fileName) return true
        return false
    }

    override fun performHitContentCounter(authorization: String, imei: String?, type: String, contentId: Int, platform: String) {
        // imei must be non-null, because of the !!.
        mHitContentCounterInteractor.hitContentCounter(authorization, imei!!, type, contentId, platform)
    }

    override fun performShare() {

    }

    /**
     * Skips guests and the ids -1 and 0, where -1 is what the getters return for a missing item.
     * The play is posted with a progress of "00:00".
     */
    override fun markRecentPlayLive(type: String, contentId: Int) {
        if (!mIsLoggedIn || (contentId == -1) || (contentId == 0)) return
        val recentPlayedRequest = RecentPlayedRequest(contentId, type, null, "00:00")
        mRecentPlayedInteractor.postRecentPlayed(mAuthorization, recentPlayedRequest)
    }

    /**
     * Each tick waits 100 ms, pushes the percentage and then schedules the next tick, giving about
     * ten updates a second until disposed. Disposing the previous tick first keeps at most one
     * loop alive. Ticks are observed on the main thread, where the player position is read.
     */
    override fun autoUpdateTrackProgress() {
        mPlayingTrackDisposable?.dispose()
        mPlayingTrackDisposable = Observable.just(this)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mView?.updateTrackProgress(mTrackProgress)
                    autoUpdateTrackProgress()
                }
    }

    /**
     * Same self-rescheduling pattern as the progress loop, but with one tick per second, pushing
     * formatted position and duration strings.
     */
    override fun autoUpdateTrackTime() {
        mPlayingTimeDisposable?.dispose()
        mPlayingTimeDisposable = Observable.just(this)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mView?.updateTrackTime(mPositionTime, mDurationTime)
                    autoUpdateTrackTime()
                }
    }

    override fun isAdPlayed(): Boolean {
        return mPrefHelper.getPreferencesBoolean("podcast-ads")
    }

    override fun stopAutoUpdate() {
        mPlayingTrackDisposable?.dispose()
        mPlayingTimeDisposable?.dispose()
    }

    /**
     * Progress is saved before the position changes, because saveLastPlayed reads mRemoteId
     * through mPosition. There is no lower-bound check here; updatePlayerControl hides previous at
     * position 0. Afterwards the view is re-rendered for the new item, playback starts, and both
     * loops restart.
     */
    override fun doPrevious() {
        saveLastPlayed()
        mPosition -= 1
        mView?.initView(mImageUrl, mTitle, mPlayed.toString(), mRemoteId)
        play()
        autoUpdateTrackProgress()
        autoUpdateTrackTime()
        updatePlayerControl()
    }

    /**
     * Pausing also stops both polling loops. Playing restarts them. The play/pause icon is then
     * refreshed from the player's actual state.
     */
    override fun doPlayPause() {
        if (mIsPlaying) {
            stop()
            mPlayingTimeDisposable?.dispose()
            mPlayingTrackDisposable?.dispose()
        } else {
            play()
            autoUpdateTrackProgress()
            autoUpdateTrackTime()
        }
        updatePlayerControl()
    }

    /**
     * seekTo(0) maps to 0 ms.
     */
    override fun doReset() {
        mView?.setImagePlayPause(R.drawable.exo_icon_play)
        seekTo(0)
    }

    /**
     * Mirror of doPrevious. The upper bound relies on updatePlayerControl hiding next on the last
     * item.
     */
    override fun doNext() {
        saveLastPlayed()
        mPosition += 1
        mView?.initView(mImageUrl, mTitle, mPlayed.toString(), mRemoteId)
        play()
        autoUpdateTrackProgress()
        autoUpdateTrackTime()
        updatePlayerControl()
    }

    override fun isPodcastEverPlayed(): Boolean {
        return mLastPlayed != null && mMediaType == MediaPlayerType.PODCAST
    }

    @Suppress("CascadeIf")
    override fun saveLastPlayed() {
        if (mMediaType == MediaPlayerType.SPIRITUAL) {
            mAudioPlayer.saveLastProgress(ContentType.SPIRITUAL)
        } else if (mMediaType == MediaPlayerType.PODCAST) {
            mPrefHelper.savePreferences("podcast-content-playing-id", mRemoteId.toString())
            if (mTrackProgress == 100) {
                mAudioPlayer.clearLastProgress()
            } else {
                mAudioPlayer.saveLastProgress(ContentType.PODCAST)
            }
        } else if (mMediaType == MediaPlayerType.RADIO) {
            mAudioPlayer.saveLastProgress(ContentType.RADIO)
        } else if (mMediaType == MediaPlayerType.MUSIC) {
            mAudioPlayer.saveLastProgress(ContentType.MUSIC)
        }
    }

    /**
     * While the in-progress flag is set, a logged-in user only sees a toast. Otherwise the
     * download starts and the button state is updated. Guests are asked to log in.
     */
    override fun setupDownloadButton() {
        if (getLoggedInStatus() && mPrefHelper.getPreferencesBoolean("downloaded-file-in-progress")) {
            mView?.showToast("Still downloading previous content")
        } else if (getLoggedInStatus() && !mPrefHelper.getPreferencesBoolean("downloaded-file-in-progress")) {
            doDownload()
            mView?.enableDisableDownloadButton(true)
        } else {
            mView?.showToast("Please login first to download")
        }
    }

    /**
     * The position is a percentage. Example: 25 with a 200000 ms duration gives 0.25 × 200000 =
     * 50000 ms. Both the argument and the ExoPlayer must be non-null, because of the !!.
     */
    override fun seekTo(position: Int?) {
        val percentage = (position!!.toDouble() / 100)
        val exoPlayer: SimpleExoPlayer? = mAudioPlayer.mExoPlayer
        val bufferingPositionInMilis: Long = (percentage * exoPlayer?.duration!!).toLong()
        mAudioPlayer.seekTo(bufferingPositionInMilis)
    }

    /**
     * The new entry's position is one past the current list size, so 3 saved downloads give 4;
     * with no list it is null.
     */
    override fun doDownload() {
        val prefList: MutableList<DownloadedDetailDao>? = mPrefHelper.prefDownloadedDao
        val position = if (prefList != null) {
            prefList.size + 1
        } else {
            null
        }

        when (mMediaType) {
            MediaPlayerType.PODCAST -> {
                fileUrl = mPrefHelper.prefPodcastContentDao?.get(mPosition)?.fileUrl
                // Example: title "Ep 1?" with id 7 becomes "Ep 1-_7", stored as "Ep 1-_7.mp3" in
                // the app's private "podcasts" directory, since mode 0 is MODE_PRIVATE.
                fileName = mPrefHelper.prefPodcastContentDao?.get(mPosition)?.title?.replace("?", "-") + "_" + mPrefHelper.prefPodcastContentDao?.get(mPosition)?.id
                fileLive = mPrefHelper.prefPodcastContentDao?.get(mPosition)?.liveTime
                val contextWrapper = mContext
                val mediaStorageDir = contextWrapper.getDir("podcasts", 0)
                fileUrlLocal = mediaStorageDir.absolutePath + "/" + fileName + ".mp3"
            }
            MediaPlayerType.RADIO -> {
            }
            MediaPlayerType.MUSIC -> {
            }
            MediaPlayerType.SPIRITUAL -> {
            }
        }

        // The listener's onStarted and onCompleted read the DAO saved just below, under
        // "downloaded-dao-in-progress". mDurationTime is the formatted duration of the current
        // track.
        performDownloadContent(fileUrl, fileUrlLocal, mContext)

        val dao = DownloadedDetailDao(position, mTitle, mDurationTime, fileLive, fileName, fileUrlLocal)
        saveDownloadedTempDao(dao)
    }

    /**
     * While the user drags the seek bar, both loops are stopped so their ticks do not move the
     * bar; they restart when tracking ends.
     */
    override fun onChangedTracking(isStart: Boolean) {
        if (isStart) {
            mPlayingTimeDisposable?.dispose()
            mPlayingTrackDisposable?.dispose()
        } else {
            autoUpdateTrackProgress()
            autoUpdateTrackTime()
        }
    }

    /**
     * Appends to the list read from preferences and rewrites the whole list as JSON under
     * "downloaded-list-dao".
     */
    private fun saveDownloadedDaoToPreferences(downloadedDao: DownloadedDetailDao) {
        val listDownloadedDao = mPrefHelper.prefDownloadedDao
        listDownloadedDao?.add(downloadedDao)
        val json = mGson.toJson(listDownloadedDao)
        mPrefHelper.savePreferences("downloaded-list-dao", json)
    }

    private fun saveDownloadedTempDao(downloadedContentDao: DownloadedDetailDao) {
        val json = Gson().toJson(downloadedContentDao)
        mPrefHelper.savePreferences("downloaded-dao-in-progress", json)
    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    private fun performDownloadContent(fileUrl: String?, fileUrlLocal: String?, context: Context) {
        val fetchConfiguration: FetchConfiguration = FetchConfiguration.Builder(context)
                .setDownloadConcurrentLimit(1)
                .build()
        fetch = Fetch.Impl.getInstance(fetchConfiguration)
        fetch.addListener(fetchListener)
        val request = Request(fileUrl!!, fileUrlLocal!!)
        request.priority = Priority.HIGH
        request.networkType = NetworkType.ALL
        fetch.enqueue(request,
                      Func<Request> { }, Func<com.tonyodev.fetch2.Error> { })
        fetch.enqueue(request,
                      Func<Request> { }, Func<com.tonyodev.fetch2.Error> { })
    }

    /**
     * Always passes the radio type string and the label "Music Player", whatever the media type.
     */
    override fun onSuccessHitContentCounter(hitContentCounterDao: HitContentCounterDao) {
        if (mView != null && hitContentCounterDao != null && mView != null) {
            mView?.setAnalyticContentCounter(hitContentCounterDao, "Music Player", mTitle, mContext.resources.getString(R.string.type_radio))
        }
    }

    override fun onSuccessPostRecentPlayed(data: RecentPlayedDao?) {
    }

    override fun onSuccessGetRecentPlayedList(data: List<RecentPlayedDataDao>?, holderPosition: Int?, view: View) {
    }

    /**
     * Posts a bus event so other screens can refresh. MUSIC shares the radio event. The returned
     * status is written into the current item through the mIsLiked setter, then read back for the
     * view, and the raw status is also saved under "like-status".
     */
    override fun onSuccessSetLikeStatus(wrapperSetLikeStatusDao: SetLikeDao?, type: String, position: Int?) {
        val event = when (mMediaType) {
            MediaPlayerType.PODCAST -> LikeStatusEvent.PODCAST
            MediaPlayerType.RADIO -> LikeStatusEvent.RADIO_PLAYER
            MediaPlayerType.MUSIC -> LikeStatusEvent.RADIO_PLAYER
            else -> LikeStatusEvent.SPIRITUAL_CONTENT_AUDIO
        }

        EventBus.getDefault().post(LikeStatusMessageEvent(event))
        mIsLiked = wrapperSetLikeStatusDao?.data?.likeStatus == 1
        mView?.setLikeStatus(mIsLiked)
        mPrefHelper.savePreferences("like-status", wrapperSetLikeStatusDao?.data?.likeStatus.toString())
    }

    /**
     * Re-shows the stored like state, which the failed call did not change, then shows the server
     * error dialog.
     */
    override fun onErrorSetLikeStatus() {
        mView?.setLikeStatus(mIsLiked)
        mView?.showCustomDialog(false, ErrorUtil.serverErrorStatus, ErrorUtil.serverErrorMessage)
    }

    override fun onErrorRecentPlayed() {
    }

    override fun onErrorRecentPlayed(throwable: Throwable) {
    }

    override fun getLoggedInStatus(): Boolean {
        return mPrefHelper.isLoggedIn()
    }

    /**
     * An IOException shows the network error dialog. Any other throwable shows the server error
     * status.
     */
    override fun onErrorExceptionSetLikeStatus(throwable: Throwable) {
        mView?.setLikeStatus(mIsLiked)
        when (throwable) {
            is IOException -> mView?.showCustomDialog(false, ErrorUtil.networkErrorStatus, ErrorUtil.networkErrorMessage)
            else -> mView?.showCustomDialog(false, ErrorUtil.serverErrorStatus, ErrorUtil.searchErrorMessage)
        }
    }

    /**
     * Example: with 5 items, position 0 hides previous, position 4 hides next, and positions 1 to
     * 3 show both. A one-item list hides both. The play/pause icon follows the player's actual
     * state.
     */
    private fun updatePlayerControl() {
        if (mTotalCount == 1) {
            mView?.hidePrevious()
            mView?.hideNext()
        } else if (mPosition == 0) {
            mView?.hidePrevious()
            mView?.showNext()
        } else if (mPosition == mTotalCount - 1) {
            mView?.hideNext()
            mView?.showPrevious()
        } else {
            mView?.showPrevious()
            mView?.showNext()
        }

        if (mIsPlaying) {
            mView?.setImagePlayPause(R.drawable.btn_playback_pause)
        } else {
            mView?.setImagePlayPause(R.drawable.exo_icon_play)
        }
    }

    private fun stop() {
        mAudioPlayer.setPlayPauseExoPlayer(false)
    }

    /**
     * Podcasts record their id as the playing id and pass no title or image to the player. Other
     * types pass both. Every type passes the current position.
     */
    private fun play() {
        if (mMediaType == MediaPlayerType.PODCAST) {
            mPrefHelper.savePreferences("podcast-content-playing-id", mRemoteId.toString())
            mAudioPlayer.setUrlExoPlayer(mStreamUrl, null, null, mPosition)
        } else {
            mAudioPlayer.setUrlExoPlayer(mStreamUrl, mTitle, mImageUrl, mPosition)
        }
    }
}
