/*
 * Declares the roles for a screen listing other apps: the presenter starts the load, the
 * interactor fetches with an authorization string, and InteractorOutput receives a MoreAppDao or a
 * Throwable.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.MoreAppDao
import com.mitero.roov.model.dao.MoreAppDetailDao

interface MoreAppContract {

    interface Presenter : BasePresenter<View> {
        fun performGetMoreAppList()
    }

    interface View : BaseView<Presenter> {
        fun showMoreAppList(moreApps: List<MoreAppDetailDao>)

        fun showError(errorIcon: Int, errorMessage: Int, errorStatus: Int)

        fun showProgress()
    }

    interface Interactor {
        /**
         * index and limit default to null, so callers may omit paging; Kotlin overrides cannot
         * restate these defaults and inherit them instead.
         */
        fun getMoreAppList(authorization: String, index: Int? = null, limit: Int? = null)
    }

    interface InteractorOutput {
        fun onSuccessGetMoreAppList(moreAppDao: MoreAppDao)

        fun onErrorGetMoreAppList(error: Throwable)
    }
}
