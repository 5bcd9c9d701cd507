/*
 * Declares the view and presenter for the radio see-more screen. The presenter loads radios by
 * status with optional paging and position, or searches by text, and the view updates its adapter
 * or its error state.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.RadioDetailDao

interface SeeMoreRadioContract{
    interface View : BaseView<Presenter>{
        fun showProgressBar(isShown: Boolean)
        fun updateRadioListAdapter(radioList: List<RadioDetailDao>)
        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)
        fun initview()
        fun setUpFragment()
        fun hideErrorHandling()
    }

    interface Presenter : BasePresenter<View>{
        /**
         * Its parameters match SeeMoreMusicContract's performGetMusicList, with position in place
         * of holderPosition.
         */
        fun performGetSeeMoreRadio(authorization: String, statusRadios:Int, index:Int?, limit:Int?, position:Int?)
        fun getGetAuthorization(): String
        fun performGetSearchSeeMoreRadio(searchItem: String)
    }
}
