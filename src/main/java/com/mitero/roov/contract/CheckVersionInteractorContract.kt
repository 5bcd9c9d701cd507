/*
 * Declares a version check by integer code, answered by a plain error, an exception carrying a
 * Throwable, or a CheckVersionDao on success.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.CheckVersionDao

interface CheckVersionInteractorContract {
    interface Interactor {
        fun checkVersion(code: Int)
    }

    interface InteractorOutput {
        fun onErrorCheckVersion()
        fun onErrorExceptionCheckVersion(throwable: Throwable)
        fun onSuccessCheckVersion(checkVersionDao: CheckVersionDao)
    }
}
