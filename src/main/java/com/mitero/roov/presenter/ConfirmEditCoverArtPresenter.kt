/*
 * Presenter for the cover-art edit confirmation screen. It sends edited episode metadata to the
 * server and passes the outcome to a bound view. At construction it builds an API interactor and a
 * UgcToolsInteractor, which reports back to this presenter through the UgcMetadataContract
 * callbacks. A view is attached with bind and detached with unbind. Every view call is null-safe,
 * so callbacks that arrive while no view is bound do nothing. The authorization header is read
 * from preferences on each request, and the logged-in token is used when the user is signed in.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.R
import com.mitero.roov.activity.UgcImagePickerActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.UgcToolsInteractor
import com.mitero.roov.contract.ConfirmEditCoverArtContract
import com.mitero.roov.contract.UgcMetadataContract
import com.mitero.roov.model.dao.UgcDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

import okhttp3.RequestBody

class ConfirmEditCoverArtPresenter(private val mContext: Context) :
        ConfirmEditCoverArtContract.Presenter, UgcMetadataContract.InteractorOutput {
    //Firebase
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)


    override fun getAuthorization(): String {
        return if (mPrefHelper.isLoggedIn()) {
            mPrefHelper.getPreferences("login-authorization").toString()
        } else {
            mPrefHelper.getPreferences("autorization").toString()
        }
    }

    private val mPrefHelper: PrefHelper by lazy {
        PrefHelper(mContext)
    }

    private var mView: ConfirmEditCoverArtContract.View? = null
    private val mDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    private lateinit var mInteractor: InteractorImpl
    private lateinit var mUgcToolsInteractor: UgcToolsInteractor


    /**
     * Reads the authorization at call time. The result comes back through
     * onSuccessPublishUgcEpisode or onErrorPublishUgc.
     */
    override fun updateMetadataEpisode(contentId: Int, requestBody: RequestBody) {
        mUgcToolsInteractor.updateEpisodeInteractor(getAuthorization(), contentId, requestBody)
    }

    init {
        if (!this::mInteractor.isInitialized) {
            mInteractor = ApiServiceBuilder().provideApiService(mContext).let {
                InteractorImpl(it)
            }
        }
        mInteractor = ApiServiceBuilder().provideApiService(mContext).let {
            InteractorImpl(it)
        }
        // Passes this presenter as the interactor's output and shares mDisposable, so responses
        // arrive through the callbacks below.
        mUgcToolsInteractor = UgcToolsInteractor(mDisposable, mInteractor, this)
    }

    /**
     * Does nothing until bind has supplied a view. mContext must be a UgcImagePickerActivity, or
     * the cast throws ClassCastException.
     */
    override fun start() {
        mView?.let {
            mFirebaseAnalytics.setCurrentScreen(mContext as UgcImagePickerActivity,
                    mContext.resources.getString(R.string.ugc_edit_cover_art), null)
            it.initView()

        }
    }

    override fun bind(view: ConfirmEditCoverArtContract.View?) {
        this.mView = view
    }

    override fun unbind() {
        this.mView = null
    }

    override fun onSuccessPublishUgcEpisode(ugcDao: UgcDao) {
        this.mView?.onPublished()
        // Clears the offline-mode flag once a publish has reached the server successfully.
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    override fun onErrorPublishUgc(throwable: Throwable) {

        // An IOException counts as a network failure and gets the stock network icon, message and
        // status. Any other error shows the server icon with the throwable's own message text.
        when (throwable) {
            is IOException ->
                this.mView?.showError(
                        ErrorUtil.networkErrorIcon,
                        ErrorUtil.networkErrorMessage,
                        ErrorUtil.networkErrorStatus,
                        null)
            else -> {
                // A non-network throwable with a null message puts no error on screen.
                throwable.message?.let {
                    this.mView?.showError(ErrorUtil.serverErrorIcon,
                            null,
                            null,
                            it)
                }
            }
        }
    }
}
