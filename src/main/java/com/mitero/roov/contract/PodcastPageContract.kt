/*
 * Defines the contract for the podcast landing page. The presenter fetches categories, podcast
 * lists and page layouts using an authorization string. The view fills a genre adapter from a
 * CategoryDao and a category list adapter from a PodcastCategoryDao, and shows error, refresh and
 * progress state.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.PodcastCategoryDao

interface PodcastPageContract {

    interface Presenter : BasePresenter<PodcastPageContract.View> {
        /**
         * Paging values are non-null here, while Interactor.getPodcastCategoryList accepts them as
         * nullable.
         */
        fun performGetPodcastList(authorization: String, categoryId: Int, index: Int, itemOrdered: Int, limit: Int)

        fun performGetCategoryList(authorization: String, contentType: String)

        fun performGetRoovPages(authorization: String, pageId: Int?)

        fun getAuthorization(): String
    }

    interface View : BaseView<PodcastPageContract.Presenter> {
        fun initView()

        fun updatePodcastGenreListAdapter(categoryDao: CategoryDao)

        fun updatePodcastCategoryListAdapter(podcastCategoryDao: PodcastCategoryDao)

        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)

        fun hideErrorHandling()

        fun setSwipeRefreshing(isFinished: Boolean)

        fun hideProgressStatusPodcast(isPodcastCategory: Boolean)
    }

    interface Interactor {
        /**
         * holderPosition and the two nullable flags reappear as parameters of
         * onSuccessGetPodcastCategoryList. That lets the receiver route each reply to the holder
         * and section that asked for it.
         */
        fun getPodcastCategoryList(
            authorization: String,
            categoryId: Int,
            index: Int?,
            itemOrdered: Int?,
            limit: Int?,
            holderPosition: Int?,
            isSandiwaraRadio: Boolean?,
            isAudiobook: Boolean?
        )
    }

    interface InteractorOutput {
        fun onSuccessGetPodcastCategoryList(
            podcastCategoryDao: PodcastCategoryDao,
            holderPosition: Int?,
            isSandiwaraRadio: Boolean?,
            isAudiobook: Boolean?
        )

        fun onErrorGetPodcastCategoryList()
    }
}
