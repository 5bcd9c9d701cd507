/*
 * Shows a list of more-app entries in a RecyclerView, driven by a presenter that is created, bound
 * and started in onCreate and unbound in onDestroy. The list is requested on every onStart and
 * again from the retry button. The presenter answers through showProgress, showMoreAppList or
 * showError. Each of these makes one of the list, progress and error views visible and hides the
 * other two. The adapter and its RecyclerView setup are built lazily on first access.
 */
package com.mitero.roov.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.mitero.roov.R
import com.mitero.roov.adapter.MoreAppAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.MoreAppContract
import com.mitero.roov.customview.GridSpacingItemDecoration
import com.mitero.roov.model.dao.MoreAppDetailDao
import com.mitero.roov.presenter.MoreAppPresenter
import com.mitero.roov.util.ImageUtil
import kotlinx.android.synthetic.main.activity_more_app.*

class MoreAppActivity : BaseActivity(), MoreAppContract.View {

    companion object {
        private const val TAG = "More App"
    }

    // Nullable so the presenter calls elsewhere do nothing before onCreate assigns it; it is
    // unbound in onDestroy.
    private var mPresenter: MoreAppContract.Presenter? = null

    // On first access this attaches the adapter to rvMoreApp with a vertical LinearLayoutManager
    // and a GridSpacingItemDecoration built from 1 and 10 dp in pixels. Because a lazy block runs
    // only once, the decoration is never added twice.
    private val mAdapter: MoreAppAdapter by lazy {
        val adapter = MoreAppAdapter()
        rvMoreApp.adapter = adapter

        rvMoreApp.layoutManager = LinearLayoutManager(this)
        rvMoreApp?.addItemDecoration(GridSpacingItemDecoration(1,
                GridSpacingItemDecoration.dpToPx(this, 10), true))

        return@lazy adapter
    }
    /****************************************************************
     *
     * ON CREATE
     *
     ***************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_app)

        //init analytics
        initAnalytic()
        setTitle(R.string.title_more_app)

        // The presenter is created and bound here, before onStart asks it for the list.
        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()
    }

    override fun onStart() {
        super.onStart()

        // Runs each time the screen becomes visible again, not only after creation, so the list is
        // fetched again on every return.
        mPresenter?.performGetMoreAppList()
    }

    override fun onResume() {
        super.onResume()

        setAnalyticScreenName(TAG)
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter?.unbind()
    }

    /****************************************************************
     *
     * INTERFACE
     *
     ***************************************************************/

    override fun initPresenter(): MoreAppContract.Presenter {
        return MoreAppPresenter(this)
    }

    override fun getRootView(): View {
        // The window's content container, covering the whole layout set in onCreate.
        return findViewById(android.R.id.content)
    }

    override fun showMoreAppList(moreApps: List<MoreAppDetailDao>) {
        llProgressbarAll.visibility = View.GONE
        llErrorHandling.visibility = View.GONE

        rvMoreApp.visibility = View.VISIBLE

        // The old count is read before clearing so the removal of the old rows is reported
        // before the new rows are reported as inserted from position 0.
        val itemCount = mAdapter.itemCount
        mAdapter.mMoreAppDetails.clear()
        mAdapter.notifyItemRangeRemoved(0, itemCount)
        mAdapter.mMoreAppDetails.addAll(moreApps)
        mAdapter.notifyItemRangeInserted(0, moreApps.size)
    }

    override fun showProgress() {
        rvMoreApp.visibility = View.GONE
        llErrorHandling.visibility = View.GONE
        llProgressbarAll.visibility = View.VISIBLE
    }

    override fun showError(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        rvMoreApp.visibility = View.GONE
        llProgressbarAll.visibility = View.GONE
        llErrorHandling.visibility = View.VISIBLE

        ImageUtil.loadImage(this, errorIcon, ivErrorHandlingIcon)
        tvErrorHandlingMessage?.setText(errorMessage)
        tvErrorHandlingStatus?.setText(errorStatus)
        // setOnClickListener replaces any earlier listener, so repeated errors leave one retry
        // handler, and each press sends one new list request.
        btnErrorHandlingRetry?.setOnClickListener {
            mPresenter?.performGetMoreAppList()
        }
    }

}
