/*
 * Declares the fetch of radios for a city; a non-null holderPosition comes back alongside the
 * result, and failures have both an exception callback and a no-argument one.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.RadioByCityDao

interface RadioByCityInteractorContract {
    interface Interactor {
        fun getRadioByCity(authorization: String, city: String, index: Int?, limit: Int?, holderPosition: Int)
    }

    interface InteractorOutput {
        fun onSuccessGetRadioByCity(radioByCityDao: RadioByCityDao, holderPosition: Int)

        fun onErrorExceptionGetRadioByCity(throwable: Throwable)

        fun onErrorGetRadioByCity()
    }
}
