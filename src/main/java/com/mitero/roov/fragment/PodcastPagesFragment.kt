/*
 * Fragment serving as the view side of a presenter contract: it fills a horizontal category list
 * and a two-column genre grid with data the presenter pushes back through the override methods.
 * The presenter is created and bound in onCreateView, started in onViewCreated, and unbound and
 * cleared in onDestroyView, after which calls through the null presenter do nothing. Skeleton
 * placeholders cover the lists and headers until the hide callbacks run. An error panel can
 * replace both lists, and its retry button restarts the presenter.
 */
package com.mitero.roov.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ethanhua.skeleton.SkeletonScreen
import com.mitero.roov.R
import com.mitero.roov.activity.SeeMorePodcastActivity
import com.mitero.roov.adapter.PodcastCategoryAdapter
import com.mitero.roov.adapter.PodcastGenreAdapter
import com.mitero.roov.contract.PodcastPageContract
import com.mitero.roov.customview.GridSpacingItemDecoration
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.PodcastCategoryDao
import com.mitero.roov.presenter.PodcastPagePresenter
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.SkeletonUtil

class PodcastPagesFragment: Fragment(), PodcastPageContract.View {

    /**
     * Stays null until initView assigns it, so a hide call arriving earlier does nothing because
     * of the safe calls.
     */
    private var mSkeletonPodcastCategoryAdapter: SkeletonScreen? = null
    private var mSkeletonPodcastCategoryHeader: SkeletonScreen? = null
    private var mSkeletonPodcastGenreAdapter: SkeletonScreen? = null
    private var mSkeletonPodcastGenreHeader: SkeletonScreen? = null
    private val mPodcastCategoryAdapter by lazy { PodcastCategoryAdapter() }
    /**
     * The context!! is evaluated on first access, so this adapter must first be used while the
     * fragment is attached to a context, or it throws.
     */
    private val mPodcastGenreAdapter by lazy { PodcastGenreAdapter(context!!) }
    private var mPresenter: PodcastPageContract.Presenter? = null

    companion object {
        fun newInstance() = PodcastPagesFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Binding happens before the view is returned, but start waits for onViewCreated, so callbacks
     * that use requireView find a view in place.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_podcast, container, false)
        (activity as AppCompatActivity).supportActionBar?.show()
        mPresenter = initPresenter()
        mPresenter?.bind(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter?.start()
        // A pull to refresh sends two requests: pages with the value 3 and the podcast category
        // list. Each is skipped when getAuthorization returns null.
        requireView().findViewById<SwipeRefreshLayout>(R.id.slPodcastContainer).setOnRefreshListener {
            mPresenter?.getAuthorization()?.let {
                mPresenter?.performGetRoovPages(it, 3)
            }

            mPresenter?.getAuthorization()?.let {
                mPresenter?.performGetCategoryList(it, resources.getString(R.string.type_podcast))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding comes before clearing the reference, so the presenter can drop this view
        // before the fragment loses its handle to it.
        mPresenter?.unbind()
        mPresenter = null
        // The adapters are lazy fields that outlive the view, so removeItem is called on both each
        // time the view is destroyed.
        mPodcastCategoryAdapter.removeItem()
        mPodcastGenreAdapter.removeItem()
    }

    override fun initPresenter(): PodcastPageContract.Presenter {
        return PodcastPagePresenter(context)
    }

    /**
     * Relies on requireView, so it fails if called before onCreateView has returned a view.
     */
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageCategory)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageCategory)?.adapter = mPodcastCategoryAdapter

        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageGenre)?.layoutManager = GridLayoutManager(context!!,2)
        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageGenre).adapter = mPodcastGenreAdapter

        // Spacing of 10 dp is converted to pixels, and the span count of 2 matches the
        // GridLayoutManager above.
        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageGenre)?.addItemDecoration(GridSpacingItemDecoration(2, GridSpacingItemDecoration.dpToPx(context, 10), true))
        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageGenre)?.itemAnimator = DefaultItemAnimator()

        // Each skeleton screen is built on the same view and adapter that initView just set up, so
        // it must come after those assignments.
        mSkeletonPodcastCategoryAdapter = SkeletonUtil.performPodcastCategoryAdapter(requireView().findViewById(R.id.rvPodcastPageCategory), mPodcastCategoryAdapter, R.layout.item_skeleton_radio_list)
        mSkeletonPodcastGenreAdapter = SkeletonUtil.performPodcastGenreAdapter(requireView().findViewById(R.id.rvPodcastPageGenre), mPodcastGenreAdapter, R.layout.item_skeleton_video_vertical)
        mSkeletonPodcastCategoryHeader = SkeletonUtil.performSpiritualContentHeader(requireView().findViewById<RelativeLayout>(R.id.rlCategoryTitle) , R.layout.item_skeleton_category)
        mSkeletonPodcastGenreHeader = SkeletonUtil.performSpiritualContentHeader(requireView().findViewById<TextView>(R.id.tvPodcastPageGenre), R.layout.item_skeleton_category)
    }

    override fun updatePodcastCategoryListAdapter(podcastCategoryDao: PodcastCategoryDao) {
        // The update is skipped when data or dataPodcasts is null; only a non-empty list gets
        // past the check.
        if (podcastCategoryDao.data?.dataPodcasts?.isNotEmpty() == true) {
            // A null total falls back to 0, while the list itself is known to be non-empty at this
            // point.
            mPodcastCategoryAdapter.updateDataPodcastCategory(podcastCategoryDao.data.dataPodcasts, podcastCategoryDao.data.totalPodcasts ?: 0)
            requireView().findViewById<RelativeLayout>(R.id.rlCategoryTitle).visibility =
                View.VISIBLE

            // Each successful update sets a new listener, which replaces the one set before.
            requireView().findViewById<RelativeLayout>(R.id.rlCategoryTitle).setOnClickListener {
                val intent = Intent(context, SeeMorePodcastActivity::class.java)
                startActivity(intent)
            }
        }
    }

    fun scrollToTop() {
        requireView().findViewById<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_UP)
    }

    override fun updatePodcastGenreListAdapter(categoryDao: CategoryDao) {
        // A null or empty category list leaves the header hidden and the grid untouched.
        if (categoryDao.data?.dataCategory?.isNotEmpty() == true) {
            requireView().findViewById<TextView>(R.id.tvPodcastPageGenre)?.text =
                context?.resources?.getString(R.string.podcast_top_genre)
            requireView().findViewById<TextView>(R.id.tvPodcastPageGenre).visibility =
                View.VISIBLE

            mPodcastGenreAdapter.updateCategoryDao(categoryDao)
        }
    }

    /**
     * The flag selects one pair of header and list skeletons, so the two sections are revealed
     * independently.
     */
    override fun hideProgressStatusPodcast(isPodcastCategory: Boolean) {
        if (isPodcastCategory) {
            mSkeletonPodcastCategoryHeader?.hide()
            mSkeletonPodcastCategoryAdapter?.hide()
        } else {
            mSkeletonPodcastGenreHeader?.hide()
            mSkeletonPodcastGenreAdapter?.hide()
        }
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        // The error panel stands in for both lists, and the retry button reverses that through
        // hideErrorHandling before restarting the presenter.
        requireView().findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageCategory)?.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageGenre).visibility = View.GONE

        ImageUtil.loadImage(context!!, errorIcon, requireView().findViewById(R.id.ivErrorHandlingIcon))
        requireView().findViewById<TextView>(R.id.tvErrorHandlingStatus)?.setText(errorStatus)
        requireView().findViewById<TextView>(R.id.tvErrorHandlingMessage)?.setText(errorMessage)
        requireView().findViewById<Button>(R.id.btnErrorHandlingRetry)?.setOnClickListener {
            hideErrorHandling()
            mPresenter?.start()
        }
    }

    override fun hideErrorHandling() {
        requireView().findViewById<LinearLayout>(R.id.llErrorHandling).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageCategory).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvPodcastPageGenre).visibility = View.VISIBLE
    }

    /**
     * The value is passed straight to isRefreshing, so true shows the spinner and false stops it.
     */
    override fun setSwipeRefreshing(isFinished: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.slPodcastContainer)?.isRefreshing = isFinished
    }

    /**
     * Returns the decor view of the activity window, not this fragment's own view.
     */
    override fun getRootView(): View = requireActivity().window.decorView.rootView

}
