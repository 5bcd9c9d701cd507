/*
 * Runs the radio tab through a RadioPagePresenter that is created and bound in onCreateView and
 * started in onViewCreated. initView builds both lists behind skeleton placeholders and sends the
 * first load; it uses requireView, so it cannot run before onCreateView returns. loadRadioPage
 * requests the recommended radios and the radio category list. The presenter answers through the
 * update callbacks, and each callback hides its skeleton and fills its adapter. City rows load on
 * demand: the category adapter calls getRadioByCity with its holder position, and
 * updateRadioByCityAdapter gets that position back. Swipe-to-refresh and the retry button both
 * clear the category rows and reload.
 */
package com.mitero.roov.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ethanhua.skeleton.SkeletonScreen
import com.mitero.roov.R
import com.mitero.roov.adapter.HomeRadioAdapter
import com.mitero.roov.adapter.RadioPageCategoryAdapter
import com.mitero.roov.contract.RadioPageContract
import com.mitero.roov.model.dao.DataCategoryDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.presenter.RadioPagePresenter
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.SkeletonUtil

/**
 * Radio tab: a row of recommended radios, then one row of radios per city category (the
 * category adapter asks for each city's radios through getRadioByCity).
 */
class RadioPageFragment : Fragment(), RadioPageContract.View, RadioPageCategoryAdapter.RadioPageCategoryListener {

    /**
     * Set in onCreateView. Every call goes through ?., so a call made before then does nothing.
     */
    private var mPresenter: RadioPageContract.Presenter? = null
    private var mRadioRecommendationAdapter: HomeRadioAdapter? = null
    private var mRadioPageCategoryAdapter: RadioPageCategoryAdapter? = null
    /**
     * Each skeleton covers its list until the first data for that list arrives, then the matching
     * update callback hides it.
     */
    private var mSkeletonRadioRecommendation: SkeletonScreen? = null
    private var mSkeletonRadioPageCategory: SkeletonScreen? = null

    companion object {
        // statusRadios 1 asks radios_list for radio stations; the player reuses it as category id
        // to load more of them.
        private const val RADIO_RECOMMENDATION_STATUS = 1

        fun newInstance() = RadioPageFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_radio_page, container, false)
        (activity as AppCompatActivity).supportActionBar?.show()
        mPresenter = initPresenter()
        // Bound before onViewCreated calls start, so the presenter already has its view when it
        // begins.
        mPresenter?.bind(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter?.start()
        requireView().findViewById<SwipeRefreshLayout>(R.id.slRadioPageContainer)?.setOnRefreshListener {
            hideErrorHandling()
            // Clears the rows tracked by the category adapter before they are bound again.
            mRadioPageCategoryAdapter?.removeItem()
            loadRadioPage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only unbinds. A new presenter is created and bound if the view is created again.
        mPresenter?.unbind()
    }

    override fun initPresenter(): RadioPageContract.Presenter {
        return RadioPagePresenter(requireContext())
    }

    /**
     * Returns the root of the activity's whole window, not this fragment's own view.
     */
    override fun getRootView(): View = requireActivity().window.decorView.rootView

    override fun initView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.slRadioPageContainer)?.setColorSchemeResources(R.color.primary_blue)

        mRadioRecommendationAdapter = HomeRadioAdapter(PrefHelper(requireContext()))
        val rvRecommendation = requireView().findViewById<RecyclerView>(R.id.rvRadioPageRecommendation)!!
        rvRecommendation.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvRecommendation.adapter = mRadioRecommendationAdapter
        mSkeletonRadioRecommendation = SkeletonUtil.performHomeRadioSkeleton(rvRecommendation, mRadioRecommendationAdapter!!, R.layout.item_skeleton_radio_list)

        mRadioPageCategoryAdapter = RadioPageCategoryAdapter(requireContext())
        mRadioPageCategoryAdapter?.setRadioPageCategoryListener(this)
        val rvCategory = requireView().findViewById<RecyclerView>(R.id.rvRadioPageCategory)!!
        rvCategory.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // This list dispatches no nested scroll events. Scrolling and scrollToTop act on the
        // page's NestedScrollView.
        rvCategory.isNestedScrollingEnabled = false
        rvCategory.adapter = mRadioPageCategoryAdapter
        mSkeletonRadioPageCategory = SkeletonUtil.performRadioPageSkeleton(rvCategory, mRadioPageCategoryAdapter!!, R.layout.item_skeleton_category)

        // The first load is sent only after both adapters and skeletons exist, so the update
        // callbacks find them set.
        loadRadioPage()
    }

    private fun loadRadioPage() {
        mPresenter?.let {
            // Both requests use the presenter's own authorization. The category request is typed
            // by the type_radio string resource.
            it.performGetRadioList(it.authorization, RADIO_RECOMMENDATION_STATUS, null, null, null)
            it.performGetCategoryList(it.authorization, resources.getString(R.string.type_radio))
        }
    }

    fun scrollToTop() {
        // requireView throws if the fragment has no view at the time of the call.
        requireView().findViewById<NestedScrollView>(R.id.scrollView)?.fullScroll(View.FOCUS_UP)
    }

    override fun updateRadioRecomendationAdapter(radioListDao: List<RadioDetailDao>) {
        mSkeletonRadioRecommendation?.hide()
        // The result's size fills both count arguments. For 5 radios the call is
        // updateDataRadio(list, 5, 1, 5).
        mRadioRecommendationAdapter?.updateDataRadio(radioListDao, radioListDao.size, RADIO_RECOMMENDATION_STATUS, radioListDao.size)
    }

    override fun updateRadioCategoryListAdapter(radioCategoryList: List<DataCategoryDao>?) {
        mSkeletonRadioPageCategory?.hide()
        // A null list is shown as an empty one, so the skeleton still goes away.
        mRadioPageCategoryAdapter?.updateRadioCategoryList(radioCategoryList.orEmpty())
    }

    override fun updateRadioByCityAdapter(radioByCityList: List<RadioDetailDao>, holderPosition: Int) {
        // holderPosition is the value the adapter sent with getRadioByCity, so the radios reach
        // the row that asked for them.
        mRadioPageCategoryAdapter?.setUpDataRadioByCity(radioByCityList, holderPosition)
    }

    override fun getRadioByCity(authorization: String, city: String, index: Int?, limit: Int?, holderPosition: Int) {
        // Forwards the row position together with the request so the reply can name that row.
        mPresenter?.performGetRadioByCity(authorization, city, index, limit, holderPosition)
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        requireView().findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.VISIBLE
        // The error panel takes the place of the whole scroll view, so both lists are hidden
        // together.
        requireView().findViewById<NestedScrollView>(R.id.scrollView)?.visibility = View.GONE

        ImageUtil.loadImage(requireContext(), errorIcon, requireView().findViewById<ImageView>(R.id.ivErrorHandlingIcon)!!)
        // errorStatus and errorMessage are string resource ids, because setText with an Int reads
        // them that way.
        requireView().findViewById<TextView>(R.id.tvErrorHandlingStatus)?.setText(errorStatus)
        requireView().findViewById<TextView>(R.id.tvErrorHandlingMessage)?.setText(errorMessage)
        requireView().findViewById<Button>(R.id.btnErrorHandlingRetry)?.setOnClickListener {
            hideErrorHandling()
            // Same steps as swipe-to-refresh: hide the error, clear the category rows, reload.
            mRadioPageCategoryAdapter?.removeItem()
            loadRadioPage()
        }
    }

    override fun hideErrorHandling() {
        requireView().findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.scrollView)?.visibility = View.VISIBLE
    }

    override fun setSwipeRefreshing(isFinished: Boolean) {
        // Passed straight through: false, as the presenter sends with each result, stops the
        // refresh indicator.
        requireView().findViewById<SwipeRefreshLayout>(R.id.slRadioPageContainer)?.isRefreshing = isFinished
    }
}
