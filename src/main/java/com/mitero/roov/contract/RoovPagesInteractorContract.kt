/*
 * Pairs a paged page-fetch request with three outcomes: success with the pages data, an error that
 * still carries a RoovPagesDao, and a thrown exception.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.RoovPagesDao

interface RoovPagesInteractorContract {
    interface Interactor {
        fun getRoovPages(authorization: String, pageNumber: Int)
    }
    interface InteractorOutput {
        fun onSuccessGetRoovPages(roovPagesDao: RoovPagesDao)
        fun onErrorGetRoovPages(dao: RoovPagesDao)
        fun onErrorExceptiongetRoovPages(throwable: Throwable)
    }
}
