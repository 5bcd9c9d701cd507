/*
 * Defines the contract for a single radio page. The presenter exposes only authorization, login
 * status and the RadioDetailDao being shown. The view reads its arguments through getters: a
 * Serializable radio detail, a nullable position and scale, and a last position.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.RadioDetailDao
import java.io.Serializable

interface RadioPlayerFragmentContract {

    interface Presenter: BasePresenter<RadioPlayerFragmentContract.View> {
        val authorization: String
        val loggedInStatus: Boolean
        val radioDetailDao: RadioDetailDao
    }

    interface View : BaseView<RadioPlayerFragmentContract.Presenter> {
        fun initView()
        fun showCustomDialog(title: Int, message: Int)
        fun getExtraArgumentsRadioDetail(): Serializable
        fun getExtraArgumentsPosition(): Int?
        fun getExtraArgumentsScale(): Float?
        fun getExtraArgumentsLastPosition(): Int
    }

}
