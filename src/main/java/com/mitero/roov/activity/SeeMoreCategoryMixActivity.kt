/*
 * Opens a screen that shows the category mixes of one category in a vertical list. The category id
 * and title come from the launching intent's extras. The presenter is created and bound in
 * onCreate and unbound in onDestroy. The list request is sent in onStart and again from the retry
 * button. The presenter answers through showProgress, showCategoryMixList or showError, and each
 * of these shows one of three panels: the list, the progress bar or the error panel.
 */
package com.mitero.roov.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mitero.roov.R
import com.mitero.roov.adapter.CategoryMixAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.SeeMoreCategoryMixContract
import com.mitero.roov.model.dao.DataCategoryMixListDao
import com.mitero.roov.presenter.SeeMoreCategoryMixPresenter
import com.mitero.roov.util.ImageUtil
import kotlinx.android.synthetic.main.activity_see_more_category_mix.*

class SeeMoreCategoryMixActivity : BaseActivity(), SeeMoreCategoryMixContract.View {

  private var mPresenter: SeeMoreCategoryMixContract.Presenter? = null
  private var mCategoryMixAdapter: CategoryMixAdapter? = null

  companion object {
    const val TAG = "See More Category Mix"

    const val EXTRA_CATEGORY_ID = "categoryId"
    const val EXTRA_CATEGORY_TITLE = "categoryTitle"

    /**
     * If context is null, the intent is still built, but no activity is started.
     */
    fun intentToSeeMoreCatecoryMixActivity(context: Context?, categoryId: Int, categoryTiTle: String?) {
      val intent = Intent(context, SeeMoreCategoryMixActivity::class.java)
      intent.putExtra(EXTRA_CATEGORY_ID, categoryId)
      intent.putExtra(EXTRA_CATEGORY_TITLE, categoryTiTle)
      context?.startActivity(intent)
    }
  }

  override fun getExtrasCategoryTitle(): String? {
    return intent.getStringExtra(EXTRA_CATEGORY_TITLE)
  }

  override fun getExtrasCategoryId(): Int {
    // If the category id extra is missing, this returns 0.
    return intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_see_more_category_mix)
    initAnalytic()
    title = getExtrasCategoryTitle()
    mPresenter = initPresenter()
    mPresenter?.bind(this)
    mPresenter?.start()
  }

  override fun onStart() {
    super.onStart()
    // onStart runs every time the activity becomes visible again, so the list is requested again
    // each time the user comes back, with the fixed arguments 1 and 6.
    mPresenter?.performgetCategoryMixList(getExtrasCategoryId(), 1, 6)
  }

  override fun onResume() {
    super.onResume()
    setAnalyticScreenName(TAG)
  }

  override fun onDestroy() {
    super.onDestroy()
    mPresenter?.unbind()
  }

  override fun getRootView(): View {
    return findViewById(android.R.id.content)
  }

  override fun initPresenter(): SeeMoreCategoryMixContract.Presenter {
    return SeeMoreCategoryMixPresenter(this)
  }

  // errorMessage and errorStatus are string resource ids, passed to setText(Int). The retry button
  // repeats the same request that onStart sends.
  override fun showError(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
    rvSeeMoreCategoryMix.visibility = View.GONE
    llProgressbarAll.visibility = View.GONE
    llErrorHandling.visibility = View.VISIBLE

    ImageUtil.loadImage(this, errorIcon, ivErrorHandlingIcon)
    tvErrorHandlingMessage?.setText(errorMessage)
    tvErrorHandlingStatus?.setText(errorStatus)
    btnErrorHandlingRetry?.setOnClickListener(object : View.OnClickListener{

      override fun onClick(v: View?) {
        mPresenter?.performgetCategoryMixList(getExtrasCategoryId(), 1, 6)
      }
    })
  }

  override fun showCategoryMixList(dataCategoryMixListDao: DataCategoryMixListDao?) {
    rvSeeMoreCategoryMix.visibility = View.VISIBLE
    llProgressbarAll.visibility = View.GONE
    llErrorHandling.visibility = View.GONE

    // A new adapter is built for every successful result, so each result replaces the previous
    // list instead of being added to it.
    mCategoryMixAdapter = CategoryMixAdapter(this, 1)
    rvSeeMoreCategoryMix?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    rvSeeMoreCategoryMix?.adapter = mCategoryMixAdapter
    mCategoryMixAdapter?.setMDataContaniner(dataCategoryMixListDao)
  }

  override fun showProgress() {
    rvSeeMoreCategoryMix.visibility = View.GONE
    llProgressbarAll.visibility = View.VISIBLE
    llErrorHandling.visibility = View.GONE
  }

}
