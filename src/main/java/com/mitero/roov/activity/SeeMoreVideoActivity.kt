/*
 * Lists videos in one column, either paging through all video content or showing results for a
 * search term passed in the intent. onCreate binds and starts the presenter and asks for the first
 * page. The presenter answers through showVideoContentList or showError, and the adapter asks for
 * more through doLoadMore while its load-more row is on. Each page is appended to the adapter's
 * list, an empty page ends paging, and onDestroy unbinds the presenter.
 */
package com.mitero.roov.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.adapter.SeeMoreVideoAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.SeeMoreVideoContract
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.presenter.SeeMoreVideoPresenter
import com.mitero.roov.service.CustomNotificationService
import com.mitero.roov.util.ImageUtil
import java.io.Serializable

class SeeMoreVideoActivity : BaseActivity(),
        SeeMoreVideoContract.View,
        SeeMoreVideoAdapter.Listener {

    companion object {
        private const val TAG = "See More Video"
        const val EXTRA_SEARCH_ITEM = "searchItem"
        /**
         * Opens in browsing mode, since no search term is put in the intent.
         */
        fun intentToSeeMoreVideoActivity(context: Context) {
            val intent = Intent(context, SeeMoreVideoActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var mPresenter: SeeMoreVideoContract.Presenter? = null
    /**
     * Built on first use, which also attaches the adapter and layout manager to the list, so it
     * must not be touched before setContentView; the presenter callbacks are the first code to use
     * it.
     */
    private val mAdapter by lazy {
        SeeMoreVideoAdapter().apply {
            listener = this@SeeMoreVideoActivity
            findViewById<RecyclerView>(R.id.rvSeeMoreVideo).adapter = this
            findViewById<RecyclerView>(R.id.rvSeeMoreVideo).layoutManager = LinearLayoutManager(this@SeeMoreVideoActivity)

        }
    }
    private var searchItem: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_more_video)

        initAnalytic()

        // No extra, or an empty one, means browsing all video content.
        searchItem = intent?.getStringExtra(EXTRA_SEARCH_ITEM) ?: ""

        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()
        // Browsing keeps the activity's existing title; only a search shows the term.
        if (searchItem.isNotEmpty()) {
            title = getString(R.string.title_search_content, searchItem, "Video")
        }
        // Loads once; a return to this screen keeps the rows it has.
        loadData()
    }

    private fun loadData() {
        if (searchItem.isEmpty()) {
            mPresenter?.performGetVideoContentList()
        } else {
            mPresenter?.performGetSearchSeeMoreVideo(searchItem)
        }
    }

    override fun onResume() {
        super.onResume()
        setAnalyticScreenName("See More Video")
        // While the audio player is connected, returning to this screen resets the notification's
        // player state.
        if (AudioPlayer.instanceExoplayerListener.isConnected) {
            CustomNotificationService.setPlayerState("radio-manager")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unbind()
    }

    override fun showVideoContentList(dataVideoDaoList: List<DataVideoDao>) {
        showProgress(false)
        if (dataVideoDaoList.isEmpty()) {
            // An empty page means there is nothing more to load, so the adapter's load-more row is
            // turned off.
            mAdapter.showLoadMore = false
        } else {
            // The insert starts one slot before the current end; for example, with 5 rows and 10
            // new videos, rows 4 to 13 are reported as inserted.
            val i = mAdapter.getItemCount() - 1
            mAdapter.dataVideoDaoList.addAll(dataVideoDaoList)
            mAdapter.notifyItemRangeInserted(i, dataVideoDaoList.size)
        }
    }

    /**
     * Both branches hide the error view; only showError makes it visible.
     */
    override fun showProgress(isShown: Boolean) {
        if (isShown) {
            findViewById<LinearLayout>(R.id.llProgressbarAll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llErrorHandling).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvSeeMoreVideo).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llProgressbarAll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llErrorHandling).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvSeeMoreVideo).visibility = View.VISIBLE
        }
    }

    override fun showError(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        // Once some videos are on screen, a failed page only stops further loading and keeps the
        // rows shown.
        if (mAdapter.dataVideoDaoList.isNotEmpty()) {
            mAdapter.showLoadMore = false
        } else {
            showProgress(false)
            // The empty list stays hidden: its first row is a header with no item to show.
            findViewById<RecyclerView>(R.id.rvSeeMoreVideo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llErrorHandling).visibility = View.VISIBLE
            ImageUtil.loadImage(this, errorIcon, findViewById(R.id.ivErrorHandlingIcon))
            findViewById<TextView>(R.id.tvErrorHandlingMessage)?.setText(errorMessage)
            findViewById<TextView>(R.id.tvErrorHandlingStatus)?.setText(errorStatus)
            findViewById<Button>(R.id.btnErrorHandlingRetry)?.setOnClickListener {
                // Retry repeats the request for the same mode and appends to whatever the adapter
                // already holds.
                loadData()
            }
        }
    }

    override fun initPresenter(): SeeMoreVideoContract.Presenter {
        return SeeMoreVideoPresenter(this)
    }

    override fun getRootView(): View {
        return findViewById<View>(android.R.id.content)
    }

    /**
     * Only browsing pages; a search is fetched once and never asks for more.
     */
    override fun doLoadMore() {
        if (searchItem.isEmpty()) {
            mPresenter?.performGetVideoContentList()
        }
    }

    override fun doOpenVideoDetail(dataVideoDao: DataVideoDao) {
        // The video is passed under "dataVideo" as Serializable; the cast fails at runtime unless
        // DataVideoDao implements Serializable.
        startActivity(Intent(this@SeeMoreVideoActivity, VideoActivity::class.java)
                .putExtra("dataVideo", dataVideoDao as Serializable))
    }

}
