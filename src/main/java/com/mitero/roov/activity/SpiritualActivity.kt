/*
 * Shows a four-column grid of spiritual content for one category id taken from the launching
 * intent, driven by a SpiritualPresenter through the SpiritualContract.View methods. onCreate
 * binds and starts the presenter, registers with EventBus and sets up the grid, and onDestroy
 * unbinds and unregisters. A skeleton screen covers the grid until the presenter delivers data or
 * reports an error. Both swipe-to-refresh and the retry button hide the error panel and call start
 * again. EventBus messages drive video play/pause and like-status updates.
 */
package com.mitero.roov.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.mitero.roov.R
import com.mitero.roov.adapter.SpiritualAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.bus.VideoMessageEvent
import com.mitero.roov.contract.SpiritualContract
import com.mitero.roov.customview.GridSpacingItemDecoration
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.model.dao.DataSpiritualCategoryDao
import com.mitero.roov.presenter.SpiritualPresenter
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.SkeletonUtil

import kotlinx.android.synthetic.main.activity_spiritual.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class SpiritualActivity : BaseActivity(), SpiritualContract.View, View.OnClickListener {
    private var mPresenter: SpiritualContract.Presenter? = null
    private var mSpiritualAdapter: SpiritualAdapter? = null
    private var mSkeletonSpiritualAdapter: SkeletonScreen? = null

    companion object {
        const val EXTRA_CATEGORY_ID = "categoryId"

        /**
         * Puts the category id into the extras under EXTRA_CATEGORY_ID; categoryId must not be
         * null because of the !!, while a null context only skips the launch.
         */
        fun intentToSpiritualActivity(context: Context?, categoryId: Int?) {
            val intent = Intent(context, SpiritualActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(EXTRA_CATEGORY_ID, categoryId!!)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spiritual)

        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()

        EventBus.getDefault().register(this)
        rvSpiritualContent?.layoutManager = GridLayoutManager(this, 4)
        // The decoration's column count of 4 matches the layout manager's span count, so the 8 dp
        // spacing lines up with the grid.
        rvSpiritualContent?.addItemDecoration(GridSpacingItemDecoration(4, GridSpacingItemDecoration.dpToPx(this, 8), true))
        rvSpiritualContent?.itemAnimator = DefaultItemAnimator()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initPresenter(): SpiritualContract.Presenter {
        return SpiritualPresenter(this)
    }

    override fun getRootView(): View? {
        return null
    }

    override fun getExtraCategoryId(): Int? {
        // Falls back to 0 when the extra is absent, so the declared nullable return is never null
        // here.
        val id = intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
        return id
    }

    override fun initView() {
        slSpiritualContent?.setColorSchemeResources(R.color.primary_blue)
        slSpiritualContent?.setOnRefreshListener {
            hideErrorHandling()
            this.mPresenter?.start()
        }

        // Because getExtraCategoryId never returns null, the let always builds the adapter, and
        // the !! below relies on that.
        mSpiritualAdapter = getExtraCategoryId()?.let { SpiritualAdapter(this, it) }
        rvSpiritualContent?.adapter = mSpiritualAdapter
        // The skeleton layout stays over the grid until hide is called, either when data arrives
        // or when an error is shown.
        mSkeletonSpiritualAdapter = SkeletonUtil.performSpiritualAuthorAdapter(
            rvSpiritualContent,
            mSpiritualAdapter!!,
            R.layout.item_skeleton_spiritual_author
        )
    }

    override fun updateSpiritualListAdapter(dataSpiritualCategoryDao: DataSpiritualCategoryDao) {
        mSkeletonSpiritualAdapter?.hide()
        mSpiritualAdapter?.updateDataSpiritualAdapter(dataSpiritualCategoryDao)
        // Sets the real adapter again once the skeleton is hidden; nested scrolling is turned off
        // so the list does not take part in nested scroll events.
        rvSpiritualContent?.adapter = mSpiritualAdapter
        rvSpiritualContent?.isNestedScrollingEnabled = false
    }

    override fun initGoogleAdView() {
        // Clears the container first, so repeated calls leave only one banner in it.
        llGoogleAdsContent?.removeAllViews()

        val adView: PublisherAdView = createAdView(AdSize.LARGE_BANNER, "YOUR_AD_UNIT_ID")
        llGoogleAdsContent?.addView(adView)
    }

    /**
     * All three arguments are resource ids: the icon goes to ImageUtil and the two texts go to
     * setText(Int).
     */
    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        mSkeletonSpiritualAdapter?.hide()
        llErrorHandling?.visibility = View.VISIBLE
        rvSpiritualContent?.visibility = View.GONE

        ImageUtil.loadImage(this, errorIcon, ivErrorHandlingIcon)
        tvErrorHandlingStatus?.setText(errorStatus)
        tvErrorHandlingMessage?.setText(errorMessage)
        // Each call replaces the earlier click listener, so repeated errors do not stack up
        // retries.
        btnErrorHandlingRetry?.setOnClickListener {
            hideErrorHandling()
            mPresenter!!.start()
        }
    }

    override fun hideErrorHandling() {
        llErrorHandling.visibility = View.GONE
        rvSpiritualContent.visibility = View.VISIBLE
    }

    override fun setSwipeRefreshing(isFinished: Boolean) {
        // The flag is written directly to isRefreshing: true shows the spinner and false hides it.
        slSpiritualContent?.isRefreshing = isFinished
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VideoMessageEvent) {
        // Like events on this channel are ignored, and only play/pause events reach the player.
        if (!event.isLikeEvent) {
            event.performPlayPauseExoplayer()
        }
    }

    /**
     * Sticky, so a like status posted before this activity registered is still delivered when it
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: LikeStatusMessageEvent) {
        event.updateSpiritualContent(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unbind()

        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        // When this is the only activity in its task, MainActivity is started before finishing, so
        // closing this screen does not leave the app.
        if (isTaskRoot) {
            startActivity<MainActivity>()
        }
        super.finish()
    }
}
