/*
 * Defines the contract for the news detail screen. The presenter loads a news item, either
 * normally or through a deep link, and its comments; it also posts comments, toggles likes and
 * handles SSO login. The view renders the article, related news, comments, a fullscreen dialog, an
 * ad view and error states. Interactor methods return nothing, so their results arrive through
 * InteractorOutput. There, onSuccessGetNewsContentList carries the same holderPosition that
 * getNewsContentList took, so a reply can be matched to its request.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.model.dao.RelatedNewsDao
import com.mitero.roov.model.dao.SsoDao

interface NewsContract {

    interface Presenter : BasePresenter<NewsContract.View> {
        val dataNewsDao: DataNewsDao

        val loggedInStatus: Boolean

        val authorization: String

        val ssoDao: SsoDao

        val userId: Int

        fun performGetNewsDetail(isDeeplinking: Boolean, newsId: Int)

        fun performSaveLoginSession()

        fun performHitContentCounter(authorization: String, imei: String, type: String, contentId: Int, platform: String)

        fun performGetCommentList(targetId: Int, targetType: String)

        fun performPostComment(comment: PostComment)

        /**
         * position and isReply default to null and false, so a like on the article itself omits
         * them. View.setUpLikeStatus takes the same position and isReply pair, which lets the view
         * find the comment or reply to update. Overrides inherit these defaults and cannot restate
         * them.
         */
        fun performSetLikeStatus(authorization: String, contentId: Int, type: String, position: Int? = null, isReply: Boolean = false)

        fun performLoginSso(token: String, status: String, uuid: String, code: Int)

        /**
         * Takes the SSO data as a String, while the ssoDao property is typed SsoDao, so the
         * implementation has to convert between the two.
         */
        fun setSsoDao(ssoDataDao: String)

        fun setDeeplinkDao(deeplinkDao: String)

        fun updateLikeStatus(likeStatus: Int)

        fun isReplyLoading(): Boolean
    }

    interface View : BaseView<NewsContract.Presenter> {
        fun initView(newsDao: DataNewsDao)

        fun initFullscreenDialog()

        fun closeFullscreenDialog()

        fun initFullscreenButton()

        fun openFullscreenDialog()

        fun updateRelatedNewsAdapter(relatedNewsDaos: List<RelatedNewsDao>)

        fun performLoggedIn()

        fun performShareNews(newsId: Int, imageUrl: String, newsTitle: String)

        fun showCustomDialog(isCheckLogin: Boolean, title: Int, message: Int)

        fun setAnalyticContentCounter(category: String, event: String, label: String, userId: Int)

        fun initLoggedinView()

        fun showProgressBar(isShown: Boolean)

        fun getExtraNewsId(): Int

        fun initGoogleAdView()

        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)

        fun updateCommentList(commentList: List<CommentDao>, targetType: String)

        fun setUpEmbeddedVideo()

        fun updateComment(comment: CommentDao)

        fun setUpLikeStatus(likeStatus: Int, type: String, position: Int?, isReply: Boolean)

        fun setLikeStatus(isLoggedIn: Boolean)
    }

    interface Interactor {
        fun getNewsContentList(authorization: String, categoryId: Int, index: Int?, limit: Int?, holderPosition: Int?)

        fun getNewsDetail(authorization: String, newsId: Int)
    }

    interface InteractorOutput {
        /**
         * The list is nullable, so handlers must cope with a null reply as well as an empty one.
         */
        fun onSuccessGetNewsContentList(newsListDao: List<DataNewsDao>?, holderPosition: Int?)

        fun onErrorGetNews()

        fun onErrorException(throwable: Throwable)

        fun onSuccessGetNewsDetail(newsDao: DataNewsDao)
    }
}
