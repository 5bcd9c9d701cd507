/*
 * Presenter for an artist-of-the-month screen that keeps a view reference while bound and sends
 * its requests to four interactors, which report back through the output callbacks implemented
 * here. All four interactors share one InteractorImpl and one CompositeDisposable. start parses
 * Branch's latest referring params into mDeeplinkDao and, when no deeplink id is present, adopts
 * the item handed to the view. A successful version check stores the version status and any access
 * token, then fetches the item by the deeplink id; that fetch replaces mArtistOfTheMonth and asks
 * the view to build itself. Callbacks touch the view only while one is bound.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.ArtistOfTheMonthInteractor
import com.mitero.roov.api.interactor.CheckVersionInteractor
import com.mitero.roov.api.interactor.HitContentCounterInteractor
import com.mitero.roov.api.interactor.LikeInteractor
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.contract.ArtistOfTheMonthContract
import com.mitero.roov.contract.CheckVersionInteractorContract
import com.mitero.roov.contract.HitCounterInteractorContract
import com.mitero.roov.contract.LikeInteractorContract
import com.mitero.roov.model.dao.ArtistOfTheMonthDao
import com.mitero.roov.model.dao.CheckVersionDao
import com.mitero.roov.model.dao.DeeplinkDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.SetLikeDao
import com.mitero.roov.model.dao.TopArtistDetailDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.branch.referral.Branch
import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

import org.greenrobot.eventbus.EventBus

class ArtistOfTheMonthPresenter(private val mContext: Context) : ArtistOfTheMonthContract.Presenter, HitCounterInteractorContract.InteractorOutput, ArtistOfTheMonthContract.InteractorOutput, LikeInteractorContract.InteractorOutput, CheckVersionInteractorContract.InteractorOutput {


    private var mView: ArtistOfTheMonthContract.View? = null
    private val mPrefHelper: PrefHelper = PrefHelper(mContext)
    private val mDisposable = CompositeDisposable()
    private val mLikeInteractor: LikeInteractorContract.Interactor
    private val mCheckVersionInteractor: CheckVersionInteractorContract.Interactor
    private lateinit var mInteractor: InteractorImpl
    private val mArtistOfTheMonthInteractor: ArtistOfTheMonthContract.Interactor
    private val mHitContentCounterInteractor: HitCounterInteractorContract.Interactor
    /**
     * Set by performHitContentCounter and read with !! in onSuccessHitContentCounter, so a counter
     * request must go through performHitContentCounter before its success arrives.
     */
    private var mEventType: String? = null
    private var mDeeplinkDao: DeeplinkDao? = DeeplinkDao()
    /**
     * Starts as an empty item and is replaced either by the view's extra in start or by a fetched
     * item. artistOfTheMonthDao unwraps it with !!, so it must be non-null whenever it is read.
     */
    private var mArtistOfTheMonth: ArtistOfTheMonthDao? = ArtistOfTheMonthDao()
    private val mGson = Gson()

    override val artistOfTheMonthDao: ArtistOfTheMonthDao
        get() {
            return mArtistOfTheMonth!!
        }

    override val loggedInStatus: Boolean get() {
        return mPrefHelper.isLoggedIn()
    }

    /**
     * A logged-in user gets the stored login token; otherwise the "autorization" value, which
     * onSuccessCheckVersion refreshes from the server's access token.
     */
    override val authorization: String
        get() = mPrefHelper.getPreferences(
            if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization"
        ).toString()

    /**
     * A logged-in user's stored "user-id" is parsed as an Int, and "0000" parses to 0 for guests;
     * a stored id that is not numeric throws NumberFormatException.
     */
    override val userId: Int
        get() {
            return (if (mPrefHelper.isLoggedIn()) mPrefHelper.getPreferences("user-id")!! else "0000").toInt()
        }


    /**
     * Runs after the property initializers above, so mContext and mDisposable are ready. Each
     * interactor gets this presenter as its output, the shared disposable and the same
     * InteractorImpl.
     */
    init {
        if (!::mInteractor.isInitialized){
            val apiService = ApiServiceBuilder().provideApiService(mContext)
            mInteractor = InteractorImpl(apiService)
        }

        mLikeInteractor = LikeInteractor(this, mDisposable, mInteractor)
        mCheckVersionInteractor = CheckVersionInteractor(this, mDisposable, mInteractor)
        mArtistOfTheMonthInteractor = ArtistOfTheMonthInteractor(this, mDisposable, mInteractor)
        mHitContentCounterInteractor = HitContentCounterInteractor(this, mDisposable, mInteractor)
    }

    override fun performHitContentCounter(
        authorization: String,
        imei: String?,
        type: String,
        contentId: Int,
        platform: String
    ) {
        // The analytics event name is chosen here. A type matching the artist-of-the-month string
        // resource, ignoring case, is recorded as the "view" resource string; any other type is
        // recorded unchanged.
        mEventType =
            if (type.equals(mContext.resources.getString(R.string.type_artist_of_the_month), ignoreCase = true)) mContext.resources.getString(
                R.string.analytic_view
            ) else type
        mHitContentCounterInteractor.hitContentCounter(
            authorization,
            imei!!,
            type,
            contentId,
            platform
        )
    }

    /**
     * Does nothing unless a view is bound. The referring params are turned into JSON text and
     * parsed by setDeeplinkDao.
     */
    override fun start() {
        if (mView != null) {
            mView?.initGoogleAdView()
            mView?.initFullscreenButtonVideo()
            val branch = Branch.getInstance()
            val referringParams = branch.latestReferringParams
            setDeeplinkDao(referringParams.toString())
            // without a deeplink id, fall back to the item passed to the view
            if (mDeeplinkDao?.deeplinkId.isNullOrBlank()) {
                if (mView?.getExtraSeriallizableAom() != null) {
                    mArtistOfTheMonth = mView?.getExtraSeriallizableAom()!!
                }
            }
        }
    }

    override fun bind(view: ArtistOfTheMonthContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun performSetLikeStatus(authorization: String, contentId: Int, type: String) {
        mLikeInteractor.setLikeStatus(authorization, contentId, type)
    }

    override fun performCheckVersion(code: Int) {
        mView?.showProgressBar(true)
        mCheckVersionInteractor.checkVersion(code)
    }

    /**
     * limit and index are not forwarded; the interactor always receives null for its last three
     * arguments.
     */
    override fun performGetArtistOfTheMonth(authorization: String, topArtistId: Int, limit: Int?, index: Int?) {
        mArtistOfTheMonthInteractor.getTopArtistOneContent(authorization, topArtistId,
            null, null, null)
    }

    /**
     * Writes onto whichever item is current, the view's extra or the fetched one.
     */
    override fun updateLikeStatus(likeStatus: Int) {
        artistOfTheMonthDao.likeStatus = likeStatus
    }

    /**
     * Keeps only the first entry of dataTopartist; a null list leaves mArtistOfTheMonth null. The
     * offline-mode flag is cleared even when no view is bound.
     */
    override fun onSuccessGetArtistOfTheMonth(topArtistDetailDao: TopArtistDetailDao, holderPosition: Int?) {
        if (mView != null){
            mArtistOfTheMonth = topArtistDetailDao.dataTopartist?.get(0)
            mView?.initView(false)
        }
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    /**
     * Fetch errors reuse the version-check handlers, so both hide the progress bar and show the
     * same error screens.
     */
    override fun onErrorGetArtistOfTheMonth() {
        onErrorCheckVersion()
    }

    override fun onErrorException(throwable: Throwable) {
        onErrorExceptionCheckVersion(throwable)
    }

    override fun onSuccessCheckVersion(checkVersionDao: CheckVersionDao) {
        if (mView != null) {
            mView?.showProgressBar(false)
            mPrefHelper.savePreferences(
                "check-version-code",
                checkVersionDao.data.versionStatus.toString()
            )
            val accessToken = checkVersionDao.data.accessToken

            if (accessToken != null) {
                mPrefHelper.savePreferences("autorization", accessToken)
            }
            // The deeplink id text must parse as an Int; a null id becomes the text "null", which
            // toInt rejects with NumberFormatException.
            performGetArtistOfTheMonth(authorization, mDeeplinkDao?.deeplinkId.toString().toInt(), null, null)
        }
    }

    override fun onErrorCheckVersion() {
        if (mView != null) {
            mView?.showProgressBar(false)
            mView?.showErrorHandling(
                ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorStatus,
                ErrorUtil.serverErrorMessage
            )
        }
    }

    /**
     * An IOException counts as a network failure and gets the network icon and text; any other
     * throwable gets the server error set.
     */
    override fun onErrorExceptionCheckVersion(throwable: Throwable) {
        if (mView != null) {
            mView?.showProgressBar(false)
            if (throwable is IOException) {
                mView?.showErrorHandling(
                    ErrorUtil.networkErrorIcon,
                    ErrorUtil.networkErrorStatus,
                    ErrorUtil.networkErrorMessage
                )
            } else {
                mView?.showErrorHandling(
                    ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorStatus,
                    ErrorUtil.serverErrorMessage
                )
            }
        }
    }

    /**
     * The AOM event is posted so other subscribers can refresh their like state. The returned
     * status is shown only when the response carries one.
     */
    override fun onSuccessSetLikeStatus(wrapperSetLikeStatusDao: SetLikeDao?, type: String, position: Int?) {
        if (mView != null) {
            // Update like status
            EventBus.getDefault().post(LikeStatusMessageEvent(LikeStatusMessageEvent.LikeStatusEvent.AOM))
            wrapperSetLikeStatusDao?.data?.likeStatus?.let { mView?.setUpLikeStatus(it) }
        }
    }

    override fun onErrorSetLikeStatus() {
        if (mView != null) {
            // When the like request fails, the like status on the item passed to the view is shown
            // again, or the loaded item's when none was passed.
            (mView!!.getExtraSeriallizableAom() ?: mArtistOfTheMonth)?.likeStatus?.let { mView?.setUpLikeStatus(it) }
            mView?.showCustomDialog(
                false,
                ErrorUtil.serverErrorStatus,
                ErrorUtil.serverErrorMessage
            )
        }
    }

    /**
     * Restores the like status in the same way as onErrorSetLikeStatus, then picks network or
     * server text depending on whether the throwable is an IOException.
     */
    override fun onErrorExceptionSetLikeStatus(throwable: Throwable) {
        if (mView != null) {
            (mView!!.getExtraSeriallizableAom() ?: mArtistOfTheMonth)?.likeStatus?.let { mView?.setUpLikeStatus(it) }
            if (throwable is IOException) {
                mView?.showCustomDialog(
                    false,
                    ErrorUtil.networkErrorStatus,
                    ErrorUtil.networkErrorMessage
                )
            } else {
                mView?.showCustomDialog(
                    false,
                    ErrorUtil.serverErrorStatus,
                    ErrorUtil.serverErrorMessage
                )
            }
        }
    }

    /**
     * The item title and mEventType are both unwrapped with !!, so both must be set by the time
     * the counter succeeds.
     */
    override fun onSuccessHitContentCounter(hitContentCounterDao: HitContentCounterDao) {
        if (mView != null) {
            mView?.setAnalyticContentCounter(
                "Artist Of The Month",
                artistOfTheMonthDao.title!!,
                mEventType!!,
                userId
            )
        }
    }

    /**
     * Gson returns null for empty input, and that null mDeeplinkDao then takes the fallback path
     * in start.
     */
    override fun setDeeplinkDao(deeplinkDao: String) {
        mDeeplinkDao = mGson.fromJson(deeplinkDao, DeeplinkDao::class.java)
    }

}
