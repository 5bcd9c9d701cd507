/*
 * Runs the spiritual content screen: it checks the app version, then loads audio and video content
 * lists for one spiritual figure, sends likes and posts subscriptions. Results go back to a bound
 * view. The flow is bind, start (which reads the Branch referring params into a DeeplinkDao and
 * may fall back to the intent's figure id), then performCheckVersion; its success callback saves
 * the token and asks for both content types. Every callback touches the view only through mView,
 * so results that arrive after unbind change nothing on screen. Per-type failure flags make sure
 * the full-screen error appears only when both the audio and video lists have failed.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.activity.SpiritualContentActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.CheckVersionInteractor
import com.mitero.roov.api.interactor.LikeInteractor
import com.mitero.roov.api.interactor.SpiritualInteractor
import com.mitero.roov.api.interactor.SubscribeInteractor
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.contract.CheckVersionInteractorContract
import com.mitero.roov.contract.LikeInteractorContract
import com.mitero.roov.contract.SpiritualContentContract
import com.mitero.roov.contract.SpiritualInteractorContract
import com.mitero.roov.contract.SubscribeInteractorContract
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.CheckVersionDao
import com.mitero.roov.model.dao.DataSpiritualCategoryDao
import com.mitero.roov.model.dao.DataSpiritualContentDao
import com.mitero.roov.model.dao.DeeplinkDao
import com.mitero.roov.model.dao.SetLikeDao
import com.mitero.roov.model.dao.SubscribeDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.branch.referral.Branch
import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

import org.greenrobot.eventbus.EventBus

/**
 * Implements the presenter contract and acts as the output for all four interactors, so every
 * network result comes back through the callbacks below.
 */
class SpiritualContentPresenter(private val mContext: Context) : SpiritualContentContract.Presenter, 
    SpiritualInteractorContract.InteractorOutput, LikeInteractorContract.InteractorOutput,
    SubscribeInteractorContract.InteractorOutput, CheckVersionInteractorContract.InteractorOutput
{

    // Content types are sent to the interactor and compared against the type echoed in callbacks.
    // Success matching ignores case, while the error callbacks compare exactly.
    companion object {

        /* Constant */
        internal const val CONTENT_TYPE_AUDIO = "audio"
        internal const val CONTENT_TYPE_VIDEO = "video"

    }

    /* Services */
    private var mView : SpiritualContentContract.View? = null
    // Holds login state, tokens, the version status and the offline-mode flag.
    private val mPrefHelper = PrefHelper(mContext)
    // Created in init and shared by all four interactors, which is why it is built before any of
    // them.
    private var mInteractor : InteractorImpl? = null
    private val mSpiritualInteractor : SpiritualInteractorContract.Interactor
    private val mLikeInteractor : LikeInteractorContract.Interactor
    private val mCheckVersionInteractor : CheckVersionInteractorContract.Interactor
    // All interactors add their subscriptions to this one container.
    private val mDisposable = CompositeDisposable()
    private var mSubscribeInteractor : SubscribeInteractorContract.Interactor
    private val mGson = Gson()
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)

    /* Variables dao */
    private var mDataSpiritualContentDao : DataSpiritualContentDao? = null
    // Stays 0 until start reads the intent extra, and is used as the spiritual id when the
    // deeplink has no numeric id.
    private var mSpiritualFigureId = 0
    private var mDeeplinkDao : DeeplinkDao? = null

    /* Others */
    private var mSpiritualLikeStatus = 0
    // Each failure flag is set by a failed load of its type and cleared by a successful one.
    // Full-screen errors need both flags set.
    private var mIsFailedGetSpiritualAudio = false
    private var mIsFailedGetSpiritualVideo = false
    // Counts successful list loads and is never reset. For example, the first success makes it 1
    // and updateSpiritualContentView runs; the second makes it 2 and it is skipped, as are all
    // later refreshes.
    private var mUpdatedSpiritualContent = 0

    init {

        // init interactor
        if (mInteractor == null) {
            val service = ApiServiceBuilder().provideApiService(mContext)
            mInteractor = InteractorImpl(service)
        }
        // mInteractor must already be set here, or the !! throws.
        mCheckVersionInteractor = CheckVersionInteractor(mOutput = this, mDisposable = mDisposable,
                mInteractorImpl = mInteractor!!)
        mDataSpiritualContentDao = DataSpiritualContentDao()
        mSpiritualInteractor = SpiritualInteractor(mOutput = this, mDisposable = mDisposable,
                mInteractor = mInteractor!!)
        mLikeInteractor = LikeInteractor(mOutput = this, mDisposable = mDisposable,
                mInteractor = mInteractor!!)
        mSubscribeInteractor = SubscribeInteractor(output = this, disposable = mDisposable,
                interactorImpl = mInteractor!!)

        mDeeplinkDao = DeeplinkDao()
    }

    override val loggedInStatus: Boolean get() {
        return mPrefHelper.isLoggedIn()
    }

    override fun getSpiritualFigureId(): Int {
        return mSpiritualFigureId
    }

    // Starts as an empty DAO from init and is replaced only by non-null results, so the !! holds.
    // It keeps whichever of the audio or video result arrived last.
    override val dataSpiritualContentDao: DataSpiritualContentDao get() {
        return mDataSpiritualContentDao!!
    }

    // Does nothing unless a view is bound, so bind must come first. Ads are shown only to
    // logged-out users.
    override fun start() {
        if (mView != null) {
            // Casts the context, so this presenter must be built with a SpiritualContentActivity
            // or this line throws.
            mFirebaseAnalytics.setCurrentScreen(mContext as SpiritualContentActivity, null, null)

            if (!mPrefHelper.isLoggedIn()) {
                mView!!.initGoogleAdView()
            }

            // The Branch params are turned to JSON text and parsed back into mDeeplinkDao through
            // setDeeplinkDao.
            val deeplinkListener = Branch.getInstance().latestReferringParams
            setDeeplinkDao(deeplinkListener.toString())

            // This is true when the DAO itself is null or its id is null or blank. Only then does
            // the intent extra supply the figure id; otherwise the deeplink id wins later.
            if (mDeeplinkDao?.deeplinkId.isNullOrBlank()) {
                if (mView?.getExtraSerializableSpiritualId() != null) {
                    mSpiritualFigureId = mView?.getExtraSerializableSpiritualId() ?: 0
                }
            }
        }
    }

    override fun bind(view: SpiritualContentContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun performCheckVersion(versionCode: Int) {
        mCheckVersionInteractor.checkVersion(code = versionCode)
    }

    // Logged-in users send the login token and everyone else sends the token saved from the
    // version check. The value is returned as text through a string template.
    override fun getAuthorization(): String {
        val authorization = if (mPrefHelper.isLoggedIn()) {
            mPrefHelper.getPreferences("login-authorization")
        } else {
            mPrefHelper.getPreferences("autorization")
        }

        return "$authorization"
    }

    // The access token must be saved before the requests below, because getAuthorization reads it
    // back for logged-out users.
    override fun onSuccessCheckVersion(checkVersionDao: CheckVersionDao) {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)

            // save preferences
            mPrefHelper.savePreferences("check-version-code",
                    checkVersionDao.data.versionStatus.toString())
            checkVersionDao.data.accessToken?.let { mPrefHelper.savePreferences("autorization", it) }

            // fetching data from server
            mDeeplinkDao?.let {
                // For example, a categoryId of "12" gives 12, and a missing or non-numeric one
                // gives 0. A deeplinkId of "abc" falls back to mSpiritualFigureId. If mDeeplinkDao
                // is null, no request is sent.
                val categoryId = it.categoryId?.toIntOrNull() ?: 0
                val spiritualId = it.deeplinkId?.toIntOrNull() ?: mSpiritualFigureId
                // Sends two requests, one for audio and one for video, with no paging (null index
                // and limit). Their callbacks may arrive in either order.
                performGetSpiritualContentList(authorization = getAuthorization(),
                        spiritualCategoryId = categoryId, spiritualId = spiritualId,
                        contentType = CONTENT_TYPE_AUDIO, index = null, limit = null)
                performGetSpiritualContentList(authorization = getAuthorization(),
                        spiritualCategoryId = categoryId, spiritualId = spiritualId,
                        contentType = CONTENT_TYPE_VIDEO, index = null, limit = null)
            }
        }
    }

    override fun setDeeplinkDao(deeplinkDao: String) {
        // Gson leaves any field that is absent from the JSON as null, which the null-safe reads in
        // start and onSuccessCheckVersion allow for.
        mDeeplinkDao = mGson.fromJson(deeplinkDao, DeeplinkDao::class.java)
    }

    override fun performGetSpiritualContentList(authorization: String, spiritualCategoryId: Int,
                                                spiritualId: Int, contentType: String,
                                                index: Int?, limit: Int?)
    {
        mSpiritualInteractor.getSpiritualContentList(authorization = authorization,
                categoryId = spiritualCategoryId, spiritualId = spiritualId,
                contentType = contentType, limit = limit, index = index)
    }

    override fun performSetLikeStatus(authorization: String, spiritualContentId: Int, type: String) {
        mLikeInteractor.setLikeStatus(authorization = authorization, contentId = spiritualContentId,
                type = type)
    }

    // Keeps the last known status so the like error callbacks can put the view back to it.
    override fun updateLikeStatus(likeStatus: Int) {
        mSpiritualLikeStatus = likeStatus
    }

    // visible = true shows the progress bar, and the subscribe callbacks below hide it with false.
    override fun performPostSubscribe(request: SubscribeRequest) {
        // visible = true shows the progress bar, and the success and error callbacks hide it
        // with false.
        mView?.showSubscribeProgressBar(visible = true)
        mSubscribeInteractor.postSubscribe(authorization = getAuthorization(), subscribeRequest = request)
    }

    override fun onSuccessGetSpiritualList(dataSpiritual: DataSpiritualCategoryDao) {
        // no implementation
    }

    override fun onSuccessGetSpiritualContentList(dataSpiritualContent: DataSpiritualContentDao,
                                                  spiritualCategoryContentType: String?)
    {
        if (mView != null) {
            // A successful load clears the offline-mode flag that onErrorGetSubscribe sets.
            mPrefHelper.savePreferencesBoolean("offline-mode", false)
            mView?.setSwipeRefreshing(false)

            mDataSpiritualContentDao = dataSpiritualContent
            // A type that matches neither constant updates no adapter and leaves the counter
            // alone.
            when {
                spiritualCategoryContentType.equals(CONTENT_TYPE_AUDIO, true) -> {
                    mIsFailedGetSpiritualAudio = false
                    mView?.updateSpiritualAudioAdapter(dataSpiritualContent)
                    mUpdatedSpiritualContent += 1
                }
                spiritualCategoryContentType.equals(CONTENT_TYPE_VIDEO, true) -> {
                    mIsFailedGetSpiritualVideo = false
                    mView?.updateSpiritualVideoAdapter(dataSpiritualContent)
                    mUpdatedSpiritualContent += 1
                }
            }

            if (mUpdatedSpiritualContent <= 1) {
                mView?.updateSpiritualContentView()
            }
        }
    }

    override fun onSuccessGetSubscribe(subscriberList: List<SubscribeDao>) {
        // no implementation
    }

    // A server error response shows a snackbar for its own type. For example, if audio fails and
    // video succeeds, only the audio snackbar appears; if both fail, the full-screen server error
    // also shows, carrying the type of the failure that came last.
    override fun onErrorGetSpiritualList(spiritualCategoryContentType: String?) {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)

            if (spiritualCategoryContentType == CONTENT_TYPE_AUDIO) {
                mIsFailedGetSpiritualAudio = true
                mView?.showErrorSnackbar(ErrorUtil.failedToLoadSpiritualAudio,
                        mContext.resources.getColor(R.color.primary_red),
                        categoryContentType = spiritualCategoryContentType)
            } else if (spiritualCategoryContentType == CONTENT_TYPE_VIDEO) {
                mIsFailedGetSpiritualVideo = true
                mView?.showErrorSnackbar(ErrorUtil.failedToLoadSpiritualVideo,
                        mContext.resources.getColor(R.color.primary_red),
                        categoryContentType = spiritualCategoryContentType)
            }

            if (mIsFailedGetSpiritualAudio && mIsFailedGetSpiritualVideo) {
                mView?.showErrorHandling(errorIcon = ErrorUtil.serverErrorIcon,
                        errorMessage = ErrorUtil.serverErrorMessage, errorStatus = ErrorUtil.serverErrorStatus,
                        categoryContentType = spiritualCategoryContentType)
            }
        }
    }

    // An exception shows no snackbar and only sets the flag. Once both types have failed, an
    // IOException shows the network error and anything else shows the server error.
    override fun onErrorExceptionGetSpiritual(throwable: Throwable, spiritualCategoryContentType: String?) {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)

            when (spiritualCategoryContentType) {
                CONTENT_TYPE_AUDIO -> {
                    mIsFailedGetSpiritualAudio = true
                }
                CONTENT_TYPE_VIDEO -> {
                    mIsFailedGetSpiritualVideo = true
                }
            }

            if (mIsFailedGetSpiritualAudio && mIsFailedGetSpiritualVideo) {
                when (throwable) {
                    is IOException -> {
                        mView?.showErrorHandling(errorIcon = ErrorUtil.networkErrorIcon,
                                errorMessage = ErrorUtil.networkErrorMessage, errorStatus = ErrorUtil.networkErrorStatus,
                                categoryContentType = spiritualCategoryContentType)
                    }
                    else -> {
                        mView?.showErrorHandling(errorIcon = ErrorUtil.serverErrorIcon,
                                errorMessage = ErrorUtil.serverErrorMessage, errorStatus = ErrorUtil.serverErrorStatus,
                                categoryContentType = spiritualCategoryContentType)
                    }
                }
            }
        }
    }

    override fun onSuccessSetLikeStatus(wrapperSetLikeStatusDao: SetLikeDao?, type: String,
                                         spiritualContentId: Int?)
    {
        if (mView != null) {
            // Posts a like event tagged SPIRITUAL_CONTENT_AUDIO on the default EventBus before the
            // view is updated.
            EventBus.getDefault().post(LikeStatusMessageEvent(LikeStatusMessageEvent.LikeStatusEvent.SPIRITUAL_CONTENT_AUDIO))

            // If the wrapper, its data or its status is null, the view keeps its current like
            // state.
            wrapperSetLikeStatusDao?.data?.likeStatus?.toInt()?.let {
                mView?.setUpLikeStatus(it)
            }

        }
    }

    // Puts the view back to the status stored by updateLikeStatus, then shows a server error
    // dialog.
    override fun onErrorSetLikeStatus() {
        if (mView != null) {
            mView?.setUpLikeStatus(mSpiritualLikeStatus)
            mView?.showCustomDialog(isCheckLogin = false, title = ErrorUtil.serverErrorStatus,
                    message = ErrorUtil.serverErrorMessage)
        }
    }

    override fun onErrorExceptionSetLikeStatus(error: Throwable) {
        if (mView != null) {
            mView?.setUpLikeStatus(mSpiritualLikeStatus)

            when (error) {
                is IOException -> {
                    mView?.showCustomDialog(isCheckLogin = false, title = ErrorUtil.networkErrorStatus,
                            message = ErrorUtil.networkErrorMessage)
                }
                else -> {
                    mView?.showCustomDialog(isCheckLogin = false, title = ErrorUtil.serverErrorStatus,
                            message = ErrorUtil.serverErrorMessage)
                }
            }
        }
    }

    // Status 1 marks the view as subscribed; onSuccessDeleteSubscribe uses 0. These callbacks do
    // not check mView first, so a null view just skips them.
    override fun onSuccessPostSubscribe(subscriptionId: Int?) {
        mView?.showSubscribeProgressBar(visible = false)
        mView?.updatePostSubscribe(subscribeStatus = 1)
    }

    override fun onSuccessDeleteSubscribe(subscriberId: Int?) {
        mView?.showSubscribeProgressBar(visible = false)
        mView?.updatePostSubscribe(subscribeStatus = 0)
    }

    // Hides the progress bar and turns on offline mode, which the next successful content load
    // turns off again.
    override fun onErrorGetSubscribe(throwable: Throwable) {
        mView?.showSubscribeProgressBar(visible = false)
        mPrefHelper.savePreferencesBoolean("offline-mode", true)
    }

    override fun onErrorExceptionCheckVersion(throwable: Throwable) {
        // no implementation
    }

    override fun onErrorCheckVersion() {
        // no implementation
    }
}
