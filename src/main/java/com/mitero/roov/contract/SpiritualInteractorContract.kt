/*
 * Declares the spiritual list and spiritual content fetches and their callbacks. Both fetches
 * share one pair of error callbacks, which carry a nullable content-type tag.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.DataSpiritualCategoryDao
import com.mitero.roov.model.dao.DataSpiritualContentDao

interface SpiritualInteractorContract {
    interface Interactor {
        fun getSpiritualList(authorization: String,categoryId: Int, index: Int?, limit: Int?)
        /**
         * Only the content fetch takes a spiritualId and a contentType.
         */
        fun getSpiritualContentList(authorization: String,categoryId: Int, spiritualId: Int, contentType: String, index: Int?, limit: Int?)
    }

    interface InteractorOutput {
        fun onSuccessGetSpiritualList(dataSpiritualCategoryDao: DataSpiritualCategoryDao)
        fun onErrorGetSpiritualList(categoryContentType: String?)
        fun onErrorExceptionGetSpiritual(error: Throwable, categoryContentType: String?)
        /**
         * Unlike onSuccessGetSpiritualList, this success callback also carries the
         * categoryContentType tag.
         */
        fun onSuccessGetSpiritualContentList(dataSpiritualContentDao: DataSpiritualContentDao, categoryContentType: String?)
    }
}
