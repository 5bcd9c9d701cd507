/*
 * Links the search screen's View and Presenter. The presenter runs the search and supplies the
 * authorization string, while the view shows progress, the result list or an error.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.SearchDao

interface SearchContract{
    interface View : BaseView<Presenter>{
        fun initView()
        fun showProgressSearch(visible: Boolean)
        fun updateSearchList(searchData: SearchDao)
        fun onErrorSearch()
    }

    interface Presenter : BasePresenter<View>{
        /**
         * categoryType defaults to null when omitted.
         */
        fun search(searchItem :String, categoryType:String?=null)
        fun getAuthorization(): String
    }
}
