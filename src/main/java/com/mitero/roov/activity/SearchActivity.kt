/*
 * Runs the search screen: the user types a keyword, presses the keyboard's search action, and
 * results come back as four sections for radios, podcasts, videos and news. onCreate wires the
 * back and see-more buttons, then binds the presenter to this activity and starts it. The
 * presenter receives keywords through search() and reports back through the contract's view
 * methods: showProgressSearch, updateSearchList and onErrorSearch. On Lollipop and later, the
 * toolbar opens with a circular reveal once the first layout has measured it, and closes with the
 * same reveal run in reverse.
 */
package com.mitero.roov.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.mitero.roov.R
import com.mitero.roov.adapter.HomeRadioAdapter
import com.mitero.roov.adapter.NewsSearchAdapter
import com.mitero.roov.adapter.PodcastCategoryAdapter
import com.mitero.roov.adapter.VideoSearchAdapter
import com.mitero.roov.contract.SearchContract
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.visible
import com.mitero.roov.helper.extension.visibleIf
import com.mitero.roov.model.dao.SearchDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.presenter.SearchPresenter
import com.mitero.roov.util.AnimationUtil
import com.mitero.roov.util.KeyboardUtil
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity

class SearchActivity : AppCompatActivity(), SearchContract.View {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_search)
    // The hide only starts on the root view's next layout change, so it is queued here rather than
    // run at once before onBackPressed.
    ivSearchBack.setOnClickListener {
      hideViewWithCircular(rootView, tbSearch)
      onBackPressed()
    }
    // Each see-more screen receives searchItem, the last keyword submitted, which is an empty
    // string until the first search action.
    ivSearchSeeMoreRadio.setOnClickListener {
      startActivity<SeeMoreRadioActivity>("searchItem" to searchItem)
    }
    ivSeeMorePodcast.setOnClickListener {
      startActivity<SeeMorePodcastActivity>("searchItem" to searchItem)
    }
    ivSearchSeeMoreVideo.setOnClickListener {
      startActivity<SeeMoreVideoActivity>("searchItem" to searchItem)
    }
    ivSeeMoreNews.setOnClickListener {
      startActivity<SeeMoreNewsActivity>("searchItem" to searchItem)
    }
    // The presenter is bound to this view before start(), so anything start() triggers can reach
    // the view methods.
    mPresenter = initPresenter()
    mPresenter?.bind(this)
    mPresenter?.start()
  }

  override fun onResume() {
    super.onResume()
    // The mini player is attached to the content view again on every resume, including a return
    // from a see-more screen.
    MiniPlayer.getInstance()
      .setUpMiniPlayerLayout(this, findViewById(android.R.id.content), false)
  }

  /**
   * Lazy, so the adapter is built on first use in initView, when the activity can already serve as
   * a context for PrefHelper.
   */
  private val radioAdapter by lazy {
    HomeRadioAdapter(PrefHelper(this))
  }

  private val podcastAdapter by lazy { PodcastCategoryAdapter() }

  private val videoAdapter by lazy { VideoSearchAdapter() }

  private val newsAdapter by lazy { NewsSearchAdapter() }

  private var mPresenter: SearchContract.Presenter? = null

  private var searchItem = ""

  override fun initPresenter(): SearchContract.Presenter = SearchPresenter(this)

  override fun getRootView(): View
    = findViewById(android.R.id.content)


  override fun initView() {
    // The default window transition is turned off and the content is hidden here, because the
    // reveal needs the toolbar's measured size. The listener removes itself, so the reveal and
    // fade run only once, on the first layout.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      overridePendingTransition(0, 0)
      clSearchContent.visibility = View.GONE
      rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
          view: View,
          p1: Int,
          p2: Int,
          p3: Int,
          p4: Int,
          p5: Int,
          p6: Int,
          p7: Int,
          p8: Int
        ) {
          view.removeOnLayoutChangeListener(this)
          showViewWithCircular(tbSearch)
          AnimationUtil.showViewWithAlpha(clSearchContent)
        }
      })
    }

    KeyboardUtil.showKeyboard(this, etSearchKeyword)

    // Returning true consumes only the search action; any other action returns false and keeps its
    // default handling.
    etSearchKeyword.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        KeyboardUtil.hideKeyboard(this@SearchActivity, v)
        rlSearchEmptyState.gone()
        nsSearchContent.visible()
        // The keyword is stored before the search runs, so the see-more buttons use the same text
        // the presenter was sent.
        searchItem = v.text.toString()
        mPresenter?.search(v.text.toString())
        return@OnEditorActionListener true
      }
      false
    })

    rvSearchRadio.apply {
      // The radio adapter is configured before it is attached to the list.
      radioAdapter.showAttributeRadio(false)
      adapter = radioAdapter
      layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayout.HORIZONTAL, false)
    }

    rvSearchPodcast.apply {
      adapter = podcastAdapter
      layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayout.HORIZONTAL, false)
    }

    rvSearchVideo.apply {
      adapter = videoAdapter
      layoutManager = LinearLayoutManager(this@SearchActivity)
      isNestedScrollingEnabled = false
    }

    rvSearchNews.apply {
      adapter = newsAdapter
      layoutManager = LinearLayoutManager(this@SearchActivity)
      isNestedScrollingEnabled = false
    }

  }

  override fun onBackPressed() {
    super.onBackPressed()
    overridePendingTransition(0, 0)
  }

  private fun showViewWithCircular(view: View) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The radius is half of the view's larger side. For a 1080×168 toolbar it is 540, centred at
      // x = 0.65 × 1080 = 702 and y = 84.
      val finalRadius = view.width.coerceAtLeast(view.height) / 2

      val anim = ViewAnimationUtils.createCircularReveal(
        view,
        (0.65 * view.measuredWidth).toInt(),
        view.measuredHeight / 2,
        0f,
        finalRadius.toFloat()
      )
      view.visible()
      anim.start()
    } else view.visible()
  }

  private fun hideViewWithCircular(
    rootView: View,
    view: View
  ) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
          v: View,
          left: Int,
          top: Int,
          right: Int,
          bottom: Int,
          oldLeft: Int,
          oldTop: Int,
          oldRight: Int,
          oldBottom: Int
        ) {
          v.removeOnLayoutChangeListener(this)
          // This is the reverse of the reveal: it starts at half the width and shrinks to 0. The
          // view is only set to gone when the animation ends, so it stays hidden afterwards.
          val finalRadius = view.width / 2

          val anim =
            ViewAnimationUtils.createCircularReveal(
              view,
              (0.65 * view.measuredWidth).toInt(),
              view.measuredHeight / 2,
              finalRadius.toFloat(),
              0f
            )
          anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
              super.onAnimationEnd(animation)
              view.gone()
            }
          })
          anim.start()
        }
      })
    } else view.gone()
  }


  override fun showProgressSearch(visible: Boolean) {
    tvSearchSearching.visibleIf(visible)
  }

  /**
   * A section is shown only when its total is above zero, and its see-more button only when the
   * total is above 5. With 7 radios, both the section and the button show; with 3, only the
   * section; with 0, the section is hidden.
   */
  override fun updateSearchList(searchData: SearchDao) {
    // A fully empty result is shown through the same empty state as an error.
    if (searchData.isEmptyData()) onErrorSearch()
    else {
      if (searchData.totalRadios > 0) {
        ivSearchSeeMoreRadio.visibleIf(searchData.totalRadios > 5)
        llSearchSectionRadio.visible()
        radioAdapter.updateDataRadio(searchData.radios, searchData.totalRadios)
      } else llSearchSectionRadio.gone()
      if (searchData.totalPodcasts > 0) {
        ivSeeMorePodcast.visibleIf(searchData.totalPodcasts > 5)
        llSearchSectionPodcast.visible()
        podcastAdapter.updateDataPodcast(searchData)
      } else llSearchSectionPodcast.gone()
      if (searchData.totalVideos > 0) {
        ivSearchSeeMoreVideo.visibleIf(searchData.totalVideos > 5)
        llSearchSectionVideo.visible()
        videoAdapter.updateData(searchData.videos)
      } else llSearchSectionVideo.gone()
      if (searchData.totalNews > 0) {
        ivSeeMoreNews.visibleIf(searchData.totalNews > 5)
        llSearchSectionNews.visible()
        newsAdapter.updateData(searchData.news)
      } else llSearchSectionNews.gone()
    }
  }

  override fun onErrorSearch() {
    rlSearchEmptyState.visible()
    nsSearchContent.gone()
    // The title uses the text currently in the field, which can differ from searchItem if the user
    // edited it after searching.
    tvTitleSearchEmptyState.text =
      getString(R.string.search_title_empty_state_search, etSearchKeyword.text.toString())
  }
}
