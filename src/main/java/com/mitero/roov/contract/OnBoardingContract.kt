/*
 * Pairs an onboarding screen with its presenter; the result of setImage reaches the view as a
 * nullable OnBoardingDao list, and View is typed to the concrete OnBoardingPresenter class rather
 * than the Presenter interface.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.OnBoardingDao
import com.mitero.roov.presenter.OnBoardingPresenter

interface OnBoardingContract {

    interface Presenter : BasePresenter<View> {
        fun saveOnBoardingSession()

        fun setImage()
    }

    interface View : BaseView<OnBoardingPresenter> {
        fun onSuccessSetImage(onBoardingDaoList: List<OnBoardingDao>?)

    }

}
