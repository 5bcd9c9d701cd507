/*
 * Presenter for a background music list screen. It requests the list through one interactor that
 * shares the presenter's CompositeDisposable, then passes the list or an error to the bound view.
 * start logs the screen to Firebase Analytics by casting the context to BackgroundMusicActivity,
 * so the presenter must be built with that activity. unbind disposes the shared
 * CompositeDisposable; RxJava disposes anything added to it afterwards, so fetches made after
 * unbind are cancelled straight away.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.activity.BackgroundMusicActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.BackgroundMusicListInteractor
import com.mitero.roov.contract.BackgroundMusicContract
import com.mitero.roov.contract.BackgroundMusicListInteractorContract
import com.mitero.roov.model.dao.BackgroundMusicListDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.BackgroundMusicUtil
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

class BackgroundMusicPresenter(private val mContext: Context) :
    BackgroundMusicContract.Presenter, BackgroundMusicListInteractorContract.InteractorOutput {
    private var mView: BackgroundMusicContract.View? = null
    private val mPrefHelper = PrefHelper(mContext)
    private val mDisposable: CompositeDisposable = CompositeDisposable()
    private val mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var mInteractor: InteractorImpl
    private var mBackgroundMusicInteractor: BackgroundMusicListInteractorContract.Interactor? =
        null
    private var isDirEmpty = false


    /**
     * A logged-in user gets the login token; otherwise the stored "autorization" value.
     */
    override fun getAuthorization(): String
        = mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn())
            "login-authorization" else "autorization").toString()

    init {
        if (!::mInteractor.isInitialized){
            val apiService = ApiServiceBuilder().provideApiService(mContext)
            mInteractor = InteractorImpl(apiService)
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
        mBackgroundMusicInteractor = BackgroundMusicListInteractor(this, mDisposable, mInteractor)
    }

    /**
     * Lists the music root folder from BackgroundMusicUtil on every call; the stored isDirEmpty
     * field is not consulted here.
     */
    override fun isDirEmpty(): Boolean {
        val rootFile = BackgroundMusicUtil.getRootFile(mContext)
        return rootFile.listFiles().size == 0
    }

    override fun setDirEmpty(value: Boolean) {
        this.isDirEmpty = value
    }

    /**
     * holderPosition is passed through the interactor and comes back unchanged in
     * onSuccessGetBackgroundMusicList.
     */
    override fun startFetchData(authorization: String, holderPosition: Int?) {
        mBackgroundMusicInteractor?.getBackgroundMusicList(authorization, holderPosition)
    }

    override fun start() {
        if (mView != null) {
            mFirebaseAnalytics.setCurrentScreen((mContext as BackgroundMusicActivity), null, null)

            mView?.initView()
        }
    }

    override fun bind(view: BackgroundMusicContract.View?) {
        mView = view
    }

    override fun unbind() {
        mView = null
        mDisposable.dispose()
    }

    /**
     * holderPosition is unwrapped with !!, so a non-null list needs a non-null position from
     * startFetchData. The offline-mode flag is cleared even when unbound.
     */
    override fun onSuccessGetBackgroundMusicList(backgroundMusicListDao: BackgroundMusicListDao, holderPosition: Int?) {
        if (mView != null) {
            val data = backgroundMusicListDao.data
            if (data != null) mView?.updateBackgroundMusicAdapter(data, holderPosition!!)
        }
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    /**
     * Shows the server icon with the search error texts, passing the message before the status.
     */
    override fun onErrorGetBackgroundMusicList() {
        if (mView != null) {
            mView?.showErrorHandling(
                ErrorUtil.serverErrorIcon,
                ErrorUtil.searchErrorMessage,
                ErrorUtil.searchErrorStatus
            )
        }
    }

    /**
     * An IOException gets the network icon and texts; any other throwable gets the server set.
     */
    override fun onErrorExceptionGetBackgroundMusicList(throwable: Throwable) {
        if (mView != null) {
            if (throwable is IOException) {
                mView?.showErrorHandling(
                    ErrorUtil.networkErrorIcon,
                    ErrorUtil.networkErrorMessage,
                    ErrorUtil.networkErrorStatus
                )
            } else {
                mView?.showErrorHandling(
                    ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorMessage,
                    ErrorUtil.serverErrorStatus
                )
            }
        }
    }
}
