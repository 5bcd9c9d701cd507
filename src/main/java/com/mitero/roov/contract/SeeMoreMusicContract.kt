/*
 * Declares the view and presenter for the music see-more screen. The presenter fetches a radio
 * list using the authorization from getGetAuthorization, and the view shows it through its radio
 * list adapter.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.RadioDetailDao

interface SeeMoreMusicContract {
        interface View : BaseView<Presenter> {
            fun showProgressBar(isShown: Boolean)
            fun updateRadioListAdapter(radioList: List<RadioDetailDao>)
            fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)
            fun initview()
            fun hideErrorHandling()
        }

        interface Presenter : BasePresenter<View> {
            /**
             * index, limit and holderPosition are nullable, while statusRadios is required.
             */
            fun performGetMusicList(authorization: String, statusRadios:Int, index:Int?, limit:Int?, holderPosition:Int?)
            fun getGetAuthorization(): String
        }
}
