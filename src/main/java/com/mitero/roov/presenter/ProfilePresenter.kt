/*
 * Runs the profile screen from preferences and two interactors that share one disposable and one
 * InteractorImpl. A successful own-profile fetch caches its fields under "my-*" keys. A failed one
 * rebuilds a ProfileDao from those cached keys and sets "offline-mode" to true, while several
 * success callbacks set it back to false. Subscribe calls show the progress bar first, and their
 * callbacks hide it again.
 */
package com.mitero.roov.presenter

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.ProfileInteractor
import com.mitero.roov.api.interactor.SubscribeInteractor
import com.mitero.roov.contract.ProfileContract
import com.mitero.roov.contract.SubscribeInteractorContract
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.AuthorProfileDao
import com.mitero.roov.model.dao.ProfileDao
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.model.dao.SubscribeDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

class ProfilePresenter (context: Context?) : ProfileContract.Presenter, ProfileContract.InteractorOutput,
    SubscribeInteractorContract.InteractorOutput{
    private var mView: ProfileContract.View? = null
    private var mPrefHelper: PrefHelper = PrefHelper(context)
    private var mGson = Gson()
    private var mDisposable: CompositeDisposable = CompositeDisposable()
    private var mInteractor:InteractorImpl = InteractorImpl(ApiServiceBuilder().provideApiService(context)!!)

    /**
     * Lazy, so the subscribe interactor is created only by the first getStatusSubscribe or
     * postSubscribe call.
     */
    private val mSubscribeInteractor: SubscribeInteractor by lazy {
        SubscribeInteractor(this, mDisposable, mInteractor)
    }

    private var mProfileInteractor: ProfileContract.Interactor = ProfileInteractor(this, mDisposable, mInteractor)

    override fun start() {
        if (mView != null) {
            mView?.initView()
        }
    }

    override fun bind(view: ProfileContract.View?) {
        mView = view
    }

    override fun unbind() {
        this.mView = null
    }

    override fun getLoggedInStatus(): Boolean {
        return mPrefHelper.isLoggedIn()
    }

    /**
     * Parses the JSON stored under "user-info" with Gson instead of fetching it over the network.
     */
    override fun getUserInfo(): SsoDao {
        return mGson.fromJson(mPrefHelper.getPreferences("user-info"), SsoDao::class.java)
    }

    override fun getProfile() {
        val loginAuthorization = mPrefHelper.getPreferences("login-authorization")
        mProfileInteractor.getProfile(loginAuthorization)
    }

    override fun getAuthorProfile(ssoId: Int) {
        val loginAuthorization = mPrefHelper.getPreferences("login-authorization")
        mProfileInteractor.getAuthorProfile(loginAuthorization, ssoId)
    }

    /**
     * Unlike postSubscribe, this sends no authorization value.
     */
    override fun getStatusSubscribe(subscribeId: Int, userId: Int) {
        mView?.showProgressBar(true)
        mSubscribeInteractor.getStatusSubscribe(subscribeId, userId)
    }

    override fun postSubscribe(request: SubscribeRequest) {
        val loginAuthorization = mPrefHelper.getPreferences("login-authorization")
        mView?.showProgressBar(true)
        mSubscribeInteractor.postSubscribe(loginAuthorization, request)
    }

    /**
     * Nullable fields are stored as empty strings, so onErrorGetProfile can read every "my-*" text
     * key back. Name and image are stored as received.
     */
    override fun onSuccessGetProfile(profile: ProfileDao) {
        mPrefHelper.savePreferences("my-name", profile.name)
        mPrefHelper.savePreferences("my-birthday", profile.birthday ?: "")
        mPrefHelper.savePreferences("my-email", profile.email ?: "")
        mPrefHelper.savePreferences("my-gender", profile.gender ?: "")
        mPrefHelper.savePreferences("my-image", profile.imageUrl)
        mPrefHelper.savePreferences("my-phone", profile.phoneNumber ?: "")
        mPrefHelper.savePreferencesInt("sso-id", profile.ssoId)
        mView?.setProfileData(profile)
    }

    override fun onSuccessGetAuthorProfile(profile: AuthorProfileDao) {
        mView?.setAuthorProfileData(profile)
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    override fun onSuccessGetSubscribe(subscriberList: List<SubscribeDao>) {
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    /**
     * The position argument is ignored. The view receives 1 after a subscribe and 0 after a
     * delete.
     */
    override fun onSuccessPostSubscribe(position: Int?) {
        mView?.showProgressBar(false)
        mView?.updatePostSubscribe(1)
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    override fun onSuccessDeleteSubscribe(position: Int?) {
        mView?.showProgressBar(false)
        mView?.updatePostSubscribe(0)
    }

    /**
     * A failed subscription lookup marks the app offline, the same way a failed profile fetch
     * does.
     */
    override fun onErrorGetSubscribe(throwable: Throwable) {
        throwable.message?.let { Log.i("Profile", it) }
        mView?.showProgressBar(false)
        mPrefHelper.savePreferencesBoolean("offline-mode", true)
    }

    override fun onError(throwable: Throwable) {
        mView?.showProgressBar(false)
        mView?.showError(ErrorUtil.serverErrorMessage)
    }

    /**
     * Offline fallback that rebuilds the profile from the values cached by onSuccessGetProfile.
     * Each of the five cached strings must be non-null or the `!!` throws. An empty string and 0
     * fill the remaining constructor arguments, because "my-image" and "sso-id" are not read back.
     */
    override fun onErrorGetProfile(throwable: Throwable) {
        throwable.message?.let { Log.i("Profile", it) }
        mView?.showProgressBar(false)
        mPrefHelper.savePreferencesBoolean("offline-mode", true)
        val prefBirthday = mPrefHelper.getSafePreferences("my-birthday")
        val prefEmail = mPrefHelper.getSafePreferences("my-email")
        val prefGender = mPrefHelper.getSafePreferences("my-gender")
        val prefPhone = mPrefHelper.getSafePreferences("my-phone")
        val prefName = mPrefHelper.getSafePreferences("my-name")
        mView?.setProfileData(ProfileDao(prefBirthday!!, prefEmail!!, prefGender!!,"", prefName!!, prefPhone!!, 0))
    }
}
