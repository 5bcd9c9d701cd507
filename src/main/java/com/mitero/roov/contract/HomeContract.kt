/*
 * Defines the home screen, which is built from many category rows. Row fetches such as the radio,
 * podcast, video and news lists take an optional holder position, and the matching view updates
 * receive one with their data. Listing downloaded files goes through the interactor, whose success
 * returns a WrapperGetDownloader that the presenter also exposes. The view also controls progress,
 * swipe refresh, error display and an ad dialog.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.ArtistOfTheMonthDao
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.DataCategoryMixListDao
import com.mitero.roov.model.dao.DataContainerDao
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.PodcastCategoryDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.RecentPlayDao
import com.mitero.roov.model.dao.RecentPlayedDataDao
import com.mitero.roov.model.dao.TopArtistDetailDao
import com.mitero.roov.model.dao.WrapperGetDownloader

interface HomeContract {
    interface Interactor {
        fun getDownloadFile(authorization: String, type: String)
    }

    interface InteractorOutput {
        fun onErrorGetDownloadFile()
        fun onSuccessGetDownloadFile(wrapperGetDownloader: WrapperGetDownloader)
    }

    interface View : BaseView<Presenter> {
        /**
         * Unlike the other row updates, this one also receives an android.view.View, the same type
         * performGetRecentPlayed takes.
         */
        fun updateHomeRecentPlayedAdapter(recentPlayedList: List<RecentPlayedDataDao>?,
                                          holderPosition: Int?, view: android.view.View)

        /**
         * The banner update takes no holder position; it receives a category id and a total banner
         * count instead.
         */
        fun updateHomeBannerAdapter(radioPartnership: List<RadioDetailDao>, categoryId: Int, totalRadioBannerList: Int)
        /**
         * This list is nullable, as are the recent-played and news lists.
         */
        fun updateHomeCategoryList(containerData: List<DataContainerDao>?)
        /**
         * The sandiwara flag selects that variant of the podcast row.
         */
        fun updateHomeCategoryPodcastAdapter(podcastCategoryDao: PodcastCategoryDao,
                                             holderPosition: Int?, isSandiwaraRadio: Boolean?)

        /**
         * The category's data may be null when nothing is available for the section.
         */
        fun upfateHomeCategorySpiritualAdapter(categoriDao: CategoryDao, holderPosition: Int?)
        /**
         * The list is handed on to the mix section as it is.
         */
        fun updateHomeCategoryMixAdapter(categoryMixList: List<DataCategoryMixListDao>, holderPosition: Int?)
        fun updateHomeCategoryTopArtistAdapter(topArtistDetail: TopArtistDetailDao, holderPosition: Int?)
        fun initView()
        fun updateHomeCategoryNewsAdapter(newsContentList: List<DataNewsDao>?, holderPosition: Int?)
        fun updateHomeAudiobookAdapter(podcastCategoryDao: PodcastCategoryDao, holderPosition: Int?)
        fun updateHomeCategoryVideoAdapter(videoContentList: List<DataVideoDao>, holderPosition: Int?)
        fun updateHomeCategoryRecentPlayAdapter(recentPlayDao: List<RecentPlayDao>, holderPosition: Int?)
        fun updateHomeCategoryRadioAdapter(radioList: List<RadioDetailDao>, holderPosition: Int?)
        fun showProgressBar(isShown: Boolean)
        /**
         * The message here is a String, while the showErrorHandling methods of the other screens
         * take an Int message.
         */
        fun showErrorHandling(errorIcon: Int, errorMessage: String, errorStatus: Int)
        fun showErrorSnackbar(errorMessage: String)
        fun showAdvDialog(adUnit: String)
        fun setSwipeRefreshing(isFinished: Boolean)
        fun hideErrorHandling()
    }

    interface Presenter : BasePresenter<View> {
        fun performGetDownloadFile(authorization: String, type: String)
        /**
         * The row view is passed along so the result can update it.
         */
        fun performGetRecentPlayed(authorization: String, index: Int?, limit: Int?, holderPosition: Int?,
                                   view: android.view.View)

        /**
         * Returns the WrapperGetDownloader that onSuccessGetDownloadFile also delivers.
         */
        fun getWrapperDownloader(): WrapperGetDownloader
        /**
         * statusRadios is a required Int, while index, limit and holder position may be null.
         */
        fun performGetRadioList(authorization: String, statusRadios: Int, index: Int?, limit: Int?,
                                holderPosition: Int?)
        /**
         * The two nullable flags match the view side: isSandiwaraRadio also appears on
         * updateHomeCategoryPodcastAdapter, and audiobooks have their own
         * updateHomeAudiobookAdapter.
         */
        fun performGetPodcastCategoryList(authorization: String, categoryId: Int?, index: Int?,
                                          itemOrdered: Int?, limit: Int?, holderPosition: Int?,
                                          isSandiwaraRadio: Boolean?, isAudiobook: Boolean?)

        fun performGetCategoryList(authorization: String?, contentType: String?, holderPosition: Int?)
        fun performGetVideoContentList(authorization: String, categoryId: Int, videoType: String?,
                                       index: Int?, limit: Int?, holderPosition: Int?)

        /**
         * Takes a required podcast id and no paging arguments.
         */
        fun performGetPodcastContentList(authorization: String, podcastId: Int, holderPosition: Int?)
        fun performOnShowAdvDialog(adUnit: String)
        fun performGetArtistOfTheMonth(authorization: String, topArtistId: Int, limit: Int?,
                                       index: Int?, holderPosition: Int?)

        fun getArtistOfTheMonthCategoryId(): Int
        fun getArtistOfTheMonthDao(): ArtistOfTheMonthDao
        fun getAuthorization(): String
        /**
         * Unlike the other fetches, this takes no authorization, only the holder position.
         */
        fun performGetRecentPlay(holderPosition: Int?)
        fun performGetCategoryMix(authorization: String?, holderPosition: Int?)
        fun performGetNewsContentList(authorization: String, categoryId: Int, index: Int?,
                                      limit: Int?, holderPosition: Int?)

        /**
         * Takes a page id and no holder position.
         */
        fun performGetRoovPages(authorization: String, pageId: Int)
        fun setIsRefreshed(isRefreshed: Boolean)
    }
}
