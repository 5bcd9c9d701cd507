/*
 * Loads the podcast list for the library's add-podcast screen and hands it to the bound view.
 * performGetPodcastList passes the stored authorization to a PodcastInteractor, which is built
 * with this presenter as its output and a CompositeDisposable held here. The interactor reports
 * back through the InteractorOutput callbacks, and onSuccessGetPodcastList forwards the list to
 * the view. Login state read from PrefHelper decides which stored values are used.
 */
package com.mitero.roov.presenter

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.PodcastInteractor
import com.mitero.roov.contract.LibraryAddPodcastContract
import com.mitero.roov.contract.PodcastContract
import com.mitero.roov.model.dao.DeleteEpisodeResponseDao
import com.mitero.roov.model.dao.DeletePodcastResponseDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.local.PrefHelper

import io.reactivex.disposables.CompositeDisposable

class LibraryAddPodcastPresenter(context: Context): LibraryAddPodcastContract.Presenter,
     PodcastContract.InteractorOutput {
    private var mView: LibraryAddPodcastContract.View? = null
    private val mContext: Context = context
    private val mPrefHelper = PrefHelper(context)
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private val mInteractor: InteractorImpl = InteractorImpl(ApiServiceBuilder().provideApiService(context))
    private val mCompositeDisposable = CompositeDisposable()
    private val mPodcastInteractor = PodcastInteractor(this, mCompositeDisposable, mInteractor)

    private fun getAuthorization(): String {
        // When logged in, this reads the token that LoginPresenter saves under login-authorization
        // after a successful login. Otherwise it reads the value stored under the autorization
        // key.
        return mPrefHelper.getPreferences(if (isLoggedIn) "login-authorization" else "autorization").toString()
    }

    private val isLoggedIn: Boolean
        get() = mPrefHelper.isLoggedIn()

    private fun getUserId(): Int {
        val userId: Int = if (isLoggedIn) {
            val storedUserId = mPrefHelper.getPreferences("user-id")
            // A stored id is parsed with toInt, so a non-numeric value throws
            // NumberFormatException. With no stored id, or when logged out, the result is 0.
            storedUserId?.toInt() ?: "0000".toInt()
        } else {
            "0000".toInt()
        }
        return userId
    }

    private val ssoId: Int
        get() {
            val ssoId: Int
            ssoId = if (isLoggedIn){
                val ssoDao = mPrefHelper.getSsoDao()
                // Takes the user id from the stored SSO data, falling back to 0 when logged out or
                // when any link in that chain is null.
                ssoDao?.data?.user?.id ?: "0000".toInt()
            } else {
                "0000".toInt()
            }
            return ssoId
        }

    override fun performGetPodcastList() {
        mPodcastInteractor.getPodcastProfile(getAuthorization(), null )
    }


    override fun start() {
        if (mView != null) {
            // The context must be an AppCompatActivity for this cast, and no screen name is passed
            // to analytics.
            mFirebaseAnalytics.setCurrentScreen(mContext as AppCompatActivity, null, null)
        }
    }

    override fun bind(view: LibraryAddPodcastContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun onSuccessGetPodcastList(podcasts: List<PodcastContentDetilDao>) {
        // Results that arrive after unbind are dropped, because the view reference is then null.
        mView?.showPodcastList(podcasts)
    }

    override fun onSuccessDeletePodcast(deletePodcastResponseDao: DeletePodcastResponseDao?) {

    }

    override fun onErrorDeletePodcast(message: String?) {
    }

    override fun onSuccessDeleteEpisode(deleteEpisodeResponseDao: DeleteEpisodeResponseDao?) {

    }

    override fun onErrorDeleteEpisode(message: String?) {
    }

    override fun onSuccessGetPodcastContentList(podcastContentDao: PodcastContentDao, holderPosition: Int?) {

    }

    override fun onErrorException(throwable: Throwable) {
    }

    override fun onErrorPodcast() {
    }
}
