/*
 * Presenter for the contact-us form. It posts a PostContactUs message through a
 * ContactUsInteractor and updates the bound view's progress indicator and status text. The
 * InteractorImpl is created in init. The ContactUsInteractor is built lazily on the first post and
 * reports back through the success and failure callbacks here. unbind both detaches the view and
 * disposes the shared CompositeDisposable.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.activity.ContactUsActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.ContactUsInteractor
import com.mitero.roov.contract.ContactUsContract
import com.mitero.roov.model.PostContactUs
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

class ContactUsPresenter(private val mContext: Context) : ContactUsContract.Presenter, ContactUsContract.InteractorOutput {
    private val mPrefHelper: PrefHelper by lazy {
        PrefHelper(mContext)
    }
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
    private var mInteractor: InteractorImpl? = null

    override fun start() {
        if (mView == null) {
            val context = mContext as ContactUsActivity
            mFirebaseAnalytics.setCurrentScreen(context, null, null)
        }
    }

    init {
        if (mInteractor == null) {
            mInteractor = ApiServiceBuilder().provideApiService(mContext).let {
                InteractorImpl(it)
            }
        }
    }

    private var mView: ContactUsContract.View? = null

    override fun bind(view: ContactUsContract.View?) {
        this.mView = view
    }

    override fun unbind() {
        this.mView = null
        // A disposed CompositeDisposable disposes anything added to it later. Any subscription
        // added to it after unbind is therefore cancelled at once.
        mDisposable.dispose()
    }

    private val mDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    private val mContactUsInteractor: ContactUsContract.Interactor by lazy {
        // The !! relies on init having set mInteractor, and init runs before any method can reach
        // this initializer.
        ContactUsInteractor(this, mDisposable, mInteractor!!)
    }

    override fun getAuthorization(): String {
        return if (mPrefHelper.isLoggedIn()) {
            mPrefHelper.getPreferences("login-authorization").toString()
        } else {
            mPrefHelper.getPreferences("autorization").toString()
        }
    }

    /**
     * Shows the progress indicator before sending. Both result callbacks hide it again.
     */
    override fun performPostContactUs(contactUs: PostContactUs) {
        mView?.showProgress(true)
        mContactUsInteractor.postContactUs(getAuthorization(), contactUs)
    }

    override fun onSuccessPostContactUs(status: String) {
        mView?.showProgress(false)
        mView?.statusSuccesPostContactUs(status)
    }

    override fun onFailledPostContactUs(error: Throwable) {
        mView?.showProgress(false)
        // The throwable's detail is not shown. The view always receives the fixed contact-us error
        // status.
        mView?.showError(ErrorUtil.contactusErrorStatus)
    }
}
