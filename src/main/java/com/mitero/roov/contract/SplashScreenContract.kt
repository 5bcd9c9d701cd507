package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView

/**
 * Contract for the splash screen: version check (anonymous token) and routing to the first screen.
 */
interface SplashScreenContract {

    /**
     * isLoggedIn and isOnBoarding are what decide which screen comes after the splash.
     */
    interface Presenter : BasePresenter<View> {
        fun isLoggedIn(): Boolean

        fun isOnBoarding(): Boolean

        fun performCheckVersion(versionCode: Int)
    }

    interface View : BaseView<Presenter> {
        fun showProgressBar(isShow: Boolean)

        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)

        fun navigateToNextScreen()
    }
}
