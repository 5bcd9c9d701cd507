/*
 * Shows radio stations either as a browsing page hosted in a fragment, or as a two-column grid of
 * matches when a search term comes in the intent. onCreate reads the extras, then binds and starts
 * the presenter. The presenter calls back into the view methods here to add the fragment, load
 * data, switch the progress and error views and deliver results. The search term read in onCreate
 * decides in loadData whether the grid and its adapter exist at all, so result updates are dropped
 * while browsing.
 */
package com.mitero.roov.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.adapter.HomeRadioAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.SeeMoreRadioContract
import com.mitero.roov.fragment.RadioPageFragment
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.presenter.SeeMoreRadioPresenter
import com.mitero.roov.util.ImageUtil

@Suppress("UNUSED_PARAMETER")
class SeeMoreRadioActivity : BaseActivity(),
    SeeMoreRadioContract.View {

    companion object {
        private const val EXTRA_SEE_MORE_RADIO = "categoryId"
        /**
         * Starts the screen in browsing mode, since no search extra is added to the intent.
         */
        fun intentSeeMoreRadioActivity(context: Context, categoryId: Int) {
            context.startActivity(Intent(context, SeeMoreRadioActivity::class.java)
                    .putExtra(EXTRA_SEE_MORE_RADIO, categoryId))
        }

        const val EXTRA_SEARCH_ITEM = "searchItem"
    }

    private val mPrefHelper: PrefHelper = PrefHelper(this)
    private var mRadioFragment: RadioPageFragment? = RadioPageFragment.newInstance()
    private var mPresenter: SeeMoreRadioContract.Presenter? = null
    private var categoryId = 0
    private var mRadioListAdapter: HomeRadioAdapter? = null

    private var searchItem = ""

    var isLoading = false
    var limit = 15
    private var layoutManager: GridLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_more_radio)
        // Without the extra the category defaults to 2; the id is only passed on to the adapter
        // along with search results.
        categoryId = intent.getIntExtra(EXTRA_SEE_MORE_RADIO, 2)
        setToolbarMenuVisibility(findViewById<ImageView>(R.id.ivToolbarGeneralSearch), true)

        // A missing search extra and an empty one both mean browsing.
        searchItem = intent?.getStringExtra(EXTRA_SEARCH_ITEM) ?: ""
        if (searchItem.isNotEmpty()) {
            title = getString(R.string.title_search_content, searchItem, "Radio")
        } else {
            setTitle(R.string.title_radio)
        }

        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()
    }

    override fun setUpFragment() {
        // A retry starts the presenter again; the page added on the first start stays.
        if (mRadioFragment?.isAdded == true) return
        supportFragmentManager.beginTransaction()
            .add(com.mnc.radioaggregator.R.id.fl_main, mRadioFragment!!, mRadioFragment?.javaClass?.simpleName)
            .commit()
    }

    override fun initview() {
        loadData()
    }

    /**
     * Browsing shows the radio page fragment; a search lists its matching radios in the grid above it.
     */
    private fun loadData() {
        // Returning here leaves mRadioListAdapter null, so while browsing updateRadioListAdapter
        // does nothing through its safe call.
        if (searchItem.isEmpty()) return
        mRadioListAdapter = HomeRadioAdapter(mPrefHelper)
        mRadioListAdapter?.isSeeMoreRadio = true
        layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvSeeMoreNews)?.let {
            it.visibility = View.VISIBLE
            it.layoutManager = layoutManager
            it.adapter = mRadioListAdapter
        }
        // Hides the fragment container until results or an error arrive.
        showProgressBar(true)
        mPresenter?.performGetSearchSeeMoreRadio(searchItem)
    }

    override fun showProgressBar(isShown: Boolean) {
        findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility =
            if (isShown) View.VISIBLE else View.GONE
        // The container is always set opposite to the progress bar, so only one of the two is
        // visible at a time.
        findViewById<FrameLayout>(R.id.fl_main)?.visibility =
            if (isShown) View.GONE else View.VISIBLE
    }

    /**
     * Used before a retry to hide both overlays and show the content container again.
     */
    override fun hideErrorHandling() {
        findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_main)?.visibility = View.VISIBLE
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {

        findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.VISIBLE

        ImageUtil.loadImage(applicationContext, errorIcon, findViewById(R.id.ivErrorHandlingIcon))
        findViewById<TextView>(R.id.tvErrorHandlingStatus)?.setText(errorStatus)
        findViewById<TextView>(R.id.tvErrorHandlingMessage)?.setText(errorMessage)
        // Retry clears the error and starts the presenter again; the guard in setUpFragment stops
        // the page from being added a second time.
        findViewById<Button>(R.id.btnErrorHandlingRetry)?.setOnClickListener {
            this.hideErrorHandling()
            mPresenter!!.start()
        }

    }

    /**
     * The list size goes into both count positions alongside categoryId; for example, 7 results
     * are passed as (list, 7, categoryId, 7).
     */
    override fun updateRadioListAdapter(radioList: List<RadioDetailDao>) {
        mRadioListAdapter?.updateDataRadio(
            radioList,
            radioList.size,
            categoryId,
            radioList.size
        )
    }

    override fun initPresenter(): SeeMoreRadioContract.Presenter {
        return SeeMoreRadioPresenter(this)
    }

    override fun getRootView(): View {
        TODO("not implemented")
    }

}
