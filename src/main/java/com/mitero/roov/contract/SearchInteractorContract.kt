package com.mitero.roov.contract

import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.SearchDao
import com.mitero.roov.model.dao.WrapperSearchNewsList
import com.mitero.roov.model.dao.WrapperSearchPodcastList
import com.mitero.roov.model.dao.WrapperSearchSpiritualContentList
import com.mitero.roov.model.dao.WrapperSearchVideoList

interface SearchInteractorContract {

    interface Interactor {
        /**
         * limit defaults to null, so the result size is left to the implementation unless given.
         */
        fun search(authorization :String, categoryType :String?, searchItem :String, limit:Int?=null)
        fun searchRadio(authorization :String, categoryType :String, categoryId:Int, searchItem :String)
        fun searchPodcast(authorization :String, categoryType :String, categoryId:Int, searchItem :String)
        fun searchNews(authorization :String, categoryType :String, categoryId:Int, searchItem :String)
        fun searchVideo(authorization :String, categoryType :String, categoryId:Int, searchItem :String)
        /**
         * The spiritual search alone takes spiritualId in addition to categoryId.
         */
        fun searchSpiritual(authorization :String, categoryType :String, categoryId:Int, spiritualId:Int, searchItem :String)
    }

    interface InteractorOutput {
        /**
         * searchData is nullable, so success may arrive without data.
         */
        fun onSuccessSearch(searchData: SearchDao)
        /**
         * Radio results arrive as a bare list, while the other search types arrive wrapped.
         */
        fun onSuccessSearchRadio(radioList:List<RadioDetailDao>)
        fun onSuccessSearchPodcast(wrapperPodcastList: WrapperSearchPodcastList)
        fun onSuccessSearchNews(wrapperNewsList: WrapperSearchNewsList)
        fun onSuccessSearchVideo(wrapperVideoList: WrapperSearchVideoList)
        fun onSuccessSearchSpiritual(wrapperSpiritualList: WrapperSearchSpiritualContentList)
        /**
         * Two error paths: one without details, one carrying the Throwable.
         */
        fun onErrorSearch()
        fun onErrorSearchException(error: Throwable)
    }
}
