/*
 * Defines the SSO login screen. The presenter takes SSO data as a String and returns it as an
 * SsoDao, performs the login, and saves the session. The interactor logs in with a token, a uuid
 * and a code.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.LoginDao
import com.mitero.roov.model.dao.SsoDao

interface LoginContract {
    interface Interactor {
        fun login(token: String, uuid: String, code: Int)
    }

    interface InteractorOutput {
        fun onSuccessLogin(checkVersionDao: LoginDao)

        fun onErrorHandling()
        fun onErrorException(throwable: Throwable)
    }

    interface View : BaseView<Presenter> {
        fun showProgressBar(isShown: Boolean)
        fun initView()
        fun performProfileFragment()
        fun showSnackbar(message: String, color: Int)
        fun initBelsaRoSso()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * This call takes a status string, which Interactor.login has no parameter for.
         */
        fun performLoginSso(token: String, status: String, uuid: String, code: Int)
        fun setSsoDao(ssoDataDao: String)
        fun getSsoDao(): SsoDao
        fun performSaveLoginSession()
    }
}
