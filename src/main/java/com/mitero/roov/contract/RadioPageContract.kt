/*
 * Defines the contract for the radio landing page. The presenter fetches recommended radios,
 * radios by city and categories, and its signatures mirror those in RadioByCityInteractorContract
 * and RadioListInteractorContract. The view fills the matching adapters and shows error and
 * refresh state.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.DataCategoryDao
import com.mitero.roov.model.dao.RadioDetailDao

interface RadioPageContract {

    interface Presenter : BasePresenter<RadioPageContract.View> {
        fun performGetRadioByCity(
            authorization: String,
            city: String,
            index: Int?,
            limit: Int?,
            holderPosition: Int
        )

        fun performGetRadioList(
            authorization: String,
            statusRadios: Int,
            index: Int?,
            limit: Int?,
            holderPosition: Int?
        )

        /**
         * Both arguments are nullable here, unlike the version in PodcastPageContract.
         */
        fun performGetCategoryList(authorization: String?, contentType: String?)

        val authorization: String
    }

    interface View : BaseView<RadioPageContract.Presenter> {
        fun initView()

        fun updateRadioRecomendationAdapter(radioListDao: List<RadioDetailDao>)

        fun updateRadioCategoryListAdapter(radioCategoryList: List<DataCategoryDao>?)

        /**
         * This is the only update that takes a holderPosition, so several by-city sections can
         * each be refilled separately.
         */
        fun updateRadioByCityAdapter(
            radioByCityList: List<RadioDetailDao>,
            holderPosition: Int
        )

        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)

        fun hideErrorHandling()

        fun setSwipeRefreshing(isFinished: Boolean)
    }
}
