/*
 * Declares the view and presenter for the video see-more screen. The presenter loads or searches
 * the video list, and the view shows progress, the list or an error.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.DataVideoDao

interface SeeMoreVideoContract {

    interface View : BaseView<Presenter>{
        fun showProgress(isShown: Boolean)
        fun showVideoContentList(dataVideoDaoList: List<DataVideoDao>)
        fun showError(errorIcon: Int, errorMessage: Int, errorStatus: Int)
    }

    interface Presenter : BasePresenter<SeeMoreVideoContract.View>{
        fun performGetSearchSeeMoreVideo(searchItem: String)
        /**
         * Takes no parameters, unlike the other see-more loaders.
         */
        fun performGetVideoContentList()
    }
}
