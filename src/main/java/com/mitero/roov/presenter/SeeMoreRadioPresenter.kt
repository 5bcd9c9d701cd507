/*
 * Backs a see-more radio screen: it loads a radio list by status, index and limit, or runs a
 * search limited to "Radio", and shows the radios in the bound view. RadioListInteractor and
 * SearchInteractor share one lazily built InteractorImpl and one CompositeDisposable, and they
 * call back into this class. The calls go in order: bind, then start, then any requests, then
 * unbind. unbind clears the view and disposes the shared container. Search errors are sent to the
 * radio-list error handlers, so both paths show the same server error.
 */
package com.mitero.roov.presenter

import android.content.Context
import com.mitero.roov.api.ApiService
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.RadioListInteractor
import com.mitero.roov.api.interactor.SearchInteractor
import com.mitero.roov.contract.RadioListInteractorContract
import com.mitero.roov.contract.SearchInteractorContract
import com.mitero.roov.contract.SeeMoreRadioContract
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.RadioListDao
import com.mitero.roov.model.dao.SearchDao
import com.mitero.roov.model.dao.WrapperSearchNewsList
import com.mitero.roov.model.dao.WrapperSearchPodcastList
import com.mitero.roov.model.dao.WrapperSearchSpiritualContentList
import com.mitero.roov.model.dao.WrapperSearchVideoList
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil
import io.reactivex.disposables.CompositeDisposable

class SeeMoreRadioPresenter(val mContext : Context) : SeeMoreRadioContract.Presenter, RadioListInteractorContract.InteractorOutput,
    SearchInteractorContract.InteractorOutput {

    private var mView: SeeMoreRadioContract.View? = null

    /**
     * Lazy, so the context is first read when a preference is needed.
     */
    private val mPrefHelper: PrefHelper by lazy { PrefHelper(mContext) }

    /**
     * One instance is shared by the radio-list and search interactors.
     */
    private val mInteractorImpl: InteractorImpl by lazy {
        val apiService: ApiService = ApiServiceBuilder().provideApiService(mContext)
        InteractorImpl(apiService)
    }

    private val mInteractorRadio: RadioListInteractor by lazy {
        RadioListInteractor(this@SeeMoreRadioPresenter, mCompositeDisposable, mInteractorImpl)
    }

    private val mSearchInteractor: SearchInteractor by lazy {
        SearchInteractor(mInteractorImpl, mCompositeDisposable, this@SeeMoreRadioPresenter)
    }

    /**
     * This is declared after the lazy blocks that use it. That still works because those blocks
     * run only on first access, after the constructor has set this field.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Uses "login-authorization" when logged in and "autorization" otherwise; the stored value is
     * returned as a string.
     */
    override fun getGetAuthorization(): String {
        val authorization = if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization"
        return mPrefHelper.getPreferences(authorization).toString()
    }

    override fun bind(view: SeeMoreRadioContract.View) {
        mView = view
    }

    override fun performGetSeeMoreRadio(authorization: String,
                                        statusRadios: Int,
                                        index: Int?,
                                        limit: Int?,
                                        holderPosition : Int?) {
        // holderPosition is passed on unchanged and comes back in onSuccessGetRadioList.
        mInteractorRadio.getRadioList(authorization, statusRadios, index, limit, holderPosition)
    }

    override fun performGetSearchSeeMoreRadio(searchItem: String){
        mSearchInteractor.search(getGetAuthorization(), "Radio", searchItem)
    }

    /**
     * Only when bound; initview runs before setUpFragment.
     */
    override fun start() {
        if (mView != null) {
            mView?.initview()
            mView?.setUpFragment()
        }
    }

    override fun unbind() {
        mView = null
        // A disposed CompositeDisposable at once disposes anything added later, so requests made
        // through this presenter after unbind are cancelled right away.
        mCompositeDisposable.dispose()
    }

    /**
     * statusRadio and holderPosition are received but not used in choosing what to show.
     */
    override fun onSuccessGetRadioList(radioListDao: RadioListDao, statusRadio: Int, holderPosition: Int?) {
        mView?.let {
            // A response without data or a radio list shows an empty list.
            it.updateRadioListAdapter(radioListDao.data?.radioList.orEmpty())
            it.showProgressBar(false)
            mPrefHelper.savePreferencesBoolean("offline-mode", false)
        }
    }

    /**
     * Hides the progress bar and shows the fixed server error from ErrorUtil.
     */
    override fun onErrorGetRadioList() {
        mView?.let {
            it.showProgressBar(false)
            it.showErrorHandling(ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorMessage,
                    ErrorUtil.serverErrorStatus)
        }
    }

    /**
     * The throwable is ignored; it shows the same display as onErrorGetRadioList.
     */
    override fun onErrorExceptionGetRadioList(throwable: Throwable) {
        mView?.let {
            it.showProgressBar(false)
            it.showErrorHandling(ErrorUtil.serverErrorIcon,
                    ErrorUtil.serverErrorMessage,
                    ErrorUtil.serverErrorStatus)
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
     * Only the radios part of the combined result is shown.
     */
    override fun onSuccessSearch(searchData: SearchDao) {
        // The progress bar is hidden before the radios are shown.
        mView?.let {
            it.showProgressBar(false)
            it.updateRadioListAdapter(searchData.radios)
        }
    }

    /**
     * A failed search shows the same server error as a failed list load.
     */
    override fun onErrorSearch() {
        onErrorGetRadioList()
    }

    override fun onErrorSearchException(error: Throwable) {
        onErrorExceptionGetRadioList(error)
    }

}
