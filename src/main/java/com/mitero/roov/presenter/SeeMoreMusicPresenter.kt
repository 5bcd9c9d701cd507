/*
 * Presents a list of radio stations for a see-more screen. A view binds, start shows the progress
 * bar and initialises the view, and performGetMusicList hands the request to a
 * RadioListInteractor. The interactor reports back through the InteractorOutput callbacks here,
 * which reach the view only while one is bound and always hide the progress bar. The presenter
 * builds its own API service in init and shares one CompositeDisposable with the interactor, which
 * unbind disposes.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.mitero.roov.api.ApiService
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.RadioListInteractor
import com.mitero.roov.contract.RadioListInteractorContract
import com.mitero.roov.contract.SeeMoreMusicContract
import com.mitero.roov.model.dao.RadioListDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

class SeeMoreMusicPresenter(private val mContext: Context) : SeeMoreMusicContract.Presenter, RadioListInteractorContract.InteractorOutput {
    private var mView : SeeMoreMusicContract.View ?= null

    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    private val mPrefHelper: PrefHelper = PrefHelper(mContext)

    private var mInteractorImpl : InteractorImpl ?= null

    private val mInteractorRadio : RadioListInteractor

    /**
     * mInteractorImpl is still null when this block runs, so a new API service and InteractorImpl
     * are built every time. The interactor gets this presenter as its output target and the shared
     * disposable container.
     */
    init {
        if (mInteractorImpl == null){
            val mApi: ApiService = ApiServiceBuilder().provideApiService(mContext)
            mInteractorImpl = InteractorImpl(mApi)
        }
        mInteractorRadio = RadioListInteractor(this, mCompositeDisposable, mInteractorImpl!!)
    }

    /**
     * Reads the stored token under the login key when the user is logged in and under the other
     * key otherwise, so the value follows the current login state.
     */
    override fun getGetAuthorization(): String {
        return  mPrefHelper.getPreferences(
            if (mPrefHelper.isLoggedIn()){
                "login-authorization"
            }else{
                "autorization"
            }).toString()
    }

    override fun performGetMusicList(
        authorization: String,
        statusRadios: Int,
        index: Int?,
        limit: Int?,
        holderPosition: Int?
    ) {
        mInteractorRadio.getRadioList(authorization, statusRadios, index, limit, holderPosition)
    }

    override fun bind(view: SeeMoreMusicContract.View) {
        this.mView = view
    }

    override fun start() {
        mView?.let {
            it.showProgressBar(true)
            it.initview()
        }
    }

    /**
     * Clearing the view first turns late callbacks into no-ops. A disposed CompositeDisposable
     * also disposes anything added to it later.
     */
    override fun unbind() {
        mView = null
        mCompositeDisposable.dispose()
    }

    override fun onSuccessGetRadioList(
        radioListDao: RadioListDao,
        statusRadio: Int,
        holderPosition: Int?
    ) {
        mView?.let {
            // The double-bang throws NullPointerException if data or its radioList is null.
            it.updateRadioListAdapter(radioListDao.data?.radioList!!)

            it.showProgressBar(false)

            // The offline flag is cleared only while a view is bound, because this call sits
            // inside the let.
            mPrefHelper.savePreferencesBoolean("offline-mode", false)
        }
    }

    override fun onErrorGetRadioList() {
        mView?.let {
            it.showProgressBar(false)

            it.showErrorHandling(
                ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorStatus,
                ErrorUtil.serverErrorMessage
            )
        }
    }

    override fun onErrorExceptionGetRadioList(throwable: Throwable) {
        mView?.let {
            it.showProgressBar(false)

            it.showErrorHandling(
                ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorStatus,
                ErrorUtil.serverErrorMessage
            )
        }
    }
}
