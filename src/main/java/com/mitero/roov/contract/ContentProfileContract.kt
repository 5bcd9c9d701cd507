/*
 * Defines the content-profile screen. The presenter loads favorites, subscriptions, subscribers,
 * podcasts and downloaded items, and the view refreshes the matching list. A subscribe request
 * carries a list position, and updatePostSubscribe and updateDeleteSubscribe also take a position,
 * so a single row can be updated. Podcast and download loads need an ssoId, while the subscription
 * load takes an optional account id.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.FavoritesDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.dao.SubscribeDao
import com.mitero.roov.player.AudioPlayer

interface ContentProfileContract {
    interface View : BaseView<Presenter> {
        fun initView()
        fun updateFavorites(favorites: List<FavoritesDao>)
        fun updateSubscribe(subscriberList: List<SubscribeDao>)
        fun updatePodcast(podcastList: List<PodcastContentDetilDao>)
        fun updateDownloaded()
        fun showProgressBar(isShown: Boolean)
        fun showToast(message: String?)
        fun updatePostSubscribe(position: Int)
        fun updateDeleteSubscribe(position: Int)
        fun playPodcastPlayer(fileUrl: String, imageContent: String, position: Int)
        /**
         * Returns the view's AudioPlayer, which playPodcastPlayer's file URL, image and position
         * are used with.
         */
        fun getExoPlayerListener(): AudioPlayer
        fun refresh()
    }

    interface Presenter : BasePresenter<View> {
        fun performGetFavorites(authorization: String?)
        fun performGetSubscription(authorization: String?, accountId : Int?)
        fun performGetSubscriber(authorization: String?)
        fun performGetPodcast(authorization: String?, ssoId: Int)
        fun performGetDownloaded(authorization: String?, ssoId: Int)
        fun performPostSubscribe(authorization: String?, request: SubscribeRequest, position: Int)
        fun deletePodcast(authorization: String?, podcastId: Int)
        fun savePreferenceDownloadedDao()
    }
}
