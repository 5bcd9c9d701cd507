/*
 * Defines the spiritual content screen's view and presenter. The presenter fetches content for a
 * category and a spiritual figure, and it handles liking, subscribing, version checks and deeplink
 * data. It also exposes the loaded content and the login status as properties. The view renders
 * audio or video content into separate adapters and shows error states tagged with a content type.
 * It also drives the audio player and supplies ids read from its extras.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.DataSpiritualContentDao
import com.mitero.roov.player.AudioPlayer

interface SpiritualContentContract {
    interface View : BaseView<Presenter> {
        fun initView(isDeeplink: Boolean)
        fun setUpLikeStatus(likeStatus: Int)
        fun setLikeStatus(isLoggedIn: Boolean)
        fun performShareSpiritualContent(spiritualId: Int, imageUrl: String, spiritualTitle: String)
        fun updateSpiritualAudioAdapter(dataSpiritualContentDao: DataSpiritualContentDao)
        fun updateSpiritualContentView()
        fun updateSpiritualVideoAdapter(dataSpiritualContentDao: DataSpiritualContentDao)
        /**
         * categoryContentType tags the error with a content type and may be null;
         * showErrorSnackbar takes the same tag.
         */
        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int, categoryContentType:  String?)
        fun showErrorSnackbar(errorMessage: Int, color: Int, categoryContentType:  String?)
        fun hideErrorHandling()
        fun setSwipeRefreshing(isFinished: Boolean)
        fun initGoogleAdView()
        fun showSubscribeProgressBar(visible: Boolean)
        fun updatePostSubscribe(subscribeStatus: Int)
        fun playSpiritualAudioPlayer(fileUrl: String, titleContent: String, imageContent: String,
                                 position: Int)
        /**
         * Returns a nullable AudioPlayer, so callers have to handle the case where none is
         * present.
         */
        fun getExoPlayerListener(): AudioPlayer?
        fun getRecentPlayedId(): Int
        fun getExtraSerializableSpiritualId(): Int
        fun getExtraSerializableCategoryId(): Int
        fun showCustomDialog(isCheckLogin: Boolean, title: Int, message: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun getAuthorization(): String
        fun getSpiritualFigureId(): Int
        /**
         * Nullable, so readers have to handle content not being present.
         */
        val dataSpiritualContentDao: DataSpiritualContentDao?
        fun performGetSpiritualContentList(authorization: String, categoryId: Int, spiritualId: Int, contentType: String, index: Int?, limit: Int?)
        fun performSetLikeStatus(authorization: String, contentId: Int, type: String)
        /**
         * Takes the like status as an Int, the same type that View.setUpLikeStatus receives.
         */
        fun updateLikeStatus(likeStatus: Int)
        val loggedInStatus: Boolean
        fun performPostSubscribe(subscribeRequest: SubscribeRequest)
        fun performCheckVersion(code: Int)
        fun setDeeplinkDao(deeplinkDao: String)
    }

}
