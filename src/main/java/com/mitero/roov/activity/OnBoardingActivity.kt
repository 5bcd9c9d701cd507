/*
 * Runs the onboarding pager. onCreate styles the page indicator, then creates, binds and starts a
 * presenter and calls its setImage. The pages arrive through onSuccessSetImage, which builds the
 * pager adapter and links the indicator to the pager. It also shows the continue button only on
 * the last page. Pressing continue saves the onboarding session through the presenter, opens the
 * main screen with 0 and finishes this activity.
 */
package com.mitero.roov.activity

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity

import com.mitero.roov.R
import com.mitero.roov.adapter.OnBoardingAdapter
import com.mitero.roov.contract.OnBoardingContract
import com.mitero.roov.model.dao.OnBoardingDao
import com.mitero.roov.presenter.OnBoardingPresenter
import kotlinx.android.synthetic.main.activity_on_boarding.*

class OnBoardingActivity : AppCompatActivity(), OnBoardingContract.View, View.OnClickListener {
    private var onBoardingPresenter: OnBoardingContract.Presenter? = null
    private var onBoardingAdapter: OnBoardingAdapter? = null

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.activity_on_boarding)

        btnOnBoardingContinueRoov.setOnClickListener(this)

        val density = resources.displayMetrics.density
        lpiOnBoardingIndicator.strokeWidth = 8 * density
        lpiOnBoardingIndicator.lineWidth = 40 * density
        lpiOnBoardingIndicator.selectedColor = resources.getColor(R.color.select_indicator)
        lpiOnBoardingIndicator.unselectedColor = resources.getColor(R.color.unselect_indicator)

        // The casts rely on initPresenter returning OnBoardingPresenter. bind is called before
        // start and setImage, so the view is attached first.
        onBoardingPresenter = initPresenter()
        (onBoardingPresenter as OnBoardingPresenter).bind(this)
        (onBoardingPresenter as OnBoardingPresenter).start()
        (onBoardingPresenter as OnBoardingPresenter).setImage()
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.mnc.radioaggregator.R.id.btnOnBoardingContinueRoov -> {
                onBoardingPresenter?.saveOnBoardingSession()
                MainActivity.intentToMainActivity(this, 0)
                finish()
            }
        }
    }

    override fun getRootView(): View {
        return findViewById(android.R.id.content)
    }

    override fun onSuccessSetImage(onBoardingDaoList: List<OnBoardingDao>?) {
        onBoardingAdapter = createAdapter(onBoardingDaoList, this)

        vpOnBoarding.adapter = onBoardingAdapter
        lpiOnBoardingIndicator.setViewPager(vpOnBoarding)
        vpOnBoarding.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Shows the button only at the last index and hides it when swiping back. For example,
            // with 4 pages it appears at position 3. The list captured here is the one the adapter
            // was built from, and !! requires it to be non-null.
            override fun onPageSelected(position: Int) {
                if (position == onBoardingDaoList!!.size - 1) {
                    btnOnBoardingContinueRoov.visibility = View.VISIBLE
                } else {
                    btnOnBoardingContinueRoov.visibility = View.GONE
                }
            }
        })

    }

    override fun initPresenter(): OnBoardingPresenter {
        return OnBoardingPresenter(this)
    }

    fun createAdapter(onBoardingDaoList: List<OnBoardingDao>?, context: Context?): OnBoardingAdapter {
        return OnBoardingAdapter(onBoardingDaoList, context)
    }

    override fun onDestroy() {
        super.onDestroy()
        onBoardingPresenter!!.unbind()
    }
}
