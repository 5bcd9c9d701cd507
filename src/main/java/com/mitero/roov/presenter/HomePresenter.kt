/*
 * Coordinates the home screen by sitting between a HomeContract.View and a set of network
 * interactors. The constructor builds one InteractorImpl and hands it to every interactor, along
 * with a shared CompositeDisposable and this presenter as the callback target. After bind, start
 * requests the home page containers. onSuccessGetRoovPages sends the radio banner container to a
 * radio list request and gives the other containers to the view. The view then asks for each
 * section's data through the perform methods, passing a holder position that comes back in the
 * matching onSuccess callback so the result reaches the right row.
 */
package com.mitero.roov.presenter

import android.content.Context
import android.util.Log
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.R
import com.mitero.roov.activity.MainActivity
import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.ArtistOfTheMonthInteractor
import com.mitero.roov.api.interactor.CategoryListInteractor
import com.mitero.roov.api.interactor.CategoryMixInteractor
import com.mitero.roov.api.interactor.DownloadFileInteractor
import com.mitero.roov.api.interactor.NewsDetailInteractor
import com.mitero.roov.api.interactor.PodcastCategoryInteractor
import com.mitero.roov.api.interactor.PodcastInteractor
import com.mitero.roov.api.interactor.RadioListInteractor
import com.mitero.roov.api.interactor.RecentPlayedInteractor
import com.mitero.roov.api.interactor.RoovPagesInteractor
import com.mitero.roov.api.interactor.VideoInteractor
import com.mitero.roov.contract.ArtistOfTheMonthContract
import com.mitero.roov.contract.CategoryListIntercatorContract
import com.mitero.roov.contract.CategoryMixContract
import com.mitero.roov.contract.HomeContract
import com.mitero.roov.contract.NewsContract
import com.mitero.roov.contract.PodcastContract
import com.mitero.roov.contract.PodcastPageContract
import com.mitero.roov.contract.RadioListInteractorContract
import com.mitero.roov.contract.RecentPlayedInteractorContract
import com.mitero.roov.contract.RoovPagesInteractorContract
import com.mitero.roov.contract.VideoPlayerContract
import com.mitero.roov.model.dao.ArtistOfTheMonthDao
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.DataCategoryMixListDao
import com.mitero.roov.model.dao.DataContainerDao
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.DeleteEpisodeResponseDao
import com.mitero.roov.model.dao.DeletePodcastResponseDao
import com.mitero.roov.model.dao.PodcastCategoryDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.dao.RadioListDao
import com.mitero.roov.model.dao.RecentPlayedDao
import com.mitero.roov.model.dao.RecentPlayedDataDao
import com.mitero.roov.model.dao.RoovPagesDao
import com.mitero.roov.model.dao.TopArtistDetailDao
import com.mitero.roov.model.dao.WrapperGetDownloader
import com.mitero.roov.model.dao.WrapperGetVideo
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException

class HomePresenter(private val mContext: Context?) : HomeContract.Presenter,
    HomeContract.InteractorOutput, RoovPagesInteractorContract.InteractorOutput,
    RadioListInteractorContract.InteractorOutput, ArtistOfTheMonthContract.InteractorOutput,
    NewsContract.InteractorOutput, VideoPlayerContract.InteractorOutput,
    CategoryListIntercatorContract.InteractorOutput, PodcastContract.InteractorOutput,
    PodcastPageContract.InteractorOutput, CategoryMixContract.InteractorOutput,
    RecentPlayedInteractorContract.InteractorOutput {

    /**
     * Null until bind is called and again after unbind, so every view update checks it or uses a
     * safe call, and callbacks that arrive while unbound are dropped.
     */
    private var mView: HomeContract.View? = null
    private var mInteractor: InteractorImpl? = null
    /**
     * Handed to every interactor in init; unbind disposes it, and a disposed CompositeDisposable
     * immediately disposes anything added to it later, so requests made after unbind do not
     * deliver results.
     */
    private val mDisposable = CompositeDisposable()
    private val mPrefHelper: PrefHelper
    private val mGetDownloadInteractor: HomeContract.Interactor
    private val mRoovPagesInteractor: RoovPagesInteractorContract.Interactor
    private val mRadioListInteractor: RadioListInteractorContract.Interactor
    private val mArtistOfTheMonthInteractor: ArtistOfTheMonthContract.Interactor
    private val mNewsInteractor: NewsContract.Interactor
    private val mRecentPlayedInteractor: RecentPlayedInteractorContract.Interactor
    private val mVideoInteractor: VideoPlayerContract.Interactor
    private val mCategoryistInteractor: CategoryListIntercatorContract.Interactor
    private val mPodcastContentInteractor: PodcastContract.Interactor
    private val mPodcastCategoryInteractor: PodcastPageContract.Interactor
    private val mCategoryMixInteractor: CategoryMixContract.Interactor
    private var mArtistOfTheMonthDao: ArtistOfTheMonthDao
    private var mWrapperDownloader: WrapperGetDownloader

    private val mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Starts false in init and is changed only through setIsRefreshed.
     */
    private var mIsRefreshed: Boolean

    /**
     * Starts at 0 and is never reassigned in this class, so getArtistOfTheMonthCategoryId returns
     * 0.
     */
    private var mArtistOfTheMonthCategoryId = 0

    override fun setIsRefreshed(isRefreshed: Boolean) {
        mIsRefreshed = isRefreshed
    }

    init {
        // At construction mInteractor is still null, so this branch runs and builds a single
        // InteractorImpl from the ApiServiceBuilder service, which all interactors below share.
        if (mInteractor == null) {
            val service = ApiServiceBuilder().provideApiService(mContext)
            mInteractor = InteractorImpl(service)
        }

        mPrefHelper = PrefHelper(mContext)
        // Each interactor receives this presenter as its output, so its results come back through
        // the onSuccess and onError methods below.
        mGetDownloadInteractor =
            DownloadFileInteractor(this, mDisposable, mInteractor!!)
        mRoovPagesInteractor =
            RoovPagesInteractor(this, mDisposable, mInteractor!!)
        mRadioListInteractor =
            RadioListInteractor(
                this,
                mDisposable,
                mInteractor!!
            )
        mArtistOfTheMonthInteractor =
            ArtistOfTheMonthInteractor(
                this,
                mDisposable,
                mInteractor!!
            )
        mNewsInteractor =
            NewsDetailInteractor(
                this,
                mDisposable,
                mInteractor!!
            )
        mRecentPlayedInteractor =
            RecentPlayedInteractor(this, mDisposable, mInteractor!!)
        mVideoInteractor =
            VideoInteractor(
                this,
                mDisposable,
                mInteractor!!
            )
        mCategoryistInteractor = CategoryListInteractor(
            this,
            mDisposable,
            mInteractor!!
        )
        mPodcastContentInteractor = PodcastInteractor(
            this,
            mDisposable,
            mInteractor!!
        )
        mPodcastCategoryInteractor =
            PodcastCategoryInteractor(
                this,
                mDisposable,
                mInteractor!!
            )
        mCategoryMixInteractor =
            CategoryMixInteractor(
                this,
                mDisposable,
                mInteractor!!
            )
        mArtistOfTheMonthDao = ArtistOfTheMonthDao()
        mWrapperDownloader = WrapperGetDownloader()
        // Although the constructor accepts a nullable context, the non-null assertion here makes
        // construction throw when no context is given.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext!!)
        mIsRefreshed = false
    }

    override fun start() {
        // Does nothing unless bind ran first, so callers must bind the view before calling start.
        if (mView != null) {
            mFirebaseAnalytics.setCurrentScreen(
                mContext!! as MainActivity,
                mContext.resources.getString(R.string.title_home),
                null
            )

            mView?.showProgressBar(true)
            mView?.initView()
            // Loading starts here; the progress bar shown above stays up until
            // onSuccessGetRoovPages, onErrorGetRoovPages or onErrorExceptiongetRoovPages hides it.
            performGetRoovPages(getAuthorization(), PAGE_ID_HOME)
        }

    }

    override fun bind(view: HomeContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
        // Clears the view first so any callback racing with disposal finds no view to update.
        mDisposable.dispose()
    }

    override fun getAuthorization(): String {
        // Logged-in users send the token stored under login-authorization; otherwise the token
        // stored under the other key is used, so every request made by this presenter follows the
        // current login state.
        return if (mPrefHelper.isLoggedIn()) {
            mPrefHelper.getPreferences("login-authorization").toString()
        } else {
            mPrefHelper.getPreferences("autorization").toString()
        }
    }

    override fun getArtistOfTheMonthDao(): ArtistOfTheMonthDao {
        return mArtistOfTheMonthDao
    }

    override fun getArtistOfTheMonthCategoryId(): Int {
        return mArtistOfTheMonthCategoryId
    }

    override fun getWrapperDownloader(): WrapperGetDownloader {
        TODO("not implemented")
    }

    override fun performGetRoovPages(authorization: String, pageId: Int) {
        mRoovPagesInteractor.getRoovPages(authorization, pageId)
    }

    override fun performGetRadioList(
        authorization: String,
        statusRadios: Int,
        index: Int?,
        limit: Int?,
        holderPosition: Int?
    ) {
        mRadioListInteractor.getRadioList(authorization, statusRadios, index, limit, holderPosition)
    }

    override fun performGetArtistOfTheMonth(
        authorization: String, topArtistId: Int,
        limit: Int?, index: Int?, holderPosition: Int?
    ) {
        mArtistOfTheMonthInteractor.getTopArtistOneContent(
            authorization, topArtistId, limit, index, holderPosition
        )
    }

    override fun performGetNewsContentList(
        authorization: String,
        categoryId: Int,
        index: Int?, limit: Int?, holderPosition: Int?
    ) {
        mNewsInteractor.getNewsContentList(
            authorization, categoryId, index, limit, holderPosition
        )
    }

    override fun performGetRecentPlayed(
        authorization: String,
        index: Int?,
        limit: Int?,
        holderPosition: Int?,
        view: View
    ) {
        mRecentPlayedInteractor.getRecentPlayed(authorization, index, limit, holderPosition, view)
    }

    override fun performGetDownloadFile(authorization: String, type: String) {
        mGetDownloadInteractor.getDownloadFile(authorization, type)
    }

    override fun performGetVideoContentList(
        authorization: String,
        categoryId: Int,
        videoType: String?,
        index: Int?,
        limit: Int?,
        holderPosition: Int?
    ) {
        mVideoInteractor.getVideoContentList(
            authorization, categoryId, videoType, index, limit, holderPosition
        )
    }

    override fun performGetCategoryList(
        authorization: String?,
        contentType: String?,
        holderPosition: Int?
    ) {
        mCategoryistInteractor.getCategoryList(authorization, contentType, holderPosition)
    }

    override fun performGetPodcastCategoryList(
        authorization: String,
        categoryId: Int?,
        index: Int?,
        itemOrdered: Int?,
        limit: Int?,
        holderPosition: Int?,
        isSandiwaraRadio: Boolean?,
        isAudiobook: Boolean?
    ) {
        // When categoryId is null, no request is made and the view gets no callback for that
        // holder.
        categoryId?.let {
            mPodcastCategoryInteractor.getPodcastCategoryList(
                authorization, categoryId, index, itemOrdered, limit, holderPosition,
                isSandiwaraRadio, isAudiobook
            )
        }
    }

    override fun performGetRecentPlay(holderPosition: Int?) {
        // Reads the last-played content from local preferences with no network call; when nothing
        // is stored, the view is not updated.
        mPrefHelper.getPrefContentLastPlayed()?.let {
            mView?.updateHomeCategoryRecentPlayAdapter(it, holderPosition)
        }
    }

    override fun performGetPodcastContentList(
        authorization: String,
        podcastId: Int,
        holderPosition: Int?
    ) {
        mPodcastContentInteractor.getPodcastContentList(authorization, podcastId, holderPosition)
    }

    override fun performGetCategoryMix(authorization: String?, holderPosition: Int?) {
        mCategoryMixInteractor.getCategoryMix(authorization, holderPosition)
    }

    override fun onSuccessGetRoovPages(roovPagesDao: RoovPagesDao) {
        if (mView != null) {
            mView?.showProgressBar(false)
            mView?.setSwipeRefreshing(false)
            // Assumes the response has data and a container list, and that every container has a
            // name; a missing one throws on the non-null assertions. With containers RadioBanner
            // and Mix, the loop makes one radio list request with status 1 and one
            // updateHomeCategoryList call.
            for (dataContainer in roovPagesDao.data?.dataContainer!!) {
                // The radio banner container is filled by a separate radio list request
                if (dataContainer.containerName?.equals(
                        CONTAINER_NAME_RADIO_BANNER,
                        ignoreCase = true
                    )!!
                ) {
                    // Index, limit and holder position are null because the banner is not a row in
                    // the category list; the status value 1 is what onSuccessGetRadioList uses to
                    // send the result back to the banner.
                    performGetRadioList(getAuthorization(), RADIO_LIST_STATUS_RADIO_BANNER, null, null, null)
                } else {
                    // A new ArrayList is built from the response's container list before it is
                    // passed to the view.
                    val data = ArrayList<DataContainerDao>()
                    data.addAll(roovPagesDao.data.dataContainer)
                    mView?.updateHomeCategoryList(data)
                }
            }
        }
    }

    private fun getContainerDataRecentPlay(): DataContainerDao? {
        val lastPlayed = mPrefHelper.getPrefContentLastPlayed()
        if (lastPlayed != null && lastPlayed.size > 0) {
            return DataContainerDao(
                "Recent Play",
                0,
                "category",
                null,
                "Recent Play",
                "RecentPlay"
            )
        }

        return null
    }

    /**
     * Always hides the loading indicators, but shows an error only when the response has a status
     * with a server message; otherwise the screen is left without feedback.
     */
    override fun onErrorGetRoovPages(dao: RoovPagesDao) {
        mView?.showProgressBar(false)
        mView?.setSwipeRefreshing(false)
        dao.status?.let {
            dao.status.messageServer?.let { messageServer ->
                mView?.showErrorHandling(
                    ErrorUtil.serverErrorIcon,
                    messageServer,
                    ErrorUtil.serverErrorStatus
                )

            }
        }
    }

    override fun onErrorExceptiongetRoovPages(throwable: Throwable) {
        mView?.showProgressBar(false)
        mView?.setSwipeRefreshing(false)

        // An IOException is treated as lost connectivity and gets the offline message; any other
        // throwable gets the generic server error.
        if (throwable is IOException) {
            mView?.showErrorHandling(
                ErrorUtil.networkErrorIcon,
                "This page is not available while you were offline.\nPlease connect to the internet and try again",
                ErrorUtil.networkErrorStatus
            )
        } else {
            mView?.showErrorHandling(
                ErrorUtil.serverErrorIcon,
                "Roov session not available. Please try again",
                ErrorUtil.serverErrorStatus
            )
        }

    }

    override fun onSuccessGetRadioList(
        radioDetail: RadioListDao,
        statusRadio: Int,
        holderPosition: Int?
    ) {
        if (mView != null) {
            // The status value echoed back from performGetRadioList chooses the target: 1 goes to
            // the banner along with the total radio count, and any other value goes to the
            // category row at holderPosition. Both branches throw if the radio list is missing,
            // and the banner branch also throws if the total is missing.
            if (statusRadio == RADIO_LIST_STATUS_RADIO_BANNER) {
                mView!!.updateHomeBannerAdapter(
                    radioDetail.data?.radioList!!, statusRadio,
                    radioDetail.data?.totalRadios!!
                )
            } else {
                radioDetail.data?.radioList

                if (mView != null)
                    mView!!.updateHomeCategoryRadioAdapter(
                        radioDetail.data?.radioList!!, holderPosition
                    )
            }
        }
    }

    override fun onErrorGetRadioList() {
        Log.i("ERROR_GET_RADIO_LIST", "ERROR")
    }

    override fun onErrorException(throwable: Throwable) {

    }

    override fun onErrorExceptionGetRadioList(throwable: Throwable) {

    }

    override fun onErrorGetArtistOfTheMonth() {

    }

    override fun onSuccessGetArtistOfTheMonth(
        topArtistDetailDao: TopArtistDetailDao,
        holderPosition: Int?
    ) {
        // The holder position given to performGetArtistOfTheMonth is passed back unchanged so the
        // view updates the same row that asked.
        mView?.updateHomeCategoryTopArtistAdapter(topArtistDetailDao, holderPosition)
    }

    override fun onSuccessGetNewsContentList(newsListDao: List<DataNewsDao>?, holderPosition: Int?) {
        // The news list may be null and is passed on as-is; the view decides how to show an empty
        // or absent list.
        mView?.updateHomeCategoryNewsAdapter(newsListDao, holderPosition)
    }

    override fun onErrorGetNews() {

    }

    override fun onSuccessGetNewsDetail(newsDao: DataNewsDao) {

    }

    override fun onErrorRecentPlayed() {
    }

    override fun onSuccessGetDownloadFile(wrapperGetDownloader: WrapperGetDownloader) {

    }

    override fun onErrorGetDownloadFile() {

    }

    override fun onErrorGetVideo() {

    }

    override fun onSuccessGetVideo(wrapperGetVideo: WrapperGetVideo) {

    }

    override fun performOnShowAdvDialog(adUnit: String) {
        // Only forwards the ad unit to the view; nothing happens when no view is bound.
        mView?.showAdvDialog(adUnit)
    }

    override fun onSuccessGetVideoContentList(videoContentList: List<DataVideoDao>, holderPosition: Int?) {
        // Like the other section callbacks, the result goes to the row at holderPosition.
        mView?.updateHomeCategoryVideoAdapter(videoContentList, holderPosition)
    }

    override fun onSuccessPostRecentPlayed(data: RecentPlayedDao?) {

    }

    override fun onSuccessGetCategoryList(categoryDao: CategoryDao, holderPosition: Int?) {
        // Category list results go to the spiritual section adapter of the view, at the requesting
        // row.
        mView?.upfateHomeCategorySpiritualAdapter(categoryDao, holderPosition)
    }

    override fun onErrorGetCategoryList() {

    }

    override fun onErrorExceptionGetCategoryList(throwable: Throwable) {

    }

    override fun onSuccessGetPodcastList(podcasts: List<PodcastContentDetilDao>) {

    }

    override fun onErrorPodcast() {

    }

    override fun onSuccessGetPodcastCategoryList(
        podcastCategoryDao: PodcastCategoryDao,
        holderPosition: Int?,
        isSandiwaraRadio: Boolean?,
        isAudiobook: Boolean?
    ) {
        if (mView != null) {
            // When isAudiobook is null, nothing is shown. When it is true, the result goes to the
            // audiobook adapter. When it is false, it goes to the podcast adapter with the
            // isSandiwaraRadio flag, which the view uses to pick the podcast variant.
            isAudiobook?.let {
                if (isAudiobook) {
                    mView?.updateHomeAudiobookAdapter(podcastCategoryDao, holderPosition)
                } else {
                    mView?.updateHomeCategoryPodcastAdapter(
                        podcastCategoryDao, holderPosition,
                        isSandiwaraRadio
                    )
                }
            }
        }
    }

    override fun onErrorGetPodcastCategoryList() {
    }

    override fun onErrorCategoryMix() {

    }

    override fun onSuccessGetCategoryMix(
        categoryMixList: List<DataCategoryMixListDao>,
        holderPosition: Int?
    ) {
        // Passes the mixed category list to the row at holderPosition.
        mView?.updateHomeCategoryMixAdapter(categoryMixList, holderPosition)
    }

    override fun onSuccessGetPodcastContentList(
        podcastContentDao: PodcastContentDao,
        holderPosition: Int?
    ) {

    }

    override fun onErrorRecentPlayed(throwable: Throwable) {
    }

    override fun onSuccessGetRecentPlayedList(
        data: List<RecentPlayedDataDao>?,
        holderPosition: Int?,
        view: View
    ) {
        // The view given to performGetRecentPlayed comes back here with the data, so the result is
        // drawn into the view that made the request.
        mView?.updateHomeRecentPlayedAdapter(data, holderPosition, view)
    }

    override fun onSuccessDeletePodcast(deletePodcastResponseDao: DeletePodcastResponseDao?) {
    }

    override fun onErrorDeletePodcast(message: String?) {
    }

    override fun onSuccessDeleteEpisode(deleteEpisodeResponseDao: DeleteEpisodeResponseDao?) {
    }

    override fun onErrorDeleteEpisode(message: String?) {
    }

    companion object {
        private const val DATA_FILE_NOT_AVAILABLE = 0
        /**
         * Status sent with the banner radio request and checked again in onSuccessGetRadioList to
         * tell banner results from category row results.
         */
        private const val RADIO_LIST_STATUS_RADIO_BANNER = 1
        /**
         * Compared case-insensitively with each container name, so a name such as radiobanner also
         * starts the banner request.
         */
        private const val CONTAINER_NAME_RADIO_BANNER = "RadioBanner"
        /**
         * Page id sent by start to load the home page containers.
         */
        private const val PAGE_ID_HOME = 1
    }

}
