/*
 * Drives a news detail screen: it asks interactors for a news item, a version check, like changes,
 * comments, view counts and SSO login, and passes each callback result on to a bound view. All six
 * interactors share one InteractorImpl and one CompositeDisposable, and they report back to this
 * presenter through the InteractorOutput interfaces it implements. A deeplinked entry runs the
 * version check first; its success stores the returned token and then loads the news by the
 * deeplink id. Most callbacks do nothing while no view is bound, so bind must come before start
 * and the requests. Login state in PrefHelper decides which authorization string and user id later
 * calls send.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.activity.NewsActivity
import com.mitero.roov.api.ApiService
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.CheckVersionInteractor
import com.mitero.roov.api.interactor.CommentInteractor
import com.mitero.roov.api.interactor.HitContentCounterInteractor
import com.mitero.roov.api.interactor.LikeInteractor
import com.mitero.roov.api.interactor.LoginInteractor
import com.mitero.roov.api.interactor.NewsDetailInteractor
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.contract.CheckVersionInteractorContract
import com.mitero.roov.contract.CommentInteractorContract
import com.mitero.roov.contract.HitCounterInteractorContract
import com.mitero.roov.contract.LikeInteractorContract
import com.mitero.roov.contract.LoginContract
import com.mitero.roov.contract.NewsContract
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.dao.CheckVersionDao
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.model.dao.DeeplinkDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.LoginDao
import com.mitero.roov.model.dao.SetLikeDao
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ErrorUtil

import io.branch.referral.Branch
import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

import org.greenrobot.eventbus.EventBus

class NewsPresenter(private val mContext: Context) : NewsContract.Presenter, NewsContract.InteractorOutput,
    LikeInteractorContract.InteractorOutput, CheckVersionInteractorContract.InteractorOutput,
    HitCounterInteractorContract.InteractorOutput, CommentInteractorContract.InteractorOutput,
    LoginContract.InteractorOutput {

    /**
     * Latest loaded news item. The like error callbacks restore its likeStatus on the view, and
     * its title feeds the content counter analytics.
     */
    override var dataNewsDao = DataNewsDao()

    private val mNewsInteractor: NewsContract.Interactor
    private val mCheckVersionInteractor: CheckVersionInteractorContract.Interactor
    private val mLikeInteractor: LikeInteractorContract.Interactor
    private val mCommentInteractor: CommentInteractorContract.Interactor
    private val mHitContentCounterInteractor: HitCounterInteractorContract.Interactor
    private val mLoginInteractor: LoginContract.Interactor
    private val mGson: Gson
    private val mPrefHelper: PrefHelper
    private var mView: NewsContract.View? = null
    private var mDeeplinkDao: DeeplinkDao? = null
    private val mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Handed to every interactor, so all of their subscriptions are collected in this one
     * container.
     */
    private val mDisposable = CompositeDisposable()
    private var mStatus: String = ""
    private var mSsoDao: SsoDao = SsoDao()
    private var mInteractor: InteractorImpl? = null
    /**
     * type, position and isReply remember the last performSetLikeStatus call. The asynchronous
     * like callbacks and onSuccessGetNewsDetail hand these same values back to setUpLikeStatus,
     * and type starts as "news" for the first detail load.
     */
    private var type: String = "news"
    private var position: Int? = null
    /**
     * True from performGetCommentList until the get-comment success or failure callback arrives;
     * isReplyLoading exposes it.
     */
    private var isGetCommentLoading: Boolean = false
    /**
     * Event name set by performHitContentCounter and read with !! in onSuccessHitContentCounter,
     * so a counter hit must go through that method first.
     */
    private var mEventType: String? = null
    private var isReply: Boolean = false

    /**
     * mInteractor is still null at this point, so one InteractorImpl is always built from the
     * context's ApiService and then shared by every interactor created below.
     */
    init {
        if (mInteractor == null) {
            val mApiServiceBuilder = ApiServiceBuilder()
            val apiService: ApiService = mApiServiceBuilder.provideApiService(mContext)
            mInteractor = InteractorImpl(apiService)
        }
        mNewsInteractor = NewsDetailInteractor(this, mDisposable, mInteractor!!)
        mCheckVersionInteractor = CheckVersionInteractor(this, mDisposable, mInteractor!!)
        mLikeInteractor = LikeInteractor(this, mDisposable, mInteractor!!)
        mCommentInteractor = CommentInteractor(this, mDisposable, mInteractor!!)
        mHitContentCounterInteractor = HitContentCounterInteractor(this, mDisposable, mInteractor!!)
        mPrefHelper = PrefHelper(mContext)
        dataNewsDao = DataNewsDao()
        mDeeplinkDao = DeeplinkDao()
        mGson = Gson()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
        mLoginInteractor = LoginInteractor(this, mDisposable, mInteractor!!)
    }

    override fun start() {
        if (mView != null) {
            // Casts the context to NewsActivity, so the presenter must be built with that activity
            // whenever start runs with a view bound.
            mFirebaseAnalytics.setCurrentScreen(mContext as NewsActivity, null, null)
            mView?.showProgressBar(true)
            mView?.initLoggedinView()
        }
    }

    override fun bind(view: NewsContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override val loggedInStatus: Boolean get() {
        return mPrefHelper.isLoggedIn()
    }

    /**
     * Logged-in users send the token that onSuccessLogin saved under "login-authorization"; other
     * users send the one that onSuccessCheckVersion saved under "autorization". toString turns a
     * missing value into the text "null".
     */
    override val authorization: String get() {
        return mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization").toString()
    }

    /**
     * Guests get the literal "0000", which toInt turns into 0. For a logged-in user, a stored
     * "user-id" that is missing or not numeric makes this throw.
     */
    override val userId: Int get() {
        return (if (mPrefHelper.isLoggedIn()) mPrefHelper.getPreferences("user-id") else "0000")!!.toInt()
    }

    /**
     * When deeplinking, the newsId argument is ignored. The id comes from Branch's latest
     * referring params, and the load happens only after onSuccessCheckVersion calls back here with
     * isDeeplinking false.
     */
    override fun performGetNewsDetail(isDeeplinking: Boolean, newsId: Int) {
        if (isDeeplinking){
            val branch = Branch.getInstance()
            setDeeplinkDao(branch.latestReferringParams.toString())
            mCheckVersionInteractor.checkVersion(ConstantsUtil.VERSION_CODE_ANDROID)
        } else {
            val authorization: String? = mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization")
            // When no token is stored, no request is made and the progress bar shown by start
            // stays visible.
            if (authorization != null) {
                mNewsInteractor.getNewsDetail(authorization, newsId)
            }
        }

    }

    override fun performHitContentCounter(authorization: String, imei: String, type: String, contentId: Int, platform: String) {
        // A case-insensitive match on the news type swaps in the view analytics label as the event
        // name, while any other type is used as the event name itself. The interactor still
        // receives the original type.
        mEventType = if (type.equals(mContext.resources.getString(R.string.type_news), true)){
            mContext.resources.getString(R.string.analytic_view)
        } else {
            type
        }
        mHitContentCounterInteractor.hitContentCounter(authorization, imei, type, contentId, platform)
    }

    override fun performSetLikeStatus(authorization: String, contentId: Int, type: String, position: Int?, isReply: Boolean) {
        this.type = type
        this.position = position
        this.isReply = isReply
        mLikeInteractor.setLikeStatus(authorization, contentId, type, position)
    }

    override fun performGetCommentList(targetId: Int, targetType: String) {
        isGetCommentLoading = true
        mCommentInteractor.getComment(authorization, targetId, targetType)
    }

    override fun performPostComment(comment: PostComment) {
        mCommentInteractor.postComment(authorization, comment)
    }

    override fun setDeeplinkDao(deeplinkDao: String) {
        // Replaces the stored deeplink with Gson's parse of the JSON text; onSuccessCheckVersion
        // later reads deeplinkId from it.
        mDeeplinkDao = mGson.fromJson(deeplinkDao, DeeplinkDao::class.java)
    }

    override fun isReplyLoading(): Boolean {
        return isGetCommentLoading
    }

    /**
     * Records a like change locally, so a later like error restores this value instead of the one
     * loaded with the news.
     */
    override fun updateLikeStatus(likeStatus: Int) {
        dataNewsDao.likeStatus = likeStatus
    }

    /**
     * Callback Listener
     * */
    override fun onSuccessGetNewsDetail(newsDao: DataNewsDao) {
        if (mView != null) {
            mView?.showProgressBar(false)
            mView?.initView(newsDao)
            // Stored after initView but before the like and related-news updates. relatedNews must
            // be non-null, or the !! throws.
            dataNewsDao = newsDao
            mView?.setUpLikeStatus(newsDao.likeStatus, type, position, isReply)
            mView?.updateRelatedNewsAdapter(newsDao.relatedNews!!)
            mPrefHelper.savePreferencesBoolean("offline-mode", false)
        }
    }

    override fun onSuccessGetNewsContentList(newsListDao: List<DataNewsDao>?, holderPosition: Int?) {
    }

    override fun onErrorGetNews() {
        if (mView != null) {
            mView?.showProgressBar(false)
            mView?.showErrorHandling(ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }

    override fun onErrorException(throwable: Throwable) {
        if (mView != null) {
            mView?.showProgressBar(false)
            if (throwable is IOException) {
                mView?.showErrorHandling(ErrorUtil.networkErrorIcon,
                    ErrorUtil.networkErrorMessage, ErrorUtil.networkErrorStatus)
            } else {
                mView?.showErrorHandling(ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
            }
        }
    }

    override fun onSuccessSetLikeStatus(
        wrapperSetLikeStatusDao: SetLikeDao?, type: String, position: Int?
    ) {
        if (mView != null) {
            // Posts the NEWS like event on the default EventBus even when the response carries no
            // like status; the view is updated only when a status is present.
            EventBus.getDefault().post(LikeStatusMessageEvent(LikeStatusMessageEvent.LikeStatusEvent.NEWS))
            wrapperSetLikeStatusDao?.data?.likeStatus?.let {
                mView?.setUpLikeStatus(it, type, position, isReply)
            }

        }
    }

    override fun onErrorSetLikeStatus() {
        if (mView != null) {
            // Rolls the view back to the last known like status, using the same type, position and
            // reply context as the failed request.
            mView?.setUpLikeStatus(dataNewsDao.likeStatus, type, position, isReply)
            mView?.showCustomDialog(false, ErrorUtil.serverErrorStatus, ErrorUtil.serverErrorMessage)
        }
    }

    override fun onErrorExceptionSetLikeStatus(throwable: Throwable) {
        if (mView != null) {
            mView?.setUpLikeStatus(dataNewsDao.likeStatus, type, position, isReply)
            if (throwable is IOException) {
                mView?.showCustomDialog(false, ErrorUtil.networkErrorStatus, ErrorUtil.networkErrorMessage)
            } else {
                mView?.showCustomDialog(false, ErrorUtil.serverErrorStatus, ErrorUtil.serverErrorMessage)
            }
        }
    }

    override fun onSuccessCheckVersion(checkVersionDao: CheckVersionDao) {
        if (mView != null) {
            mView?.showProgressBar(false)
            // Saves the version status, plus the access token when one is present. That token
            // becomes the guest authorization used by the detail request that follows.
            mPrefHelper.savePreferences("check-version-code", checkVersionDao.data.versionStatus.toString())
            checkVersionDao.data.accessToken?.let {
                mPrefHelper.savePreferences("autorization", it)
            }
            // Throws if the deeplink has no deeplinkId or its text does not parse as an Int.
            performGetNewsDetail(false, mDeeplinkDao!!.deeplinkId!!.toInt())
        }
    }

    override fun onErrorCheckVersion() {
        if (mView != null) {
            mView?.showProgressBar(false)
            mView?.showErrorHandling(ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }

    override fun onErrorExceptionCheckVersion(throwable: Throwable) {
        if (mView != null) {
            mView?.showProgressBar(false)
            if (throwable is IOException) {
                mView?.showErrorHandling(ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
            } else {
                mView?.showErrorHandling(ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
            }
        }
    }

    override fun onSuccessHitContentCounter(hitContentCounterDao: HitContentCounterDao) {
        if (mView != null) {
            // Needs a loaded news title and an mEventType set by performHitContentCounter; userId
            // is 0 for guests.
            mView?.setAnalyticContentCounter("News", dataNewsDao.title!!,mEventType!!, userId)
        }
    }

    override fun onSuccessGetComment(comments: List<CommentDao>, targetType: String) {
        // The loading flag is cleared whether or not a view is bound.
        isGetCommentLoading = false
        mView?.updateCommentList(comments, targetType)
    }

    override fun onSuccessPostComment(comment: CommentDao) {
        mView?.updateComment(comment)
    }

    override fun onFailedGetComment() {
        isGetCommentLoading = false
    }

    override val ssoDao: SsoDao get() {
        return mSsoDao
    }

    override fun setSsoDao(ssoDataDao: String) {
        // Keeps the parsed SSO data in memory and stores the raw JSON under "user-info".
        mSsoDao = mGson.fromJson(ssoDataDao, SsoDao::class.java)
        mPrefHelper.savePreferences("user-info", ssoDataDao)
    }

    override fun performLoginSso(token: String, status: String, uuid: String, code: Int) {
        // status is only kept in mStatus. The progress bar stays up until onSuccessLogin or
        // onErrorHandling hides it.
        mStatus = status
        mView?.showProgressBar(true)
        mLoginInteractor.login(token, uuid, code)
    }

    override fun performSaveLoginSession() {
        mPrefHelper.saveLoginSession(true)
    }

    override fun onSuccessLogin(checkVersionDao: LoginDao) {
        if (mView != null){
            mView?.showProgressBar(false)
            // Saves the token and the user id, each only when present, then marks the session as
            // logged in. From then on, loggedInStatus, authorization and userId switch to the
            // login values.
            checkVersionDao.payload?.let {payload ->
                payload.token?.let {token ->
                    mPrefHelper.savePreferences("login-authorization", token)
                }
                payload.userId?.let {userId ->
                    mPrefHelper.savePreferences("user-id", userId)
                }
            }
            performSaveLoginSession()
            mView?.performLoggedIn()
        }
    }

    override fun onErrorHandling() {
        if (mView != null){
            mView?.showProgressBar(false)
            mView?.showErrorHandling(ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }
}
