/*
 * Gathers four roles for the category-mix see-more screen. The view supplies the category id and
 * title from its extras and shows progress, the list or an error. The presenter starts the fetch,
 * the interactor performs it with an authorization, and the output reports success, failure or an
 * exception.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.DataCategoryMixListDao

interface SeeMoreCategoryMixContract{
    interface View : BaseView<Presenter>{
        fun getExtrasCategoryId(): Int
        fun getExtrasCategoryTitle(): String?
        fun showProgress()
        fun showCategoryMixList(dataCategoryMixListDao: DataCategoryMixListDao?)
        fun showError(errorIcon: Int, errorMessage: Int, errorStatus: Int)
    }

    interface Presenter : BasePresenter<View>{
        fun performgetCategoryMixList(categoryId: Int?, index: Int?, limit: Int?)
    }

    interface Interactor{
        fun getCategoryMixList(authorization: String?,categoryId: Int?, index: Int?, limit: Int?)
    }

    interface InteractorOutput{
        /**
         * The list data may be null even on the success path.
         */
        fun onSucccesGetCategoryMixList(dataCategoryMixListDao: DataCategoryMixListDao?)
        fun onErrorGetCategoryMixList()
        fun onErrorException(throwable: Throwable)
    }
}
