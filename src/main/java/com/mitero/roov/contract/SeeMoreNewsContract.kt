/*
 * Defines all four roles for the news see-more screen. The presenter passes authorization,
 * category and paging to getNewsContentList, whose output returns a news list or an error, and the
 * view renders the list or the error state. The presenter can also search within this list.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.DataNewsDao

interface SeeMoreNewsContract {
    interface View : BaseView<Presenter>{
        fun showProgressBar(isShown: Boolean)
        fun updateNewsListAdapter(newsList: List<DataNewsDao>)
        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)
        fun initview()
        fun hideErrorHandling()
    }

    interface Presenter : BasePresenter<View>{
        fun performGetNewsList(authorization: String, categoryId: Int, index: Int?, limit: Int?)
        fun getGetAuthorization(): String
        fun performGetSearchSeeMoreNews(searchItem: String)
    }

    interface Interactor {
        fun getNewsContentList(authorization: String,newsId: Int, index: Int?, limit: Int?)
    }

    interface InteractorOutput {
        fun onSuccessGetNewsList(newsList: List<DataNewsDao>)
        /**
         * There are two error paths: one without a cause and one carrying the Throwable.
         */
        fun onErrorSeeMoreNews()
        fun onErrorExceptionSeeMoreNews(throwable: Throwable)
    }
}
