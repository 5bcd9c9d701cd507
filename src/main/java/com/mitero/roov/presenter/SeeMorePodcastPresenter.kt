/*
 * Backs a see-more podcast screen: it loads a page of a podcast category or runs a search limited
 * to "Podcast", and pushes the results into the bound view. Both interactors share one lazily
 * built InteractorImpl and one CompositeDisposable, and they report back through this class's
 * InteractorOutput callbacks. bind must come before start, because start and every callback that
 * touches the screen go through mView and do nothing while it is null. unbind clears the view but
 * leaves the shared disposable running.
 */
package com.mitero.roov.presenter

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.mitero.roov.api.ApiService
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.PodcastCategoryInteractor
import com.mitero.roov.api.interactor.SearchInteractor
import com.mitero.roov.contract.PodcastPageContract
import com.mitero.roov.contract.SearchInteractorContract
import com.mitero.roov.contract.SeeMorePodcastContract
import com.mitero.roov.model.dao.PodcastCategoryDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.SearchDao
import com.mitero.roov.model.dao.WrapperSearchNewsList
import com.mitero.roov.model.dao.WrapperSearchPodcastList
import com.mitero.roov.model.dao.WrapperSearchSpiritualContentList
import com.mitero.roov.model.dao.WrapperSearchVideoList
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil
import io.reactivex.disposables.CompositeDisposable

class SeeMorePodcastPresenter(val mContext: Context?) : SeeMorePodcastContract.Presenter, PodcastPageContract.InteractorOutput,
        SearchInteractorContract.InteractorOutput {

    private var mView: SeeMorePodcastContract.View? = null
    /**
     * Lazy, so mContext is first read when a preference is needed, not at construction.
     */
    private val mPrefHelper: PrefHelper by lazy { PrefHelper(mContext) }

    /**
     * Built once on first use, and shared by both interactors so they call through the same
     * ApiService.
     */
    private val mInteractor: InteractorImpl by lazy {
        val apiService: ApiService = ApiServiceBuilder().provideApiService(mContext)
        InteractorImpl(apiService)
    }
    /**
     * Holds the subscriptions of both interactors.
     */
    private val mDisposable = CompositeDisposable()
    private val mPodcastListInteractor: PodcastPageContract.Interactor by lazy {
        PodcastCategoryInteractor(this@SeeMorePodcastPresenter, mDisposable,
                mInteractor)
    }

    private val mGson: Gson by lazy { Gson() }
    /**
     * The !! throws on first access when the presenter was created with a null context.
     */
    private val mFirebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(mContext!!) }
    private val mSearchInteractor: SearchInteractor by lazy {
        SearchInteractor(mInteractor, mDisposable, this@SeeMorePodcastPresenter)
    }

    /**
     * Does nothing before bind; it stops any refresh indicator before initView sets up the screen.
     */
    override fun start() {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)
            mView?.initView()
        }
    }

    override fun bind(view: SeeMorePodcastContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    /**
     * The key depends on login state: "login-authorization" when logged in, "autorization"
     * otherwise; the stored value is returned as a string.
     */
    override fun getAuthorization(): String {
        val authorization = if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization"
        return mPrefHelper.getPreferences(authorization).toString()
    }

    override fun performGetPodcastList(authorization: String, categoryId: Int,
                                       index: Int,
                                       itemOrdered: Int,
                                       limit: Int) {
        // This screen passes no holder position and false for both trailing flags.
        mPodcastListInteractor.getPodcastCategoryList(authorization, categoryId, index, itemOrdered, limit, null, false, false)
    }

    override fun performGetSearchSeeMorePodcast(searchItem: String) {
        mSearchInteractor.search(getAuthorization(), "Podcast", searchItem)
    }

    /**
     * Runs only while a view is bound. The adapter is updated only when both data and dataPodcasts
     * are present, but offline-mode is reset to false after any successful response.
     */
    override fun onSuccessGetPodcastCategoryList(podcastCategoryDao: PodcastCategoryDao, holderPosition: Int?, isSandiwaraRadio: Boolean?, isAudiobook: Boolean?) {
        mView?.let { view ->
            view.setSwipeRefreshing(false)
            podcastCategoryDao.data?.dataPodcasts?.let {
                view.updatePodcastCategoryListAdapter(it)
            }
            mPrefHelper.savePreferencesBoolean("offline-mode", false)
        }
    }

    /**
     * Clears both the progress bar and the swipe refresh, so neither keeps spinning behind the
     * server error.
     */
    override fun onErrorGetPodcastCategoryList() {
        mView?.let {
            it.showProgressBar(false)
            it.setSwipeRefreshing(false)
            it.showErrorHandling(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }

    override fun onSuccessSearchPodcast(wrapperPodcastList: WrapperSearchPodcastList) {

    }

    override fun onSuccessSearchSpiritual(wrapperSpiritualList: WrapperSearchSpiritualContentList) {

    }

    override fun onSuccessSearchRadio(radioList: List<RadioDetailDao>) {

    }

    override fun onSuccessSearchNews(wrapperNewsList: WrapperSearchNewsList) {

    }

    override fun onSuccessSearchVideo(wrapperVideoList: WrapperSearchVideoList) {

    }

    /**
     * The search was sent with type "Podcast", and only the podcasts part of the combined result
     * reaches the adapter.
     */
    override fun onSuccessSearch(searchData: SearchDao) {
        mView?.updatePodcastCategoryListAdapter(searchData.podcasts)
    }

    override fun onErrorSearch() {

    }

    override fun onErrorSearchException(error: Throwable) {

    }

}
