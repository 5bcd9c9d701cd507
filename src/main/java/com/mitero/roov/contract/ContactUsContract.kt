/*
 * Declares the contact-us flow. The presenter posts a PostContactUs form, and the interactor
 * reports either a status string or a Throwable. The view toggles progress, shows the status, or
 * shows an error given as an Int.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.PostContactUs

interface ContactUsContract {
    interface Interactor {
        fun postContactUs(authorization : String, contactUs : PostContactUs)
    }

    interface InteractorOutput {
        fun onSuccessPostContactUs(status: String)
        fun onFailledPostContactUs(error: Throwable)
    }

    interface View : BaseView<Presenter> {
        fun showProgress(isSend : Boolean)
        fun statusSuccesPostContactUs(status : String)
        fun showError(errorMessage : Int)
    }

    interface Presenter : BasePresenter<View> {
        fun performPostContactUs(contactUs: PostContactUs)
        fun getAuthorization(): String
    }
}
