/*
 * Runs the SSO login flow. performLoginSso shows progress and asks a LoginInteractor to log in,
 * and the interactor answers through onSuccessLogin or one of the error callbacks on this
 * presenter. On success, the returned token and user id are stored in PrefHelper and the session
 * is saved as logged in before the view moves to the profile screen. The view is attached with
 * bind and detached with unbind, and the callbacks act only while it is attached.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.LoginInteractor
import com.mitero.roov.contract.LoginContract
import com.mitero.roov.model.dao.LoginDao
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.model.local.PrefHelper

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

class LoginPresenter(private val mContext: Context) : LoginContract.Presenter, LoginContract.InteractorOutput {

    private var mView: LoginContract.View? = null
    private val mPrefHelper = PrefHelper(mContext)
    private val mDisposable = CompositeDisposable()
    /**
     * Starts as a default SsoDao and is replaced only when setSsoDao parses new JSON.
     */
    private var mSsoDao = SsoDao()
    private val mGson: Gson = Gson()
    private var mInteractor: InteractorImpl? = null
    private val mLoginInteractor: LoginContract.Interactor
    private val mFirebaseAnalytics: FirebaseAnalytics

    init {
        if (mInteractor == null) {
            // The API interactor must exist before LoginInteractor is built below, since that
            // constructor receives it through a non-null assertion.
            mInteractor = InteractorImpl(ApiServiceBuilder().provideApiService(mContext))
        }

        mLoginInteractor = LoginInteractor(this, mDisposable, mInteractor!!)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
    }

    override fun start() {
        if (mView != null) {
            mView!!.initView()
        }
    }

    override fun bind(view: LoginContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun getSsoDao(): SsoDao {
        return mSsoDao
    }

    override fun setSsoDao(ssoDataDao: String) {
        // Gson throws JsonSyntaxException on malformed input, and the exception stops the method
        // before anything is saved. Otherwise the raw JSON string is kept under user-info.
        mSsoDao = mGson.fromJson(ssoDataDao, SsoDao::class.java)
        mPrefHelper.savePreferences("user-info", ssoDataDao)
    }

    override fun performLoginSso(token: String, status: String, uuid: String, code: Int) {
        mView?.showProgressBar(true)
        // The progress bar shown here is turned off again by onSuccessLogin, onErrorHandling or
        // onErrorException.
        mLoginInteractor.login(token, uuid, code)
    }

    override fun performSaveLoginSession() {
        mPrefHelper.saveLoginSession(true)
    }

    override fun onSuccessLogin(checkVersionDao: LoginDao) {
        if (mView != null) {
            // If no view is bound when this arrives, nothing in this block runs, so the token,
            // user id and session flag are not stored.
            mView!!.showProgressBar(false)

            val loginPayloadDao: LoginDao.PayloadDao? = checkVersionDao.payload
            if (loginPayloadDao != null) {
                val token = loginPayloadDao.token
                if (token != null) {
                    // Stored under login-authorization, the key LibraryAddPodcastPresenter reads
                    // for its requests once the user is logged in.
                    mPrefHelper.savePreferences("login-authorization", token)
                }

                val userId = loginPayloadDao.userId
                if (userId != null) {
                    mPrefHelper.savePreferences("user-id", userId)
                }
            }

            performSaveLoginSession()

            if (mView != null) {
                mView!!.performProfileFragment()
            }
        }
    }

    override fun onErrorHandling() {
        if (mView != null) {
            mView!!.showProgressBar(false)

            if (mView != null) {
                mView!!.showSnackbar(mContext.resources.getString(R.string.all_server_error), mContext.resources.getColor(R.color.primary_red))
            }
        }
    }

    override fun onErrorException(throwable: Throwable) {
        if (mView != null) {
            mView!!.showProgressBar(false)

            // An IOException is shown as a network error, and any other throwable shows the
            // generic server error.
            if (throwable is IOException) {
                if (mView != null) {
                    mView!!.showSnackbar(mContext.resources.getString(R.string.all_network_error), mContext.resources.getColor(R.color.primary_red))
                }
            } else {
                if (mView != null) {
                    mView!!.showSnackbar(mContext.resources.getString(R.string.all_server_error), mContext.resources.getColor(R.color.primary_red))
                }
            }
        }
    }

}
