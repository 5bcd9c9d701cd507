/*
 * Supplies the radio player fragment with the radio detail from its bound view and with the stored
 * authorization and login state, which it reads again from PrefHelper on each access.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.mitero.roov.contract.RadioPlayerFragmentContract
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.local.PrefHelper

class RadioPlayerFragmentPresenter(context: Context) : RadioPlayerFragmentContract.Presenter {

    private var mView: RadioPlayerFragmentContract.View? = null
    private val mPrefHelper: PrefHelper = PrefHelper(context)

    override fun start() {
        mView?.let { mView?.initView() }
    }

    override fun bind(view: RadioPlayerFragmentContract.View) {
        this.mView = view
    }

    override fun unbind() {
        this.mView = null
    }

    /**
     * Needs a bound view: with none, !! throws NullPointerException, and an extra that is not a
     * RadioDetailDao makes the cast throw ClassCastException.
     */
    override val radioDetailDao: RadioDetailDao get() = mView!!.getExtraArgumentsRadioDetail() as RadioDetailDao

    override val authorization: String get() =
        "${mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization")}"

    override val loggedInStatus: Boolean get() = mPrefHelper.isLoggedIn()
}
