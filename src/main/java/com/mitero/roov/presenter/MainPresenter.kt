/*
 * Drives the main screen: it decides whether the app must be updated and completes a single
 * sign-on login, caching results in preferences through PrefHelper. Construction builds one
 * InteractorImpl that is shared by a version-check interactor and a login interactor, and both
 * report back to this presenter through the InteractorOutput callbacks. A view must be bound with
 * bind() before start() runs, and every callback does nothing while no view is bound. The version
 * status saved by a server check is read only on a later start(), which then chooses between the
 * custom dialog and the forced-update dialog.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.mitero.roov.activity.MainActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.CheckVersionInteractor
import com.mitero.roov.api.interactor.LoginInteractor
import com.mitero.roov.contract.CheckVersionInteractorContract
import com.mitero.roov.contract.LoginContract
import com.mitero.roov.contract.MainContract
import com.mitero.roov.model.dao.CheckVersionDao
import com.mitero.roov.model.dao.LoginDao
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

class MainPresenter(private val mContext: Context) : MainContract.Presenter, CheckVersionInteractorContract.InteractorOutput, LoginContract.InteractorOutput {

    /**
     * Assigned on each start() that has a bound view and stays null until then.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var mInteractor: InteractorImpl? = null
    private var mSsoDao: SsoDao = SsoDao()
    private var mView: MainContract.View? = null
    private val mPrefHelper = PrefHelper(mContext)
    private val mDisposable = CompositeDisposable()
    private val mGson = Gson()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block sets
     * mInteractor before the initializers below call mInteractor!!. If it were placed after them,
     * those calls would throw. The null check is always true here because the field was just
     * initialised to null.
     */
    init {
        if (mInteractor == null) {
            mInteractor = InteractorImpl(ApiServiceBuilder().provideApiService(mContext))
        }
    }

    /**
     * Both interactors share mDisposable and the single InteractorImpl built above.
     */
    private val mCheckVersionInteractor: CheckVersionInteractorContract.Interactor = CheckVersionInteractor(this, mDisposable, mInteractor!!)

    private val mLoginInteractor: LoginContract.Interactor = LoginInteractor(this, mDisposable, mInteractor!!)

    override fun start() {
        if (mView != null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
            // The cast requires mContext to be a MainActivity, and any other Context throws
            // ClassCastException.
            mFirebaseAnalytics!!.setCurrentScreen(mContext as MainActivity, null, null)

            mView!!.showProgressBar(false)
            mView!!.setUpFragment()

            // The remote value is read before the cache check but is used only when the cached
            // status is 3.
            val getMinimumAppsVersion = FirebaseRemoteConfig.getInstance()
                .getString("minimum_apps_version")
            // No cached version status yet: ask the server for it
            if (mPrefHelper.getPreferences("check-version-code") == null) {
                mCheckVersionInteractor.checkVersion(ConstantsUtil.VERSION_CODE_ANDROID)
            } else {
                // The cached string must parse as an Int, which holds when onSuccessCheckVersion
                // wrote it from versionStatus.
                val checkVersion: Int = mPrefHelper.getPreferences("check-version-code")!!.toInt()
                // Any status other than 3 shows the custom dialog with that status; for example, a
                // cached "2" passes 2 to showCustomDialog.
                if (checkVersion != 3) {
                    mView!!.showCustomDialog(
                        false, ErrorUtil.mustUpdateAppStatus,
                        ErrorUtil.updateAppsMessage, checkVersion
                    )
                } else {
                    // An empty remote value skips the check. Otherwise the value must parse as an
                    // Int, and the forced dialog shows when it is 1060 or more, so "1070" shows it
                    // and "1000" does not.
                    if (getMinimumAppsVersion.isNotEmpty()) {
                        if (1060 <= getMinimumAppsVersion.toInt()) {
                            mView!!.showForceUpdateDialog(
                                ErrorUtil.mustUpdateAppStatus,
                                ErrorUtil.updateAppsMessage,
                                checkVersion
                            )
                        }
                    }
                }
            }
        }
    }

    override fun bind(view: MainContract.View) {
        this.mView = view
    }

    override fun unbind() {
        this.mView = null
    }

    override fun isLoggedIn(): Boolean {
        return mPrefHelper.isLoggedIn()
    }

    /**
     * Saves only while a view is bound, and the dialog decision uses this value on the next
     * start(), not now.
     */
    override fun onSuccessCheckVersion(checkVersionDao: CheckVersionDao) {
        if (mView != null) {
            // The token is stored under "autorization", the key MoreAppPresenter.getAuthorization
            // reads when the user is not logged in.
            if (checkVersionDao.data.accessToken != null) {
                mPrefHelper.savePreferences(
                    "autorization",
                    checkVersionDao.data.accessToken
                )
            }
            mPrefHelper.savePreferences(
                "check-version-code",
                checkVersionDao.data.versionStatus.toString()
            )
        }
    }

    override fun onErrorCheckVersion() {
        mView?.showProgressBar(false)
    }

    override fun onErrorExceptionCheckVersion(throwable: Throwable) {
        mView?.showProgressBar(false)
    }

    override fun getSsoDao(): SsoDao {
        return mSsoDao
    }

    /**
     * Gson throws on malformed JSON before mSsoDao or the stored copy changes, so the two stay in
     * step. The raw JSON string is saved rather than a re-serialised object.
     */
    override fun setSsoDao(ssoDataDao: String) {
        val ssoData: SsoDao = mGson.fromJson(
            ssoDataDao, SsoDao::class.java
        )
        mSsoDao = ssoData
        mPrefHelper.savePreferences("user-info", ssoDataDao)
    }

    override fun performLoginSso(
        token: String,
        status: String,
        uuid: String,
        code: Int
    ) {
        // The progress bar is cleared again by onSuccessLogin, onErrorHandling or
        // onErrorException.
        mView?.showProgressBar(true)
        mLoginInteractor.login(token, uuid, code)
    }

    override fun performSaveLoginSession() {
        mPrefHelper.saveLoginSession(true)
    }

    /**
     * The session is marked logged in and performLoggedIn runs even when the payload, token or
     * user id is null; only the matching preferences are skipped.
     */
    override fun onSuccessLogin(checkVersionDao: LoginDao) {
        if (mView != null) {
            mView!!.showProgressBar(false)

            if (checkVersionDao.payload != null) {
                if (checkVersionDao.payload!!.token != null) {
                    // "login-authorization" is the key MoreAppPresenter reads once isLoggedIn()
                    // returns true.
                    mPrefHelper.savePreferences(
                        "login-authorization",
                        checkVersionDao.payload!!.token!!
                    )
                }

                if (checkVersionDao.payload!!.userId != null) {
                    mPrefHelper.savePreferences(
                        "user-id",
                        checkVersionDao.payload!!.userId!!
                    )
                }
            }
            performSaveLoginSession()
            mView!!.performLoggedIn()
        }
    }

    override fun onErrorHandling() {
        if (mView != null) {
            mView!!.showProgressBar(false)
            mView!!.showErrorHandling(
                ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorMessage,
                ErrorUtil.serverErrorStatus
            )
        }
    }

    /**
     * An IOException, such as a failed connection, maps to the network error, and every other
     * throwable maps to the server error.
     */
    override fun onErrorException(throwable: Throwable) {
        if (mView != null) {
            mView!!.showProgressBar(false)

            if (throwable is IOException) {
                mView!!.showErrorHandling(ErrorUtil.networkErrorIcon, ErrorUtil.networkErrorMessage, ErrorUtil.networkErrorStatus)
            } else {
                mView!!.showErrorHandling(
                    ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorMessage,
                    ErrorUtil.serverErrorStatus
                )
            }
        }
    }

}
