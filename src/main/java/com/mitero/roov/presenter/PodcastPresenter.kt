/*
 * Runs the podcast detail screen: it takes requests from a bound view, sends them through seven
 * interactors, and turns their callbacks into view updates and saved preferences. All interactors
 * share one InteractorImpl and one CompositeDisposable, and each gets this presenter as its
 * output, so every network result comes back to one of the on... methods below. On start, Branch
 * referral params are parsed into a DeeplinkDao. If they hold a deeplink id, the version check
 * runs first and its success saves a token and then loads episodes and comments; otherwise the
 * view is told to init itself. Request context such as like type, position and reply flag is kept
 * in fields, so later callbacks can apply results to the right item.
 */
package com.mitero.roov.presenter

import android.content.Context
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.CheckVersionInteractor
import com.mitero.roov.api.interactor.CommentInteractor
import com.mitero.roov.api.interactor.HitContentCounterInteractor
import com.mitero.roov.api.interactor.LikeInteractor
import com.mitero.roov.api.interactor.LoginInteractor
import com.mitero.roov.api.interactor.PodcastInteractor
import com.mitero.roov.api.interactor.SubscribeInteractor
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.contract.CheckVersionInteractorContract
import com.mitero.roov.contract.CommentInteractorContract
import com.mitero.roov.contract.HitCounterInteractorContract
import com.mitero.roov.contract.LikeInteractorContract
import com.mitero.roov.contract.LoginContract
import com.mitero.roov.contract.PodcastContract
import com.mitero.roov.contract.SubscribeInteractorContract
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.CheckVersionDao
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataPodcastDao
import com.mitero.roov.model.dao.DeeplinkDao
import com.mitero.roov.model.dao.DeleteEpisodeResponseDao
import com.mitero.roov.model.dao.DeletePodcastResponseDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.LoginDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.dao.SetLikeDao
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.model.dao.SubscribeDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ErrorUtil
import io.branch.referral.Branch
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import org.greenrobot.eventbus.EventBus

/**
 * Implements the presenter contract plus the output contract of every interactor it creates, which
 * is why it holds both perform... entry points and on... result handlers.
 */
class PodcastPresenter(private val mContext: Context) : PodcastContract.Presenter, PodcastContract.InteractorOutput,
        CheckVersionInteractorContract.InteractorOutput, LikeInteractorContract.InteractorOutput,
        HitCounterInteractorContract.InteractorOutput, CommentInteractorContract.InteractorOutput,
        SubscribeInteractorContract.InteractorOutput, LoginContract.InteractorOutput {

    /**
     * Set by bind and cleared by unbind; view calls go through safe calls, so results arriving
     * after unbind skip the view, though some preference writes still happen.
     */
    private var mView: PodcastContract.View? = null
    /**
     * Passed to each interactor, so all their subscriptions are collected in this one container.
     */
    private val mDisposable = CompositeDisposable()
    /**
     * Starts empty and is replaced by onSuccessGetPodcastContentList; savePreferencePodcastDao
     * serializes whatever list is current.
     */
    private var mDataPodcastListDao : List<DataPodcastDao> = ArrayList<DataPodcastDao>()
    private var mStatus : String = ""
    private var mSsoDao: SsoDao = SsoDao()

    /**
     * Defaults to "podcasts" and is overwritten by performSetLikeStatus, so the like error
     * handlers can restore the status of the same kind of item.
     */
    private var type: String = "podcasts"
    /**
     * Nullable but assigned in init before any interactor is built, which is why the constructors
     * below use !!.
     */
    private var mInteractor: InteractorImpl? = null
    private val mPrefHelper : PrefHelper
    private val mGson : Gson
    private var mDeeplinkDao: DeeplinkDao? = null
    private var mPodcastContentDetilDao: PodcastContentDetilDao? = null
    private val mPodcastInteractor: PodcastInteractor
    private val mCheckVersionInteractor : CheckVersionInteractorContract.Interactor
    private val mLikeInteractor: LikeInteractorContract.Interactor
    private val mHitContentCounterInteractor: HitCounterInteractorContract.Interactor
    private val mFirebaseAnalytics: FirebaseAnalytics
    private var mCommentInteractor: CommentInteractorContract.Interactor
    private var mSubscribeInteractor: SubscribeInteractorContract.Interactor
    private val mLoginInteractor: LoginContract.Interactor

    private var mPodcastPosition = 0
    /**
     * True from performGetCommentList until either onSuccessGetComment or onFailedGetComment;
     * isReplyLoading exposes it to the view.
     */
    private var isGetCommentLoading = false
    /**
     * Together with isReply, remembers which item the pending like request targets;
     * onSuccessSetLikeStatus takes position from the callback but isReply from this field.
     */
    private var position: Int? = null
    private var isReply = false

    /**
     * Property initializers run before this block, so mInteractor is still null here and a new
     * InteractorImpl is built every time.
     */
    init {
        if (mInteractor == null) {
            val apiService = ApiServiceBuilder().provideApiService(mContext)
            mInteractor = InteractorImpl(apiService)
        }
        mPrefHelper = PrefHelper(mContext)
        mGson = Gson()
        mDeeplinkDao = DeeplinkDao()
        mPodcastContentDetilDao = PodcastContentDetilDao()
        // Passing this makes the presenter the receiver of each interactor's results; the
        // interactors must be created after mInteractor is set.
        mPodcastInteractor = PodcastInteractor(this, mDisposable, mInteractor!!)
        mCheckVersionInteractor = CheckVersionInteractor(this, mDisposable, mInteractor!!)
        mLikeInteractor = LikeInteractor(this, mDisposable, mInteractor!!)
        mHitContentCounterInteractor = HitContentCounterInteractor(this, mDisposable, mInteractor!!)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
        mCommentInteractor = CommentInteractor(this, mDisposable, mInteractor!!)
        mSubscribeInteractor = SubscribeInteractor(this, mDisposable, mInteractor!!)
        mLoginInteractor = LoginInteractor(this, mDisposable, mInteractor!!)
    }

    /**
     * Preference keys: AUTHORIZATION holds the token saved by the version check,
     * LOGIN_AUTHORIZATION the one saved after login, and getAuthorization chooses between them by
     * login state.
     */
    companion object {
        private const val AUTHORIZATION = "autorization"
        private const val LOGIN_AUTHORIZATION = "login-authorization"
        private const val POD_CONTENT = "podcast-content"
        private const val POD_IMAGE = "podcast-image"
        private const val CHECK_VERSION_CODE = "check-version-code"
        private const val LIKE_STATUS = "like-status"
        private const val USER_INFO = "user-info"
        private const val USER_ID = "user-id"
        private const val OFFLINE_MODE = "offline-mode"
    }

    /**
     * Does nothing unless a view is bound; mContext must be a PodcastActivity or the cast below
     * throws ClassCastException.
     */
    override fun start() {
        mView?.let {
            mFirebaseAnalytics.setCurrentScreen(mContext as PodcastActivity, null,null)
            it.showProgressBar(true)

            val branch = Branch.getInstance()

            // The referring params are a JSON object, so their text form can be parsed by Gson
            // into DeeplinkDao in setDeeplinkDao.
            val randomString = branch.getLatestReferringParams().toString()
            setDeeplinkDao(randomString)

            // Opened from a deeplink: check the version first, content is loaded afterwards
            if (!mDeeplinkDao?.deeplinkId.isNullOrBlank()) {
                mCheckVersionInteractor.checkVersion(ConstantsUtil.VERSION_CODE_ANDROID)
            } else {
                mView?.initView()
            }
            // Seeds LIKE_STATUS with the status the view was opened with; onSuccessSetLikeStatus
            // overwrites it after each change.
            mPrefHelper.savePreferences(LIKE_STATUS, mView!!.getExtraPodcastLikeStatus().toString())
            mView?.initGoogleAdView()
        }
    }

    override fun performGetPodcast(authorization: String, podcastId: Int) {
        mPodcastInteractor.getPodcastContentList(authorization, podcastId, null)
    }

    override fun performGetUserPodcast(authorization: String, podcastId: Int) {
        mPodcastInteractor.getUserPodcastContentList(authorization, podcastId)
    }

    override fun bind(view: PodcastContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    /**
     * The deeplink path only re-inits the view; otherwise it fetches episodes and the "podcasts"
     * comment list, and sends neither when no token is stored.
     */
    override fun performGetContentPodcast(isDeeplinking: Boolean, podcastId : Int) {
        if (isDeeplinking) {
            mView?.initView()
        } else {
            val authorization = mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn()) LOGIN_AUTHORIZATION else AUTHORIZATION)
            authorization?.let {
                performGetPodcast(it, podcastId)
                performGetCommentList(podcastId, "podcasts")
            }
        }
    }

    /**
     * Fields are stored before the request so the callbacks can use them; a second call before the
     * first returns overwrites them.
     */
    override fun performSetLikeStatus(authorization: String, contentId: Int, type: String, position: Int?, isReply: Boolean) {
        this.type = type
        this.position = position
        this.isReply = isReply
        mLikeInteractor.setLikeStatus(authorization, contentId, type, position)
    }

    /**
     * Stores the position for later use; only the remaining arguments go to the counter request.
     */
    override fun performHitContentCounter(authorization: String, imei: String, type: String, contentId: Int, platform: String, podcastPosition: Int) {
        mPodcastPosition = podcastPosition
        mHitContentCounterInteractor.hitContentCounter(authorization, imei, type, contentId, platform)
    }

    override fun performGetCommentList(targetId: Int, targetType: String) {
        this.isGetCommentLoading = true
        mCommentInteractor.getComment(getAuthorization(), targetId, targetType)
    }

    override fun performPostComment(comment: PostComment) {
        mCommentInteractor.postComment(getAuthorization(), comment)
    }

    override fun performPostSubscribe(request: SubscribeRequest) {
        mView?.showSubscribeProgressBar(true)
        mSubscribeInteractor.postSubscribe(getAuthorization(), request)
    }

    override fun getDataPodcastListDao(): List<DataPodcastDao>? {
        return mDataPodcastListDao
    }

    override fun getPodcastContentDetilDao(): PodcastContentDetilDao? {
        return mPodcastContentDetilDao
    }

    override fun setDeeplinkDao(deeplinkDao: String) {
        mDeeplinkDao = mGson.fromJson(deeplinkDao, DeeplinkDao::class.java)
    }

    override fun getLoggedInStatus(): Boolean {
        return mPrefHelper.isLoggedIn()
    }

    /**
     * Returns the login token when logged in, else the version-check token; a missing preference
     * becomes the text "null" through toString rather than Kotlin null.
     */
    override fun getAuthorization(): String {
        return mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn()) LOGIN_AUTHORIZATION else AUTHORIZATION).toString()
    }

    /**
     * A logged-out user yields "0000", which toInt parses to 0; when logged in the stored USER_ID
     * text must be numeric or toInt throws NumberFormatException.
     */
    override fun getUserId(): Int {
        return (if (mPrefHelper.isLoggedIn()) mPrefHelper.getPreferences(USER_ID) else "0000").toString().toInt()
    }

    /**
     * Writes the current episode list as JSON under POD_CONTENT; the banner is saved only when the
     * view returns a non-null value.
     */
    override fun savePreferencePodcastDao() {
        val podContent: String = mGson.toJson(mDataPodcastListDao)
        mPrefHelper.savePreferences(POD_CONTENT, podContent)
        mView?.getExtraImageBanner()?.let { mPrefHelper.savePreferences(POD_IMAGE, it) }
    }

    override fun isReplyLoading(): Boolean {
        return isGetCommentLoading
    }

    /**
     * If the response has no data or no episode list, the !! throws and the catch routes it to
     * onErrorException, so the view shows the server error. OFFLINE_MODE is cleared outside the
     * view check, even with no view bound.
     */
    override fun onSuccessGetPodcastContentList(podcastContentDao: PodcastContentDao, holderPosition: Int?) {
        mView?.let {
            try {
                mView?.showProgressBar(false)
                mView?.setSwipeRefreshing(false)
                mDataPodcastListDao = podcastContentDao.data?.dataPodcasts!!
                mPodcastContentDetilDao = podcastContentDao.data
                mView?.updatePodcastAdapter(podcastContentDao)
            } catch (e: Exception) {
                onErrorException(e)
            }
        }
        mPrefHelper.savePreferencesBoolean(OFFLINE_MODE, false)
    }

    override fun onSuccessGetSubscribe(subscriberList: List<SubscribeDao>) {
    }

    override fun onSuccessGetPodcastList(podcasts: List<PodcastContentDetilDao>) {
    }

    override fun onErrorPodcast() {
        mView?.let {
            mView?.showProgressBar(false)
            mView?.setSwipeRefreshing(false)
            mView?.showErrorHandling(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }

    /**
     * An IOException is treated as a network failure and any other throwable as a server failure,
     * each with its own icon, message and status.
     */
    override fun onErrorException(throwable: Throwable) {
        mView?.let {
            mView?.showProgressBar(false)
            mView?.setSwipeRefreshing(false)
            if (throwable is IOException) {
                mView?.showErrorHandling(ErrorUtil.networkErrorIcon, ErrorUtil.networkErrorMessage, ErrorUtil.networkErrorStatus)
            } else {
                mView?.showErrorHandling(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
            }
        }
    }

    /**
     * Saves the version status and, if sent, a fresh token before loading content, so
     * performGetContentPodcast reads the new token. The deeplink id goes through toString and
     * toInt, so an id of "42" loads podcast 42, and a non-numeric id throws.
     */
    override fun onSuccessCheckVersion(checkVersionDao: CheckVersionDao) {
        mView?.let {
            mView?.showProgressBar(false)
            mView?.setSwipeRefreshing(false)
            mPrefHelper.savePreferences(CHECK_VERSION_CODE, checkVersionDao.data!!.versionStatus.toString())
            checkVersionDao.data?.accessToken?.let { mPrefHelper.savePreferences(AUTHORIZATION, it) }
            performGetContentPodcast(false, mDeeplinkDao!!.deeplinkId.toString().toInt())
        }
    }

    /**
     * Version-check failures reuse the podcast error screens, so the user sees the same messages
     * as for a failed content load.
     */
    override fun onErrorCheckVersion() {
        onErrorPodcast()
    }

    override fun onErrorExceptionCheckVersion(throwable: Throwable) {
        onErrorException(throwable)
    }

    /**
     * Notifies EventBus subscribers of a podcast like change, then updates the view only when a
     * status came back. LIKE_STATUS is saved even if that status is null, as the text "null".
     */
    override fun onSuccessSetLikeStatus(wrapperSetLikeStatusDao: SetLikeDao?, type: String, position: Int?) {
        mView?.let {
            EventBus.getDefault().post(LikeStatusMessageEvent(LikeStatusMessageEvent.LikeStatusEvent.PODCAST))
            wrapperSetLikeStatusDao?.data?.likeStatus?.let { mView?.setUpLikeStatus(it, type, position, isReply) }
            mPrefHelper.savePreferences(LIKE_STATUS, wrapperSetLikeStatusDao?.data?.likeStatus.toString())
        }
    }

    /**
     * Resets the like control to the status the screen was opened with, using the stored type,
     * position and reply flag, then shows the server error dialog.
     */
    override fun onErrorSetLikeStatus() {
        mView?.let {
            mView?.setUpLikeStatus(it.getExtraPodcastLikeStatus(), type, position, isReply)
            mView?.showCustomDialog(false, ErrorUtil.serverErrorStatus, ErrorUtil.serverErrorMessage)
        }
    }

    /**
     * Same reset as onErrorSetLikeStatus, with the dialog chosen by whether the throwable is an
     * IOException.
     */
    override fun onErrorExceptionSetLikeStatus(throwable: Throwable) {
        mView?.let {
            mView?.setUpLikeStatus(it.getExtraPodcastLikeStatus(), type, position, isReply)
            if (throwable is IOException) {
                mView?.showCustomDialog(false, ErrorUtil.networkErrorStatus, ErrorUtil.networkErrorMessage)
            } else {
                mView?.showCustomDialog(false, ErrorUtil.serverErrorStatus, ErrorUtil.searchErrorMessage)
            }
        }
    }

    override fun onSuccessHitContentCounter(hitContentCounterDao: HitContentCounterDao) {
        mView?.hitCounterPlayedSucces()
    }

    /**
     * The loading flag is cleared before the list is handed to the view, so isReplyLoading already
     * reads false while the view handles it.
     */
    override fun onSuccessGetComment(comments: List<CommentDao>, targetType: String) {
        isGetCommentLoading = false
        mView?.updateCommentList(comments, targetType)
    }

    override fun onSuccessPostComment(comment: CommentDao) {
        mView?.updateComment(comment)
    }

    /**
     * Only clears the loading flag; the view is not told that the fetch failed.
     */
    override fun onFailedGetComment() {
        isGetCommentLoading = false
    }

    /**
     * The view receives 1 after a subscribe and 0 after an unsubscribe.
     */
    override fun onSuccessPostSubscribe(position: Int?) {
        mView?.showSubscribeProgressBar(false)
        mView?.updatePostSubscribe(1)
    }

    override fun onSuccessDeleteSubscribe(position: Int?) {
        mView?.showSubscribeProgressBar(false)
        mView?.updatePostSubscribe(0)
    }

    /**
     * Sets OFFLINE_MODE to true; a later successful content load in onSuccessGetPodcastContentList
     * sets it back to false.
     */
    override fun onErrorGetSubscribe(throwable: Throwable) {
        mView?.showSubscribeProgressBar(false)
        mPrefHelper.savePreferencesBoolean(OFFLINE_MODE, true)
    }

    override fun getSsoDao(): SsoDao {
        return mSsoDao
    }

    /**
     * Parses the JSON into SsoDao for getSsoDao and keeps the raw text under USER_INFO.
     */
    override fun setSsoDao(ssoDataDao: String) {
        mSsoDao = mGson.fromJson(ssoDataDao, SsoDao::class.java)
        mPrefHelper.savePreferences(USER_INFO, ssoDataDao)
    }

    /**
     * Shows progress while the login runs; the result arrives in onSuccessLogin or
     * onErrorHandling.
     */
    override fun performLoginSso(token: String, status: String, uuid: String, code: Int) {
        this.mStatus = status
        mView?.showProgressBar(true)
        mLoginInteractor.login(token, uuid, code)
    }

    override fun performSaveLoginSession() {
        mPrefHelper.saveLoginSession(true)
    }

    /**
     * Episodes without an id send no delete request.
     */
    override fun performDeleteEpisode(dataPodcastDao: DataPodcastDao) {
        mView?.showProgressBar(true)
        dataPodcastDao.id?.let { mPodcastInteractor.deleteEpisodeInteractor(getAuthorization(), it) }
    }

    /**
     * After a delete the view is re-inited, and any server message is shown as a toast.
     */
    override fun onSuccessDeleteEpisode(deleteEpisodeResponseDao: DeleteEpisodeResponseDao?) {
        mView?.showProgressBar(false)
        deleteEpisodeResponseDao?.message?.let { mView?.showToast(mContext, it) }
        mView?.initView()
    }

    /**
     * The progress bar is hidden in every case; logging and the toast happen only when a message
     * is present.
     */
    override fun onErrorDeleteEpisode(message: String?) {
        mView?.showProgressBar(false)
        message?.let {
            Log.e("ERROR", it.toString())
            mView?.showToast(mContext, it)
        }
    }

    /**
     * Token and user id are each saved only if present, then the session is marked logged in, so
     * getAuthorization and getUserId switch to the login values before the view is told.
     */
    override fun onSuccessLogin(checkVersionDao: LoginDao) {
        mView?.let {
            mView?.showProgressBar(false)
            checkVersionDao.payload?.let {
                it.token?.let { it1 -> mPrefHelper.savePreferences(LOGIN_AUTHORIZATION, it1) }
                it.userId?.let { it1 -> mPrefHelper.savePreferences(USER_ID, it1) }
            }
            performSaveLoginSession()
            mView?.performLoggedIn()
        }
    }

    /**
     * Hides progress and shows the generic server error screen.
     */
    override fun onErrorHandling() {
        mView?.let {
            mView?.showProgressBar(false)
            mView?.showErrorHandling(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }

    /**
     * Podcast deletion results are accepted here but change neither the view nor preferences.
     */
    override fun onErrorDeletePodcast(message: String?) {

    }

    override fun onSuccessDeletePodcast(deletePodcastResponseDao: DeletePodcastResponseDao?) {

    }
}
