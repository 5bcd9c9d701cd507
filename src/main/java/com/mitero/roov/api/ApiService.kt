/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation from these
 * annotations. Every method returns an RxJava Observable, so the Retrofit instance that creates
 * this service must have an RxJava call adapter registered. Each route is built from one of two
 * path prefixes. Most list and detail calls pass ids, paging and filters as request headers rather
 * than query parameters. Bodies are either model objects serialized by the configured converter or
 * prebuilt RequestBody instances.
 */
package com.mitero.roov.api

import com.mitero.roov.model.FCMTokenRequest
import com.mitero.roov.model.LoginRequest
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.PostContactUs
import com.mitero.roov.model.RecentPlayedRequest
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.BackgroundMusicListDao
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.CategoryMixDao
import com.mitero.roov.model.dao.CategoryMixListDao
import com.mitero.roov.model.dao.CheckVersionDao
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
import com.mitero.roov.model.dao.RecentPlayedListDao
import com.mitero.roov.model.dao.RoovPagesDao
import com.mitero.roov.model.dao.SetLikeDao
import com.mitero.roov.model.dao.SpiritualCategoryDao
import com.mitero.roov.model.dao.SpiritualContentDao
import com.mitero.roov.model.dao.TopArtistDao
import com.mitero.roov.model.dao.UgcDao
import com.mitero.roov.model.dao.VideoDao
import com.mitero.roov.model.dao.WrapperBannerDao
import com.mitero.roov.model.dao.WrapperContactUs
import com.mitero.roov.model.dao.WrapperFavoritesDao
import com.mitero.roov.model.dao.WrapperGetAudioDao
import com.mitero.roov.model.dao.WrapperGetAuthorProfileDao
import com.mitero.roov.model.dao.WrapperGetCommentDao
import com.mitero.roov.model.dao.WrapperGetDownloader
import com.mitero.roov.model.dao.WrapperGetNewslistDao
import com.mitero.roov.model.dao.WrapperGetPodcastListDao
import com.mitero.roov.model.dao.WrapperGetProfileDao
import com.mitero.roov.model.dao.WrapperGetRadioList
import com.mitero.roov.model.dao.WrapperGetRelatedVideoDao
import com.mitero.roov.model.dao.WrapperGetStatusSubscribeDao
import com.mitero.roov.model.dao.WrapperGetVideo
import com.mitero.roov.model.dao.WrapperHitContentCounter
import com.mitero.roov.model.dao.WrapperPostCommentDao
import com.mitero.roov.model.dao.WrapperPostSubscribeDao
import com.mitero.roov.model.dao.WrapperRecentPlayedDao
import com.mitero.roov.model.dao.WrapperSearchDao
import com.mitero.roov.model.dao.WrapperSearchNewsList
import com.mitero.roov.model.dao.WrapperSearchPodcastList
import com.mitero.roov.model.dao.WrapperSearchSpiritualContentList
import com.mitero.roov.model.dao.WrapperSearchVideoList
import com.mitero.roov.model.dao.WrapperSubscribeDao

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    companion object {
        /**
         * mPrefix is the only public constant and holds the same value as PREF_V1; the annotations
         * below use only the two private constants.
         */
        const val mPrefix = "/api/v1/"

        /**
         * Both prefixes begin with a slash, so Retrofit resolves every route against the root of
         * the base URL's host and discards any path the base URL carries; a base URL of host/app/
         * still yields host/api/v1/radios_list.
         */
        private const val PREF_V1 = "/api/v1/"
        private const val PREF_V2 = "/v2/"
    }

    @Headers(
        "content-type: application/json",
        "Platform:android"
    )
    /**
     * One of three methods on the v2 prefix, along with getStatusSubscribe and getAuthorProfile.
     */
    @POST("${PREF_V2}sso/rplus/token")
    fun login(@Body body : LoginRequest) : Observable<LoginDao>

    @GET("${PREF_V1}getRadioBanners")
    fun getRadioBanners() : Observable<WrapperBannerDao>

    @GET("${PREF_V1}radios_list")
    fun getRadioList(
            @Header("statusRadios") statusRadios : Int,
            @Header("index") page : Int?,
            @Header("limit") limit : Int?
    ) : Observable<RadioListDao>

    @Headers(
            "content-type: application/json",
            "Platform:android"
    )
    /**
     * Carries the same fixed headers as login, so the JSON media type is applied to the serialized
     * comment body.
     */
    @POST("${PREF_V1}comment")
    fun postComment(
            @Body comment : PostComment
    ) : Observable<WrapperPostCommentDao>

    @GET("${PREF_V1}comment")
    @Headers(
            "content-type: application/json",
            "Platform:android"
    )
    fun getCommentList(
            @Query("target_id") targetId : Int,
            @Query("target_type") targetType : String
    ) : Observable<WrapperGetCommentDao>

    /**
     * Has no fixed headers, so the body's media type comes from whatever the configured converter
     * produces.
     */
    @POST("${PREF_V1}contact_us")
    fun postContactUs(
            @Body contactUs : PostContactUs
    ) : Observable<WrapperContactUs>

    /**
     * categoryId replaces the {category_id} segment, so 12 requests /api/v1/topartist_list/12.
     */
    @GET("${PREF_V1}topartist_list/{category_id}")
    fun getArtistOfTheMonth(
            @Path("category_id") categoryId : Int
    ) : Observable<TopArtistDao>

    @GET("${PREF_V1}news_list/{category_id}")
    fun getNewsList(
            @Path("category_id") categoryId : Int
    ) : Observable<WrapperGetNewslistDao>

    @GET("${PREF_V1}video_list/{category_id}")
    fun getVideoList(
            @Path("category_id") categoryId : Int
    ) : Observable<VideoDao>

    /**
     * The city header has no non-ASCII allowance, so OkHttp rejects a value containing characters
     * outside printable ASCII when the request is built.
     */
    @GET("${PREF_V1}radios_city")
    fun getRadioByCity(
            @Header("city") citi : String,
            @Header("index") page : Int?,
            @Header("limit") limit : Int?
    ) : Observable<RadioByCityDao>

    /**
     * When prefix is null, the contentType header is left out of the request.
     */
    @GET("${PREF_V1}categories_list")
    fun getCategoryList(
            @Header("contentType") prefix : String?
    ) : Observable<CategoryDao>

    @GET("${PREF_V1}news_a_content")
    fun getNewsDetail(
            @Header("newsId") newsId : Int
    ) : Observable<NewsContentDao>

    @GET("${PREF_V1}related_audio/{roov_radio_id}")
    fun getAudioList(@Path("roov_radio_id") inputID : Int) : Observable<WrapperGetAudioDao>

    @GET("${PREF_V1}radio")
    fun getDetailRadio(@Header("radioId")inputID : Int) : Observable<RadioDao>

    /**
     * categoryId is always sent; videos_type, index and limit are each omitted when null.
     */
    @GET("${PREF_V1}video_contents_list")
    fun getVideoContentList(
        @Header("categoryId") categoryId : Int,
        @Header("videos_type") videoType : String?,
        @Header("index") page : Int?,
        @Header("limit") limit : Int?
    ) : Observable<VideoDao>

    /**
     * Posts to the same v1 subscribe route that getSubscribe reads with a type query.
     */
    @POST("${PREF_V1}subscribe")
    fun postSubscribe(
        @Body request: SubscribeRequest
    ): Observable<WrapperPostSubscribeDao>

    @GET("${PREF_V1}subscribe")
    fun getSubscribe(@Query("type") type: String): Observable<WrapperSubscribeDao>

    /**
     * Same route name as postSubscribe and getSubscribe but under the v2 prefix, so it requests
     * /v2/subscribe?subscribe_id=…&user_id=… rather than /api/v1/subscribe.
     */
    @GET("${PREF_V2}subscribe")
    fun getStatusSubscribe(
        @Query("subscribe_id") subscribe_id : Int,
        @Query("user_id") users_id : Int
    ): Observable<WrapperGetStatusSubscribeDao>

    /**
     * A null accountId drops the account_id query parameter, leaving only type in the query
     * string.
     */
    @GET("${PREF_V1}subscription")
    fun getSubscription(
            @Query("account_id") accountId : Int?,
            @Query("type") type : String
    ): Observable<WrapperSubscribeDao>

    @GET("${PREF_V1}my_profile")
    fun getProfile(): Observable<WrapperGetProfileDao>

    /**
     * Reads content_podcasts by query parameter; the same route is written to by publishUgcEpisode
     * and, with an id segment, by updateMetadataEpisode and deleteEpisode.
     */
    @GET("${PREF_V1}content_podcasts")
    fun getUserPodcastContentList(
            @Query("podcasts_id") podcastId : Int
    ) : Observable<PodcastContentDao>


    @GET("${PREF_V1}topartist_one_content")
    fun getTopArtistOneContent(
            @Header("categoryId") categoryId : Int,
            @Header("limit") limit : Int?,
            @Header("index") page : Int?
    ) : Observable<TopArtistDao>

    @GET("${PREF_V1}spiritual_list")
    fun getSpiritualList(
            @Header("categoryId") categoryId : Int,
            @Header("index") page : Int?,
            @Header("limit") limit : Int?
    ) : Observable<SpiritualCategoryDao>

    @GET("${PREF_V1}one_video/{inputVideoID}")
    fun getVideo(@Path("inputVideoID") inputVideoID : Int) : Observable<WrapperGetVideo>

    @GET("${PREF_V1}category_mix_list")
    fun getCategoryMixList(
            @Header("categoryId") categoryId : Int?,
            @Header("index") page : Int?,
            @Header("limit") limit : Int?
    ) : Observable<CategoryMixListDao>

    @GET("${PREF_V1}more_apps")
    @Headers(
            "content-type: application/json",
            "Platform:android"
    )
    fun getMoreAppList(
            @Header("index") page : Int?,
            @Header("limit") limit : Int?
    ) : Observable<MoreAppDao>

    @GET("${PREF_V1}podcast_list")
    @Headers(
            "content-type: application/json",
            "Platform:android"
    )
    /**
     * All four headers are optional and each is skipped when null; for example, categoryId = null,
     * page = 2, itemOrder = null, limit = 20 sends only index: 2 and limit: 20 alongside the fixed
     * headers.
     */
    fun getPodcastCategoryList(
            @Header("categoryId") categoryId : Int?,
            @Header("index") page : Int?,
            @Header("itemOrdered") itemOrder : Int?,
            @Header("limit") limit : Int?
    ) : Observable<PodcastCategoryDao>

    @GET("${PREF_V1}podcast_contents_list")
    fun getPodcastContentList(@Header("podcastId") podcastId : Int) : Observable<PodcastContentDao>

    @GET("${PREF_V1}news_contents_list")
    fun getNewsContentList(
            @Header("categoryId") categoryId : Int,
            @Header("index") page : Int?,
            @Header("limit") limit : Int?
    ) : Observable<NewsDao>

    /**
     * All three identifiers are required here; only index and limit may be left out.
     */
    @GET("${PREF_V1}spiritual_contents_list")
    fun getSpiritualContentList(
            @Header("categoryId") categoryId : Int,
            @Header("spiritualId") spiritualId : Int,
            @Header("contentType") contentType : String,
            @Header("index") page : Int?,
            @Header("limit") limit : Int?
    ) : Observable<SpiritualContentDao>

    /**
     * uuid fills the {uuid} segment and the token request is serialized as the body; the reply is
     * read into the same wrapper type that postComment uses.
     */
    @POST("${PREF_V1}fcm_generator/{uuid}")
    fun postFcmToken(
        @Path("uuid") uuid : String?,
        @Body fcmRequest : FCMTokenRequest
    ) : Observable<WrapperPostCommentDao>

    @POST("${PREF_V1}recent_played")
    fun postRecentPlayed(
        @Body setrecentPlayed : RecentPlayedRequest
    ) : Observable<WrapperRecentPlayedDao>

    /**
     * Same route as postRecentPlayed, distinguished by method; paging goes in the index and limit
     * headers.
     */
    @GET("${PREF_V1}recent_played")
    fun getRecentPlayed(
        @Header("index") page : Int?,
        @Header("limit") limit : Int?
    ) : Observable<RecentPlayedListDao>

    @GET("${PREF_V1}favorites_list")
    fun getFavorites() : Observable<WrapperFavoritesDao>

    @GET("${PREF_V1}roov_pages")
    fun getRoovPages(@Header("pageId") pageId : Int) : Observable<RoovPagesDao>

    @GET("${PREF_V1}category_mix_list_home_page")
    fun getHomeCategoryMix() : Observable<CategoryMixDao>

    /**
     * Sends the caller's version code in the code header to the tokenGenerator route, with the
     * fixed JSON and platform headers, and reads the reply as CheckVersionDao.
     */
    @GET("${PREF_V1}tokenGenerator")
    @Headers(
        "content-type: application/json",
        "Platform:android"
    )
    fun checkVersion(@Header("code") code : Int) : Observable<CheckVersionDao>

    /**
     * Both path segments are required and filled in order, so 5 and "clip" request
     * /api/v1/related_video/5/clip.
     */
    @GET("${PREF_V1}related_video/{video_id}/{type}")
    fun getRelatedVideoList(
        @Path("video_id") video_id : Int,
        @Path("type") type : String
    ) : Observable<WrapperGetRelatedVideoDao>

    /**
     * The five searchingRoov methods send the same route and header names and differ only in the
     * type the reply is converted into, so the caller picks the method that matches the
     * categoryType it sends. allowUnsafeNonAsciiValues lets the free-text searchItem carry
     * non-ASCII characters that OkHttp otherwise refuses in header values.
     */
    @GET("${PREF_V1}searchingRoov")
    fun searchRadio(
        @Header("categoryType") categoryType : String,
        @Header("categoryId") categoryId : Int,
        @Header("spiritualId") spiritualId : String,
        @Header("searchItem", allowUnsafeNonAsciiValues = true) searchItem : String
    ) : Observable<WrapperGetRadioList>

    @GET("${PREF_V1}searchingRoov")
    fun searchPodcast(
        @Header("categoryType") categoryType : String,
        @Header("categoryId") categoryId : Int,
        @Header("spiritualId") spiritualId : String,
        @Header("searchItem", allowUnsafeNonAsciiValues = true) searchItem : String
    ) : Observable<WrapperSearchPodcastList>

    @GET("${PREF_V1}searchingRoov")
    fun searchNews(
        @Header("categoryType") categoryType : String,
        @Header("categoryId") categoryId : Int,
        @Header("spiritualId") spiritualId : String,
        @Header("searchItem", allowUnsafeNonAsciiValues = true) searchItem : String
    ) : Observable<WrapperSearchNewsList>

    @GET("${PREF_V1}searchingRoov")
    fun searchVideo(
        @Header("categoryType") categoryType : String,
        @Header("categoryId") categoryId : Int,
        @Header("spiritualId") spiritualId : String,
        @Header("searchItem", allowUnsafeNonAsciiValues = true) searchItem : String
    ) : Observable<WrapperSearchVideoList>

    /**
     * spiritualId is an Int here but a String in the other searchingRoov methods; the header value
     * is its text form either way, so 7 and "7" produce the same request.
     */
    @GET("${PREF_V1}searchingRoov")
    fun searchSpiritual(
        @Header("categoryType") categoryType : String,
        @Header("categoryId") categoryId : Int,
        @Header("spiritualId") spiritualId : Int,
        @Header("searchItem", allowUnsafeNonAsciiValues = true) searchItem : String
    ) : Observable<WrapperSearchSpiritualContentList>

    /**
     * A separate search route whose categoryType and limit headers are each omitted when null;
     * searchItem is always sent.
     */
    @GET("${PREF_V1}roovSearching")
    fun search(
        @Header("categoryType") categoryType : String?,
        @Header("searchItem", allowUnsafeNonAsciiValues = true) searchItem : String,
        @Header("limit") limit : Int?
    ) : Observable<WrapperSearchDao>

    /**
     * The file kind is chosen only by the Type header.
     */
    @GET("${PREF_V1}fileDownloader")
    fun getDownloadFile(
            @Header("Type") type : String
    ) : Observable<WrapperGetDownloader>

    @GET("${PREF_V1}backsounds")
    fun getBackgroundMusic() : Observable<BackgroundMusicListDao>

    /**
     * The user id fills the path under the v2 prefix, giving /v2/users/{id}.
     */
    @GET("${PREF_V2}users/{user_id}")
    fun getAuthorProfile(
        @Path("user_id") user_id : Int
    ) : Observable<WrapperGetAuthorProfileDao>

    /**
     * A RequestBody parameter bypasses the converter, so the caller's bytes and media type are
     * sent unchanged.
     */
    @POST("${PREF_V1}content_podcasts")
    fun publishUgcEpisode(
            @Body newestupdatedJsonData : RequestBody
    ) : Observable<UgcDao>

    /**
     * PUT to the id-specific content_podcasts route with a caller-built body; deleteEpisode uses
     * the same path with DELETE.
     */
    @PUT("${PREF_V1}content_podcasts/{contentpodcasts_id}")
    fun updateMetadataEpisode(
            @Path("contentpodcasts_id") contentpodcasts_id : Int,
            @Body updatedJsonData : RequestBody
    ) : Observable<UgcDao>

    @DELETE("${PREF_V1}content_podcasts/{contentpodcasts_id}")
    fun deleteEpisode(
            @Path("contentpodcasts_id") contentpodcasts_id : Int
    ): Observable<DeleteEpisodeResponseDao>

    @POST("${PREF_V1}publish_podcasts_episode")
    fun publishUgcPodcastEpisode(
            @Body podcastsRequestBody : RequestBody
    ) : Observable<UgcDao>

    /**
     * A null sso_id drops the query parameter, so the request goes to /api/v1/podcasts with no
     * query string.
     */
    @GET("${PREF_V1}podcasts")
    fun getPodcastProfile(
            @Query("sso_id") sso_id : Int?
    ) : Observable<WrapperGetPodcastListDao>

    @PUT("${PREF_V1}podcasts/{podcasts_id}")
    fun updateMetadataPodcast(
            @Path("podcasts_id") contentpodcasts_id : Int,
            @Body updatedJsonData : RequestBody
    ) : Observable<UgcDao>

    @DELETE("${PREF_V1}podcasts/{podcasts_id}")
    fun deletePodcast(@Path("podcasts_id") podcastId : Int): Observable<DeletePodcastResponseDao>

    @POST("${PREF_V1}toggle_likes")
    fun setLikeStatus(
            @Header("contentId") contentId : Int,
            @Header("type") type : String
    ) : Observable<SetLikeDao>

    @GET("${PREF_V1}hit_content_counter")
    fun hitContentCounter(
            @Header("UUID") uuid: String,
            @Header("type") type: String,
            @Header("contentId") contentId: Int,
            @Header("platform") platform: String
    ): Observable<WrapperHitContentCounter>

}
