/*
 * Declares the view and presenter for the podcast see-more screen. The view supplies the category
 * id from its extras, and the presenter fetches the list with paging and ordering and can search
 * within it.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.PodcastContentDetilDao

interface SeeMorePodcastContract{
    interface View : BaseView<Presenter>{
        fun updatePodcastCategoryListAdapter(podcastList: List<PodcastContentDetilDao>)
        fun showProgressBar(isShown: Boolean)
        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)
        fun getExtraCategoryId(): Int
        fun initView()
        fun hideErrorHandling()
        fun setSwipeRefreshing(isFinished: Boolean)
    }

    interface Presenter : BasePresenter<View>{
        /**
         * Unlike the other see-more presenters, index and limit here are non-null, and an
         * itemOrdered value is also required.
         */
        fun performGetPodcastList(authorization: String,categoryId: Int, index:Int, itemOrdered:Int, limit: Int)
        fun getAuthorization(): String
        fun performGetSearchSeeMorePodcast(searchItem: String)
    }
}
