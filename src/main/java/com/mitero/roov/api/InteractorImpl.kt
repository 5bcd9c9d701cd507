/*
 * Exposes the app's remote calls as one facade over a single ApiService, grouped by feature:
 * authentication, radio, news, spiritual content, video, search, podcasts, comments,
 * user-generated uploads, profile, subscriptions and recently played. Each method forwards its
 * arguments to one service method and hands back that method's result, usually an RxJava
 * Observable, without changing it. No scheduler, retry, caching or error mapping is added here, so
 * callers choose threading and handle errors when they subscribe. The only shared state is the
 * service reference given to the constructor.
 */
package com.mitero.roov.api

import com.mitero.roov.model.FCMTokenRequest
import com.mitero.roov.model.LoginRequest
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.PostContactUs
import com.mitero.roov.model.RecentPlayedRequest
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.CategoryMixListDao
import com.mitero.roov.model.dao.DeleteEpisodeResponseDao
import com.mitero.roov.model.dao.DeletePodcastResponseDao
import com.mitero.roov.model.dao.LoginDao
import com.mitero.roov.model.dao.MoreAppDao
import com.mitero.roov.model.dao.NewsContentDao
import com.mitero.roov.model.dao.NewsDao
import com.mitero.roov.model.dao.PodcastCategoryDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.RadioByCityDao
import com.mitero.roov.model.dao.RadioDao
import com.mitero.roov.model.dao.RadioListDao
import com.mitero.roov.model.dao.RoovPagesDao
import com.mitero.roov.model.dao.SetLikeDao
import com.mitero.roov.model.dao.SpiritualCategoryDao
import com.mitero.roov.model.dao.SpiritualContentDao
import com.mitero.roov.model.dao.TopArtistDao
import com.mitero.roov.model.dao.UgcDao
import com.mitero.roov.model.dao.VideoDao
import com.mitero.roov.model.dao.WrapperBannerDao
import com.mitero.roov.model.dao.WrapperContactUs
import com.mitero.roov.model.dao.WrapperGetAudioDao
import com.mitero.roov.model.dao.WrapperGetAuthorProfileDao
import com.mitero.roov.model.dao.WrapperGetCommentDao
import com.mitero.roov.model.dao.WrapperGetNewslistDao
import com.mitero.roov.model.dao.WrapperGetPodcastListDao
import com.mitero.roov.model.dao.WrapperGetRadioList
import com.mitero.roov.model.dao.WrapperGetRelatedVideoDao
import com.mitero.roov.model.dao.WrapperGetStatusSubscribeDao
import com.mitero.roov.model.dao.WrapperGetVideo
import com.mitero.roov.model.dao.WrapperHitContentCounter
import com.mitero.roov.model.dao.WrapperPostCommentDao
import com.mitero.roov.model.dao.WrapperPostSubscribeDao
import com.mitero.roov.model.dao.WrapperSearchDao
import com.mitero.roov.model.dao.WrapperSearchNewsList
import com.mitero.roov.model.dao.WrapperSearchPodcastList
import com.mitero.roov.model.dao.WrapperSearchSpiritualContentList
import com.mitero.roov.model.dao.WrapperSearchVideoList

import io.reactivex.Observable

import okhttp3.RequestBody

/**
 * Holds one ApiService and nothing else, so every instance built around the same service behaves
 * the same and keeps no state between calls.
 */
class InteractorImpl (private val mService: ApiService){
    //Authentication
    fun checkVersion(code: Int) = mService.checkVersion(code)
    /**
     * The LoginRequest body reaches the service unchanged, and the Observable<LoginDao> it returns
     * goes straight back to the caller.
     */
    fun login(loginBody: LoginRequest): Observable<LoginDao> {
        return mService.login(loginBody)
    }

    //Create Home
    fun getRadioBanners(autorization: String): Observable<WrapperBannerDao> {
        return mService.getRadioBanners()
    }

    //Create Detail Radio
    fun getDetailRadio(radioId: Int): Observable<RadioDao> {
        return mService.getDetailRadio(radioId)
    }

    /**
     * The category id is required, but index and limit are nullable and are forwarded as given,
     * including null, so the service side decides what an absent page value means.
     */
    fun getRadioList(categoryId: Int, index: Int?, limit: Int?): Observable<RadioListDao> {
        return mService.getRadioList(categoryId, index, limit)
    }

    //News
    fun getNewsList(categoryId: Int): Observable<WrapperGetNewslistDao>{
        return mService.getNewsList(categoryId)
    }

    fun getNewsDetail(newsId: Int): Observable<NewsContentDao>{
        return mService.getNewsDetail(newsId)
    }

    /**
     * Takes the same paging arguments as getRadioList, in the same order: category id, then
     * nullable index and limit.
     */
    fun getNewsContentList(categoryId: Int, index: Int?, limit: Int?): Observable<NewsDao>{
        return mService.getNewsContentList(categoryId,index, limit)
    }

    /**
     * The content id and the type string go through as they are, with no check that the type is a
     * value the service knows.
     */
    fun setLikeStatus(contentId: Int, type: String): Observable<SetLikeDao>{
        return mService.setLikeStatus(contentId,type)
    }

    //Spiritual
    fun getSpiritualContentList(authorization: String, categoryId: Int, spiritualId: Int, contentType: String, index: Int?, limit: Int?): Observable<SpiritualContentDao>{
        // Forwards five arguments in the order categoryId, spiritualId, contentType, index, limit;
        // the nullable index and limit pass through untouched.
        return mService.getSpiritualContentList(categoryId,spiritualId,contentType,index, limit)
    }
    fun getAudioList(authorization: String, inputId: Int): Observable<WrapperGetAudioDao> {
        return mService.getAudioList(inputId)
    }

    fun getSpiritualList(authorization: String, categoryId: Int, index: Int?, limit: Int?): Observable<SpiritualCategoryDao> {
        return mService.getSpiritualList(categoryId,index,limit)
    }
    fun getRelatedVideoList(authorization: String, inputId: Int, type: String): Observable<WrapperGetRelatedVideoDao> {
        return mService.getRelatedVideoList(inputId,type)
    }

    //Video
    fun getVideoList(authorization: String, categoryId: Int): Observable<VideoDao> {
        return mService.getVideoList(categoryId)
    }

    fun getVideo(authorization: String, contentId: Int): Observable<WrapperGetVideo> {
        return mService.getVideo(contentId)
    }
    /**
     * Both videoType and the paging values are nullable, so a caller can, for example, send
     * category 3 with null type, index and limit.
     */
    fun getVideoContentList(authorization: String, categoryId: Int,videoType: String?, index: Int?, limit: Int?): Observable<VideoDao> {
        return mService.getVideoContentList(categoryId,videoType,index,limit)
    }
    /**
     * Uses an expression body, so its return type is whatever the service's getDownloadFile
     * declares rather than a type fixed here.
     */
    fun getDownloadFile(authorization: String, type: String) = mService.getDownloadFile(type)

    fun getArtistOfTheMonth(authorization: String, categoryId: Int): Observable<TopArtistDao>{
        return mService.getArtistOfTheMonth(categoryId)
    }

    /**
     * The method receives limit before index and forwards them in that same order, unlike most
     * paged calls here, which put index first. A call with limit 10 and index 0 sends 10 then 0.
     */
    fun getTopArtistOneContent(authorization: String, categoryId: Int, limit: Int?, index: Int?): Observable<TopArtistDao>{
        return mService.getTopArtistOneContent(categoryId,limit, index)
    }

    /**
     * Sends the device identifier, content type, content id and platform in that order; the
     * counter is only touched once the caller subscribes to the returned Observable.
     */
    fun hitContentCounter(authorization: String, imei: String, type: String, contentId: Int, platform: String): Observable<WrapperHitContentCounter>{
        return mService.hitContentCounter(imei,type, contentId,platform)
    }

    //Search
    fun searchRadio(authorization: String, categoryType: String,categoryId: Int, spiritualId: String, searchItem: String, ): Observable<WrapperGetRadioList>{
        // Here spiritualId is a String, while searchSpiritualContent takes it as an Int, so
        // callers convert according to which search they use.
        return mService.searchRadio(categoryType,categoryId,spiritualId, searchItem)
    }

    fun searchPodcast(authorization: String, categoryType: String,categoryId: Int, spiritualId: String, searchItem: String): Observable<WrapperSearchPodcastList>{
        return mService.searchPodcast(categoryType,categoryId,spiritualId, searchItem)
    }

    fun searchNews(authorization: String, categoryType: String, categoryId: Int, spiritualId: String, searchItem: String): Observable<WrapperSearchNewsList>{
        return mService.searchNews(categoryType,categoryId,spiritualId,searchItem)
    }

    fun searchVideo(authorization: String, categoryType: String,categoryId: Int, spiritualId: String, searchItem: String): Observable<WrapperSearchVideoList>{
        return mService.searchVideo(categoryType,categoryId,spiritualId,searchItem)
    }

    /**
     * A general search across content kinds: categoryType may be null, and the nullable limit
     * passes through unchanged, so its cap comes from the service.
     */
    fun search(authorization: String, categoryType: String?, searchItem: String, limit: Int?): Observable<WrapperSearchDao>{
        return mService.search(categoryType,searchItem,limit)
    }

    fun searchSpiritualContent(authorization: String, categoryType: String,categoryId: Int, spirituaLId: Int, searchItem: String): Observable<WrapperSearchSpiritualContentList>{
        // Delegates to the service method named searchSpiritual rather than one with this method's
        // own name.
        return mService.searchSpiritual(categoryType,categoryId,spirituaLId, searchItem)
    }

    //Roov Story
    fun getRoovPages(authorization: String, pageNumber: Int): Observable<RoovPagesDao>{
        return mService.getRoovPages(pageNumber)
    }

    //All tab
    fun getCategoryList(authorization: String?,  contentType: String?): Observable<CategoryDao> {
        // A null contentType is forwarded as null.
        return mService.getCategoryList(contentType)
    }

    fun getRadioByCity(authorization: String, city: String, index: Int?, limit: Int?): Observable<RadioByCityDao> {
        return mService.getRadioByCity(city,index,limit)
    }

    fun getPodcastCategoryList(authorization: String, categoryId: Int, index: Int?, itemOrdered: Int?, limit: Int?): Observable<PodcastCategoryDao>{
        // Four values reach the service in the order categoryId, index, itemOrdered, limit, and
        // the last three may each be null.
        return mService.getPodcastCategoryList(categoryId,index,itemOrdered,limit)
    }

    fun getPodcastContentList(authorization: String, categoryId: Int): Observable<PodcastContentDao>{
        return mService.getPodcastContentList(categoryId)
    }

    /**
     * Shares the return type PodcastContentDao with getPodcastContentList but calls a separate
     * service method for user podcast content.
     */
    fun getUserPodcastContentList(authorization: String, categoryId: Int): Observable<PodcastContentDao>{
        return mService.getUserPodcastContentList(categoryId)
    }

    /**
     * The ssoId is nullable and is forwarded as is.
     */
    fun getPodcastProfile(authorization: String?, ssoId: Int?): Observable<WrapperGetPodcastListDao>{
        return mService.getPodcastProfile(ssoId)
    }

    fun getMoreAppList(authorization: String,  index: Int?, limit: Int?): Observable<MoreAppDao>{
        return mService.getMoreAppList(index,limit)
    }

    fun getCommentList(authorization: String, targetId: Int, targetType: String): Observable<WrapperGetCommentDao>{
        return mService.getCommentList(targetId,targetType)
    }

    fun postComment(authorization: String, comment: PostComment): Observable<WrapperPostCommentDao>{
        return mService.postComment(comment)
    }

    //CategoryMix
    fun getCategoryMix(authorization: String?) = mService.getHomeCategoryMix()
    /**
     * All three values may be null and are passed in the order categoryId, index, limit.
     */
    fun getCategoryMixList(authorization: String?,  categoryId: Int?, index: Int?, limit: Int?): Observable<CategoryMixListDao> {
        return mService.getCategoryMixList(categoryId,index,limit)
    }
    // END of CatagoryMix

    fun postFcmToken(authorization: String?,  imeiId: String?, fcmRequest: FCMTokenRequest): Observable<WrapperPostCommentDao>{
        // Sends the nullable imeiId alongside the FCMTokenRequest body; the response is typed as
        // WrapperPostCommentDao, the same wrapper postComment returns.
        return mService.postFcmToken(imeiId,fcmRequest)
    }

    fun postContactUs(authorization: String?, contactUs: PostContactUs): Observable<WrapperContactUs>{
        return mService.postContactUs(contactUs)
    }

    //UGC (INPUTAN)
    fun publishUgcPodcastEpisode(authorization: String, body: RequestBody): Observable<UgcDao>{
        // The RequestBody is built by the caller and goes through without being read, so its
        // content type and layout are entirely the caller's responsibility.
        return  mService.publishUgcPodcastEpisode(body)
    }

    /**
     * The content id selects the episode whose metadata the body replaces; updateMetadataPodcast
     * below does the same for a podcast id.
     */
    fun updateMetadataEpisode(authorization: String, contentId: Int, body: RequestBody): Observable<UgcDao>{
        return mService.updateMetadataEpisode(contentId, body)
    }

    fun publishUgcEpisode(authorization: String, body: RequestBody): Observable<UgcDao>{
        return mService.publishUgcEpisode(body)
    }

    fun updateMetadataPodcast(authorization: String, podcastId: Int, body: RequestBody): Observable<UgcDao>{
        return mService.updateMetadataPodcast(podcastId, body)
    }

    /**
     * Deletion runs only once the returned Observable is subscribed, and its outcome arrives as a
     * DeletePodcastResponseDao.
     */
    fun deletePodcast(authorization: String, podcastId: Int): Observable<DeletePodcastResponseDao>{
        return mService.deletePodcast(podcastId)
    }

    fun deleteEpisode(authorization: String, contentId: Int): Observable<DeleteEpisodeResponseDao>{
        return mService.deleteEpisode(contentId)
    }
    //END UGC (INPUTAN)

    //PROFILE
    fun getProfile(authorization: String?) = mService.getProfile()
    // SUBSCRIBE
    fun getSubscriber(
        authorization: String?,
        type: String = "user"
    ) =
        mService.getSubscribe(type)

    /**
     * The type defaults to "user", so getSubscription(token, 5) asks the service for account 5
     * with type "user". Both the account id and an explicit type can be overridden, and a null
     * account id is forwarded as null.
     */
    fun getSubscription(
        authorization: String?,
        accountId: Int?,
        type: String = "user"
    ) =
        mService.getSubscription(accountId, type)

    //FAVORITES
    fun getFavorites(authorization: String?) = mService.getFavorites()
    /**
     * Both postSubscribe and getAuthorProfile below use expression bodies but declare their
     * Observable types explicitly, so a change in the service's signature surfaces here as a
     * compile error.
     */
    fun postSubscribe(authorization: String?, request: SubscribeRequest): Observable<WrapperPostSubscribeDao> =
            mService.postSubscribe(request)
    //AUTHOR
    fun getAuthorProfile(authorization: String?, ssoId: Int): Observable<WrapperGetAuthorProfileDao> =
            mService.getAuthorProfile(ssoId)
    /**
     * Passes subscribeId first and userId second; swapping them at a call site would still
     * compile, because both are Int.
     */
    fun getStatusSubscribe(subscribeId: Int, userId: Int): Observable<WrapperGetStatusSubscribeDao> =
        mService.getStatusSubscribe(subscribeId, userId)

    //BACKGROUND MUSIC
    fun getBackgroundMusicList(authorization: String) = mService.getBackgroundMusic()

    //RECENTPLAYED
    fun postRecentPlayed(authorization: String?, request: RecentPlayedRequest) = mService.postRecentPlayed(request)
    /**
     * Paging values may be null and go through in the order index, limit; like postRecentPlayed
     * above, its return type is inferred from the service.
     */
    fun getRecentPlayed(authorization: String?, index: Int?, limit: Int?) = mService.getRecentPlayed(index, limit)


}
