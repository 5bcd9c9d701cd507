/*
 * Builds the home screen as a vertical list of rows, one per container, where each row shows
 * either a nested horizontal or vertical list or a single ad view, chosen by the container's type.
 * The constructor copies the containers, drops radio banner containers and inserts an ad row after
 * each mix, audiobook or top artist container. Binding a row stores its holder by position,
 * installs an inner adapter (usually with a loading skeleton) and asks the listener to fetch that
 * row's data, passing the row position. The host is expected to answer through the matching
 * setUpData method with that same position, which hides the skeleton and hands the data to the
 * inner adapter. The listener must be set before rows bind, or no fetch is requested and skeletons
 * stay on screen.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.gms.ads.AdSize
import com.mitero.roov.R
import com.mitero.roov.activity.FAQActivity
import com.mitero.roov.activity.SeeMoreMusicActivity
import com.mitero.roov.activity.SeeMoreNewsActivity
import com.mitero.roov.activity.SeeMorePodcastActivity
import com.mitero.roov.activity.SeeMoreRadioActivity
import com.mitero.roov.activity.SeeMoreSpritualActivity
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.visible
import com.mitero.roov.model.dao.AdsDao
import com.mitero.roov.model.dao.ArtistOfTheMonthDao
import com.mitero.roov.model.dao.DataCategoryDao
import com.mitero.roov.model.dao.DataCategoryMixListDao
import com.mitero.roov.model.dao.DataContainerDao
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.PodcastCategoryDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.RecentPlayedDataDao
import com.mitero.roov.model.dao.SeeMoreSpiritualDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.SkeletonUtil
import kotlinx.android.synthetic.main.item_category.view.*

class HomeCategoryAdapter(
        private val mContext: Context?,
        containerList: List<DataContainerDao>
): RecyclerView.Adapter<HomeCategoryAdapter.HomeCategoryViewHolder>() {

    // Null until setHomePageCategoryListener runs; every call on it is null-safe, so a row bound
    // while it is null sets up its views but requests nothing.
    private var mHomePageCategoryListener: HomePageCategoryListener? = null

    // Holds three ad units; the Adv branch of bind picks entry indexAds % 3.
    private lateinit var adsList: List<AdsDao>
    private lateinit var testAdsList: List<AdsDao>
    // One counter for the whole adapter, raised on every Adv bind rather than tied to a position.
    // Binding ad rows four times picks entries 0, 1, 2, 0, so an ad row rebound after scrolling
    // can show a different unit.
    private var indexAds = 0

    // The rows actually shown, built once in init; getItemCount, onBindViewHolder and the Radio
    // case of onClick read it.
    private val mContainerList = ArrayList<DataContainerDao>()
    // Indexed by adapter position: each onBindViewHolder call stores its holder at the row's
    // position, padding any gap below it, so the same holder object can appear more than once. The
    // setUpData* methods look holders up here by the position the row had when it was bound.
    private val mHomeCategoryHolder = ArrayList<HomeCategoryViewHolder>()

    private val margin: Int

    // Filled by setUpDataSpiritualCategory and handed whole to the spiritual "see more" screen.
    // Each call replaces its contents.
    private var seeMoreSpiritualList = ArrayList<SeeMoreSpiritualDao>()

    // Replaced with a new PrefHelper on every bind and shared by all holders; bind uses it to
    // store the FAQ link and to check login.
    private var mPrefHelper: PrefHelper? = null

    init {
        // The context is required here: the !! throws if it is null, although the parameter type
        // allows null.
        margin = ImageUtil.convertDpToPixel(14, mContext!!)

        adsList = listOf(
            AdsDao(
                AdSize.LARGE_BANNER,
                "/YOUR_NETWORK_CODE/YOUR_AD_UNIT_320x100"
            ),
            AdsDao(
                AdSize.MEDIUM_RECTANGLE,
                "/YOUR_NETWORK_CODE/YOUR_AD_UNIT_300x250"
            ),
            AdsDao(
                AdSize.LARGE_BANNER,
                "/YOUR_NETWORK_CODE/YOUR_AD_UNIT_320x100"
            )
        )

        testAdsList = listOf(
            AdsDao(
                AdSize.LARGE_BANNER,
                "/YOUR_NETWORK_CODE/YOUR_TEST_AD_UNIT_320x100"
            ),
            AdsDao(
                AdSize.MEDIUM_RECTANGLE,
                "/YOUR_NETWORK_CODE/YOUR_TEST_AD_UNIT_320x100"
            ),
            AdsDao(
                AdSize.LARGE_BANNER,
                "/YOUR_NETWORK_CODE/YOUR_TEST_AD_UNIT_320x100"
            )
        )

        mContainerList.clear()
        // Keeps container order and drops any container whose name matches the radio banner
        // string, ignoring case; containerName must be non-null or the !! throws. For types
        // [Radio, Category_mix, News] the result is [Radio, Category_mix, Adv, News].
        for (x in containerList) {
            if (!x.containerName!!.equals(mContext?.resources?.getString(R.string.type_radio_banner), true)) {
                mContainerList.add(x)
                // An advertisement slot follows every mix, audiobook and top artist container
                when (x.type) {
                    // This type match is exact and case-sensitive, unlike the checks in bind. The
                    // inserted container has only its type set, which is all the Adv branch of
                    // bind reads.
                    CATEGORY_TYPE_MIX, CATEGORY_TYPE_AUDIOBOOK, CATEGORY_TYPE_TOPARTIST -> mContainerList.add(
                        DataContainerDao(null, null, null, null, null, CATEGORY_TYPE_ADVERTISEMENT)
                    )
                }
            }
        }
    }

    // Rows bound before this call sent no request, so set it before the list is attached.
    fun setHomePageCategoryListener(homePageCategoryListener: HomePageCategoryListener) {
        mHomePageCategoryListener = homePageCategoryListener
    }

    override fun getItemCount(): Int {
        return mContainerList.size
    }

    // Every row inflates the same layout and no view types are defined, so a recycled holder can
    // be rebound to a container of any type; bind therefore resets the shared views first.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCategoryViewHolder {
        return HomeCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))
    }

    override fun onBindViewHolder(holder: HomeCategoryViewHolder, position: Int) {
        val containerData = mContainerList[position]
        // Binding position 3 into an empty list adds this holder four times, at indices 0 to 3,
        // and later binds of 0 to 2 overwrite their slots. A slot keeps whichever holder last
        // bound there, so a setUpData call for a position reaches that holder even if it has since
        // been rebound to another row.
        while (mHomeCategoryHolder.size <= position) mHomeCategoryHolder.add(holder)
        mHomeCategoryHolder[position] = holder
        holder.bind(containerData)
    }

    // An empty list or a null position returns early and leaves the skeleton showing. The position
    // is not checked against mHomeCategoryHolder here, so an unbound position throws.
    fun setUpDataCategoryRadio(radioDetailListDao: List<RadioDetailDao>, holderPosition: Int?) {
        if (radioDetailListDao.isEmpty() || holderPosition == null) {
            return
        }

        mHomeCategoryHolder[holderPosition].skeletonHomeRadioAdapter?.hide()
        // Passes the list, then its size, zero and its size again.
        mHomeCategoryHolder[holderPosition].homeRadioAdapter.updateDataRadio(
            radioDetailListDao,
            radioDetailListDao.size,
            0,
            radioDetailListDao.size
        )
    }

    // A null position throws through the !!. There is no empty check, so an empty list still hides
    // the skeleton and is passed on.
    fun setUpDataTopArtist(artistOfTheMonthDao: List<ArtistOfTheMonthDao>, holderPosition: Int?, categoryId: Int?) {
        mHomeCategoryHolder[holderPosition!!].skeletonHomeTopArtistAdapter?.hide()
        mHomeCategoryHolder[holderPosition].homeTopArtistAdapter?.updateDataTopArtist(artistOfTheMonthDao, categoryId)
    }

    // Same pattern as top artist: a null position throws, and an empty list still hides the
    // skeleton.
    fun setUpDataCategoryNews(newsContentList: List<DataNewsDao>, holderPosition: Int?) {
        mHomeCategoryHolder[holderPosition!!].skeletonHomeNewsAdapter?.hide()
        mHomeCategoryHolder[holderPosition].homeNewsAdapter?.updateDataNews(newsContentList)
    }

    fun setUpDataVideo(videoContentList: List<DataVideoDao>, holderPosition: Int?) {
        // The only setter that also checks the position against the stored holders, so a row that
        // has not been bound yet is skipped quietly instead of throwing.
        if (videoContentList.isEmpty() || holderPosition == null || mHomeCategoryHolder.size <= holderPosition) {
            return
        }

        mHomeCategoryHolder[holderPosition].skeletonHomeVidoAdapter?.hide()
        mHomeCategoryHolder[holderPosition].homeVideoAdapter?.updateDataVideo(videoContentList)
    }

    // Every category must have a non-null id, description, image URL and title, or the copy into
    // seeMoreSpiritualList throws. Each call replaces the contents of that list.
    fun setUpDataSpiritualCategory(categoryList: List<DataCategoryDao>, holderPosition: Int?, totalCategory: Int?) {
        seeMoreSpiritualList.clear()
        for (x in categoryList) {
            seeMoreSpiritualList.add(
                SeeMoreSpiritualDao(
                x.categoryId!!,
                x.description!!,
                x.imageUrl!!,
                x.title!!
            )
            )
        }

        // The list is rebuilt before the position is read, so a null position still replaces what
        // the see-more screen receives and then throws here.
        mHomeCategoryHolder[holderPosition!!].skeletonHomeSpiritualAdapter?.hide()
        mHomeCategoryHolder[holderPosition].homeSpiritualAdapter?.updateDataSpiritualContent(categoryList, totalCategory)
    }

    fun setUpDataRecentPlayCategory(recentPlayDao: List<RecentPlayedDataDao>?, holderPosition: Int?, view: View) {
        // The skeleton is hidden first, so a null or empty input leaves the row empty rather than
        // loading.
        mHomeCategoryHolder[holderPosition!!].skeletonHomeRecentPlayAdapter?.hide()
        if (!recentPlayDao.isNullOrEmpty()) {
            val recentPlaysList = ArrayList<RecentPlayedDataDao>()
            for (x in recentPlayDao) {
                // Keeps only entries with a real content id and a podcast id. For entries
                // {contentId 5, podcastId 2}, {contentId 0, podcastId 3} and {contentId 7,
                // podcastId null}, only the first is kept.
                if (x.contentId == -1 || x.contentId == 0) continue
                if (x.podcastId == null) continue
                recentPlaysList.add(x)
            }

            // The view is made visible whenever the input had entries, even if filtering left
            // none; with a null or empty input its visibility is not touched.
            view.visibility = View.VISIBLE
            mHomeCategoryHolder[holderPosition].homeRecentPlayAdapter?.updateDataRecentPlay(recentPlaysList)
        }
    }

    fun setUpDataPodcastCategory(podcastCategoryDao: PodcastCategoryDao, holderPosition: Int?, isSandiwaraRadio: Boolean?) {
        // isSandiwaraRadio must be non-null. False uses the holder's podcast category adapter and
        // true uses the content adapter that bind's category 6 branch installs.
        if (!isSandiwaraRadio!!) {
            mHomeCategoryHolder[holderPosition!!].skeletonHomePodcastCategoryAdapter?.hide()
            // Data reaches the inner adapter only when both the total and the podcast list are
            // non-null; otherwise the skeleton is hidden and the row stays empty.
            podcastCategoryDao.data?.totalPodcasts?.let { totalPodcast ->
                podcastCategoryDao.data?.dataPodcasts?.let {
                    // homePodcastCategoryAdapter is lazy, so this call creates it on a holder that
                    // never showed a podcast category row.
                    mHomeCategoryHolder[holderPosition].homePodcastCategoryAdapter.updateDataPodcastCategory(it, totalPodcast)
                }
            }
        } else {
            mHomeCategoryHolder[holderPosition!!].skeletonHomePodcastContentAdapter?.hide()
            podcastCategoryDao.data?.dataPodcasts?.let { dataPodcast ->
                podcastCategoryDao.data?.totalPodcasts?.let { totalPodcast ->
                    mHomeCategoryHolder[holderPosition].homePodcastContentAdapter?.updateDataPodcastContent(dataPodcast, totalPodcast)
                }
            }
        }
    }

    fun setUpFaq(faqUrl: String, holderPosition: Int?) {
        // homeFaqAdapter exists only on a holder bound as a Container_Page row with an image URL;
        // otherwise the null-safe call does nothing. A null position throws.
        mHomeCategoryHolder[holderPosition!!].homeFaqAdapter?.updateFaq(faqUrl)
    }

    fun setUpPodcastBanner(podcastUrl: String, podcastId: Int, holderPosition: Int?) {
        // Does nothing when the holder has no banner adapter; a null position throws.
        mHomeCategoryHolder[holderPosition!!].homePodcastBannerAdapter?.updateBanner(podcastUrl, podcastId)
    }

    // Audiobook rows have no skeleton to hide. The position is read inside the let, so a null
    // position throws only when podcast data is present.
    fun setUpDataAudiobook(podcastCategoryDao: PodcastCategoryDao, holderPosition: Int?) {
        podcastCategoryDao.data?.dataPodcasts?.let {
            mHomeCategoryHolder[holderPosition!!].homeAudiobookAdapter?.updateAudiobook(it)
        }
    }

    // A null position is ignored.
    fun setupDataCategoryMix(categoryMixList: List<DataCategoryMixListDao>, holderPosition: Int?) {
        holderPosition?.let {
            mHomeCategoryHolder[holderPosition].skeletonHomeCategoryMixAdapter?.hide()
            mHomeCategoryHolder[holderPosition].homeCategoryMixAdapter?.setMCategoryMixList(categoryMixList)
        }
    }

    // Inner, so it reads the adapter's context, listener, container list, preferences and ad
    // counter. It keeps one slot for each kind of inner adapter and skeleton; each bind fills only
    // the slots its type needs. It is also the click target for the more icon and the listener for
    // the audiobook and FAQ adapters.
    inner class HomeCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        HomeAudiobookAdapter.AudiobookListener, HomeFaqAdapter.FaqListener {

        /**
         * Created once per holder on first use and reused by every later Radio or Container_Page
         * bind, unlike the nullable adapters below, which their setup method recreates on each
         * bind.
         */
        val homeRadioAdapter by lazy {
            HomeRadioAdapter(PrefHelper(itemView.context))
        }

        /**
         * Also created once per holder and kept across binds.
         */
        val homePodcastCategoryAdapter by lazy {
            PodcastCategoryAdapter()
        }

        /**
         * Each nullable adapter is assigned by its setup method and never cleared, so after a
         * holder is rebound to another type the earlier adapter stays referenced here.
         */
        var homeTopArtistAdapter: HomeArtistOfTheMonthAdapter? = null

        var homeCategoryMixAdapter: HomeCategoryMixAdapter? = null

        var homeVideoAdapter: HomeVideoAdapter? = null

        var homeNewsAdapter: HomeNewsAdapter? = null

        var homeSpiritualAdapter: HomeSpiritualCategoryAdapter? = null

        var homeRecentPlayAdapter: HomeRecentPlayAdapter? = null

        var homePodcastContentAdapter: HomePodcastContentAdapter? = null

        var homeAudiobookAdapter: HomeAudiobookAdapter? = null

        var homeFaqAdapter: HomeFaqAdapter? = null

        var homePodcastBannerAdapter: HomePodcastBannerAdapter? = null

        /**
         * Each skeleton is created by its setup method and hidden by the matching setUpData call;
         * a new bind replaces the reference without hiding the old one.
         */
        var skeletonHomeNewsAdapter: SkeletonScreen? = null
        var skeletonHomeVidoAdapter: SkeletonScreen? = null
        var skeletonHomeRadioAdapter: SkeletonScreen? = null
        var skeletonHomeTopArtistAdapter: SkeletonScreen? = null
        var skeletonHomeSpiritualAdapter: SkeletonScreen? = null
        var skeletonHomePodcastCategoryAdapter: SkeletonScreen? = null
        var skeletonHomePodcastContentAdapter: SkeletonScreen? = null
        var skeletonHomeRecentPlayAdapter: SkeletonScreen? = null
        var skeletonHomeCategoryMixAdapter: SkeletonScreen? = null

        /**
         * The container from the latest bind; onClick and onClickFaq read it.
         */
        var mConteinerData: DataContainerDao = DataContainerDao()
        var podcastCategoryDao: PodcastCategoryDao = PodcastCategoryDao()

        init {
            // Set once per holder; bind never changes it, so it holds across rebinds.
            itemView.rvHomeCategoryList.setNestedScrollingEnabled(false)
        }

        /**
         * Holders are recycled, so every bind first resets the ad container, the inner list and the
         * title, and re-attaches the click handler before branching on type. Other visibility
         * changes made by an earlier bind, such as a hidden name or more icon, are not undone here.
         */
        fun bind(containerData: DataContainerDao) {
            this.mConteinerData = containerData

            itemView.tvCategoryName.text = containerData.containerName
            itemView.ivCategoryMore.setOnClickListener(this)
            itemView.llCategoryAds.gone()
            itemView.llCategoryAds.removeAllViews()
            itemView.rvHomeCategoryList.visibility = View.VISIBLE
            itemView.rlCategoryTitle.visibility = View.VISIBLE
            // Removing the old adapter matters for branches that set none (Adv, Banner_podcast,
            // unknown types, a logged-out Personalized row), which would otherwise still show the
            // previous row's items.
            itemView.rvHomeCategoryList.adapter = null

            // Stored in the adapter-level field, so every holder's bind replaces the one instance
            // all holders share.
            mPrefHelper = PrefHelper(mContext)

            // Each type check ignores case except RecentPlay, which must match exactly.
            when {
                containerData.type.equals("Radio", true) -> {
                    setUpCategoryRadioAdapter()
                    // Status 1 requests radio without index or limit, 2 or 3 requests music with
                    // the container's index and limit, and any other value or null installs the
                    // adapter and skeleton but requests nothing.
                    when (containerData.linkApi?.statusRadio) {
                        1 -> {
                            mHomePageCategoryListener?.getCategoryRadio(containerData.linkApi!!.statusRadio!!, null, null, adapterPosition)
                        }

                        2, 3 -> {
                            mHomePageCategoryListener?.getCategoryMusic(containerData.linkApi!!.statusRadio!!, containerData.linkApi!!.index, containerData.linkApi!!.limit, adapterPosition)
                        }
                    }
                }

                containerData.type.equals("Podcast", true) -> {
                    when {
                        // Category 6 gets the content adapter, 14 the audiobook adapter and
                        // anything else the category adapter; a null category id also lands in the
                        // last branch, which then requests nothing because of the let.
                        containerData.linkApi?.categoryId == PODCAST_CONTAINER_TYPE_SANDIWARA_RADIO -> {
                            setUpPodcastContentAdapter()
                            val categoryId = containerData.linkApi!!.categoryId!!
                            mHomePageCategoryListener?.getCategoryPodcast(
                                categoryId,
                                adapterPosition,
                                containerData.linkApi!!.index,
                                containerData.linkApi!!.itemOrdered,
                                containerData.linkApi!!.limit,
                                isSandiwaraRadio = true,
                                isAudiobook = false
                            )
                        }

                        containerData.linkApi?.categoryId == PODCAST_CONTAINER_TYPE_AUDIOBOOK -> {
                            // The audiobook setup creates no skeleton, so the row stays empty
                            // until setUpDataAudiobook delivers data.
                            setUpAudiobook()
                            itemView.rlCategoryTitle.visibility = View.VISIBLE
                            val categoryId = containerData.linkApi!!.categoryId!!
                            mHomePageCategoryListener?.getCategoryPodcast(
                                categoryId,
                                adapterPosition,
                                containerData.linkApi!!.index,
                                containerData.linkApi!!.itemOrdered,
                                containerData.linkApi!!.limit,
                                isSandiwaraRadio = false,
                                isAudiobook = true
                            )
                        }

                        else -> {
                            setUpPodcastCategoryAdapter()
                            containerData.linkApi?.categoryId?.let {
                                mHomePageCategoryListener?.getCategoryPodcast(
                                    it,
                                    adapterPosition,
                                    containerData.linkApi!!.index,
                                    containerData.linkApi!!.itemOrdered,
                                    containerData.linkApi!!.limit,
                                    isSandiwaraRadio = false,
                                    isAudiobook = false
                                )
                            }
                        }
                    }
                }

                containerData.type.equals("Video", true) -> {
                    setUpVideoAdapter()
                    // categoryId must be non-null or the !! throws; requests from index 1 with no
                    // limit.
                    mHomePageCategoryListener?.getCategoryVideo(containerData.linkApi?.categoryId!!, SUB_TYPE_CATEGORY_VIDEO_CONTENT, 1, null, adapterPosition)
                }

                containerData.type.equals("News", true) -> {
                    setUpNewsAdapter()
                    // Requests news from index 1 with a limit of 3; a null categoryId throws.
                    mHomePageCategoryListener?.getCategoryNews(containerData.linkApi?.categoryId!!, 1, 3, adapterPosition)
                }

                containerData.type.equals("TopArtist", true) -> {
                    setUpCategoryTopArtistAdapter()
                    itemView.rlCategoryTitle.visibility = View.GONE
                    // Both the limit and the index are sent as null.
                    mHomePageCategoryListener?.getCategoryTopArtist(containerData.linkApi?.categoryId!!, null, null, adapterPosition)
                }

                containerData.type.equals("Spiritual", true) -> {
                    itemView.ivCategoryMore.visibility = View.GONE
                    setUpSpiritualAdapter()
                    // Requests by the literal content type, so no category id is needed.
                    mHomePageCategoryListener?.getCategorySpiritual("Spiritual", adapterPosition)
                }

                // Hides the header; each mix category shows its own title and "more" icon.
                containerData.type.equals("Category_mix", true) -> {
                    itemView.tvCategoryName.visibility = View.GONE
                    itemView.ivCategoryMore.visibility = View.GONE
                    setupMixCategoryAdapter()
                    mHomePageCategoryListener?.getCategoryMix(adapterPosition)
                }

                // Case-sensitive, unlike the other branches: "recentplay" falls through to the
                // hiding branch at the end.
                containerData.type.equals("RecentPlay") -> {
                    itemView.ivCategoryMore.visibility = View.GONE
                    setUpRecentPlayAdapter()
                    mHomePageCategoryListener?.getCategoryRecentPlay(adapterPosition)
                }

                containerData.type.equals("Adv", true) -> {
                    // Only the ad container shows; the inner list and title are hidden.
                    itemView.rvHomeCategoryList.visibility = View.GONE
                    itemView.rlCategoryTitle.visibility = View.GONE
                    itemView.llCategoryAds.visible()

                    // Ad slots cycle through the configured ad units
                    val adView = itemView.context.createAdView(
                        adsList[indexAds % adsList.size].adSize,
                        adsList[indexAds % adsList.size].adUnit
                    )

                    // Raised after the unit is chosen, so the first ad bind uses entry 0.
                    indexAds++
                    itemView.llCategoryAds.addView(adView)
                    // No position is passed, and no setUpData method answers this request.
                    mHomePageCategoryListener?.getCategoryAdvertisement()
                }

                containerData.type.equals("Container_Page", true) -> {
                    // Without an image URL the row acts as a music row, requesting status 2 with a
                    // fixed limit of 10; with one it becomes the FAQ row.
                    if (containerData.linkApi?.image_url == null) {
                        containerData.linkApi?.categoryId
                        setUpCategoryRadioAdapter()
                        itemView.ivCategoryMore.visibility = View.GONE
                        mHomePageCategoryListener?.getCategoryMusic(2, null, 10, adapterPosition)
                    } else {
                        setUpFaq()
                        // linkApi.description must be non-null or this throws; it is stored under
                        // "faq-url" before the image URL is read, and onClickFaq opens the same
                        // value.
                        mPrefHelper?.savePreferences("faq-url", mConteinerData.linkApi?.description!!)
                        itemView.rlCategoryTitle.visibility = View.GONE

                        containerData.linkApi!!.categoryId
                        val imageUrl = containerData.linkApi!!.image_url!!
                        mHomePageCategoryListener?.setHomeFaq(imageUrl, adapterPosition)
                    }
                }

                containerData.type.equals("Banner_podcast", true) -> {
                    // Only hides the title; the inner list stays empty because bind cleared its
                    // adapter.
                    itemView.rlCategoryTitle.visibility = View.GONE
                }

                containerData.type.equals("Personalized", true) -> {
                    itemView.rlCategoryTitle.visibility = View.GONE
                    itemView.ivCategoryMore.visibility = View.GONE

                    // A logged-out user gets a row with hidden title and an empty list. The title
                    // layout passed on was hidden just above.
                    if (mPrefHelper != null) {
                        if (mPrefHelper!!.isLoggedIn()) {
                            setUpRecentPlayAdapter()
                            mHomePageCategoryListener?.getRecentPlayed(1, 10, adapterPosition, itemView.rlCategoryTitle)
                        }
                    }
                }

                else -> {
                    // Unknown types show an empty list with no title.
                    itemView.rlCategoryTitle.visibility = View.GONE
                }
            }
        }

        /**
         * Reuses the lazy radio adapter but wraps it in a new skeleton on every bind;
         * setUpDataCategoryRadio hides it.
         */
        private fun setUpCategoryRadioAdapter() {
            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homeRadioAdapter
            skeletonHomeRadioAdapter = SkeletonUtil.performHomeRadioSkeleton(itemView.rvHomeCategoryList, homeRadioAdapter, R.layout.item_skeleton_radio_list)
        }

        private fun setUpCategoryTopArtistAdapter() {
            homeTopArtistAdapter = HomeArtistOfTheMonthAdapter(mContext)

            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homeTopArtistAdapter
            skeletonHomeTopArtistAdapter = SkeletonUtil.performHomeTopArtistSkeleton(itemView.rvHomeCategoryList, homeTopArtistAdapter!!, R.layout.item_skeleton_banner)
        }

        private fun setUpNewsAdapter() {
            homeNewsAdapter = HomeNewsAdapter(mContext)

            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // The decoration overrides nothing, so it changes no offsets or drawing; each bind of
            // a news or video row adds one more.
            itemView.rvHomeCategoryList?.addItemDecoration(object : RecyclerView.ItemDecoration() {})
            itemView.rvHomeCategoryList?.adapter = homeNewsAdapter
            skeletonHomeNewsAdapter = SkeletonUtil.performHomeNewsSkeleton(itemView.rvHomeCategoryList, homeNewsAdapter!!, R.layout.item_skeleton_banner)
        }

        private fun setUpVideoAdapter() {
            homeVideoAdapter = HomeVideoAdapter()

            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homeVideoAdapter
            itemView.rvHomeCategoryList?.addItemDecoration(object : RecyclerView.ItemDecoration() {})
            skeletonHomeVidoAdapter = SkeletonUtil.performHomeVideoSkeleton(itemView.rvHomeCategoryList, homeVideoAdapter!!, R.layout.item_skeleton_banner)
        }

        private fun setUpSpiritualAdapter() {
            homeSpiritualAdapter = HomeSpiritualCategoryAdapter(mContext)

            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homeSpiritualAdapter
            skeletonHomeSpiritualAdapter = SkeletonUtil.performHomeCategorySpiritualAdapter(itemView.rvHomeCategoryList, homeSpiritualAdapter!!, R.layout.item_skeleton_radio_list)
        }

        private fun setUpPodcastCategoryAdapter() {
            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homePodcastCategoryAdapter
            skeletonHomePodcastCategoryAdapter = SkeletonUtil.performPodcastCategoryAdapter(itemView.rvHomeCategoryList, homePodcastCategoryAdapter, R.layout.item_skeleton_radio_list)
        }

        /**
         * The adapter stays null when the context is null, and every later use of it is null-safe.
         * This holder registers as its listener; no skeleton is made.
         */
        private fun setUpAudiobook() {
            homeAudiobookAdapter = mContext?.let { HomeAudiobookAdapter(it) }
            homeAudiobookAdapter?.listener(this)

            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homeAudiobookAdapter
        }

        /**
         * This holder registers as the listener, so the FAQ adapter's click reaches onClickFaq.
         */
        private fun setUpFaq() {
            homeFaqAdapter = mContext?.let { HomeFaqAdapter(it) }
            homeFaqAdapter?.listener(this)

            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homeFaqAdapter
        }

        private fun setUpPodcastBanner() {
            homePodcastBannerAdapter = mContext?.let { HomePodcastBannerAdapter(it) }

            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homePodcastBannerAdapter
        }

        private fun setUpPodcastContentAdapter() {
            // Stays null when the context is null, but the skeleton call below uses !! and would
            // then throw.
            homePodcastContentAdapter = mContext?.let { HomePodcastContentAdapter(it, 0) }

            itemView.rvHomeCategoryList?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homePodcastContentAdapter
            skeletonHomePodcastContentAdapter = SkeletonUtil.performHomePodcastContentAdapter(itemView.rvHomeCategoryList, homePodcastContentAdapter!!, R.layout.item_skeleton_home_podcast_content)
        }

        /**
         * Sets a vertical layout and a skeleton; hiding the skeleton puts homeCategoryMixAdapter in
         * place.
         */
        private fun setupMixCategoryAdapter() {
            homeCategoryMixAdapter = HomeCategoryMixAdapter(mContext)

            // Unlike the other rows, the mix list scrolls vertically, and no adapter is set here.
            itemView.rvHomeCategoryList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            skeletonHomeCategoryMixAdapter = SkeletonUtil.performHomeCategoryMixAdapter(itemView.rvHomeCategoryList, homeCategoryMixAdapter!!, R.layout.item_skeleton_home_category_mix)
        }

        private fun setUpRecentPlayAdapter() {
            homeRecentPlayAdapter = HomeRecentPlayAdapter(mContext)

            // Recreated on every bind, so data from a previous recent-play bind is not carried
            // over.
            itemView.rvHomeCategoryList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            itemView.rvHomeCategoryList?.adapter = homeRecentPlayAdapter
            skeletonHomeRecentPlayAdapter = SkeletonUtil.performHomeRecentPlayAdapter(itemView.rvHomeCategoryList, homeRecentPlayAdapter!!, R.layout.item_skeleton_home_podcast_content)
        }

        override fun onClick(v: View) {
            // Ignores clicks while the holder has no position, such as during removal; the Radio
            // case relies on this to index mContainerList.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (v.id) {
                com.mnc.radioaggregator.R.id.ivCategoryMore -> {
                    when {
                        mConteinerData.type.equals("News", true) -> {
                            SeeMoreNewsActivity.intentToSeeMoreActivity(mContext!!)
                        }

                        mConteinerData.type.equals("Video", true) -> {
                            mHomePageCategoryListener?.openSeeMoreVideo()
                        }

                        // itemOrdered defaults to 0; a null category id opens nothing.
                        mConteinerData.type.equals("Podcast", true) -> {
                            mConteinerData.linkApi?.categoryId?.let {
                                SeeMorePodcastActivity.intentToSeeMorePodcastActivity(mContext, it, mConteinerData.linkApi?.itemOrdered ?: 0)
                            }
                        }

                        mConteinerData.type.equals("Radio", true) -> {
                            // Reads the status from the container list at the current position
                            // rather than from mConteinerData. Status 2 opens the radio screen
                            // with 2, while 1, 3, null or any other value opens the music screen.
                            val radioStatus = mContainerList[adapterPosition].linkApi?.statusRadio
                            if (radioStatus != 2) {
                                SeeMoreMusicActivity.intentSeeMoreMusicActivity(mContext!!)
                            } else {
                                SeeMoreRadioActivity.intentSeeMoreRadioActivity(mContext!!, 2)
                            }
                        }

                        mConteinerData.type.equals("Spiritual", true) -> {
                            // Passes the spiritual list, which holds the categories from the most
                            // recent load.
                            SeeMoreSpritualActivity.intentToSeeMoreSpiritualActivity(mContext, seeMoreSpiritualList)
                        }
                    }
                }
            }
        }

        /**
         * Registered as the audiobook listener, but the click has no effect.
         */
        override fun onCLickAudioBook() {

        }

        override fun onClickFaq() {
            val linkToFaq = mConteinerData.linkApi?.description
            // The description must be non-null or the !! throws.
            FAQActivity.intentToFaqActivity(mContext, linkToFaq!!)
        }

    }

    // Bind's fetch requests pass the row's adapterPosition as holderPosition, which the host is
    // expected to hand back to the matching setUpData method so the data reaches the right holder.
    interface HomePageCategoryListener {
        fun getCategoryVideo(categoryId: Int, videoType: String?, index: Int?, limit: Int?, holderposition: Int?)
        fun openSeeMoreVideo()
        fun getCategoryRadio(statusRadio: Int, index: Int?, limit: Int?, holderPosition: Int?)
        /**
         * Declared as limit then index; bind sends null for both.
         */
        fun getCategoryTopArtist(topArtistId: Int, limit: Int?, index: Int?, holderPosition: Int?)
        fun getCategoryMusic(statusRadio: Int, index: Int?, limit: Int?, holderPosition: Int?)
        fun getCategoryNews(categoryId: Int?, index: Int?, limit: Int?, holderPosition: Int?)
        fun getCategorySpiritual(contentType: String?, holderPosition: Int?)
        fun getCategoryRecentPlay(holderPosition: Int?)
        fun getCategoryPodcast(categoryId: Int, holderPosition: Int?, index: Int?, itemOrdered: Int?, limit: Int?, isSandiwaraRadio: Boolean?, isAudiobook: Boolean?)
        fun getCategoryAdvertisement()
        fun setHomeFaq(faqUrl: String, holderPosition: Int?)
        fun setHomePodcastBanner(bannerUrl: String, podcastId: Int, holderPosition: Int?)
        fun getRecentPlayed(index: Int?, limit: Int?, holderPosition: Int?, view: View)
        fun getCategoryPodcastContent(podcastId: Int, holderPosition: Int?)
        fun getCategoryMix(holderPosition: Int?)

        fun setHomeListenRadio(containerName: String?, description: String?)
    }

    // The category type constants are read only by the constructor's ad-slot rule and the inserted
    // Adv container; bind compares types against string literals with the same text.
    companion object {

        private const val CATEGORY_TYPE_AUDIOBOOK = "Audiobook"
        private const val CATEGORY_TYPE_ADVERTISEMENT = "Adv"
        private const val CATEGORY_TYPE_TOPARTIST = "TopArtist"
        private const val CATEGORY_TYPE_PODCAST = "Podcast"
        private const val CATEGORY_TYPE_VIDEO = "Video"
        private const val CATEGORY_TYPE_NEWS = "News"
        private const val CATEGORY_TYPE_SPIRITUAL = "Spiritual"
        private const val CATEGORY_TYPE_RECENT_PLAY = "RecentPlay"
        private const val CATEGORY_TYPE_FAQ = "Container_page"
        private const val CATEGORY_TYPE_CONTAINER_PAGE = "Container_Page"
        private const val CATEGORY_TYPE_BANNER_PODCAST = "Banner_podcast"
        private const val CATEGORY_TYPE_PERSONALIZED = "Personalized"
        private const val CATEGORY_TYPE_RADIO = "Radio"
        private const val CATEGORY_TYPE_MIX = "Category_mix"

        private const val SUB_TYPE_CATEGORY_RADIO_AGGREGATOR = "radio_aggregator"
        private const val SUB_TYPE_CATEGORY_VIDEO_CONTENT = "video content"

        private const val TYPE_ADAPTER_DEFAULT = "default"
        private const val TYPE_ADAPTER_AOM = "aom"

        /**
         * Matched against linkApi.categoryId in bind's Podcast branch to choose the audiobook or
         * the content adapter.
         */
        private const val PODCAST_CONTAINER_TYPE_AUDIOBOOK = 14
        private const val PODCAST_CONTAINER_TYPE_SANDIWARA_RADIO = 6
    }

}
