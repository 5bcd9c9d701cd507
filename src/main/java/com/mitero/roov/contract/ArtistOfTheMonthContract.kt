/*
 * Defines the artist-of-the-month screen as four interfaces: an interactor that starts fetches, an
 * output that takes their success, error or exception results, a view the presenter drives, and
 * the presenter. The holder position given to getTopArtistOneContent comes back through
 * onSuccessGetArtistOfTheMonth together with the TopArtistDetailDao. The presenter also exposes
 * authorization, login state, user id and the current artist data as read-only properties.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.ArtistOfTheMonthDao
import com.mitero.roov.model.dao.TopArtistDetailDao

interface ArtistOfTheMonthContract {
    interface Interactor {
        fun getArtistOfTheMonth(authorization: String,  topartistId: Int)
        fun getTopArtistOneContent(authorization: String, categoryId: Int, limit: Int?,
                                   index: Int?, holderPosition: Int?)
    }

    interface InteractorOutput {
        fun onErrorGetArtistOfTheMonth()
        fun onErrorException(throwable: Throwable)
        /**
         * Two error callbacks exist: onErrorGetArtistOfTheMonth carries no detail, while
         * onErrorException carries the Throwable that was raised.
         */
        fun onSuccessGetArtistOfTheMonth(topArtistDetailDao: TopArtistDetailDao,
                                         holderPosition: Int?)
    }

    interface View : BaseView<Presenter> {
        /**
         * Title, message and error arguments here are Int values, while showSnackbar takes its
         * message as a String.
         */
        fun showCustomDialog(isCheckLogin: Boolean, title: Int, message: Int)

        fun showProgressBar(isShown: Boolean)
        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)
        fun initView(isDeeplink: Boolean)
        fun showSnackbar(message: String, color: Int)
        fun closeFullscreenDialog()
        fun setLikeStatus(isLoggedIn: Boolean)
        fun setUpLikeStatus(likeStatus: Int)
        fun setUpEmbeddedVideo()
        fun performShareAom(aomId: Int, imageUrl: String, aomShareInvitation: String)
        fun initGoogleAdView()
        fun downloadSong(songTitle: String, singerName: String)
        fun openFullscreenDialog()
        fun initFullscreenButtonVideo()
        fun getAllPermission(audioUrl: String, songTitle: String)
        fun setAnalyticContentCounter(category: String, event: String, label: String, userId: Int)
        fun updateAomDownloadAdapter()
        fun getExtraCategoryId(): Int
        fun getExtraSeriallizableAom(): ArtistOfTheMonthDao?
    }

    interface Presenter : BasePresenter<View> {
        /**
         * Unlike the interactor's getTopArtistOneContent, this call takes no holder position, only
         * the optional limit and index.
         */
        fun performGetArtistOfTheMonth(authorization: String, topArtistId: Int,
                                       limit: Int?, index: Int?)
        fun performHitContentCounter(authorization: String, imei: String?, type: String,
                                     contentId: Int, platform: String)
        fun performCheckVersion(code: Int)
        fun setDeeplinkDao(deeplinkDao: String)
        fun updateLikeStatus(likeStatus: Int)
        fun performSetLikeStatus(authorization: String, contentId: Int, type: String)
        val authorization: String
        val loggedInStatus: Boolean
        val userId: Int
        val artistOfTheMonthDao: ArtistOfTheMonthDao
    }
}
