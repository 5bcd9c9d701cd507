/*
 * Drives the spiritual category screen: start logs the screen to analytics, initialises the view,
 * requests the list for the category id the view supplies, and then sets up the ad view. Requests
 * go through a SpiritualInteractor, which reports back to this presenter through the
 * InteractorOutput callbacks. Those callbacks touch the view only while one is bound. bind must
 * come before start, since start does nothing without a view. unbind clears the view so that
 * results arriving later are dropped.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.activity.SpiritualActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.SpiritualInteractor
import com.mitero.roov.contract.SpiritualContract
import com.mitero.roov.contract.SpiritualInteractorContract
import com.mitero.roov.model.dao.DataSpiritualCategoryDao
import com.mitero.roov.model.dao.DataSpiritualContentDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

class SpiritualPresenter(private val mContext: Context) : SpiritualContract.Presenter, SpiritualInteractorContract.InteractorOutput {

    private var mView: SpiritualContract.View? = null
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
    private val mPrefHelper: PrefHelper = PrefHelper(mContext)
    private val mSpiritualInteractor: SpiritualInteractorContract.Interactor
    private val mDisposable: CompositeDisposable = CompositeDisposable()
    private var mInteractor: InteractorImpl? = null

    init {
        if (mInteractor == null) {
            val apiService = ApiServiceBuilder().provideApiService(mContext)
            mInteractor = InteractorImpl(apiService)
        }
        // The interactor gets this presenter as its output, so its results come back through
        // onSuccessGetSpiritualList and the two error methods below.
        mSpiritualInteractor = SpiritualInteractor(this, mDisposable, mInteractor!!)
    }

    override fun start() {
        if (mView != null) {
            // The cast needs the constructor's context to be a SpiritualActivity; any other
            // context makes start throw ClassCastException.
            mFirebaseAnalytics.setCurrentScreen(mContext as SpiritualActivity, null, null)
            mView?.initView()
            // The list is requested only when the view returns a non-null category id, and index
            // and limit are passed as null.
            mView?.getExtraCategoryId()?.let {
                performGetSpiritualList(authorization, it, null, null)
            }
            mView!!.initGoogleAdView()
        }
    }

    override fun bind(view: SpiritualContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    /**
     * obtain stored authorization
     */
    override val authorization: String
        get() {
            // The login state picks the preference key: a logged-in user's token is read from
            // "login-authorization", otherwise the token stored under "autorization" is returned.
            val prefKey = if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization"
            return mPrefHelper.getPreferences(prefKey).toString()
        }

    /**
     * initiate interactor to get list of spiritual populate on UI list
     */
    override fun performGetSpiritualList(authorization: String, categoryId: Int, index: Int?, limit: Int?) {
        mSpiritualInteractor.getSpiritualList(authorization, categoryId, index, limit)
    }

    /**
     * obtain successful spiritual list returned from interactor and
     * populate on spiritual list UI
     * @param dataSpiritual
     */
    override fun onSuccessGetSpiritualList(dataSpiritual: DataSpiritualCategoryDao) {
        // The swipe refresh stops on every outcome, success or error, so the spinner ends
        // whichever callback fires.
        if (mView != null) {
            mView?.setSwipeRefreshing(false)
            mView?.updateSpiritualListAdapter(dataSpiritual)
            // A successful fetch records "offline-mode" as false in preferences, and this happens
            // only while a view is bound.
            mPrefHelper.savePreferencesBoolean("offline-mode", false)
        }
    }

    /**
     * handle error from server when spiritual list data is unsuccessful
     */
    override fun onErrorGetSpiritualList(categoryContentType: String?) {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)
            mView?.showErrorHandling(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }

    /**
     * handle error exception from server when spiritual list data is unsuccessful
     */
    override fun onErrorExceptionGetSpiritual(throwable: Throwable, categoryContentType: String?) {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)
            // I/O failures, such as a lost connection, show the network error triple; any other
            // throwable falls back to the same server error triple that onErrorGetSpiritualList
            // uses.
            if (throwable is IOException) {
                mView?.showErrorHandling(ErrorUtil.networkErrorIcon, ErrorUtil.networkErrorMessage, ErrorUtil.networkErrorStatus)
            } else {
                mView?.showErrorHandling(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
            }
        }
    }

    override fun onSuccessGetSpiritualContentList(dataSpiritualContent: DataSpiritualContentDao, categoryContentType: String?) {}
}
