package com.mitero.roov.contract

import android.content.Context
import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataPodcastDao
import com.mitero.roov.model.dao.DeleteEpisodeResponseDao
import com.mitero.roov.model.dao.DeletePodcastResponseDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.player.AudioPlayer

/**
 * Contract for the podcast screen, covering episodes, comments, likes, subscriptions and deletion
 * of user podcasts.
 */
interface PodcastContract {

    interface Presenter : BasePresenter<PodcastContract.View> {
        val podcastContentDetilDao: PodcastContentDetilDao

        fun setSsoDao(ssoDataDao: String)

        fun setDeeplinkDao(deeplinkDao: String)

        fun performSaveLoginSession()

        fun performGetContentPodcast(isDeeplinking: Boolean, podcastId: Int)

        /**
         * podcastPosition identifies the episode in the list, and the view's hitContentCounter
         * receives it as position.
         */
        fun performHitContentCounter(
            authorization: String,
            imei: String,
            type: String,
            contentId: Int,
            platform: String,
            podcastPosition: Int
        )

        fun performGetCommentList(targetId: Int, targetType: String)

        fun performPostComment(comment: PostComment)

        /**
         * position and isReply default to null and false, so without them the like applies to the
         * content, not a comment.
         */
        fun performSetLikeStatus(authorization: String, contentId: Int, type: String, position: Int? = null, isReply: Boolean = false)

        fun performLoginSso(token: String, status: String, uuid: String, code: Int)

        fun performGetPodcast(authorization: String, podcastId: Int)

        fun performPostSubscribe(
            request: SubscribeRequest
        )

        fun savePreferencePodcastDao()

        val authorization: String

        val loggedInStatus: Boolean

        val ssoDao: SsoDao

        val userId: Int

        /**
         * Episode list the presenter keeps; performDeleteEpisode takes one of these entries.
         */
        val dataPodcastListDao: List<DataPodcastDao>

        fun performGetUserPodcast(authorization: String, podcastId: Int)

        fun performDeleteEpisode(dataPodcastDao: DataPodcastDao)

        fun isReplyLoading(): Boolean
    }

    /**
     * The extra values are read-only inputs the screen was opened with.
     */
    interface View : BaseView<Presenter> {
        val exoPlayerListener: AudioPlayer
        val extraUserPodcast: Boolean
        val extraIsEditEnable: Boolean
        val extraPodcastId: Int
        val extraImageBanner: String
        /**
         * extraLastProgress is a Long, unlike the Int positions used elsewhere, so it can carry a
         * playback offset.
         */
        val extraLastProgress: Long
        val extraPodcastLikeStatus: Int
        val recentPlayedId: Int

        fun initView()

        fun initGoogleAdView()

        fun updatePodcastAdapter(podcastContentDao: PodcastContentDao)

        /**
         * isRecentPlayContent tells the player the episode was started from recent plays.
         */
        fun playPodcastPlayer(fileUrl: String, titleContent: String, imageContent: String, position: Int, isRecentPlayContent: Boolean)

        fun stopPodcastPlayer()

        fun updateCommentList(commentList: List<CommentDao>, targetType: String)

        fun updateComment(comment: CommentDao)

        fun performLoggedIn()

        fun performSharePodcast(podcastId: Int, imageUrl: String, podcastName: String)

        fun showCustomDialog(isLoggedIn: Boolean, title: Int, message: Int)

        fun setLikeStatus(isLiked: Boolean)

        fun showProgressBar(isShown: Boolean)

        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)

        fun hideErrorHandling()

        fun hitCounterPlayedSucces()

        /**
         * isFinished is the flag passed to the refresh indicator.
         */
        fun setSwipeRefreshing(isFinished: Boolean)

        fun hitContentCounter(authorization: String, imei: String, type: String, contentId: Int, position: Int)

        fun setUpLikeStatus(likeStatus: Int, type: String, position: Int?, isReply: Boolean)

        fun updatePostSubscribe(subscribeStatus: Int)

        fun showSubscribeProgressBar(visible: Boolean)

        fun showToast(context: Context, message: String)

        fun initViewLoggedInStatus(isLoggedIn: Boolean)
    }

    interface Interactor {
        fun getPodcastContentList(authorization: String, podcastId: Int, holderPosition: Int?)

        /**
         * ssoId is nullable, so the profile request may be made without a user id.
         */
        fun getPodcastProfile(authorization: String?, ssoId: Int?)

        fun getUserPodcastContentList(authorization: String, podcastId: Int)

        fun deleteEpisodeInteractor(authorization: String, podcastId: Int)

        fun deletePodcastInteractor(authorization: String, podcastId: Int)
    }

    /**
     * Delete failures come back as a message String, whereas list failures use onErrorPodcast or a
     * Throwable.
     */
    interface InteractorOutput {
        fun onSuccessGetPodcastContentList(podcastContentDao: PodcastContentDao, holderPosition: Int?)

        fun onErrorPodcast()

        fun onErrorException(throwable: Throwable)

        fun onSuccessGetPodcastList(podcasts: List<PodcastContentDetilDao>)

        fun onSuccessDeleteEpisode(deleteEpisodeResponseDao: DeleteEpisodeResponseDao?)

        fun onErrorDeleteEpisode(message: String?)

        fun onErrorDeletePodcast(message: String?)

        fun onSuccessDeletePodcast(deletePodcastResponseDao: DeletePodcastResponseDao?)
    }
}
