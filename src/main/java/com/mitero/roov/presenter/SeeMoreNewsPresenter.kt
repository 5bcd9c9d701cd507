/*
 * Presents a news list for a see-more screen, loading either a news category page through
 * SeeMoreNewsInteractor or keyword results through SearchInteractor. Both interactors are built
 * lazily on first use, share one InteractorImpl and one CompositeDisposable, and report back to
 * this presenter. Success callbacks hide the progress bar and push news items to the bound view,
 * while the see-more error callbacks only hide the progress bar. The view is reached only between
 * bind and unbind, and unbind disposes the shared container.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.SearchInteractor
import com.mitero.roov.api.interactor.SeeMoreNewsInteractor
import com.mitero.roov.contract.SearchInteractorContract
import com.mitero.roov.contract.SeeMoreNewsContract
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.SearchDao
import com.mitero.roov.model.dao.WrapperSearchNewsList
import com.mitero.roov.model.dao.WrapperSearchPodcastList
import com.mitero.roov.model.dao.WrapperSearchSpiritualContentList
import com.mitero.roov.model.dao.WrapperSearchVideoList
import com.mitero.roov.model.local.PrefHelper

import io.reactivex.disposables.CompositeDisposable

class SeeMoreNewsPresenter(private val mContext: Context) : SeeMoreNewsContract.Presenter, SeeMoreNewsContract.InteractorOutput, SearchInteractorContract.InteractorOutput {

    private var mView : SeeMoreNewsContract.View?= null

    private val mPrefHelper by lazy{
        PrefHelper(mContext)
    }

    /**
     * Lazy, so the API service is created only when the first interactor is used, and both
     * interactors then receive this same instance.
     */
    private val mInteractorImpl by lazy{
        val mRetroWrapper = ApiServiceBuilder()
        val mApi = mRetroWrapper.provideApiService(mContext)
        InteractorImpl(mApi)
    }

    /**
     * Lazy initialisation runs after construction, so mCompositeDisposable, declared further down,
     * is already set when this block first reads it. An eager initializer here would read the
     * field before it is assigned.
     */
    private val mInteractorimplNewsInteractor by lazy{
        SeeMoreNewsInteractor(mCompositeDisposable
            , mInteractorImpl, this)
    }

    private val mCompositeDisposable = CompositeDisposable()

    private val mSearchInteractor by lazy{
        SearchInteractor(mInteractorImpl, mCompositeDisposable, this)
    }

    override fun getGetAuthorization(): String {
        return  mPrefHelper.getPreferences(
            if (mPrefHelper.isLoggedIn()){
                "login-authorization"
            }else{
                "autorization"
            }).toString()
    }

    override fun start() {
        mView?.let {
            it.showProgressBar(true)
            it.initview()
        }
    }

    override fun bind(view: SeeMoreNewsContract.View) {
        this.mView = view
    }

    override fun unbind() {
        mView = null
        mCompositeDisposable.dispose()
    }

    override fun performGetNewsList(authorization: String, categoryId: Int, index : Int?, limit : Int?) {
        mInteractorimplNewsInteractor.getNewsContentList(authorization, categoryId, index, limit)
    }

    /**
     * Searches the News category with the stored authorization rather than one passed in by the
     * caller, and results arrive in onSuccessSearch.
     */
    override fun performGetSearchSeeMoreNews(searchItem: String) {
        mSearchInteractor.search(getGetAuthorization(), "News", searchItem)
    }

    override fun onSuccessGetNewsList(newsList: List<DataNewsDao>) {
        mView?.let {
            it.showProgressBar(false)

            it.updateNewsListAdapter(newsList)

            // The offline flag is reset only while a view is bound.
            mPrefHelper.savePreferencesBoolean("offline-mode", false)
        }
    }

    override fun onErrorSeeMoreNews() {
        mView?.let {
            it.showProgressBar(false)
        }
    }

    override fun onErrorExceptionSeeMoreNews(throwable: Throwable) {
        mView?.let {
            it.showProgressBar(false)
        }
    }

    override fun onSuccessSearch(searchData: SearchDao) {
        mView?.let {
            it.showProgressBar(false)
            // Replaces the adapter content with the news part of the search result, through the
            // same update path as a category page.
            it.updateNewsListAdapter(searchData.news)
        }
    }

    override fun onSuccessSearchNews(wrapperNewsList: WrapperSearchNewsList) {
    }

    override fun onSuccessSearchPodcast(wrapperPodcastList: WrapperSearchPodcastList) {

    }

    override fun onSuccessSearchVideo(wrapperVideoList: WrapperSearchVideoList) {

    }

    override fun onSuccessSearchRadio(radioList: List<RadioDetailDao>) {

    }

    override fun onSuccessSearchSpiritual(wrapperSpiritualList: WrapperSearchSpiritualContentList) {

    }

    override fun onErrorSearch() {

    }

    override fun onErrorSearchException(error: Throwable) {
    }

}
