/*
 * Presents the video player screen: it keeps a bound view, builds every interactor on one shared
 * API-backed InteractorImpl and one CompositeDisposable, and receives their results by
 * implementing each interactor's output contract. Requests start from perform* methods or start(),
 * and the matching on* callbacks turn results into view calls, preference writes and EventBus
 * posts. Most callbacks act only while a view is bound. Shared state includes the page counter for
 * the content list, the comment-loading flag, and the current video, deeplink and SSO objects.
 * bind must come before start, and setDeeplinkDao must come before a version check succeeds for
 * the deeplinked video to be fetched.
 */
package com.mitero.roov.presenter

import android.content.Context
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.activity.VideoActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.CheckVersionInteractor
import com.mitero.roov.api.interactor.CommentInteractor
import com.mitero.roov.api.interactor.HitContentCounterInteractor
import com.mitero.roov.api.interactor.LikeInteractor
import com.mitero.roov.api.interactor.LoginInteractor
import com.mitero.roov.api.interactor.SubscribeInteractor
import com.mitero.roov.api.interactor.VideoInteractor
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.bus.VideoMessageEvent
import com.mitero.roov.contract.CheckVersionInteractorContract
import com.mitero.roov.contract.CommentInteractorContract
import com.mitero.roov.contract.HitCounterInteractorContract
import com.mitero.roov.contract.LikeInteractorContract
import com.mitero.roov.contract.LoginContract
import com.mitero.roov.contract.SubscribeInteractorContract
import com.mitero.roov.contract.VideoPlayerContract
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.CheckVersionDao
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.DeeplinkDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.LoginDao
import com.mitero.roov.model.dao.SetLikeDao
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.model.dao.SubscribeDao
import com.mitero.roov.model.dao.WrapperGetVideo
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

import org.greenrobot.eventbus.EventBus

/**
 * Passes itself as the output of every interactor, so all request results come back to this one
 * object.
 */
class VideoPlayerPresenter (context: Context) : VideoPlayerContract.Presenter,
    CommentInteractorContract.InteractorOutput,
    LikeInteractorContract.InteractorOutput,
    CheckVersionInteractorContract.InteractorOutput,
    VideoPlayerContract.InteractorOutput,
    HitCounterInteractorContract.InteractorOutput,
    SubscribeInteractorContract.InteractorOutput,
    LoginContract.InteractorOutput {

    /**
     * Page number sent with each content list request; it starts at 1 and rises by one on every
     * successful load, so the first call asks for page 1 and the next asks for page 2.
     */
    private var mIndex = 1
    private var mCurrentPosition = 0
    /**
     * Page size of every content list request.
     */
    private val mLimit = 7
    private var mView: VideoPlayerContract.View? = null
    /**
     * True from performGetCommentList until onSuccessGetComment or onFailedGetComment clears it;
     * isReplyLoading reports it.
     */
    private var isGetCommentLoading: Boolean = false
    private val mContext: Context = context
    private var isReply: Boolean = false
    private var mInteractor: InteractorImpl? = null
    /**
     * Handed to every interactor, so all their subscriptions collect in this one container.
     */
    private val mDisposable = CompositeDisposable()
    private var mStatus: String = ""
    private val mPrefHelper: PrefHelper
    private val mCheckVersionInteractor: CheckVersionInteractorContract.Interactor
    private val mLikeInteractor: LikeInteractorContract.Interactor
    private val mVideoInteractor: VideoPlayerContract.Interactor
    private val mHitContentCounterInteractor: HitCounterInteractorContract.Interactor
    private val mGson: Gson
    private var mSubscribeInteractor: SubscribeInteractorContract.Interactor
    private val mLoginInteractor: LoginContract.Interactor
    /**
     * Starts empty and is replaced by the view's extra in start and by the fetched video in
     * onSuccessGetVideo.
     */
    private var mDataVideoDao: DataVideoDao = DataVideoDao()
    /**
     * Starts as an empty DeeplinkDao; onSuccessCheckVersion reads its deeplinkId to decide whether
     * to fetch a video.
     */
    private var mDeeplinkDao: DeeplinkDao
    private var mSsoDao: SsoDao = SsoDao()
    private val mFirebaseAnalytics: FirebaseAnalytics
    private val mCommentInteractor: CommentInteractorContract.Interactor

    init {
        // The field is declared null, so this branch runs on every construction.
        if (mInteractor == null) {
            // All interactors share one API-backed interactor
            val apiService = ApiServiceBuilder().provideApiService(context)
            mInteractor = InteractorImpl(apiService)
        }
        mPrefHelper = PrefHelper(context)
        // The interactors must be created after mInteractor is assigned, which makes the `!!`
        // hold.
        mCheckVersionInteractor = CheckVersionInteractor(this, mDisposable, mInteractor!!)
        mLikeInteractor = LikeInteractor(this, mDisposable, mInteractor!!)
        mVideoInteractor = VideoInteractor(this, mDisposable, mInteractor!!)
        mHitContentCounterInteractor = HitContentCounterInteractor(this, mDisposable, mInteractor!!)
        mDeeplinkDao = DeeplinkDao()
        mGson = Gson()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mCommentInteractor = CommentInteractor(this, mDisposable, mInteractor!!)
        mSubscribeInteractor = SubscribeInteractor(this, mDisposable, mInteractor!!)
        mLoginInteractor = LoginInteractor(this, mDisposable, mInteractor!!)
    }

    override fun start() {
        // Does nothing unless a view is bound and supplies the video extra, so bind has to be
        // called first.
        if (mView != null && mView!!.getExtraSerializableDataVideo() != null) {
            // The cast throws unless the context passed in is a VideoActivity.
            mFirebaseAnalytics.setCurrentScreen(mContext as VideoActivity, null, null)
            mDataVideoDao = mView!!.getExtraSerializableDataVideo()
            mView?.initGoogleAdView()
            performGetVideoContentList()
        }
    }

    override fun bind(view: VideoPlayerContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    fun getBannerPosition(): Int {
        // Throws if the preference is missing, through `!!`, or if it is not numeric, through
        // toInt.
        return mPrefHelper.getPreferences("current-position")!!.toInt()
    }

    override fun getLoggedInStatus(): Boolean {
        return mPrefHelper.isLoggedIn()
    }

    override fun getAuthorization(): String {
        // Uses the login token when a session is saved, and otherwise the guest token stored by
        // onSuccessCheckVersion; a missing value becomes the string "null" through toString.
        return if (mPrefHelper.isLoggedIn())
            mPrefHelper.getPreferences("login-authorization").toString()
        else
            mPrefHelper.getPreferences("autorization").toString()
    }

    override fun getDataVideoDao(): DataVideoDao {
        return mDataVideoDao
    }

    override fun performCheckVersion(code: Int) {
        mCheckVersionInteractor.checkVersion(code)
    }

    override fun performSetLikeStatus(authorization: String, contentId: Int, type: String, position: Int?, isReply: Boolean) {
        // Guests never reach the server: the like indicator resets to 0 and a login dialog is
        // shown.
        if (getLoggedInStatus()) {
            this.isReply = isReply
            mCurrentPosition = getBannerPosition()
            mLikeInteractor.setLikeStatus(authorization, contentId, type, position)
        } else {
            mView?.setUpLikeStatus(0)
            mView?.showCustomDialog(true, ErrorUtil.loginErrorStatus, ErrorUtil.loginErrorMessage)
        }
    }

    override fun performGetVideoContentList() {
        // Only the page number varies between calls; the other arguments are fixed at 1 and null.
        mVideoInteractor.getVideoContentList(getAuthorization(), 1, null, mIndex, mLimit, null)
    }

    override fun performGetVideo(authorization: String, contentId: Int) {
        mVideoInteractor.getVideo(authorization, contentId)
    }

    override fun performHitContentCounter(authorization: String, imei: String, type: String, contentId: Int, platform: String) {
        mHitContentCounterInteractor.hitContentCounter(authorization, imei, type, contentId, platform)
    }

    override fun performPostSubscribe(request: SubscribeRequest) {
        // Hidden again by onSuccessPostSubscribe, onSuccessDeleteSubscribe or onErrorGetSubscribe.
        mView?.showSubscribeProgressBar(true)
        mSubscribeInteractor.postSubscribe(getAuthorization(), request)
    }

    override fun setDeeplinkDao(deeplinkDao: String) {
        // Gson throws on malformed JSON, which leaves the previous deeplink in place.
        mDeeplinkDao = mGson.fromJson<DeeplinkDao>(deeplinkDao, DeeplinkDao::class.java)
    }

    override fun updateLikeStatus(likeStatus: Int) {
        // Nothing to do here
    }

    /**
     * Shows the new status on the view, then posts two events on the default EventBus that carry
     * the content and its status.
     */
    override fun onSuccessSetLikeStatus(wrapperSetLikeStatusDao: SetLikeDao?, type: String, position: Int?) {
        if (mView != null) {
            wrapperSetLikeStatusDao?.data?.likeStatus?.let { mView?.setUpLikeStatus(it) }

            // Posts nothing when contentId or likeStatus is missing, since EventBus rejects a null
            // event.
            wrapperSetLikeStatusDao?.data?.contentId?.let { wrapperSetLikeStatusDao.data!!.likeStatus?.let { it1 -> LikeStatusMessageEvent(LikeStatusMessageEvent.LikeStatusEvent.VIDEO_CONTENT, true, it, it1) } }?.let { EventBus.getDefault().post(it) }
            // Posts nothing when likeStatus is missing. If contentId is missing, it is sent as the
            // string "null".
            wrapperSetLikeStatusDao?.data?.likeStatus?.let { VideoMessageEvent(true, it, wrapperSetLikeStatusDao.data?.contentId.toString()) }?.let { EventBus.getDefault().post(it) }
        }
    }

    override fun onErrorSetLikeStatus() {
        if (mView != null) {
            // Rolls the indicator back to the status from the original extra, discarding the
            // attempted change.
            mView!!.setUpLikeStatus(mView!!.getExtraSerializableDataVideo().likeStatus)
            mView!!.showCustomDialog(false, ErrorUtil.serverErrorStatus, ErrorUtil.serverErrorMessage)
        }
    }

    override fun onErrorExceptionSetLikeStatus(throwable: Throwable) {
        if (mView != null) {
            mView!!.setUpLikeStatus(mView!!.getExtraSerializableDataVideo().likeStatus)
            if (throwable is IOException) {
                mView!!.showCustomDialog(false, ErrorUtil.networkErrorStatus, ErrorUtil.networkErrorMessage)
            } else {
                // A failure that is not an IOException shows the server status together with the
                // search error message.
                mView!!.showCustomDialog(false, ErrorUtil.serverErrorStatus, ErrorUtil.searchErrorMessage)
            }
        }
    }

    override fun onSuccessCheckVersion(checkVersionDao: CheckVersionDao) {
        if (mView == null)
            return

        mView?.showProgressBar(false)

        // Stores the version status, and the access token that getAuthorization returns for
        // guests; the `!!` throws if the token is absent.
        mPrefHelper.savePreferences("check-version-code", checkVersionDao.data.versionStatus.toString())
        mPrefHelper.savePreferences("autorization", checkVersionDao.data.accessToken!!)

        // A video is fetched with the fresh token only when a deeplink id was set, and the id is
        // converted with toInt.
        mDeeplinkDao.deeplinkId?.let { performGetVideo(checkVersionDao.data.accessToken!!, it.toInt()) }
    }

    override fun onErrorCheckVersion() {
        // Reuses the like error path, which resets the like indicator from the extra and shows the
        // server dialog.
        onErrorSetLikeStatus()
    }

    override fun onErrorExceptionCheckVersion(throwable: Throwable) {
        onErrorExceptionSetLikeStatus(throwable)
    }

    override fun onSuccessGetVideo(wrapperGetVideo: WrapperGetVideo) {
        if (mView != null) {
            // Replaces the current video, rebuilds the view with initView(false) and clears
            // offline mode.
            mDataVideoDao = wrapperGetVideo.data.dataVideo
            mView!!.initView(false)
            mPrefHelper.savePreferencesBoolean("offline-mode", false)
        }
    }

    override fun onErrorGetVideo() {
        if (mView != null) {
            mView!!.showProgressBar(false)
            mView!!.showErrorHandling(
                ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorMessage,
                ErrorUtil.serverErrorStatus
            )
        }
    }

    override fun onSuccessHitContentCounter(hitContentCounterDao: HitContentCounterDao) {
        if (mView != null) {
            // Throws if the current video has no title.
            mView!!.setAnalyticContentCounter(hitContentCounterDao, "Video Player", getDataVideoDao().title!!, mContext.resources.getString(R.string.type_video))
        }
    }

    override fun getUserId(): Int {
        return if (mPrefHelper.isLoggedIn()) {
            // A logged-in user must have a numeric "user-id" stored; guests get "0000".toInt(),
            // which is 0.
            mPrefHelper.getPreferences("user-id")!!.toInt()
        } else
            "0000".toInt()
    }

    override fun onSuccessGetVideoContentList(videoContentList: List<DataVideoDao>, holderPosition: Int?) {
        // The counter advances even when no view is bound, so the next request asks for the
        // following page.
        mIndex++
        if (mView != null) {
            mView!!.showVideoContentList(videoContentList)
        }
    }

    override fun isReplyLoading(): Boolean {
        return isGetCommentLoading
    }

    override fun performPostComment(comment: PostComment) {
        mCommentInteractor.postComment(getAuthorization(), comment)
    }

    override fun performGetCommentList(targetId: Int, targetType: String) {
        // Set before the request so that isReplyLoading reports true while it is in flight.
        isGetCommentLoading = true
        mCommentInteractor.getComment(getAuthorization(), targetId, targetType)
    }

    override fun getSsoDao(): SsoDao {
        return mSsoDao
    }

    override fun setSsoDao(ssoDataDao: String) {
        mSsoDao = mGson.fromJson<SsoDao>(ssoDataDao, SsoDao::class.java)
        // Keeps the parsed object and also saves the raw JSON under "user-info".
        mPrefHelper.savePreferences("user-info", ssoDataDao)
    }

    override fun onSuccessPostSubscribe(position: Int?) {
        mView?.showSubscribeProgressBar(false)
        // 1 marks subscribed; onSuccessDeleteSubscribe sends 0.
        mView?.updatePostSubscribe(1)
    }

    override fun onSuccessDeleteSubscribe(position: Int?) {
        mView?.showSubscribeProgressBar(false)
        mView?.updatePostSubscribe(0)
    }

    override fun onErrorGetSubscribe(throwable: Throwable) {
        throwable.message?.let { Log.e("VideoPlayer", it) }
        mView?.showSubscribeProgressBar(false)
        // Marks offline mode, which onSuccessGetVideo later clears.
        mPrefHelper.savePreferencesBoolean("offline-mode", true)
    }

    override fun onSuccessGetSubscribe(subscriberList: List<SubscribeDao>) {
        // Nothing to do here
    }

    override fun onSuccessGetComment(comments: List<CommentDao>, targetType: String) {
        isGetCommentLoading = false
        mView?.updateCommentList(comments, targetType)
    }

    override fun onSuccessPostComment(comment: CommentDao) {
        mView?.updateComment(comment)
    }

    override fun onFailedGetComment() {
        isGetCommentLoading = false
    }

    override fun performLoginSso(token: String, status: String, uuid: String, code: Int) {
        // The result arrives through onSuccessLogin, or through onErrorHandling or
        // onErrorException.
        mStatus = status
        mView?.showProgressBar(true)
        mLoginInteractor.login(token, uuid, code)
    }

    override fun onSuccessLogin(checkVersionDao: LoginDao) {
        if (mView != null) {
            mView?.showProgressBar(false)
            // The token and user id are saved only when present, and before the session flag is
            // set, so later calls to getAuthorization and getUserId can read them.
            checkVersionDao.payload?.token?.let { mPrefHelper.savePreferences("login-authorization", it) }
            checkVersionDao.payload?.userId?.let { mPrefHelper.savePreferences("user-id", it) }
            performSaveLoginSession()
            mView?.performLoggedIn()
        }
    }

    override fun performSaveLoginSession() {
        mPrefHelper.saveLoginSession(true)
    }

    override fun onErrorHandling() {
        if (mView != null) {
            mView?.showProgressBar(false)
            mView?.showErrorHandling(
                ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorMessage,
                ErrorUtil.serverErrorStatus
            )
        }
    }

    override fun onErrorException(throwable: Throwable) {
        if (mView != null) {
            mView!!.showProgressBar(false)
            // An IOException is shown as a network error; any other throwable is shown as a server
            // error.
            if (throwable is IOException) {
                mView!!.showErrorHandling(
                    ErrorUtil.networkErrorIcon,
                    ErrorUtil.networkErrorMessage,
                    ErrorUtil.networkErrorStatus
                )
            } else {
                mView!!.showErrorHandling(
                    ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorMessage,
                    ErrorUtil.serverErrorStatus
                )
            }
        }
    }
}
