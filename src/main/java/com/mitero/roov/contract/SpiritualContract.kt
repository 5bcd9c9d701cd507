/*
 * Declares the view and presenter for the spiritual category list. The presenter fetches the list
 * using an authorization it exposes as a property, and the view shows the list, the error state,
 * the refresh indicator and an ad view.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.DataSpiritualCategoryDao

interface SpiritualContract {
    interface View : BaseView<Presenter> {
        fun initView()
        fun updateSpiritualListAdapter(dataSpiritualCategoryDao: DataSpiritualCategoryDao)
        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)
        /**
         * This is nullable, while performGetSpiritualList needs a non-null categoryId, so a caller
         * has to resolve the null first.
         */
        fun getExtraCategoryId(): Int?
        fun hideErrorHandling()
        fun setSwipeRefreshing(isFinished: Boolean)
        fun initGoogleAdView()
    }

    interface Presenter : BasePresenter<View> {
        fun performGetSpiritualList(authorization: String,categoryId: Int, index: Int?, limit: Int?)
        val authorization: String
    }
}
