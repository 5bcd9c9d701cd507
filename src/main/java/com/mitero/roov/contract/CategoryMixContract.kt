/*
 * Declares the category-mix fetch and its outcomes.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.DataCategoryMixListDao

interface CategoryMixContract {
    interface Interactor {
        fun getCategoryMix(authorization: String?, holderPosition: Int?)
    }

    interface InteractorOutput {
        fun onErrorException(throwable: Throwable)
        /**
         * If a caller omits the list, it defaults to a new empty ArrayList.
         */
        fun onSuccessGetCategoryMix(categoryMixList: List<DataCategoryMixListDao> = ArrayList(),
                                    holderPosition: Int?)
        fun onErrorCategoryMix()
    }
}
