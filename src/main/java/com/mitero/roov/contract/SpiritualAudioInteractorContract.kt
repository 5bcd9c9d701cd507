/*
 * Separates the request for an audio list by input id from its three outcomes: success with the
 * wrapper, an error without detail, and an exception carrying the throwable.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.WrapperGetAudioDao

/**
 * Interactor for the audio list of a spiritual figure.
 */
interface SpiritualAudioInteractorContract {
    interface Interactor {
        fun getAudioList(authorization: String, inputId: Int)
    }

    interface InteractorOutput {
        fun onSuccessGetAudioList(wrapperGetAudioDao: WrapperGetAudioDao)
        fun onErrorGetAudioList()
        fun onErrorExceptionAudioList(throwable: Throwable)
    }
}
