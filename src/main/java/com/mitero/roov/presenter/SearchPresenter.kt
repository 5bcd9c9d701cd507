/*
 * Runs searches for a bound view. search shows a progress indicator and sends the term, category
 * type, stored authorization and a fixed limit to a SearchInteractor, which answers through the
 * callbacks here. The API interactor, the search interactor and PrefHelper are all created lazily,
 * so none is built until a search or an authorization read first needs it. unbind drops the view
 * and disposes the CompositeDisposable shared with the interactor.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.SearchInteractor
import com.mitero.roov.contract.SearchContract
import com.mitero.roov.contract.SearchInteractorContract
import com.mitero.roov.helper.extension.log
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.SearchDao
import com.mitero.roov.model.dao.WrapperSearchNewsList
import com.mitero.roov.model.dao.WrapperSearchPodcastList
import com.mitero.roov.model.dao.WrapperSearchSpiritualContentList
import com.mitero.roov.model.dao.WrapperSearchVideoList
import com.mitero.roov.model.local.PrefHelper

import io.reactivex.disposables.CompositeDisposable

class SearchPresenter(private val mContext: Context) : SearchContract.Presenter,
    SearchInteractorContract.InteractorOutput {

    private var mView: SearchContract.View? = null

    /**
     * Built on the first access, which comes from creating mSearchInteractor, and then reused for
     * every later search.
     */
    private val mInteractor: InteractorImpl by lazy {
        val mApiServiceBuilder = ApiServiceBuilder()
        InteractorImpl(mApiServiceBuilder.provideApiService(mContext))
    }

    private val mDisposable: CompositeDisposable = CompositeDisposable()
    private val mSearchInteractor: SearchInteractor by lazy { SearchInteractor(mInteractor, mDisposable, this) }
    private val mPrefHelper: PrefHelper by lazy { PrefHelper(mContext) }

    override fun getAuthorization(): String = "${mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization")}"

    override fun start() {
        mView?.let { mView?.initView() }
    }

    override fun bind(view: SearchContract.View?) {
        this.mView = view
    }

    /**
     * Disposing the composite cancels everything it holds; under RxJava a disposed composite also
     * disposes at once anything added to it later.
     */
    override fun unbind() {
        mView = null
        mDisposable.dispose()
    }

    override fun search(searchItem: String, categoryType: String?) {
        // Shown before the request is sent; the success, error and exception callbacks each hide
        // it again.
        mView?.showProgressSearch(visible = true)
        mSearchInteractor.search(
            authorization = getAuthorization(),
            categoryType = categoryType,
            searchItem = searchItem,
            limit = LIMIT
        )
    }

    override fun onSuccessSearch(searchData: SearchDao) {
        mView?.let {
            mView?.showProgressSearch(false)
            mView?.updateSearchList(searchData)
        }
    }

    override fun onErrorSearch() {
        mView?.let {
            mView?.showProgressSearch(visible = false)
            mView?.onErrorSearch()
        }
    }

    /**
     * Unlike the other callbacks, this one hides the progress without checking for a view, then
     * only logs the error without telling the view.
     */
    override fun onErrorSearchException(error: Throwable) {
        mView?.showProgressSearch(false)
        log(SearchPresenter::class.java.simpleName, "Exception : $error")
    }

    override fun onSuccessSearchRadio(radioList: List<RadioDetailDao>) {

    }

    override fun onSuccessSearchNews(wrapperNewsList: WrapperSearchNewsList) {

    }

    override fun onSuccessSearchSpiritual(wrapperSpiritualList: WrapperSearchSpiritualContentList) {

    }

    override fun onSuccessSearchVideo(wrapperVideoList: WrapperSearchVideoList) {

    }

    override fun onSuccessSearchPodcast(wrapperPodcastList: WrapperSearchPodcastList) {

    }


    companion object {
        /**
         * Sent as the limit of every search.
         */
        const val LIMIT: Int = 5
    }
}
