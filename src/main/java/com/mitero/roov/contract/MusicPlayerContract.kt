/*
 * Specifies how a music player screen and its presenter talk to each other. The presenter drives
 * playback (play/pause, seek, next/previous, reset), the auto-update calls for track progress and
 * time that stopAutoUpdate ends, and liking, sharing, downloading and play counting. The view only
 * renders what it is handed: updateTrackTime takes ready-made time strings and updateTrackProgress
 * an integer, so formatting stays out of the view. Read-only presenter properties expose session
 * and media state for the view to query.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.RecentPlayDao
import com.mitero.roov.player.MiniPlayer

interface MusicPlayerContract {

    interface Presenter : BasePresenter<View> {
        fun autoUpdateTrackProgress()

        fun onChangedTracking(isStart: Boolean)

        fun autoUpdateTrackTime()

        fun doPlayPause()

        fun doReset()

        /**
         * Position is nullable, so implementations must handle a seek call that carries no target.
         */
        fun seekTo(position: Int?)

        fun stopAutoUpdate()

        /**
         * imei is nullable here, unlike the non-null imei in the news and podcast contracts, so
         * callers may pass null.
         */
        fun performHitContentCounter(
            authorization: String,
            imei: String?,
            type: String,
            contentId: Int,
            platform: String
        )

        fun performSetLikeStatus()

        fun isFileExist(fileName: String): Boolean

        fun doDownload()

        fun markRecentPlayLive(
            type: String,
            contentId: Int
        )

        fun doNext()

        fun doPrevious()

        fun performShare()

        fun setupDownloadButton()

        fun saveLastPlayed()

        val mAuthorization: String

        val userId: Int

        fun getLoggedInStatus(): Boolean

        val mRecentPlays: List<RecentPlayDao>?

        val mPlayed: Int

        val mMediaType: MiniPlayer.MediaPlayerType

        val mRemoteId: Int

        fun isPodcastEverPlayed(): Boolean

        fun isAdPlayed(): Boolean
    }

    interface View : BaseView<Presenter> {
        fun updateTrackTime(positionTime: String, durationTime: String)

        fun updateTrackProgress(progress: Int)

        fun performMusicPlayer(imageUrl: String, musicName: String)

        fun hitContentCounter(authorization: String, imei: String?, type: String, contentId: Int)

        fun setAnalyticContentCounter(hitContentCounterDao: HitContentCounterDao, category: String, event: String, label: String)

        fun setLikeStatus(isLiked: Boolean)

        fun enableDisableDownloadButton(isEnable: Boolean)

        fun setImagePlayPause(resId: Int)

        fun initView(imageUrl: String, title: String, played: String, remoteId: Int)

        fun setupThumb()

        fun showCustomDialog(isLoggedIn: Boolean, title: Int, message: Int)

        fun showToast(message: String)

        fun showNext()

        fun hideNext()

        fun showPrevious()

        fun hidePrevious()

        /**
         * A nullable Boolean, so readers must decide how null differs from false or pick a
         * default.
         */
        val mIsFromRecentPlay: Boolean?

    }
}
