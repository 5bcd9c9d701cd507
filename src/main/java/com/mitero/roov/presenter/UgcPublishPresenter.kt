/*
 * Presenter that sends publish and metadata-update requests for user uploads through a tools
 * interactor, and passes the outcome to a bound view. Each request first shows progress on the
 * view, then hands the authorization string and body to the interactor. The interactor reports
 * back through this class's InteractorOutput callbacks. The view must be bound before start or any
 * request for the view to react. After unbind, view calls are skipped, but the success callback
 * still updates preferences.
 */
package com.mitero.roov.presenter

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.activity.UgcPublishActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.UgcToolsInteractor
import com.mitero.roov.contract.UgcMetadataContract
import com.mitero.roov.contract.UgcPublishContract
import com.mitero.roov.model.dao.UgcDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import okhttp3.RequestBody

class UgcPublishPresenter(private val mContext: Context?) : UgcPublishContract.Presenter, UgcMetadataContract.InteractorOutput {

    private var mView: UgcPublishContract.View? = null
    private val mPrefHelper = PrefHelper(mContext)
    private val mDisposable = CompositeDisposable()
    /**
     * getInstance is given mContext!!, so a null context fails here when the presenter is built,
     * even though the parameter is nullable.
     */
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(mContext!!)

    private var mInteractor: InteractorImpl? = null
    private var mUgcToolsInteractor: UgcToolsInteractor? = null

    init {
        // mInteractor is still null at this point, so the API-backed interactor is always built
        // from the context.
        if(mInteractor == null) mInteractor = InteractorImpl(ApiServiceBuilder().provideApiService(mContext))
        // Passing this as the output routes the interactor's results to onSuccessPublishUgcEpisode
        // and onErrorPublishUgc, and the shared disposable holds its subscriptions.
        mUgcToolsInteractor = UgcToolsInteractor(mDisposable, mInteractor!!, this)
    }

    override fun getUserId(): Int {
        // A logged-in user's stored id must be present and numeric, or the call throws; a guest
        // gets "0000".toInt(), which is 0.
        return if (mPrefHelper.isLoggedIn()) mPrefHelper.getPreferences("user-id")!!.toInt() else "0000".toInt()
    }

    override fun getAuthorization(): String {
        // The preference key is chosen by login state, so guests send the other stored
        // authorization.
        return mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization").toString()
    }

    override fun start() {
        if(mView != null) {
            // The context must be a UgcPublishActivity, or this cast throws.
            mFirebaseAnalytics.setCurrentScreen(mContext as UgcPublishActivity, null, null)
            mView?.setUpFragmentInstance()
            mView?.initView()
        }
    }

    override fun publishUgc(requestBody: RequestBody) {
        mView?.showProgress()
        mUgcToolsInteractor?.publishPodcastEpisode(getAuthorization(), requestBody)
    }

    override fun publishEpisodeUgc(requestBody: RequestBody) {
        mView?.showProgress()
        mUgcToolsInteractor?.publishEpisode(getAuthorization(), requestBody)
    }

    override fun bind(view: UgcPublishContract.View) {
        this.mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun onSuccessPublishUgcEpisode(ugcDao: UgcDao) {
        mView?.onPublished()
        // The offline-mode flag is cleared only after a successful publish.
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    override fun updateMetadataPodcast(podcastId: Int, requestBody: RequestBody) {
        mView?.showProgress()
        mUgcToolsInteractor?.updatePodcastInteractor(getAuthorization(), podcastId, requestBody)
    }

    override fun updateMetadataEpisode(contentId: Int, requestBody: RequestBody) {
        mView?.showProgress()
        mUgcToolsInteractor?.updateEpisodeInteractor(getAuthorization(), contentId, requestBody)
    }
    
    override fun onErrorPublishUgc(throwable: Throwable) {
        // IOException is shown as the fixed network error. Any other error shows its message, and
        // nothing is shown when the message is null.
        if(throwable is IOException) {
            mView?.showError(ErrorUtil.networkErrorIcon, ErrorUtil.networkErrorMessage, ErrorUtil.networkErrorStatus, null)
        }else{
            throwable.message?.let {
                mView?.showError(ErrorUtil.serverErrorIcon, null, null, it)
            }
        }
    }
}
