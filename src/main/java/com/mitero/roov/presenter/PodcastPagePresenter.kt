/*
 * Runs the podcast page. start() resets the bound view and sends two independent requests: the
 * category list for the podcast content type, and the page layout for PODCAST_PAGE. When the
 * layout arrives, its first container's id and limit drive a third request for the podcast list
 * itself. Responses return through the InteractorOutput callbacks, which touch the view only while
 * one is bound, so callbacks that arrive after unbind() are dropped. All three interactors share
 * one CompositeDisposable and one InteractorImpl built from the context.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.CategoryListInteractor
import com.mitero.roov.api.interactor.PodcastCategoryInteractor
import com.mitero.roov.api.interactor.RoovPagesInteractor
import com.mitero.roov.contract.CategoryListIntercatorContract
import com.mitero.roov.contract.PodcastPageContract
import com.mitero.roov.contract.RoovPagesInteractorContract
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.PodcastCategoryDao
import com.mitero.roov.model.dao.RoovPagesDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

class PodcastPagePresenter(val mContext: Context?) : PodcastPageContract.Presenter, PodcastPageContract.InteractorOutput,
    CategoryListIntercatorContract.InteractorOutput, RoovPagesInteractorContract.InteractorOutput {

    private var mView: PodcastPageContract.View? = null
    private var mDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * The `!!` makes construction throw if provideApiService returns null.
     */
    private var mInteractor:InteractorImpl = InteractorImpl(
        ApiServiceBuilder().provideApiService(mContext)!!)
    /**
     * Passing the same mDisposable to every interactor puts all their requests in one container.
     */
    private var mPodcastListInteractor: PodcastPageContract.Interactor = PodcastCategoryInteractor(this, mDisposable, mInteractor)
    private var mCategoryListInteractor: CategoryListIntercatorContract.Interactor = CategoryListInteractor(this, mDisposable, mInteractor)
    private var mRoovPagesInteractor: RoovPagesInteractor = RoovPagesInteractor(this, mDisposable, mInteractor)
    private var mGson = Gson()
    private var mPrefHelper = PrefHelper(mContext)
    /**
     * The `!!` here makes a null context fail construction, so the nullable constructor parameter
     * cannot be null in practice.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(mContext!!)

    companion object{
        // Page id passed to performGetRoovPages from start(); the callbacks never read it again.
        const val PODCAST_PAGE = 3
    }

    /**
     * Does nothing unless bind() was called first. The category request is skipped if the podcast
     * type string cannot be resolved, for example when there are no resources; the page layout
     * request is still sent.
     */
    override fun start() {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)
            mView?.initView()
            mContext?.resources?.getString(R.string.type_podcast)?.let {
                performGetCategoryList(getAuthorization(), it)
            }
            performGetRoovPages(getAuthorization(), PODCAST_PAGE)
        }
    }

    override fun bind(view: PodcastPageContract.View) {
        mView = view
    }

    override fun unbind() {
        this.mView = null
    }

    /**
     * The preference key depends on the login state: "login-authorization" when logged in,
     * otherwise "autorization". Each request reads this again instead of caching it.
     */
    override fun getAuthorization(): String {
        val authorization: String = mPrefHelper.getPreferences(
            if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization").toString()
        return authorization
    }

    /**
     * A null pageId sends no request, so no RoovPages callback follows.
     */
    override fun performGetRoovPages(authorization: String, pageId: Int?) {
        pageId?.let{mRoovPagesInteractor.getRoovPages(authorization , it)}
    }

    override fun onSuccessGetRoovPages(roovPagesDao: RoovPagesDao) {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)
            // Only the first container is used. For example, containerId 12 with a null linkApi
            // limit requests podcasts for category 12 with index 1, itemOrdered 0 and limit 6.
            roovPagesDao.data?.dataContainer?.get(0)?.containerId?.let {
                performGetPodcastList(getAuthorization(),
                    it, 1, 0, roovPagesDao.data?.dataContainer?.get(0)?.linkApi?.limit ?: 6)
            }
        }
    }

    /**
     * Both RoovPages failure paths only hide the category-section skeletons; they show no error
     * and leave the swipe-refresh state as it is.
     */
    override fun onErrorGetRoovPages(dao: RoovPagesDao) {
        mView?.hideProgressStatusPodcast(true)
    }

    override fun onErrorExceptiongetRoovPages(throwable: Throwable) {
        mView?.hideProgressStatusPodcast(true)
    }
    override fun performGetPodcastList(authorization: String, categoryId: Int, index: Int, itemOrdered: Int, limit:Int) {
        // Sends a null holder position and false for both type flags, the same values that come
        // back in onSuccessGetPodcastCategoryList.
        mPodcastListInteractor.getPodcastCategoryList(authorization, categoryId, index, itemOrdered, limit, null, false, false)
    }

    override fun onSuccessGetPodcastCategoryList(podcastCategoryDao: PodcastCategoryDao, holderPosition: Int?,
                                                 isSandiwaraRadio: Boolean?, isAudiobook: Boolean?) {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)
            mView?.hideProgressStatusPodcast(true)
            mView?.updatePodcastCategoryListAdapter(podcastCategoryDao)
        }
    }

    /**
     * Unlike the RoovPages failures, a failed podcast list shows the full server-error state.
     */
    override fun onErrorGetPodcastCategoryList() {
        if(mView != null) {
            mView?.setSwipeRefreshing(false)
            mView?.showErrorHandling(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }

    override fun performGetCategoryList(authorization: String, contentType: String) {
        mCategoryListInteractor.getCategoryList(authorization, contentType,null)
    }
    override fun onSuccessGetCategoryList(categoryDao: CategoryDao, holderPosition: Int?) {
        if (mView != null) {
            mView?.setSwipeRefreshing(false)
            // False hides the genre section's skeletons; the podcast list success hides the
            // category section's with true.
            mView?.hideProgressStatusPodcast(false)
            mView?.updatePodcastGenreListAdapter(categoryDao)
        }
    }

    override fun onErrorGetCategoryList() {
        if(mView != null) {
            mView?.setSwipeRefreshing(false)
            mView?.showErrorHandling(ErrorUtil.serverErrorIcon, ErrorUtil.serverErrorMessage, ErrorUtil.serverErrorStatus)
        }
    }

    /**
     * A thrown exception here leaves the view untouched: no error is shown and the refresh state
     * stays as it is.
     */
    override fun onErrorExceptionGetCategoryList(throwable: Throwable) {

    }
}
