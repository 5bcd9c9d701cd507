/*
 * Loads a paged video list and runs video searches for a screen, passing results or error states
 * to the view while one is bound. Callers bind a view, then call performGetVideoContentList for
 * each page of 15, or performGetSearchSeeMoreVideo for a search. The two interactors report back
 * through this presenter's callbacks. Both interactors share one CompositeDisposable, which is
 * replaced before every page request. The page counter lives here, and login state picks the
 * authorization value sent with each call.
 */
package com.mitero.roov.presenter

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.SearchInteractor
import com.mitero.roov.api.interactor.VideoInteractor
import com.mitero.roov.contract.SearchInteractorContract
import com.mitero.roov.contract.SeeMoreVideoContract
import com.mitero.roov.contract.VideoPlayerContract
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.SearchDao
import com.mitero.roov.model.dao.WrapperGetVideo
import com.mitero.roov.model.dao.WrapperSearchNewsList
import com.mitero.roov.model.dao.WrapperSearchPodcastList
import com.mitero.roov.model.dao.WrapperSearchSpiritualContentList
import com.mitero.roov.model.dao.WrapperSearchVideoList
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

class SeeMoreVideoPresenter(context: Context) : SeeMoreVideoContract.Presenter,
    VideoPlayerContract.InteractorOutput, SearchInteractorContract.InteractorOutput {

    private var mView: SeeMoreVideoContract.View? = null
    /**
     * Next page to request, starting at 1; it advances only in onSuccessGetVideoContentList, so a
     * failed request asks for the same page again.
     */
    private var mIndex: Int = 1
    private val mLimit = 15

    private lateinit var mInteractor: InteractorImpl
    private val mContext = context
    private lateinit var mVideoInteractor: VideoPlayerContract.Interactor
    private lateinit var mSearchInteractor: SearchInteractorContract.Interactor
    private val mPrefHelper: PrefHelper
    private lateinit var mDisposable: CompositeDisposable
    private val mFirebaseAnalytics: FirebaseAnalytics

    init {

        val apiServiceBuilder = ApiServiceBuilder()
        val apiService = apiServiceBuilder.provideApiService(context)
        mInteractor = InteractorImpl(apiService)
        mPrefHelper = PrefHelper(context)

        val apiService2 = ApiServiceBuilder().provideApiService(context)
        mInteractor = InteractorImpl(apiService2)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // This also builds both interactors through setMDisposable, so they exist before any
        // perform call.
        setMDisposable(CompositeDisposable())
    }

    // Replacing the disposable also rebuilds the interactors bound to it
    private fun setMDisposable(mDisposable: CompositeDisposable) {
        this.mDisposable = mDisposable
        mVideoInteractor = VideoInteractor(this, mDisposable, mInteractor)
        mSearchInteractor = SearchInteractor(mInteractor, mDisposable, this)
    }

    override fun start() {
        if (mView != null) {
            // The context must be an AppCompatActivity here or the cast throws; screen tracking
            // runs only while a view is bound.
            mFirebaseAnalytics.setCurrentScreen(mContext as AppCompatActivity, null, null)
        }
    }

    override fun bind(view: SeeMoreVideoContract.View) {
        this.mView = view
    }

    override fun unbind() {
        mView = null
    }

    private fun getAuthorization(): String {
        // Logged-in users send the stored login value; everyone else sends the value stored under
        // the other key.
        return if (mPrefHelper.isLoggedIn()) {
            mPrefHelper.getPreferences("login-authorization").toString()
        } else {
            mPrefHelper.getPreferences("autorization").toString()
        }
    }

    override fun performGetVideoContentList() {
        // Only the first page shows the progress indicator; later pages load without it.
        if (mIndex == 1) {
            mView?.showProgress(true)
        }
        // A disposed CompositeDisposable disposes anything added later, so a new one and new
        // interactors are built. Disposing the old one cancels any pending page or search request.
        mDisposable.dispose()
        setMDisposable(CompositeDisposable())
        // Example: after two successful loads mIndex is 3, so this asks for page 3 with 15 items.
        mVideoInteractor.getVideoContentList(getAuthorization(), 1, null, mIndex, mLimit, null)

    }

    override fun onSuccessGetVideoContentList(
        videoContentList: List<DataVideoDao>,
        holderPosition: Int?
    ) {
        // Moves to the next page; each successful response also clears the offline-mode
        // preference.
        mIndex++
        mView?.showVideoContentList(videoContentList)
        mPrefHelper.savePreferencesBoolean("offline-mode", false)
    }

    override fun onErrorGetVideo() {
        mView?.showError(
            ErrorUtil.failedSearchIcon,
            ErrorUtil.searchErrorMessage,
            ErrorUtil.searchErrorStatus
        )
    }

    override fun onErrorException(throwable: Throwable) {
        // I/O failures, such as a lost connection, map to the network error; any other throwable
        // is shown as a server error.
        if (throwable is IOException) {
            mView?.showError(
                ErrorUtil.networkErrorIcon,
                ErrorUtil.networkErrorMessage,
                ErrorUtil.networkErrorStatus
            )
        } else {
            mView?.showError(
                ErrorUtil.serverErrorIcon,
                ErrorUtil.serverErrorMessage,
                ErrorUtil.serverErrorStatus
            )
        }
    }

    override fun performGetSearchSeeMoreVideo(searchItem: String) {
        // Results arrive in onSuccessSearch; searching neither resets nor advances mIndex and does
        // not replace the disposable.
        mSearchInteractor.search(getAuthorization(), "Video", searchItem)
    }

    /**
     * The empty callbacks from here on belong to the shared output interfaces and take no action
     * for this screen.
     */
    override fun onSuccessGetVideo(wrapperGetVideo: WrapperGetVideo) {
    }

    override fun onSuccessSearchRadio(radioList: List<RadioDetailDao>) {
    }

    override fun onSuccessSearch(searchData: SearchDao) {
        // Only the videos part of the search result reaches the view, through the same method that
        // shows the pages.
        mView?.showVideoContentList(searchData.videos)
    }

    override fun onErrorSearch() {
    }

    override fun onErrorSearchException(error: Throwable) {
    }

    override fun onSuccessSearchNews(wrapperNewsList: WrapperSearchNewsList) {
    }

    override fun onSuccessSearchVideo(wrapperVideoList: WrapperSearchVideoList) {
    }

    override fun onSuccessSearchPodcast(wrapperPodcastList: WrapperSearchPodcastList) {
    }

    override fun onSuccessSearchSpiritual(wrapperSpiritualList: WrapperSearchSpiritualContentList) {
    }

}
