package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.model.dao.WrapperGetVideo

/**
 * MVP contract for the video player screen: the view renders, the presenter holds state and calls
 * the interactor, and the interactor reports back through InteractorOutput.
 */
interface VideoPlayerContract {

    interface View : BaseView<Presenter> {
        // ** General View Function
        fun showProgressBar(isShown: Boolean)

        // ** Function for initialize views
        fun initView(isDeeplink: Boolean)
        fun initFullscreenButton()

        fun initFullscreenDialog()
        fun setUpEmbeddedVideo()

        // Fullscreen Dialog
        fun closeFullscreenDialog()
        fun openFullscreenDialog()

        fun initGoogleAdView()

        /**
         * This function is update the logged in user sso ID to
         * the embedded video player
         */
        fun initLoggedinView()

        // Performing side function
        fun performLoggedIn()

        // Performing share video function & the view
        fun performShareVideo(videoId: Int, imageUrl: String, videoTitle: String)

        /*
         * Function for performing like button
         */
        fun setLikeStatus(isLoggedIn: Boolean)
        /**
         * Takes the raw like status number; compare setLikeStatus, which takes only whether the
         * user is logged in.
         */
        fun setUpLikeStatus(likeStatus: Int)

        // Open dialog, display login menu
        fun showCustomDialog(isCheckLogin: Boolean, title: Int, message: Int)

        fun setAnalyticContentCounter(
            hitContentCounterDao: HitContentCounterDao,
            category: String,
            event: String,
            label: String
        )

        /*
         * This function used to show list of other video content
         */
        fun showVideoContentList(dataVideoDaoList: List<DataVideoDao>)
        /**
         * All three arguments are Ints, so the icon and message are passed as resource ids rather
         * than ready text.
         */
        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)

        /*
         * Subscribe function
         */
        fun showSubscribeProgressBar(visible: Boolean)

        /**
         * targetType tells the view which target the comment list belongs to, matching the
         * targetType sent to performGetCommentList.
         */
        fun updateCommentList(commentList: List<CommentDao>, targetType: String)
        fun updateComment(comment: CommentDao)

        fun updatePostSubscribe(subscribeStatus: Int)

        /**
         * Throws when the screen was opened without a serialized video extra, for example from a
         * deeplink.
         */
        fun getExtraSerializableDataVideo(): DataVideoDao

        fun hitContentCounter(authorization: String, imei: String, type: String, contentId: Int)
    }

    interface Presenter : BasePresenter<View> {
        /*
         * Function Check Version App
         */
        fun performCheckVersion(code: Int)

        /**
         * Function to set and update data
         */
        fun setDeeplinkDao(deeplinkDao: String)

        /**
         * Takes the SSO data as a String, while getSsoDao returns it as a parsed SsoDao.
         */
        fun setSsoDao(ssoDataDao: String)

        fun getSsoDao() : SsoDao

        fun getDataVideoDao() : DataVideoDao

        fun performLoginSso(token: String, status: String, uuid: String, code: Int)

        fun updateLikeStatus(likeStatus: Int)

        fun getLoggedInStatus(): Boolean

        /**
         * position and isReply default so the call for the video itself needs only the first three
         * arguments; pass them for a comment or a reply in a list.
         */
        fun performSetLikeStatus(authorization: String, contentId: Int, type: String, position: Int? = null, isReply: Boolean = false)

        fun getAuthorization(): String

        fun getUserId(): Int

        /*
          * This function is used to update ssoLocalId, authorization and loggedin status
        */
        fun performSaveLoginSession()

        /*
         * Performing function from view to interactor
         * & to call request to API
         */
        fun performGetVideoContentList()

        fun performGetVideo(authorization: String, contentId: Int)

        fun performPostSubscribe(request: SubscribeRequest)

        /**
         * Unlike the view's hitContentCounter, the presenter also takes a platform value.
         */
        fun performHitContentCounter(authorization: String, imei: String, type: String, contentId: Int, platform: String)

        fun isReplyLoading(): Boolean

        fun performPostComment(comment: PostComment)

        fun performGetCommentList(targetId: Int, targetType: String)
    }

    interface Interactor {
        fun getVideo(authorization: String, contentId: Int)

        /**
         * index, limit and holderPosition are nullable; holderPosition is handed back unchanged in
         * onSuccessGetVideoContentList so the result can be matched to the holder that asked for
         * it.
         */
        fun getVideoContentList(authorization: String, categoryId: Int, videoType: String?, index: Int?, limit: Int?, holderPosition: Int?)
    }

    interface InteractorOutput {
        fun onErrorGetVideo()

        fun onSuccessGetVideo(wrapperGetVideo: WrapperGetVideo)

        fun onSuccessGetVideoContentList(videoContentList: List<DataVideoDao>, holderPosition: Int?)

        /**
         * Receives the raw Throwable, separate from onErrorGetVideo, which carries no detail.
         */
        fun onErrorException(throwable: Throwable)
    }

}
