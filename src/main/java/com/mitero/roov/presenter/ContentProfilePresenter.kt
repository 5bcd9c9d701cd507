/*
 * Presenter for a content profile screen. It loads a user's podcasts, favourites and
 * subscriptions, and handles subscribing and deleting podcasts. Most perform methods forward to
 * one of three lazily built interactors (subscribe, favourites and podcast), which share one
 * InteractorImpl and one CompositeDisposable. They answer through the InteractorOutput callbacks
 * this class implements. Callbacks update the bound view and hide the progress bar, and all view
 * calls are null-safe. The offline-mode preference ties the error paths together: a favourites
 * failure sets it, and three other error callbacks hide the progress bar only while it is set.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.interactor.FavoritesInteractor
import com.mitero.roov.api.interactor.PodcastInteractor
import com.mitero.roov.api.interactor.SubscribeInteractor
import com.mitero.roov.contract.ContentProfileContract
import com.mitero.roov.contract.FavoritesInteractorContract
import com.mitero.roov.contract.PodcastContract
import com.mitero.roov.contract.SubscribeInteractorContract
import com.mitero.roov.helper.extension.log
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.DeleteEpisodeResponseDao
import com.mitero.roov.model.dao.DeletePodcastResponseDao
import com.mitero.roov.model.dao.FavoritesDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.dao.SubscribeDao
import com.mitero.roov.model.local.PrefHelper

import io.reactivex.disposables.CompositeDisposable

class ContentProfilePresenter(mContext: Context) :
    ContentProfileContract.Presenter,
    SubscribeInteractorContract.InteractorOutput,
    FavoritesInteractorContract.InteractorOutput,
    PodcastContract.InteractorOutput {

    private var mView: ContentProfileContract.View? = null

    private val mDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Built on first use by whichever interactor needs it first, so all three share this one API
     * client.
     */
    private val mInteractor: InteractorImpl by lazy {
        ApiServiceBuilder().provideApiService(mContext).let {
            InteractorImpl(it)
        }
    }

    private val mSubscribeInteractor: SubscribeInteractor by lazy {
        SubscribeInteractor(this, mDisposable, mInteractor)
    }

    private val mFavoritesInteractor: FavoritesInteractor by lazy {
        FavoritesInteractor(this, mDisposable, mInteractor)
    }

    private val mPodcastInteractor: PodcastInteractor by lazy {
        PodcastInteractor(this, mDisposable, mInteractor)
    }

    private val mPrefHelper by lazy {
        PrefHelper(mContext)
    }

    /**
     * Read once when the presenter is constructed, which also creates mPrefHelper at that point. A
     * later change to the stored sso-id is not seen by this instance.
     */
    private val mUserSsoId: Int = mPrefHelper.getPreferencesInt("sso-id")

    override fun start() {
        mView?.let {
            it.showProgressBar(true)
            it.initView()
        }
    }

    override fun bind(view: ContentProfileContract.View?) {
        this.mView = view
    }

    override fun unbind() {
        this.mView = null
        // Disposing the shared CompositeDisposable affects all three interactors at once. Anything
        // added to it afterwards is disposed immediately.
        mDisposable.dispose()
    }

    override fun performGetPodcast(authorization: String?, ssoId: Int) {

        // The logged-in user's own profile is requested without an id
        if (mUserSsoId == ssoId) {
            mPodcastInteractor.getPodcastProfile(authorization, null)
        } else {
            // For example, with a stored sso-id of 42, a call with ssoId 42 sends null and a call
            // with ssoId 7 sends 7.
            mPodcastInteractor.getPodcastProfile(authorization, ssoId)
        }
    }

    override fun performGetFavorites(authorization: String?) {
        mFavoritesInteractor.getFavorites(authorization)
    }

    override fun performGetSubscriber(authorization: String?) {
        mSubscribeInteractor.getSubscriber(authorization)
    }

    override fun performGetSubscription(authorization: String?, accountId: Int?) {
        mSubscribeInteractor.getSubscription(authorization, accountId)
    }

    override fun performPostSubscribe(authorization: String?, request: SubscribeRequest, position: Int) {

        mSubscribeInteractor.postSubscribe(authorization, request, position)
    }

    /**
     * Makes no request and ignores both arguments. The view only hides its progress bar and
     * refreshes its downloaded list.
     */
    override fun performGetDownloaded(authorization: String?, ssoId: Int) {
        mView?.showProgressBar(false)
        mView?.updateDownloaded()
    }

    override fun deletePodcast(authorization: String?, podcastId: Int) {
        mView?.showProgressBar(true)
        // The progress bar is shown first. With a null authorization no delete request is sent.
        if (authorization != null) {
            mPodcastInteractor.deletePodcastInteractor(authorization, podcastId)
        }
    }

    override fun savePreferenceDownloadedDao() {
    }

    override fun onSuccessGetFavorites(favorites: List<FavoritesDao>) {
        mView?.showProgressBar(false)
        mView?.updateFavorites(favorites)
    }

    override fun onErrorGetFavorites(throwable: Throwable) {
        log(ContentProfilePresenter::class.java.simpleName, "$throwable")
        mView?.showProgressBar(false)
        // Besides logging, a favourites failure turns on offline mode, which the error callbacks
        // below check before hiding the progress bar.
        mPrefHelper.savePreferencesBoolean("offline-mode", true)
    }

    override fun onSuccessDeleteSubscribe(position: Int?) {
        // A null position gives no row to update, so the view is left unchanged.
        // onSuccessPostSubscribe below follows the same rule.
        if (position != null) {
            mView?.updateDeleteSubscribe(position)
        }
    }

    override fun onSuccessDeletePodcast(deletePodcastResponseDao: DeletePodcastResponseDao?) {
        mView?.showProgressBar(false)
        // The toast shows the server's message, which may be null, before the view reloads.
        mView?.showToast(deletePodcastResponseDao?.message)
        mView?.refresh()
    }

    override fun onSuccessDeleteEpisode(deleteEpisodeResponseDao: DeleteEpisodeResponseDao?) {
        mView?.showProgressBar(false)
        mView?.showToast(deleteEpisodeResponseDao?.message)
        mView?.refresh()
    }

    override fun onErrorDeleteEpisode(message: String?) {
        mView?.showProgressBar(false)
        mView?.showToast(message)
    }

    override fun onErrorDeletePodcast(message: String?) {
        mView?.showProgressBar(false)
        mView?.showToast(message)
    }

    override fun onSuccessGetPodcastContentList(podcastContentDao: PodcastContentDao, holderPosition: Int?) {
        // Only hides the progress bar. The returned content list is not passed to the view.
        mView?.showProgressBar(false)
    }

    override fun onSuccessGetPodcastList(podcasts: List<PodcastContentDetilDao>) {
        mView?.showProgressBar(false)
        mView?.updatePodcast(podcasts)
    }

    override fun onSuccessPostSubscribe(position: Int?) {
        if (position != null) {
            mView?.updatePostSubscribe(position)
        }
    }

    override fun onSuccessGetSubscribe(subscriberList: List<SubscribeDao>) {
        mView?.showProgressBar(false)
        mView?.updateSubscribe(subscriberList)
    }

    override fun onErrorPodcast() {
        // Outside offline mode the progress bar is left as it is. It stays visible until some
        // other callback hides it.
        if (mPrefHelper.getPreferencesBoolean("offline-mode")) {
            mView?.showProgressBar(false)
        }
    }

    override fun onErrorException(throwable: Throwable) {
        log(ContentProfilePresenter::class.java.simpleName, "$throwable")
        // Logs every exception, but hides the progress bar only in offline mode, like
        // onErrorPodcast and onErrorGetSubscribe.
        if (mPrefHelper.getPreferencesBoolean("offline-mode")) {
            mView?.showProgressBar(false)
        }
    }

    override fun onErrorGetSubscribe(throwable: Throwable) {
        log(ContentProfilePresenter::class.java.simpleName, "$throwable")
        if (mPrefHelper.getPreferencesBoolean("offline-mode")) {
            mView?.showProgressBar(false)
        }
    }
}
