/*
 * Defines the profile screen contract. It covers the signed-in user's own profile, an author's
 * profile looked up by ssoId, and subscribing to that author. InteractorOutput has a general
 * onError besides onErrorGetProfile.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.AuthorProfileDao
import com.mitero.roov.model.dao.ProfileDao
import com.mitero.roov.model.dao.SsoDao

interface ProfileContract {

    interface Presenter : BasePresenter<View> {
        fun getLoggedInStatus(): Boolean
        fun getUserInfo(): SsoDao
        fun getProfile()
        fun getAuthorProfile(ssoId : Int)
        fun postSubscribe(
            request: SubscribeRequest
        )
        fun getStatusSubscribe(subscribeId: Int, userId: Int)
    }

    interface View : BaseView<Presenter> {
        fun setProfileData(profile: ProfileDao)
        fun setAuthorProfileData(profile: AuthorProfileDao)
        fun updatePostSubscribe(subscribeStatus : Int)
        /**
         * Takes a single Int, unlike the three-Int error methods of the other screens.
         */
        fun showError(error: Int)
        fun showProgressBar(visible: Boolean)
        fun initView()
    }

    interface Interactor {
        /**
         * Authorization is nullable, so a profile request may be issued without a token.
         */
        fun getProfile(authorization: String?)
        fun getAuthorProfile(authorization : String?, ssoId: Int)
    }

    interface InteractorOutput {
        fun onSuccessGetProfile(profile: ProfileDao)
        fun onSuccessGetAuthorProfile(profile: AuthorProfileDao)
        fun onErrorGetProfile(throwable: Throwable)
        fun onError(throwable: Throwable)
    }
}
