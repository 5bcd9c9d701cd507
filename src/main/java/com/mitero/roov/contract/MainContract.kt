/*
 * Defines the main screen. The view sets up and switches fragments, and shows progress, errors and
 * update dialogs. The presenter keeps the SSO data, reports login state, logs in and saves the
 * session.
 */
package com.mitero.roov.contract

import androidx.fragment.app.Fragment
import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.SsoDao

interface MainContract {
    interface View : BaseView<Presenter> {
        fun setUpFragment()
        fun intentToGooglePlay()
        fun initFragment(fragment: Fragment)
        /**
         * The main-page extra is a nullable Int, so it may be absent.
         */
        fun getExtraMainPage(): Int?
        fun performLoggedIn()
        fun showProgressBar(isShown: Boolean)
        /**
         * Both this dialog and showCustomDialog carry an update status code; only the custom
         * dialog also takes the login state.
         */
        fun showForceUpdateDialog(title: Int, message: Int, statusUpdate: Int)
        fun showCustomDialog(isLoggedIn: Boolean, title: Int, message: Int,
                             statusUpdate: Int)

        fun setInitFragment()
        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun getSsoDao(): SsoDao
        fun performSaveLoginSession()
        fun isLoggedIn(): Boolean
        fun setSsoDao(ssoDataDao: String)
        fun performLoginSso(token: String, status: String, uuid: String, code: Int)
    }
}
