/*
 * Declares the user-content category picker. The presenter fetches categories for a content type
 * using its authorization, the view shows progress, the list or an error, and a listener reports
 * the chosen category.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.CategoryDao

interface UgcCategoryContract {
    interface View : BaseView<Presenter> {
        fun initView()
        fun showProgress()
        fun updateCategoryList(categoryDao: CategoryDao)
        fun showError(errorIcon: Int, errorMessage: Int, errorStatus: Int)

    }

    interface Presenter : BasePresenter<View> {
        fun performGetCategoryList(authorization: String, contentType: String)
        fun getAuthorization(): String
    }

    interface OnCategorySelectedListener{
        /**
         * The id is nullable, so a selection may carry no category.
         */
        fun onCategorySelected(categoryId: Int?)
    }
}
