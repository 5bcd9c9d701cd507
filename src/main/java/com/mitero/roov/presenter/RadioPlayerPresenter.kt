/*
 * Presents the radio player screen: it forwards view requests to REST interactors and receives
 * every interactor callback itself, implementing each of their output contracts. The init block
 * builds one InteractorImpl and hands it, with a shared CompositeDisposable and this presenter as
 * output, to eight interactors. Most state lives in PrefHelper (radio list, current position,
 * tokens, user id), and the getters read it back on each call. In the deeplink flow,
 * setDeeplinkDao and setDeeplinkingStatus must run before performCheckVersion, which fetches the
 * radio list directly or after a version check. Callbacks only touch the view between bind and
 * unbind.
 */
package com.mitero.roov.presenter

import android.content.Context
import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.CheckVersionInteractor
import com.mitero.roov.api.interactor.CommentInteractor
import com.mitero.roov.api.interactor.HitContentCounterInteractor
import com.mitero.roov.api.interactor.LikeInteractor
import com.mitero.roov.api.interactor.LoginInteractor
import com.mitero.roov.api.interactor.RadioDetailInteractor
import com.mitero.roov.api.interactor.RadioListInteractor
import com.mitero.roov.api.interactor.RecentPlayedInteractor
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.contract.CheckVersionInteractorContract
import com.mitero.roov.contract.CommentInteractorContract
import com.mitero.roov.contract.HitCounterInteractorContract
import com.mitero.roov.contract.LikeInteractorContract
import com.mitero.roov.contract.LoginContract
import com.mitero.roov.contract.RadioListInteractorContract
import com.mitero.roov.contract.RadioPlayerContract
import com.mitero.roov.contract.RecentPlayedInteractorContract
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.RecentPlayedRequest
import com.mitero.roov.model.dao.CheckVersionDao
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.DeeplinkDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.LoginDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.RadioDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.RadioListDao
import com.mitero.roov.model.dao.RecentPlayedDao
import com.mitero.roov.model.dao.RecentPlayedDataDao
import com.mitero.roov.model.dao.SetLikeDao
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

import org.greenrobot.eventbus.EventBus

class RadioPlayerPresenter(context: Context) :
  RadioPlayerContract.Presenter, LikeInteractorContract.InteractorOutput,
  RadioListInteractorContract.InteractorOutput, CheckVersionInteractorContract.InteractorOutput,
  HitCounterInteractorContract.InteractorOutput, RadioPlayerContract.InteractorOutput,
  CommentInteractorContract.InteractorOutput, LoginContract.InteractorOutput,
  RecentPlayedInteractorContract.InteractorOutput {

  /**
   * Kept for resources: display density in dpToPixels and the radio type string in
   * onSuccessHitContentCounter.
   */
  private val mContext = context
  /**
   * Passed to every interactor, so all their subscriptions are collected in this one container.
   */
  private val mDisposable: CompositeDisposable = CompositeDisposable()

  private val mLikeInteractor: LikeInteractorContract.Interactor
  private val mRadioListInteractor: RadioListInteractorContract.Interactor
  private val mCheckVersionInteractor: CheckVersionInteractorContract.Interactor
  private val mHitContentCounterInteractor: HitCounterInteractorContract.Interactor
  private val mRecentPlayedInteractor: RecentPlayedInteractorContract.Interactor
  private val mRadioDetailInteractor: RadioPlayerContract.Interactor
  private val mCommentInteractor: CommentInteractorContract.Interactor
  private val mLoginInteractor: LoginContract.Interactor
  /**
   * Nullable, but init assigns it before any interactor is built, so the !! uses in init do not
   * throw.
   */
  private var mInteractor: InteractorImpl? = null

  private var mSsoDao = SsoDao()
  private var mCategoryId = 0
  private var mIsDeeplinking: Boolean = false
  private var mStatus: String = ""
  /**
   * Set true when a comment request starts and false on success or failure; isReplyLoading exposes
   * it.
   */
  private var isGetCommentLoading: Boolean = false
  /**
   * Every radio list callback in this class resets it to FLAG_START_GET_RADIO_LIST; only
   * setFlagRadioList from outside can change it to another value.
   */
  private var mFlagRadioList: Int = FLAG_START_GET_RADIO_LIST

  private var mDeeplinkDao: DeeplinkDao? = null
  private val mPrefHelper: PrefHelper
  private val mGson: Gson
  private var mView: RadioPlayerContract.View? = null
  private var mCurrentPosition: Int = 0
  /**
   * Page size for the logged-in deeplink fetch; it starts at 15 and grows by one after each such
   * call, so the second call asks for 16.
   */
  private var limit = 15
  /**
   * Captured when a like request starts, because onSuccessSetLikeStatus does not receive it and
   * must pass it on to the view.
   */
  private var isReply: Boolean = false

  override val flagRadioList: Int get() {
    return this.mFlagRadioList
  }

  override fun setFlagRadioList(flagRadioList: Int) {
    this.mFlagRadioList = flagRadioList
  }

  /**
   * The order matters: mInteractor must exist before the interactors that take it with !! are
   * constructed.
   */
  init {
    if (mInteractor == null) {
      val service = ApiServiceBuilder().provideApiService(context)
      mInteractor = InteractorImpl(service)
    }
    this.mCurrentPosition = 0
    this.mGson = Gson()
    mPrefHelper = PrefHelper(context)

    this.mLikeInteractor =
        LikeInteractor(this as LikeInteractorContract.InteractorOutput, mDisposable, mInteractor!!)
    this.mRadioListInteractor = RadioListInteractor(
        this as RadioListInteractorContract.InteractorOutput,
        mDisposable,
        mInteractor!!
    )
    this.mCheckVersionInteractor = CheckVersionInteractor(
        this as CheckVersionInteractorContract.InteractorOutput,
        mDisposable,
        mInteractor!!
    )
    this.mHitContentCounterInteractor = HitContentCounterInteractor(
        this as HitCounterInteractorContract.InteractorOutput,
        mDisposable,
        mInteractor!!
    )
    mRecentPlayedInteractor = RecentPlayedInteractor(
        this as RecentPlayedInteractorContract.InteractorOutput,
        mDisposable,
        mInteractor!!
    )
    this.mRadioDetailInteractor =
        RadioDetailInteractor(
            this as RadioPlayerContract.InteractorOutput,
            mDisposable,
            mInteractor!!
        )
    this.mCommentInteractor =
        CommentInteractor(this as CommentInteractorContract.InteractorOutput, mDisposable, mInteractor!!)
    this.mDeeplinkDao = DeeplinkDao()

    this.mLoginInteractor =
        LoginInteractor(this as LoginContract.InteractorOutput, mDisposable, mInteractor!!)
  }

  /**
   * Does nothing until bind has set a view; the !! throws if the view returns a null category id.
   */
  override fun start() {
    if (mView != null) {
      mCategoryId = mView?.getExtraArgumentsCategoryId()!!
      mView?.initGoogleAdView()
    }
  }

  override fun bind(view: RadioPlayerContract.View) {
    mView = view
  }

  override fun unbind() {
    mView = null
  }

  override val categoryId: Int get() {
    return mCategoryId
  }

  /**
   * Throws if no radio list has been saved yet, for example before the first successful
   * onSuccessGetRadioList.
   */
  override val radioDetailListDao: List<RadioDetailDao> get() {
    return mPrefHelper.prefRadioDetailDao!!
  }

  /**
   * Parses the "current-position" preference; a missing value throws on !!, a non-numeric one
   * throws NumberFormatException.
   */
  override val bannerPosition: Int get() {
    return mPrefHelper.getPreferences("current-position")!!.toInt()
  }

  override val totalRadioList: Int get() {
    return mPrefHelper.getPreferences("total-radio-list")!!.toInt()
  }

  override val loggedInStatus: Boolean get() {
    return mPrefHelper.isLoggedIn()
  }

  /**
   * Logged-in users get their login token; guests get the token stored under "autorization" by
   * onSuccessCheckVersion. A missing preference becomes the string "null" through toString on a
   * null value.
   */
  override val authorization: String get() {
    return if (mPrefHelper.isLoggedIn()) {
      mPrefHelper.getPreferences("login-authorization")
          .toString()
    } else {
      mPrefHelper.getPreferences("autorization").toString()
    }
  }

  /**
   * Guests always get "0000".toInt(), which is 0.
   */
  override val userId: Int get() {
    return if (mPrefHelper.isLoggedIn()) {
      mPrefHelper.getPreferences("user-id")!!.toInt()
    } else {
      "0000".toInt()
    }
  }

  /**
   * Reads the same "total-radio-list" preference as totalRadioList.
   */
  override val radioLastPosition: Int get() {
    val position = mPrefHelper.getPreferences("total-radio-list")

    return position!!.toInt()
  }

  /**
   * Each call returns a new empty PodcastContentDao.
   */
  override val podcastContentDao: PodcastContentDao get() {
    return PodcastContentDao()
  }

  /**
   * Each call returns a new empty list, so additions to it are not kept.
   */
  override val videoList: MutableList<DataVideoDao> get() {
    return arrayListOf()
  }


  /**
   * Reads the item at bannerPosition, the station on screen. It returns 0 when nothing is stored.
   */
  override val contentId: Int get() {
    val mRadioListDao = mPrefHelper.prefRadioDetailDao

    var contentId = 0

    if (mRadioListDao != null) {
      // With "current-position" at "2", this reads the third stored station; a null entry or null
      // id gives 0.
      contentId = mRadioListDao[bannerPosition]?.id ?: 0
    }
    return contentId
  }

  override fun dpToPixels(dp: Int): Float {
    val resources = mContext.resources
    val metrics = resources.displayMetrics
    // For example, 16 dp at a density of 2.0 gives 32f.
    return dp * metrics.density
  }

  override fun saveBannerPosition(position: Int) {
    mPrefHelper.savePreferences("current-position", position.toString())
  }

  override fun saveCategoryId(categoryId: String) {
    mPrefHelper.savePreferences("category-id", categoryId)
  }

  override fun setDeeplinkDao(deeplinkDao: String) {
    mDeeplinkDao = mGson.fromJson(deeplinkDao, DeeplinkDao::class.java)
  }

  override fun setDeeplinkingStatus(isDeeplining: Boolean) {
    mIsDeeplinking = isDeeplining
  }

  /**
   * Requires a bound view and a deeplink with a numeric deeplinkId, because both are dereferenced
   * with !!. The category comes from the deeplink. A logged-in user fetches the list at once. A
   * guest runs the version check first, and the list request follows from onSuccessCheckVersion.
   */
  override fun performCheckVersion(isLoggedIn: Boolean) {
    mView!!.showProgressbar(true)
    mCategoryId = mDeeplinkDao!!.deeplinkId!!.toInt()
    if (isLoggedIn) {
      Log.d("branch", "ambil alurnya = " + mDeeplinkDao!!.deeplinkId)
      performGetRadioList(authorization, categoryId, 1, limit)
      // Incremented after the request is sent, so this call still uses the old value.
      limit++
    } else {
      mCheckVersionInteractor.checkVersion(ConstantsUtil.VERSION_CODE_ANDROID)
    }
  }

  override fun performSetLikeStatus(
    authorization: String,
    contentId: Int,
    type: String,
    position: Int?,
    isReply: Boolean
  ) {
    // Guests get their like status reset to 0 and a login prompt; no request is sent.
    if (!loggedInStatus) {
      mView?.setUpLikeStatus(0)
      if (mView != null) {
        mView?.showCustomDialog(true, ErrorUtil.loginErrorStatus, ErrorUtil.loginErrorMessage)
      }
    } else {
      this.isReply = isReply
      // Snapshot of the station on screen, so the result is applied to that station even if the
      // banner position changes while the request is pending.
      this.mCurrentPosition = bannerPosition
      mLikeInteractor.setLikeStatus(authorization, contentId, type, position)
    }
  }

  override fun performGetRadioList(
    authorization: String,
    statusRadios: Int,
    index: Int?,
    limit: Int?
  ) {
    mRadioListInteractor.getRadioList(authorization, statusRadios, index, limit, null)
  }

  override fun performHitContentCounter(
    authorization: String,
    imei: String?,
    type: String,
    contentId: Int,
    platform: String
  ) {
    // The !! throws if imei is null.
    mHitContentCounterInteractor.hitContentCounter(
        authorization, imei!!, type, contentId, platform
    )
  }

  override fun markRecentPlayLive(type: String, contentId: Int) {
    if (loggedInStatus) {
      // 0 and -1 both mean no content; the contentId getter returns 0 when nothing is stored.
      if (contentId != -1 && contentId != 0) {
        mRecentPlayedInteractor.postRecentPlayed(
            authorization, RecentPlayedRequest(
            contentId, type, null, "00:00"
        )
        )
      }
    }
  }

  override fun performGetRadioDetail(radioId: Int) {
    mRadioDetailInteractor.getDetailRadio(authorization, radioId)
  }

  override fun performGetCommentList(targetId: Int, targetType: String) {
    isGetCommentLoading = true
    mCommentInteractor.getComment(authorization, targetId, targetType)
  }

  override fun performPostComment(comment: PostComment) {
    mCommentInteractor.postComment(authorization, comment)
  }

  override fun isReplyLoading(): Boolean {
    return isGetCommentLoading
  }

  override fun onSuccessSetLikeStatus(
    wrapperSetLikeStatusDao: SetLikeDao?,
    type: String,
    position: Int?
  ) {
    if (mView != null) {

      // likeStatus is converted from a string; a null anywhere in the chain skips both view
      // updates, and a non-numeric value throws NumberFormatException.
      wrapperSetLikeStatusDao?.data?.likeStatus?.toInt()?.let {
        mView?.updateLikeStatusRadioDao(
            mCurrentPosition,
            it, type, position, isReply
        )
      }

      wrapperSetLikeStatusDao?.data?.likeStatus?.toInt()?.let { mView?.setFragmentLikeStatus(it) }

      // Posted whenever a view is bound, even if no like status came back.
      EventBus.getDefault().post(
          LikeStatusMessageEvent(
              LikeStatusMessageEvent.LikeStatusEvent.RADIO_PLAYER
          )
      )
    }
  }

  override fun onErrorSetLikeStatus() {
    if (mView != null) {
      if (mView != null) {
        // On failure the view is restored to the stored like status for the station on screen; the
        // !! throws if no list or entry exists.
        val likeStatus =
          mPrefHelper.prefRadioDetailDao?.get(bannerPosition)?.likeStatus

        mView?.setFragmentLikeStatus(likeStatus!!)
      }
    }
  }

  override fun onErrorExceptionSetLikeStatus(throwable: Throwable) {
    if (mView != null) {
      if (mView != null) {
        val likeStatus =
          mPrefHelper.prefRadioDetailDao?.get(bannerPosition)?.likeStatus

        mView?.setFragmentLikeStatus(likeStatus!!)
      }
    }
  }

  override fun onSuccessGetRadioList(
    radioListDao: RadioListDao,
    statusRadio: Int,
    holderPosition: Int?
  ) {

    // Saved before the view check, so preferences update even when no view is bound.
    mPrefHelper.setPrefRadioDetailDao(radioListDao.data?.radioList)


    setFlagRadioList(FLAG_START_GET_RADIO_LIST)

    if (mView != null) {
      // For a deeplink, the linked position is saved as "current-position" before initView, so the
      // view opens on that station. Otherwise only the adapter is refreshed.
      if (mIsDeeplinking) {
        mView?.showProgressbar(false)
        mDeeplinkDao?.radioPosition?.let {
          mPrefHelper.savePreferences(
              "current-position",
              it
          )
        }
        mPrefHelper.setPrefRadioDetailDao(radioListDao.data?.radioList)
        mView?.initView(false)

      } else {
        mView?.updateRadioListAdapter(radioListDao.data?.radioList)
      }
    }
    // Any successful list fetch clears offline mode, whether or not a view is bound.
    mPrefHelper.savePreferencesBoolean("offline-mode", false)
  }

  override fun onErrorGetRadioList() {
    if (mView != null) {
      // Errors are shown only in the deeplink flow. The flag is reset only when a view is bound,
      // unlike the success path, which always resets it.
      if (mIsDeeplinking) {
        mView?.showProgressbar(false)
        if (mView != null) {
          mView?.showErrorHandling(
              ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage,
              ErrorUtil.loginErrorStatus
          )
        }
      }
      setFlagRadioList(FLAG_START_GET_RADIO_LIST)
    }
  }

  override fun onErrorExceptionGetRadioList(throwable: Throwable) {
    if (mView != null) {
      if (mIsDeeplinking) {
        // IOException is reported as a network error; any other throwable is reported as a server
        // error.
        if (throwable is IOException) {
          if (mView != null) {
            mView?.showErrorHandling(
                ErrorUtil.networkErrorIcon, ErrorUtil.networkErrorMessage,
                ErrorUtil.networkErrorStatus
            )
          }
        } else {
          if (mView != null) {
            mView?.showErrorHandling(
                ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage,
                ErrorUtil.serverErrorStatus
            )
          }
        }
      }
      setFlagRadioList(FLAG_START_GET_RADIO_LIST)
    }
  }

  override fun onSuccessCheckVersion(checkVersionDao: CheckVersionDao) {
    if (mView != null) {
      mView?.showProgressbar(false)
      // The version status is stored as a string. The returned access token then becomes the guest
      // authorization read by the authorization getter. The list is fetched with the deeplink id
      // as status and with no index or limit.
      mPrefHelper.savePreferences(
          "check-version-code",
          checkVersionDao.data.versionStatus.toString()
      )
      checkVersionDao.data.accessToken?.let {
        mPrefHelper.savePreferences("autorization", it)

      }
      mDeeplinkDao?.radioPosition?.let {
        mPrefHelper.savePreferences(
            "current-position",
            it
        )
      }
      performGetRadioList(authorization, mDeeplinkDao!!.deeplinkId!!.toInt(), null, null)
    }
  }

  override fun onErrorCheckVersion() {
    if (mView != null) {
      mView?.showProgressbar(false)
      mView?.showErrorHandling(
          ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage,
          ErrorUtil.serverErrorStatus
      )
    }
  }

  override fun onErrorExceptionCheckVersion(throwable: Throwable) {
    if (mView != null) {
      mView?.showProgressbar(false)
      if (throwable is IOException) {
        mView?.showErrorHandling(
            ErrorUtil.networkErrorIcon, ErrorUtil.networkErrorMessage,
            ErrorUtil.networkErrorStatus
        )
      } else {
        mView?.showErrorHandling(
            ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage,
            ErrorUtil.serverErrorStatus
        )
      }
    }
  }

  override fun onSuccessHitContentCounter(hitContentCounterDao: HitContentCounterDao) {
    // The station name is read from the stored list at the current banner position; !! throws if
    // the name is null.
    if (mView != null && mView != null) {
      mView?.setAnalyticContentCounter(
          hitContentCounterDao, "Radio Player",
          radioDetailListDao[bannerPosition].name!!,
          mContext.resources.getString(R.string.type_radio)
      )
    }
  }

  override fun onErrorExceptionGetDetailRadio(throwable: Throwable) {

  }

  override fun onSuccessGetDetailRadio(radioDao: RadioDao) {
    if (mView != null) {
      mView?.showProgressbar(false)
      if (mView != null) {
        // Only the first radio in the response is used; a missing like status defaults to 0.
        mView?.setUpLikeStatus(
            radioDao.data?.radioList?.get(0)?.likeStatus ?: 0
        )
      }

      if (mView != null) {
        mView?.updateRelatedPodcastAdapter(radioDao.data?.radioList?.get(0)?.relatedPodcast)
      }
      if (mView != null) {
        mView?.updateRelatedVideoAdapter(radioDao.data?.radioList?.get(0)?.relatedVideo)
      }

      if (mView != null) {
        mView?.updateRelatedRadioAdapter(radioDao.data?.radioList?.get(0)?.relatedRadioList)
      }
    }
  }

  override fun onSuccessGetComment(comments: List<CommentDao>, targetType: String) {
    isGetCommentLoading = false
    if (mView != null) mView?.updateCommentList(comments, targetType)
  }

  override fun onSuccessPostComment(comment: CommentDao) {
    if (mView != null) mView?.updateComment(comment)
  }

  override fun onFailedGetComment() {
    isGetCommentLoading = false
  }

  override val ssoDao: SsoDao get() {
    return mSsoDao
  }

  /**
   * The raw JSON is stored under "user-info" after parsing; !! throws if Gson returns null.
   */
  override fun setSsoDao(ssoDataDao: String) {
    mSsoDao = mGson.fromJson(ssoDataDao, SsoDao::class.java)!!
    mPrefHelper.savePreferences("user-info", ssoDataDao)
  }

  override fun performLoginSso(token: String, status: String, uuid: String, code: Int) {
    // Stored here, but login only sends the token, uuid and code.
    mStatus = status

    if (mView != null) {
      mView?.showProgressbar(true)
    }
    mLoginInteractor.login(token, uuid, code)
  }

  override fun performSaveLoginSession() {
    mPrefHelper.saveLoginSession(true)
  }

  override fun onSuccessLogin(checkVersionDao: LoginDao) {
    if (mView != null) {
      mView?.showProgressbar(false)

      // The token and user id are saved first, then the session is flagged, then the view is told
      // the user is logged in; a missing payload saves nothing but still marks the session.
      checkVersionDao.payload?.let {
        it.token?.let { token -> mPrefHelper.savePreferences("login-authorization", token) }
        it.userId?.let { userId -> mPrefHelper.savePreferences("user-id", userId) }
      }

      performSaveLoginSession()

      if (mView != null) {
        mView?.performLoggedIn()
      }
    }
  }

  override fun onErrorHandling() {
    if (mView != null) {
      mView?.showProgressbar(false)
      mView?.showErrorHandling(
          ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage,
          ErrorUtil.serverErrorStatus
      )
    }
  }

  override fun onErrorException(throwable: Throwable) {
    // Unlike the other error callbacks, this one has no bound-view check and relies on safe calls
    // alone.
    mView?.showProgressbar(false)
    mView?.showErrorHandling(
        ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage,
        ErrorUtil.serverErrorStatus
    )
  }

  override fun onSuccessPostRecentPlayed(data: RecentPlayedDao?) {
  }

  override fun onErrorRecentPlayed() {
  }

  override fun onErrorRecentPlayed(throwable: Throwable) {

  }

  override fun onSuccessGetRecentPlayedList(
    data: List<RecentPlayedDataDao>?,
    holderPosition: Int?,
    view: View
  ) {

  }

  /**
   * Values stored in mFlagRadioList; callbacks in this class only ever write START.
   */
  companion object {
    const val FLAG_START_GET_RADIO_LIST = 0
    const val FLAG_FINISH_GET_RADIO_LIST = 1
  }

}
