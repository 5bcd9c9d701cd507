/*
 * Defines the contract for the radio player screen. The view can produce a RadioPlayerFragment for
 * a given position and is asked to load more radios through getRadioList and
 * setLoadedMoreRadioStatus. The presenter loads radio detail and radio lists, comments and likes,
 * and updates to related podcasts, videos and radios. It keeps state such as radioDetailListDao,
 * totalRadioList, flagRadioList, radioLastPosition and bannerPosition as read-only properties. The
 * Interactor only fetches radio detail, and it reports a RadioDao or a Throwable to
 * InteractorOutput.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.fragment.RadioPlayerFragment
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.RadioDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.RelatedPodcastDao
import com.mitero.roov.model.dao.RelatedRadioDao
import com.mitero.roov.model.dao.RelatedVideoDao
import com.mitero.roov.model.dao.SsoDao

interface RadioPlayerContract {

    interface Presenter : BasePresenter<View> {
        fun setDeeplinkDao(deeplinkDao: String)

        fun setDeeplinkingStatus(isDeeplining: Boolean)

        /**
         * The category id is saved as a String but read back through the categoryId property as an
         * Int, so the implementation must convert it and decide what a non-numeric value yields.
         */
        fun saveCategoryId(categoryId: String)

        val categoryId: Int

        fun saveBannerPosition(position: Int)

        /**
         * Returns a Float so fractional pixel values survive; any rounding is left to the caller.
         */
        fun dpToPixels(dp: Int): Float

        fun performSaveLoginSession()

        fun performHitContentCounter(
            authorization: String,
            imei: String?,
            type: String,
            contentId: Int,
            platform: String
        )

        fun performGetCommentList(targetId: Int, targetType: String)

        fun performPostComment(comment: PostComment)

        /**
         * The defaults let a like on the radio itself omit position and isReply.
         * View.updateLikeStatusRadioDao adds a currentPosition to that pair, so it can locate the
         * radio page as well as the comment.
         */
        fun performSetLikeStatus(authorization: String, contentId: Int, type: String, position: Int? = null, isReply: Boolean = false)

        fun performLoginSso(token: String, status: String, uuid: String, code: Int)

        fun setSsoDao(ssoDataDao: String)

        fun performCheckVersion(isLoggedIn: Boolean)

        fun performGetRadioDetail(radioId: Int)

        /**
         * Unlike the RadioPage presenter's version, this takes no holderPosition.
         */
        fun performGetRadioList(authorization: String, statusRadios: Int, index: Int?, limit: Int?)

        val authorization: String

        val loggedInStatus: Boolean

        val ssoDao: SsoDao

        val radioDetailListDao: List<RadioDetailDao>

        val totalRadioList: Int

        val userId: Int

        /**
         * Writes go through this setter, while the flagRadioList val below exposes the value
         * read-only.
         */
        fun setFlagRadioList(flagRadioList : Int)

        val flagRadioList: Int

        val radioLastPosition: Int

        /**
         * Typed MutableList, so anyone holding the reference can modify it.
         */
        val videoList: MutableList<DataVideoDao>

        val podcastContentDao: PodcastContentDao

        val bannerPosition: Int

        val contentId: Int

        fun isReplyLoading(): Boolean

        fun markRecentPlayLive(type: String, contentId: Int)
    }

    interface View : BaseView<RadioPlayerContract.Presenter> {
        fun getExtraArgumentsCategoryId(): Int
        fun initView(isDeeplinking: Boolean)

        fun initRadioPlayerStatus()

        fun initGoogleAdView()

        fun updateRadioListAdapter(radioDaos: List<RadioDetailDao>?)

        fun updateRadioPlayerAdapter()

        fun updateRelatedPodcastAdapter(relatedPodcast: RelatedPodcastDao?)

        fun updateRelatedVideoAdapter(relatedVideo: RelatedVideoDao?)

        fun updateRelatedRadioAdapter(relatedRadio: RelatedRadioDao?)

        fun initRadioMiniPlayerView()

        fun updateCommentList(commentList: List<CommentDao>, targetType: String)

        fun updateComment(comment: CommentDao)

        fun setLikeStatus(authorization: String, contentId: Int, type: String)

        fun performLoggedIn()

        fun performShareRadioPlayer(radioId: Int, radioName: String, position: Int, imageUrl: String)

        fun showCustomDialog(isLoggedIn: Boolean, title: Int, message: Int)

        fun setFragmentLikeStatus(likeStatus: Int)

        fun setAnalyticContentCounter(hitContentCounterDao: HitContentCounterDao, category: String, event: String, label: String)

        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)

        fun showProgressbar(isShown: Boolean)

        fun setLoadedMoreRadioStatus(isLoaded: Boolean)

        fun hitContentCounter(authorization: String, imei: String?, type: String, contentId: Int)

        /**
         * Besides getExtraArgumentsCategoryId, this is the only View method here that returns a
         * value: the fragment for the given position.
         */
        fun performRadioPlayerFragment(position: Int): RadioPlayerFragment

        fun updateLikeStatusRadioDao(currentPosition: Int, likeStatus: Int, type: String, position: Int?, isReply: Boolean)

        fun setUpLikeStatus(likeStatus: Int)

        fun getRadioList(position: Int)

        fun playRadio()

        fun stopRadio()
    }

    interface Interactor {
        fun getDetailRadio(authorization: String, radioId: Int)
    }

    interface InteractorOutput {

        fun onSuccessGetDetailRadio(radioDao: RadioDao)

        fun onErrorExceptionGetDetailRadio(throwable: Throwable)

    }

}
