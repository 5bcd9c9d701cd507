/*
 * Shows a vertical list of news items, either a general feed or results for a search term taken
 * from the launching intent. The activity binds a presenter and asks it to fetch data; the
 * presenter's callbacks then fill the adapter, toggle the progress view or show an error panel. In
 * feed mode, scrolling to the end raises a limit and requests the list again, while the isLoading
 * flag blocks further requests until a result or an error arrives. Swipe-to-refresh and the error
 * panel's retry button also trigger new requests.
 */
package com.mitero.roov.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.like.LikeButton
import com.mitero.roov.R
import com.mitero.roov.adapter.SeeMoreNewsAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.SeeMoreNewsContract
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.presenter.SeeMoreNewsPresenter
import com.mitero.roov.service.CustomNotificationService
import com.mitero.roov.util.ImageUtil

class SeeMoreNewsActivity: BaseActivity(),
    SeeMoreNewsContract.View {

    companion object{
        /**
         * intentToSeeMoreActivity never puts this extra, so search mode only starts when a caller
         * adds it to its own intent.
         */
        const val EXTRA_SEARCH_ITEM = "searchItem"
        fun intentToSeeMoreActivity(context: Context) {
            val intent = Intent(context, SeeMoreNewsActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var mPresenter: SeeMoreNewsContract.Presenter? = null
    private var mNewsListAdapter: SeeMoreNewsAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    var items: List<DataNewsDao> = arrayListOf()
    /**
     * Set when a load-more request is sent and cleared in updateNewsListAdapter and
     * showErrorHandling, so each scroll event cannot start another request while one is pending.
     */
    var isLoading: Boolean  = false
    /**
     * Page size passed to the feed request; each load-more adds one to it, so the first request
     * asks for 10 and the next for 11.
     */
    var limit: Int = 10
    private var searchItem: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_more_news)

        val likeButton = findViewById<LikeButton>(R.id.lbToolbarGeneralLike)
        setToolbarMenuVisibility(likeButton, false)
        val shareButton = findViewById<ImageView>(R.id.ivToolbarGeneralShare)
        setToolbarMenuVisibility(shareButton, false)

        // A missing extra becomes the empty string, which selects feed mode throughout the class.
        searchItem = intent?.getStringExtra(EXTRA_SEARCH_ITEM) ?: ""
        if(searchItem.isNotEmpty()){
            val customTitle = getString(R.string.title_search_content, searchItem, "News")
            title = customTitle
        }

        // The presenter is bound and started before the adapter and layout manager exist, so its
        // callbacks must not rely on them being set yet.
        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()

        mNewsListAdapter = SeeMoreNewsAdapter(this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvSeeMoreNews)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvSeeMoreNews)?.adapter = mNewsListAdapter

        findViewById<RecyclerView>(R.id.rvSeeMoreNews)?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleItems: Int? = layoutManager?.childCount
                val pastVisibleItems: Int? = layoutManager?.findFirstCompletelyVisibleItemPosition()
                val total: Int? = mNewsListAdapter?.itemCount

                if (!isLoading) {
                    // Fires when the visible child count plus the first fully visible position
                    // reaches the adapter size. For example, 5 children with position 5 fully
                    // visible and 10 items gives 5 + 5 = 10. Search mode never loads more.
                    if (visibleItems!!+pastVisibleItems!! == total && searchItem.isEmpty()) {
                        // code have to load more items
                        limit += 1
                        mPresenter?.let{
                            it.performGetNewsList(it.getGetAuthorization(), 1, 1, limit)
                        }
                        isLoading = true
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.slSeeMoreNews).setOnRefreshListener {
            loadData()
            // The spinner is cleared right after the request is sent, without waiting for the
            // response.
            findViewById<SwipeRefreshLayout>(R.id.slSeeMoreNews).isRefreshing = false
        }
    }

    private fun loadData(){
        // The empty-search check selects between the paged feed request using the current limit
        // and the one-shot search request.
        if(searchItem.isEmpty()){
            mPresenter?.let{
                it.performGetNewsList(it.getGetAuthorization(), 1, 1, limit)
            }
        } else {
            mPresenter?.let{
                it.performGetSearchSeeMoreNews(searchItem)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only when the shared player reports a connection is the notification service given the
        // "radio-manager" state on returning to this screen.
        if (AudioPlayer.instanceExoplayerListener.isConnected) {
            CustomNotificationService.setPlayerState("radio-manager")
        }
    }

    override fun initview() {
        // The data load is started from here, not from onCreate.
        loadData()
    }

    override fun showProgressBar(isShown: Boolean) {
        // Progress and list visibility are always set to opposite states.
        findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility =
            if (isShown) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rvSeeMoreNews)?.visibility =
            if (isShown) View.GONE else View.VISIBLE
    }

    override fun hideErrorHandling() {
        findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvSeeMoreNews)?.visibility = View.VISIBLE
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        isLoading = false
        findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.VISIBLE

        ImageUtil.loadImage(applicationContext, errorIcon, findViewById<ImageView>(R.id.ivErrorHandlingIcon))
        findViewById<TextView>(R.id.tvErrorHandlingStatus)?.setText(errorStatus)
        findViewById<TextView>(R.id.tvErrorHandlingMessage)?.setText(errorMessage)
        findViewById<Button>(R.id.btnErrorHandlingRetry)?.setOnClickListener { view ->
            hideErrorHandling()
            // Retry restarts the presenter instead of calling loadData directly.
            mPresenter!!.start()
        }
    }

    override fun initPresenter(): SeeMoreNewsContract.Presenter {
        return SeeMoreNewsPresenter(this)
    }

    override fun updateNewsListAdapter(newsList: List<DataNewsDao>) {
        items = newsList
        isLoading = false
        // An empty result is not passed on, so the adapter keeps showing the items it already
        // holds.
        if(items.isNotEmpty()){
            mNewsListAdapter?.updateNewsListAdapter(items)
        }
    }

    override fun getRootView(): View {
        TODO("not implemented")
    }
}
