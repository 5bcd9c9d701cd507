/*
 * Declares the fetch of a radio list selected by statusRadios; success returns the status and the
 * nullable holderPosition with the RadioListDao, so one receiver can tell replies for different
 * lists apart.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.RadioListDao

interface RadioListInteractorContract {
    interface Interactor {
        fun getRadioList(
            authorization: String,
            statusRadios: Int,
            index: Int?,
            limit: Int?,
            holderPosition: Int?
        )
    }

    interface InteractorOutput {
        fun onSuccessGetRadioList(
            radioListDao: RadioListDao,
            statusRadio: Int,
            holderPosition: Int?
        )

        fun onErrorExceptionGetRadioList(throwable: Throwable)

        fun onErrorGetRadioList()
    }
}
