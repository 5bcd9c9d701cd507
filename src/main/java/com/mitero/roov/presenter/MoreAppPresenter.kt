/*
 * Loads the list of other apps for its view. performGetMoreAppList shows progress and asks
 * MoreAppInteractor for the list using a stored authorization value, and the interactor answers
 * through onSuccessGetMoreAppList or onErrorGetMoreAppList. The interactor chain is built directly
 * in the field initializers, and unbind() disposes the shared CompositeDisposable. Callbacks use
 * null-safe view calls, so results that arrive after unbind change no view.
 */
package com.mitero.roov.presenter

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.MoreAppInteractor
import com.mitero.roov.contract.MoreAppContract
import com.mitero.roov.model.dao.MoreAppDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

class MoreAppPresenter(context: Context) : MoreAppContract.Presenter, MoreAppContract.InteractorOutput {

    private var mView: MoreAppContract.View? = null
    private val mContext: Context = context
    private val mPrefHelper = PrefHelper(context)
    private val mFirebaseAnalytics : FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /** Interactor */
    private val mDisposable = CompositeDisposable()
    private val mInteractor = InteractorImpl(ApiServiceBuilder().provideApiService(context))
    private val mMoreAppInteractor: MoreAppContract.Interactor = MoreAppInteractor(this, mDisposable, mInteractor)

    /**
     * Picks the stored login token once the user is logged in, and otherwise the token saved by
     * the version check. Kotlin's toString on a missing value gives the text "null", and that text
     * is what gets passed on.
     */
    private fun getAuthorization(): String {
        val auth: String?
        if (mPrefHelper.isLoggedIn()) {
            auth = "login-authorization"
        } else {
            auth = "autorization"
        }
        return mPrefHelper.getPreferences(auth).toString()
    }

    override fun start() {
        if (mView != null) {
            // The cast needs an AppCompatActivity context, and anything else throws
            // ClassCastException.
            mFirebaseAnalytics.setCurrentScreen(mContext as AppCompatActivity, null, null)
        }
    }

    override fun bind(view: MoreAppContract.View?) {
        this.mView = view
    }

    override fun unbind() {
        this.mView = null
        // A disposed CompositeDisposable disposes anything added to it later, so subscriptions
        // added through it after unbind end at once.
        mDisposable.dispose()
    }

    override fun performGetMoreAppList() {
        mView?.showProgress()
        mMoreAppInteractor.getMoreAppList(getAuthorization())
    }

    override fun onSuccessGetMoreAppList(moreAppDao: MoreAppDao) {
        // A missing or empty list shows the search error.
        if (moreAppDao.data == null || moreAppDao.data!!.isEmpty()) {
            mView?.showError(ErrorUtil.failedSearchIcon,
                    ErrorUtil.searchErrorMessage,
                    ErrorUtil.searchErrorStatus)
            return
        }
        mView?.showMoreAppList(moreAppDao.data!!)
        // Offline mode is cleared only when a non-empty list arrives.
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    override fun onErrorGetMoreAppList(error: Throwable) {
        // An IOException shows the network error, and any other throwable shows the server error.
        if (error is IOException){
            mView?.showError(ErrorUtil.networkErrorIcon,
                    ErrorUtil.networkErrorMessage,
                    ErrorUtil.networkErrorStatus)
        } else {
            mView?.showError(ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorMessage,
                    ErrorUtil.serverErrorStatus)
        }
    }

}
