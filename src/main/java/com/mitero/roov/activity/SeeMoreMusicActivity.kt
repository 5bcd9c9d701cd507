/*
 * Shows a two-column grid of music radio items that loads more as the user scrolls down. Each
 * request asks the presenter for the list with the current limit. Reaching the last item raises
 * limit by one and asks again, and the isLoading flag blocks further requests until
 * updateRadioListAdapter or showErrorHandling clears it. Pull-to-refresh and initview request the
 * list again with the current limit unchanged. On error, the retry button hides the error panel
 * and restarts the presenter.
 */
package com.mitero.roov.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mitero.roov.R
import com.mitero.roov.adapter.HomeRadioAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.SeeMoreMusicContract
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.presenter.SeeMoreMusicPresenter
import com.mitero.roov.util.ImageUtil
import kotlinx.android.synthetic.main.activity_see_more_music.*

class SeeMoreMusicActivity : BaseActivity(), SeeMoreMusicContract.View {

  // The helper is built with the activity when the field is initialised, before onCreate, and is
  // handed to the adapter.
  private val mPrefHelper = PrefHelper(this@SeeMoreMusicActivity)
  private var layoutManager: GridLayoutManager? = null
  private var mPresenter: SeeMoreMusicContract.Presenter? = null
  private var mRadioListAdapter: HomeRadioAdapter? = null
  // This is true while a request triggered by scrolling is in progress. It stops the many
  // onScrolled calls from sending duplicate requests.
  var isLoading = false
  // The limit grows by one each time the end of the list is reached. For example, the first time
  // asks for 17. The value is never reset.
  var limit = 16

  companion object {
    fun intentSeeMoreMusicActivity(context: Context) {
      val intent = Intent(context, SeeMoreMusicActivity::class.java)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_see_more_music)
    setTitle(R.string.title_music)
    mPresenter = initPresenter()
    mPresenter?.bind(this)
    mPresenter?.start()

    mRadioListAdapter = HomeRadioAdapter(mPrefHelper)
    mRadioListAdapter?.isSeeMoreRadio = true
    layoutManager = GridLayoutManager(this, 2)
    // The grid has 2 spans. An item of view type 2 returns 2 and fills a whole row, and every
    // other item returns 1, so two of them share a row.
    layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        // View type 2 takes the full row width
        when (mRadioListAdapter?.getItemViewType(position)) {
          2 -> {
            return 2
          }

        }
        return 1
      }
    }

    rvSeeMoreMusic?.layoutManager = layoutManager
    rvSeeMoreMusic?.adapter = mRadioListAdapter
    rvSeeMoreMusic?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItem = mRadioListAdapter?.itemCount

        if (!isLoading) {
          // This is true when the last item is on screen. For example, with 16 items the last
          // visible position is 15, and 15 + 1 = 16 starts a request. On an empty list the
          // position is -1, so 0 equals a count of 0 and a request is also sent.
          if (totalItem == layoutManager?.findLastVisibleItemPosition()!! + 1) {

            limit++

            mPresenter?.performGetMusicList(mPresenter!!.getGetAuthorization(), 3, 1, limit, 0)
            isLoading = true
          }
        }

        super.onScrolled(recyclerView, dx, dy)
      }
    })

    slSeeMoreMusic?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
      override fun onRefresh() {
        // The refresh keeps the current limit. The spinner is stopped at once instead of waiting
        // for the result.
        mPresenter?.performGetMusicList(mPresenter!!.getGetAuthorization(), 3, 1, limit, 0)
        slSeeMoreMusic.isRefreshing = false
      }
    })
  }

  override fun initview() {
    mPresenter?.performGetMusicList(mPresenter!!.getGetAuthorization(),  3, 1, limit, 0)
  }

  override fun initPresenter(): SeeMoreMusicContract.Presenter {
    return SeeMoreMusicPresenter(this)
  }

  override fun getRootView(): View {
    return findViewById(android.R.id.content)
  }

  override fun updateRadioListAdapter(radioList: List<RadioDetailDao>) {
    // The whole list is passed each time, with its size used as the count arguments. Clearing
    // isLoading lets the next scroll to the end start another request.
    mRadioListAdapter?.updateDataRadio(radioList, radioList.size, 3, radioList.size)
    isLoading = false
  }

  override fun showProgressBar(isShown: Boolean) {
    // This switches only between the progress bar and the grid. It leaves the error panel as it
    // is.
    llProgressbarAll?.visibility = if (isShown) View.VISIBLE else View.GONE
    rvSeeMoreMusic?.visibility = if (isShown) View.GONE else View.VISIBLE
  }

  override fun hideErrorHandling() {
    llProgressbarAll?.visibility = View.GONE
    llErrorHandling?.visibility = View.GONE
    rvSeeMoreMusic?.visibility = View.VISIBLE
  }

  override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
    // Clearing isLoading here lets a later scroll to the end try again after a failed request.
    isLoading = false
    llProgressbarAll?.visibility = View.GONE
    llErrorHandling?.visibility = View.VISIBLE
    ImageUtil.loadImage(applicationContext, errorIcon, ivErrorHandlingIcon)
    tvErrorHandlingStatus?.setText(errorStatus)
    tvErrorHandlingMessage?.setText(errorMessage)

    btnErrorHandlingRetry?.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // The retry calls start on the presenter instead of asking for the list directly.
        hideErrorHandling()
        mPresenter!!.start()
      }
    })
  }
}
