/*
 * Shows the home screen: a swipe-to-refresh list of category rows, an auto-advancing radio banner
 * pager, progress and error panels, and an ad dialog. onCreate creates the presenter and registers
 * for events. onViewCreated then binds and starts the presenter, which calls back into this view
 * with data. Each adapter row asks for its content through a getCategoryX listener method. That
 * method forwards to a presenter performX call with the presenter's authorization and the row's
 * holderPosition, and the result comes back through an updateX or setX method into the matching
 * adapter setUp call. The banner loop is a Handler post that reposts itself: it is stopped in
 * onPause, restarted in onResume, and reset whenever new banners arrive.
 */
package com.mitero.roov.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdSize
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.mitero.roov.R
import com.mitero.roov.activity.MainActivity
import com.mitero.roov.activity.SeeMoreVideoActivity
import com.mitero.roov.adapter.HomeBannerPagerAdapter
import com.mitero.roov.adapter.HomeCategoryAdapter
import com.mitero.roov.bus.HitContentCounterMessageEvent
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.contract.HomeContract
import com.mitero.roov.helper.extension.createAdView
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
import com.mitero.roov.presenter.HomePresenter
import com.mitero.roov.util.AnimationUtil
import com.mitero.roov.util.ImageUtil
import me.relex.circleindicator.CircleIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as both the presenter's view and the category adapter's listener. It sits in the middle:
 * row requests go out to the presenter, and the presenter's answers go into the adapter, with
 * holderPosition telling the adapter which row to fill.
 */
class HomeFragment : Fragment(), HomeContract.View, HomeCategoryAdapter.HomePageCategoryListener {

    /**
     * Fields
     */
    companion object {
        /**
         * The arguments Bundle is empty, and this class never reads any values from it.
         */
        fun newInstance() = HomeFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Rebuilt in updateHomeBannerAdapter each time a non-empty banner list arrives.
     */
    private var mHomeBannerPagerAdapter: HomeBannerPagerAdapter? = null
    /**
     * Assigned in onCreate, bound to this view in onViewCreated and unbound in onDestroy, so
     * presenter calls made between onCreate and onViewCreated reach an unbound presenter.
     */
    private var mPresenter: HomeContract.Presenter? = null
    /**
     * Replaced whenever updateHomeCategoryList gets non-null data. Any setUp call made before the
     * first replacement is skipped by the safe call.
     */
    private var mHomeCategoryAdapter: HomeCategoryAdapter? = null
    /**
     * Page count of the last non-empty banner list; the runnable wraps to page 0 once currentItem
     * reaches mRadioBannerLength - 1. With 3 banners the pages go 0, 1, 2, 0, 1 and so on.
     */
    private var mRadioBannerLength =0
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so mRunnable
     * runs on that thread.
     */
    private val mHandler = Handler()
    /**
     * Moves one page forward or wraps to the first, then calls startAutoScroll so it posts itself
     * again. The loop runs until stopAutoScroll removes the pending post, and because
     * requireView() throws once the view is gone, the loop must be stopped before then.
     */
    private val mRunnable = Runnable {
        if (requireView().findViewById<ViewPager>(R.id.vpHomeBanner) != null) {
            // Before any banner arrives mRadioBannerLength is 0, so 0 < -1 is false and the pager
            // is just set to page 0 each cycle.
            if (requireView().findViewById<ViewPager>(R.id.vpHomeBanner).currentItem < mRadioBannerLength - 1) {
                requireView().findViewById<ViewPager>(R.id.vpHomeBanner)
                    ?.setCurrentItem(requireView().findViewById<ViewPager>(R.id.vpHomeBanner).currentItem + 1)
            } else {
                requireView().findViewById<ViewPager>(R.id.vpHomeBanner)?.setCurrentItem(0)
            }
            startAutoScroll()
        }
    }
    /**
     * State 1 is ViewPager.SCROLL_STATE_DRAGGING. When the user starts a drag, the pending advance
     * is removed and posted again, so the full delay restarts and the pager does not jump right
     * after a manual swipe.
     */
    private var mPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            if (state == 1)
            {
                stopAutoScroll()
                startAutoScroll()
            }
        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {}
    }

    /**
     * mPresenter is assigned before register() because sticky subscriptions can be delivered
     * during registration, and every handler uses the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.show()

        mPresenter = initPresenter()

        /** register this fragment to event bus **/
        EventBus.getDefault().register(this)
    }

    /**
     * Only inflates. All wiring waits for onViewCreated because the callbacks use requireView(),
     * which works only after this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound and started once the view exists, since the presenter's first callbacks touch
        // requireView().
        mPresenter?.bind(this)
        mPresenter?.start()

        /** set listener **/
        requireView().findViewById<SwipeRefreshLayout>(R.id.slHomeContainer)?.setOnRefreshListener {
            // Pull-to-refresh clears the error panel, marks the presenter as refreshed and reruns
            // start, the same sequence the event handlers use.
            hideErrorHandling()
            mPresenter?.setIsRefreshed(true)
            mPresenter?.start() // refresh api call
        }

        /** listen radio view **/
        requireView().findViewById<View>(R.id.viewHomeListenRadio).setOnClickListener {
            // Selects index 1 of the activity's bottom navigation by marking it checked and then
            // calling the activity's handler directly. The cast throws if the host is not
            // MainActivity.
            val bottomNavigationView =
                (activity as MainActivity).findViewById<BottomNavigationView>(R.id.bbMain)
            val trendingMenuItem = bottomNavigationView.menu.getItem(1)
            trendingMenuItem.isChecked = true

            (activity as MainActivity).onNavigationItemSelected(trendingMenuItem)
        }
    }

    /**
     * Removes the pending banner advance so the runnable does not touch the view while the
     * fragment is paused.
     */
    override fun onPause() {
        super.onPause()

        stopAutoScroll()
    }

    /**
     * Restarts the banner loop; with no banner yet it simply keeps resetting the pager to page 0.
     */
    override fun onResume() {
        super.onResume()

        startAutoScroll()
    }

    /**
     * Abstracts
     */
    override fun initPresenter(): HomeContract.Presenter {
        // Called from onCreate, where the fragment is attached, so context is the host activity.
        return HomePresenter(context)
    }

    /**
     * Interfaces
     * View
     */
    override fun getRootView(): View {
        // Returns the host window's decor root, not this fragment's own view; the !! throws if the
        // fragment is detached.
        return activity!!.window.decorView.rootView
    }

    /**
     * Turning off nested scrolling on the list lets it move with the enclosing NestedScrollView
     * (the one scrollToTop scrolls) instead of scrolling on its own.
     */
    override fun initView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.slHomeContainer)?.setColorSchemeResources(R.color.primary_blue)
        requireView().findViewById<RecyclerView>(R.id.rvHomeCategoryList)?.isNestedScrollingEnabled = false
    }

    /**
     * Null data keeps the current adapter. Non-null data builds a new adapter and layout manager,
     * so a refresh replaces every row, and the listener is attached after the adapter is set.
     */
    override fun updateHomeCategoryList(containerData: List<DataContainerDao>?) {
        if (containerData != null) {
            mHomeCategoryAdapter =
                HomeCategoryAdapter(context, containerData)

            requireView().findViewById<RecyclerView>(R.id.rvHomeCategoryList)?.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvHomeCategoryList)?.adapter = mHomeCategoryAdapter
            mHomeCategoryAdapter?.setHomePageCategoryListener(this)
        }
    }

    /**
     * The !! after the safe call is reached only when mPresenter is non-null.
     */
    override fun getCategoryRadio(statusRadio: Int, index: Int?, limit: Int?, holderPosition: Int?) {
        mPresenter?.performGetRadioList(
            mPresenter!!.getAuthorization(),
            statusRadio,
            index,
            limit,
            holderPosition
        )
    }

    /**
     * Makes the same presenter call as getCategoryRadio; only the statusRadio the adapter passes
     * in tells them apart.
     */
    override fun getCategoryMusic(statusRadio: Int, index: Int?, limit: Int?, holderPosition: Int?) {
        mPresenter?.performGetRadioList(
            mPresenter!!.getAuthorization(),
            statusRadio,
            index,
            limit,
            holderPosition
        )
    }

    override fun updateHomeCategoryRadioAdapter(radioList: List<RadioDetailDao>, holderPosition: Int?) {
        mHomeCategoryAdapter?.setUpDataCategoryRadio(radioList, holderPosition)
    }

    /**
     * The presenter expects holderPosition after limit, not second as here, so the arguments are
     * reordered on the way through.
     */
    override fun getCategoryPodcast(
        categoryId: Int,
        holderPosition: Int?,
        index: Int?,
        itemOrdered: Int?,
        limit: Int?,
        isSandiwaraRadio: Boolean?,
        isAudiobook: Boolean?
    ) {
        mPresenter?.performGetPodcastCategoryList(
            mPresenter!!.getAuthorization(),
            categoryId,
            index,
            itemOrdered,
            limit,
            holderPosition,
            isSandiwaraRadio,
            isAudiobook
        )
    }

    override fun updateHomeCategoryPodcastAdapter(
        podcastCategoryDao: PodcastCategoryDao,
        holderPosition: Int?,
        isSandiwaraRadio: Boolean?
    ) {
        // isSandiwaraRadio is handed on to the adapter along with the data.
        mHomeCategoryAdapter?.setUpDataPodcastCategory(podcastCategoryDao, holderPosition, isSandiwaraRadio)
    }

    override fun updateHomeAudiobookAdapter(
        podcastCategoryDao: PodcastCategoryDao,
        holderPosition: Int?
    ) {
        mHomeCategoryAdapter?.setUpDataAudiobook(podcastCategoryDao, holderPosition)
    }

    override fun setHomeFaq(faqUrl: String, holderPosition: Int?) {
        mHomeCategoryAdapter?.setUpFaq(faqUrl, holderPosition)
    }


    override fun setHomePodcastBanner(bannerUrl: String, podcastId: Int, holderPosition: Int?) {
        mHomeCategoryAdapter?.setUpPodcastBanner(bannerUrl, podcastId, holderPosition)
    }

    override fun getCategoryPodcastContent(podcastId: Int, holderPosition: Int?) {
        mPresenter?.performGetPodcastContentList(mPresenter!!.getAuthorization(), podcastId, holderPosition)
    }

    override fun getCategoryTopArtist(topArtistId: Int, limit: Int?, index: Int?, holderPosition: Int?) {
        mPresenter?.performGetArtistOfTheMonth(mPresenter!!.getAuthorization(), topArtistId, limit, index, holderPosition)
    }

    override fun updateHomeCategoryTopArtistAdapter(
        topArtistDetail: TopArtistDetailDao,
        holderPosition: Int?
    ) {
        // A null dataTopartist leaves the row unchanged; categoryId is sent along with the list.
        val dataTopArtist = topArtistDetail.dataTopartist
        if (dataTopArtist != null) {
            mHomeCategoryAdapter?.setUpDataTopArtist(
                dataTopArtist,
                holderPosition,
                topArtistDetail.categoryId
            )
        }
    }

    /**
     * Unlike the other requests, this one is not sent at all when the authorization is null.
     */
    override fun getCategoryVideo(categoryId: Int, videoType: String?, index: Int?, limit: Int?, holderposition: Int?) {
        mPresenter?.let { presenter ->
            presenter.getAuthorization()?.let {
                mPresenter?.performGetVideoContentList(it, categoryId, videoType, index, limit, holderposition)
            }
        }
    }

    override fun updateHomeCategoryVideoAdapter(videoContentList: List<DataVideoDao>, holderPosition: Int?) {
        mHomeCategoryAdapter?.setUpDataVideo(videoContentList, holderPosition)
    }

    /**
     * A null categoryId means no request is made.
     */
    override fun getCategoryNews(categoryId: Int?, index: Int?, limit: Int?, holderPosition: Int?) {
        categoryId?.let {
            mPresenter?.performGetNewsContentList(
                mPresenter!!.getAuthorization(),
                categoryId,
                index,
                limit,
                holderPosition
            )
        }
    }

    /**
     * The row's view goes through the presenter and comes back into updateHomeRecentPlayedAdapter.
     */
    override fun getRecentPlayed(index: Int?, limit: Int?, holderPosition: Int?, view: View) {
        mPresenter?.performGetRecentPlayed(mPresenter!!.getAuthorization(), index, limit, holderPosition, view)
    }

    override fun getCategoryAdvertisement() {
    }

    /**
     * A null list is ignored here, while updateHomeRecentPlayedAdapter passes null on to the
     * adapter.
     */
    override fun updateHomeCategoryNewsAdapter(newsContentList: List<DataNewsDao>?, holderPosition: Int?) {
        if (newsContentList != null) {
            mHomeCategoryAdapter?.setUpDataCategoryNews(newsContentList, holderPosition)
        }
    }

    override fun updateHomeRecentPlayedAdapter(
        recentPlayedList: List<RecentPlayedDataDao>?,
        holderPosition: Int?, view: View
    ) {
        mHomeCategoryAdapter?.setUpDataRecentPlayCategory(recentPlayedList, holderPosition, view)
    }

    override fun updateHomeCategoryRecentPlayAdapter(recentPlayDao: List<RecentPlayDao>, holderPosition: Int?) {
    }

    override fun getCategorySpiritual(contentType: String?, holderPosition: Int?) {
        mPresenter?.performGetCategoryList(mPresenter!!.getAuthorization(), contentType, holderPosition)
    }

    override fun upfateHomeCategorySpiritualAdapter(categoriDao: CategoryDao, holderPosition: Int?) {
        // The !! reads below repeat the properties checked on this line; the category total goes
        // along with the list.
        if (categoriDao.data?.dataCategory != null) {
            mHomeCategoryAdapter?.setUpDataSpiritualCategory(
                    categoriDao.data!!.dataCategory!!,
                    holderPosition,
                    categoriDao.data!!.totalCategory
            )
        }
    }

    override fun openSeeMoreVideo() {
        startActivity(Intent(context, SeeMoreVideoActivity::class.java))
    }

    override fun updateHomeCategoryMixAdapter(categoryMixList: List<DataCategoryMixListDao>, holderPosition: Int?) {
        mHomeCategoryAdapter?.setupDataCategoryMix(categoryMixList, holderPosition)
    }

    override fun getCategoryMix(holderPosition: Int?) {
        mPresenter?.performGetCategoryMix(mPresenter!!.getAuthorization(), holderPosition)
    }

    override fun getCategoryRecentPlay(holderPosition: Int?) {
        // The only request here made without an authorization argument.
        mPresenter?.performGetRecentPlay(holderPosition)
    }

    override fun setHomeListenRadio(containerName: String?, description: String?) {
        // Both setters use non-safe lookups, so they throw if these views are missing from the
        // layout.
        requireView().findViewById<TextView>(R.id.tvContainerName).text = containerName
        requireView().findViewById<TextView>(R.id.tvDescriptionName).text = description
    }

    /**
     * An empty list keeps the previous banners and mRadioBannerLength. The pager height is set
     * from the full display width in pixels using integer math: width 1080 gives 1080 / 16 = 67,
     * and 67 * 9 = 603.
     */
    override fun updateHomeBannerAdapter(radioPartnership: List<RadioDetailDao>, categoryId: Int, totalRadioBannerList: Int) {
        if (radioPartnership.isNotEmpty()) {
             mRadioBannerLength = radioPartnership.size
            mHomeBannerPagerAdapter =
                    HomeBannerPagerAdapter(context, radioPartnership, categoryId, totalRadioBannerList)
            requireView().findViewById<ViewPager>(R.id.vpHomeBanner)?.adapter = mHomeBannerPagerAdapter
            requireView().findViewById<CircleIndicator>(R.id.ciHomeBanner)?.setViewPager(requireView().findViewById(R.id.vpHomeBanner))

            // set viewpager size
            val wm =  activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getRealSize(size)
            // The cast requires the pager's parent to be a RelativeLayout.
            val mViewPagerLayoutParam: RelativeLayout.LayoutParams = requireView().findViewById<ViewPager>(R.id.vpHomeBanner)?.layoutParams as RelativeLayout.LayoutParams // get param of viewpager
            mViewPagerLayoutParam.height = (size.x / 16) * 9 // set height of current viewpager with 16:9 aspect ratio
            requireView().findViewById<ViewPager>(R.id.vpHomeBanner)?.layoutParams = mViewPagerLayoutParam // then set param layou to layout

            // adding listener
            requireView().findViewById<ViewPager>(R.id.vpHomeBanner)?.addOnPageChangeListener(mPageChangeListener)

            //perform auto scroll
            stopAutoScroll()
            startAutoScroll()
        }
    }

    /** auto scroll method **/
    fun startAutoScroll() {
        // Each call adds a post delayed by AnimationUtil.XXX_LONG_DURATION; removeCallbacks
        // removes every pending post of mRunnable at once.
        mHandler.postDelayed(mRunnable, AnimationUtil.XXX_LONG_DURATION)
    }

    fun stopAutoScroll() {
        mHandler.removeCallbacks(mRunnable)
    }

    override fun showProgressBar(isShown: Boolean) {
        // The progress panel and the refresh container are never visible at the same time.
        requireView().findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility = if (isShown) View.VISIBLE else View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.slHomeContainer)?.visibility = if (isShown) View.GONE else View.VISIBLE
    }

    override fun hideErrorHandling() {
        requireView().findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.GONE
    }

    /**
     * errorStatus is used as a string resource id through setText(Int), and errorMessage is plain
     * text.
     */
    override fun showErrorHandling(errorIcon: Int, errorMessage: String, errorStatus: Int) {
        requireView().findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.slHomeContainer)?.visibility = View.GONE
        ImageUtil.loadImage(context!!, errorIcon, requireView().findViewById(R.id.ivErrorHandlingIcon))
        requireView().findViewById<TextView>(R.id.tvErrorHandlingStatus)?.setText(errorStatus)
        requireView().findViewById<TextView>(R.id.tvErrorHandlingMessage)?.text = errorMessage
        // Retry reruns start without setIsRefreshed(true), unlike pull-to-refresh and the event
        // handlers.
        requireView().findViewById<Button>(R.id.btnErrorHandlingRetry)?.setOnClickListener {
            hideErrorHandling()
            mPresenter?.start() // refresh api call
        }
    }

    override fun showErrorSnackbar(errorMessage: String) {
        // LENGTH_INDEFINITE keeps the bar on screen until the user taps the Close action; the
        // action's empty lambda does nothing beyond the dismissal that an action tap triggers.
        Snackbar.make(
            requireView().findViewById(R.id.slHomeContainer),
            errorMessage,
            Snackbar.LENGTH_INDEFINITE
        )
            .setAction(R.string.all_close) { }
            .show()
    }

    override fun setSwipeRefreshing(isFinished: Boolean) {
        // The value is assigned straight to isRefreshing: true shows the spinner and false hides
        // it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.slHomeContainer)?.isRefreshing = isFinished
    }

    fun scrollToTop() {
        // Public so the host can call it; it uses a non-safe lookup and requires the view to
        // exist.
        requireView().findViewById<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_UP)
    }

    /**
     * Unbinding and unregistering happen only here, not when the view is destroyed, so events and
     * presenter callbacks can still arrive while the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()

        /** ======= MVP ======= **/
        mPresenter?.unbind()

        /** unregister this fragment to event bus **/
        EventBus.getDefault().unregister(this)
    }

    /** ======= EVENT BUS ======= **/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent() {
        // Every subscriber reloads the whole home screen. Because they are sticky, an event posted
        // before registration is still delivered when onCreate registers.
        mPresenter?.setIsRefreshed(true)
        mPresenter?.start()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HitContentCounterMessageEvent) {
        // A counter event triggers the same full refresh.
        mPresenter?.setIsRefreshed(true)
        mPresenter?.start()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LikeStatusMessageEvent) {
        // A like-status change triggers the same full refresh.
        mPresenter?.setIsRefreshed(true)
        mPresenter?.start()
    }

    override fun showAdvDialog(adUnit: String) {
        // setCancelable(false) blocks back-press and outside-touch dismissal, so only the close
        // icon closes the dialog.
        var dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.view_adv_dialog_box)

        // inflate adv dialog layout
        var inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val dialogView = inflater?.inflate(R.layout.view_adv_dialog_box, null)

        //adding view advertisement Google
        dialog.setContentView(dialogView!!)
        // Looked up after setContentView(dialogView), so the icon comes from the inflated view
        // that is shown.
        var imgAdvClose = dialog.findViewById<ImageView>(R.id.iv_adv_dialog_close)

        //Show Ads
        dialogView.findViewById<ConstraintLayout>(R.id.clGoogleAds)?.visibility = View.VISIBLE

        // Clears the ad container before adding the new medium-rectangle ad view, which the
        // createAdView extension builds for the given unit.
        dialogView.findViewById<LinearLayout>(R.id.llGoogleAdsContent)?.removeAllViews()
        val adView = requireActivity().createAdView(AdSize.MEDIUM_RECTANGLE, adUnit)
        dialogView.findViewById<LinearLayout>(R.id.llGoogleAdsContent)?.addView(adView)

        val window: Window? = dialog.window
        // Setting the window layout gives the dialog full screen width and a height that fits its
        // content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        imgAdvClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

}
