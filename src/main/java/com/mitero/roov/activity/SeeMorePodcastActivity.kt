/*
 * Shows a vertical list of podcasts, either for one category or for a search term, under a toolbar
 * title chosen from the intent extras. Category launches go through the companion helper, which
 * packs the category id and ordering into extras, while a search string arrives under the public
 * search key. onCreate reads searchItem and itemOrdered before binding and starting the presenter,
 * and initView relies on both to pick between the category request and the search request. The
 * presenter reports back through the View methods, which fill the list or switch the progress,
 * content and error panels.
 */
package com.mitero.roov.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.adapter.SeeMorePodcastAdapter
import com.mitero.roov.contract.SeeMorePodcastContract
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.presenter.SeeMorePodcastPresenter
import com.mitero.roov.service.CustomNotificationService
import com.mitero.roov.util.ImageUtil

class SeeMorePodcastActivity: AppCompatActivity(),
    SeeMorePodcastContract.View {

    companion object{

        private const val EXTRA_CATEGORY_ID = "category-id"
        private const val EXTRA_ITEM_ORDERED = "itemOrdered"
        const val EXTRA_SEARCH_ITEM = "searchItem"
        /**
         * The helper never sets a search term, so the opened screen always takes the category
         * path; with a null context the safe call skips startActivity and nothing opens.
         */
        fun intentToSeeMorePodcastActivity(context: Context?, categoryId: Int, itemOrdered: Int) {
            val intent = Intent(context, SeeMorePodcastActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(EXTRA_CATEGORY_ID, categoryId)
            bundle.putInt(EXTRA_ITEM_ORDERED, itemOrdered)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    private var mPresenter: SeeMorePodcastContract.Presenter? = null
    private val mPodcastList: MutableList<PodcastContentDetilDao> = arrayListOf()
    private var mSeeMorePodcastAdapter: SeeMorePodcastAdapter? = null
    private var itemOrdered: Int = 0
    /**
     * An empty value means category mode, and any non-empty value switches both initView and the
     * toolbar title to search mode.
     */
    private var searchItem: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_more_podcast)

        // A missing extra makes getStringExtra return null, which becomes "" here, so the screen
        // stays in category mode.
        searchItem = intent?.getStringExtra(EXTRA_SEARCH_ITEM) ?: ""
        // This falls back to 0 when the extra is absent, as on a launch that carries only a search
        // term.
        itemOrdered = intent.getIntExtra(EXTRA_ITEM_ORDERED, 0)

        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()

        findViewById<ImageView>(R.id.ivToolbarGeneralBack).setOnClickListener {
            onBackPressed()
        }

        // Search takes precedence: a search launch that also carries category id 6 still gets the
        // search title. Ids 6 and 14 have their own titles, and every other id, including the
        // default 0, gets the generic one.
        if(searchItem.isNotEmpty()){
            findViewById<TextView>(R.id.tvToolbarGeneralTitle).text = getString(R.string.title_search_content, searchItem, "Podcast")
        } else if (getExtraCategoryId() == 6){
            findViewById<TextView>(R.id.tvToolbarGeneralTitle).text =
                applicationContext.resources.getString(R.string.all_sandiwara_radio)
        } else if (getExtraCategoryId() == 14){
            findViewById<TextView>(R.id.tvToolbarGeneralTitle).text =
                applicationContext.resources.getString(R.string.all_audiobook)
        } else {
            findViewById<TextView>(R.id.tvToolbarGeneralTitle).text =
                applicationContext.resources.getString(R.string.all_see_more)
        }
    }

    override fun initView() {
        if(searchItem.isEmpty()){
            mPresenter?.let{
                // The authorization comes from the presenter itself, while the category id and
                // ordering come from the launch extras.
                it.performGetPodcastList(it.getAuthorization(), getExtraCategoryId(), 0, itemOrdered, 10)
            }
        } else {
            mPresenter?.let{
                it.performGetSearchSeeMorePodcast(searchItem)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The notification state is updated only while the player listener reports a connection.
        if (AudioPlayer.instanceExoplayerListener.isConnected) {
            CustomNotificationService.setPlayerState("radio-manager")
        }
    }

    override fun setSwipeRefreshing(isFinished: Boolean) {
    }

    /**
     * The extra is read on every call rather than cached, and it returns 0 when the screen was
     * launched without it.
     */
    override fun getExtraCategoryId(): Int {
        return intent.getIntExtra(EXTRA_CATEGORY_ID,0)
    }

    override fun updatePodcastCategoryListAdapter(podcastList: List<PodcastContentDetilDao>) {
        // Clearing before adding replaces the list, so repeated callbacks do not stack duplicate
        // entries.
        mPodcastList.clear()
        mPodcastList.addAll(podcastList)
        // A new adapter and layout manager are built on each non-empty update, while an empty
        // result leaves whatever adapter was attached before.
        if(mPodcastList.isNotEmpty()) {
            mSeeMorePodcastAdapter = SeeMorePodcastAdapter(
                this, getExtraCategoryId(), mPodcastList
            )
            findViewById<RecyclerView>(R.id.rvSeeMorePodcast)?.layoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
            findViewById<RecyclerView>(R.id.rvSeeMorePodcast)?.adapter = mSeeMorePodcastAdapter
        }
    }

    override fun hideErrorHandling() {
        findViewById<LinearLayout>(R.id.llErrorHandling).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvSeeMorePodcast).visibility = View.VISIBLE
    }

    override fun showProgressBar(isShown: Boolean) {
        // The progress bar and the content container are always shown one at a time, never both.
        if(isShown){
            findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.seeMorePodcastContainer)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.seeMorePodcastContainer)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility = View.GONE
        }
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvSeeMorePodcast)?.visibility = View.GONE

        ImageUtil.loadImage(applicationContext, errorIcon, findViewById<ImageView>(R.id.ivErrorHandlingIcon))
        findViewById<TextView>(R.id.tvErrorHandlingStatus)?.setText(errorStatus)
        findViewById<TextView>(R.id.tvErrorHandlingMessage)?.setText(errorMessage)
        // Retry hides the error panel and calls start again, repeating the presenter's initial
        // flow; the presenter is non-null by then because onCreate assigned it.
        findViewById<Button>(R.id.btnErrorHandlingRetry)?.setOnClickListener { view ->
            hideErrorHandling()
            mPresenter!!.start()
        }
    }

    override fun initPresenter(): SeeMorePodcastContract.Presenter {
        // The presenter is given the application context, not the activity.
        return  SeeMorePodcastPresenter(applicationContext)
    }

    override fun getRootView(): View {
        // The content frame that hosts this activity's layout serves as the root view.
        return this.findViewById(android.R.id.content)
    }

}
