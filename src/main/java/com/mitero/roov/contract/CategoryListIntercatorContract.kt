/*
 * Declares the category-list fetch, where authorization, content type and holder position may all
 * be null, together with its error, exception and success callbacks.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.CategoryDao

interface CategoryListIntercatorContract {
    interface Interactor {
        fun getCategoryList(authorization: String?, contentType: String?, holderPosition: Int?)
    }

    interface InteractorOutput {
        fun onErrorGetCategoryList()
        fun onErrorExceptionGetCategoryList(throwable: Throwable)
        fun onSuccessGetCategoryList(categoryDao: CategoryDao, holderPosition: Int?)
    }
}
