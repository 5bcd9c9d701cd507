/*
 * Loads the category list for a content type in the UGC publish flow. performGetCategoryList shows
 * progress and asks CategoryListInteractor for the list. The interactor calls back into
 * onSuccessGetCategoryList or one of the two error methods, and each of these forwards to the view
 * if one is bound. The token sent with requests comes from preferences and is keyed by login
 * state. start acts only after bind has supplied a view.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.activity.UgcPublishActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.CategoryListInteractor
import com.mitero.roov.contract.CategoryListIntercatorContract
import com.mitero.roov.contract.UgcCategoryContract
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

class UgcCategoryPresenter(private val mContext: Context?) : UgcCategoryContract.Presenter, CategoryListIntercatorContract.InteractorOutput {

    private var mView: UgcCategoryContract.View? = null
    private val mDisposable = CompositeDisposable()
    /**
     * The !! makes construction throw at once if the context is null.
     */
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext!!)
    private var mInteractor: InteractorImpl? = null
    private var mCategoryInteractor: CategoryListIntercatorContract.Interactor
    private val mPrefHelper: PrefHelper

    init {
        if (mInteractor == null) {
            val apiService = ApiServiceBuilder().provideApiService(mContext)
            mInteractor = InteractorImpl(apiService)
        }
        mPrefHelper = PrefHelper(mContext)
        // The interactor takes this presenter as its output, so its results return through the
        // three callbacks at the end of the class.
        mCategoryInteractor = CategoryListInteractor(this, mDisposable, mInteractor!!)
    }

    /**
     * Reads the token stored under "login-authorization" for a logged-in user and under
     * "autorization" otherwise.
     */
    override fun getAuthorization(): String {
        val prefKey = if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization"
        return mPrefHelper.getPreferences(prefKey).toString()
    }

    override fun performGetCategoryList(authorization: String, contentType: String) {
        mView?.showProgress()
        // The third argument is always 0 here, and the holderPosition passed back to
        // onSuccessGetCategoryList is not read by this presenter.
        mCategoryInteractor.getCategoryList(authorization, contentType, 0)
    }

    override fun start() {
        if (mView != null) {
            // Throws ClassCastException unless the context is a UgcPublishActivity.
            mFirebaseAnalytics.setCurrentScreen(mContext as UgcPublishActivity, null, null)
            mView?.initView()
        }
    }

    override fun bind(view: UgcCategoryContract.View?) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun onSuccessGetCategoryList(categoryDao: CategoryDao, holderPosition: Int?) {
        mView?.updateCategoryList(categoryDao)
    }

    override fun onErrorGetCategoryList() {
        mView?.showError(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
    }

    override fun onErrorExceptionGetCategoryList(throwable: Throwable) {
        // I/O failures map to the network error and every other throwable to the server error.
        if (throwable is IOException) {
            mView?.showError(ErrorUtil.networkErrorIcon, ErrorUtil.networkErrorMessage, ErrorUtil.networkErrorStatus)
        } else {
            mView?.showError(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }
}
