/*
 * Loads a page of mixed content for one category on the see-more screen and reports the screen
 * view to Firebase Analytics. performgetCategoryMixList shows progress and asks
 * SeeMoreCategoryMixInteractor for the list, using the stored authorization. The interactor
 * answers through the InteractorOutput callbacks here. They either hand the list to the view and
 * clear the offline-mode flag, or show a network or server error. unbind drops the view and
 * disposes the CompositeDisposable shared with the interactor.
 */
package com.mitero.roov.presenter

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.SeeMoreCategoryMixInteractor
import com.mitero.roov.contract.SeeMoreCategoryMixContract
import com.mitero.roov.model.dao.DataCategoryMixListDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

class SeeMoreCategoryMixPresenter(context: Context) : SeeMoreCategoryMixContract.Presenter,
    SeeMoreCategoryMixContract.InteractorOutput {

    private var mView: SeeMoreCategoryMixContract.View? = null
    /**
     * Kept for start, which casts it to AppCompatActivity.
     */
    private val mContext: Context = context
    private val mPrefHelper: PrefHelper = PrefHelper(context)
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private val mDisposable: CompositeDisposable = CompositeDisposable()

    private val mInteractor =
        InteractorImpl(ApiServiceBuilder().provideApiService(context))

    private val mSeeMoreCategoryMixInteractor: SeeMoreCategoryMixContract.Interactor =
        SeeMoreCategoryMixInteractor(this, mDisposable, mInteractor)

    /**
     * Same key choice as the other presenters: "login-authorization" when logged in, otherwise
     * "autorization".
     */
    private fun getAuthorization(): String =
        "${mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization")}"

    override fun start() {
        mView?.let {
            // Runs only while a view is bound; the cast throws ClassCastException if this
            // presenter was built with a context that is not an AppCompatActivity.
            mFirebaseAnalytics.setCurrentScreen((mContext as AppCompatActivity), null, null)
        }
    }

    override fun bind(view: SeeMoreCategoryMixContract.View?) {
        this.mView = view
    }

    override fun unbind() {
        mView = null
        mDisposable.dispose()
    }

    /**
     * Page position and size come from the caller unchanged; a null categoryId, index or limit is
     * passed straight to the interactor.
     */
    override fun performgetCategoryMixList(categoryId: Int?, index: Int?, limit: Int?) {
        mView?.showProgress()
        mSeeMoreCategoryMixInteractor.getCategoryMixList(
            authorization = getAuthorization(),
            categoryId = categoryId,
            index = index,
            limit = limit
        )
    }

    /**
     * Passes the list on even when it is null, then saves false under "offline-mode" because a
     * server response has just arrived.
     */
    override fun onSucccesGetCategoryMixList(dataCategoryMixListDao: DataCategoryMixListDao?) {
        mView?.showCategoryMixList(dataCategoryMixListDao)
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    override fun onErrorGetCategoryMixList() {
        TODO("not implemented")
    }

    override fun onErrorException(throwable: Throwable) {
        // An IOException means the request failed at the network level and shows the network
        // error; any other throwable shows the server error.
        if (throwable is IOException) {
            mView?.showError(
                errorIcon = ErrorUtil.networkErrorIcon,
                errorMessage = ErrorUtil.networkErrorMessage,
                errorStatus = ErrorUtil.networkErrorStatus
            )
        } else {
            mView?.showError(
                errorIcon = ErrorUtil.serverErrorIcon,
                errorMessage = ErrorUtil.serverErrorMessage,
                errorStatus = ErrorUtil.serverErrorStatus
            )
        }
    }
}
