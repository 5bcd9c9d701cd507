/*
 * Declares setting a like status on content, with error, exception and success callbacks.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.SetLikeDao

interface LikeInteractorContract {
    interface Interactor {
        /**
         * position defaults to null. It comes back in onSuccessSetLikeStatus beside the type, and
         * the result there may be null.
         */
        fun setLikeStatus(authorization : String, contentId : Int, type : String, position : Int? = null)
    }

    interface InteractorOutput {
        fun onSuccessSetLikeStatus(wrapperSetLikeStatusDao: SetLikeDao?, type: String, position: Int?)
        fun onErrorSetLikeStatus()
        fun onErrorExceptionSetLikeStatus(throwable: Throwable)
    }
}
