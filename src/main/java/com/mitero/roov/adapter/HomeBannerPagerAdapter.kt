/*
 * Pages through radio partner banners in a ViewPager and opens the radio player when a banner is
 * tapped. instantiateItem inflates each page on demand, adds it to the container and returns it as
 * its own key. isViewFromObject matches that key by identity, and destroyItem removes it. Before
 * launching RadioPlayerActivity, the tap hands the whole radio list, the tapped index and the
 * category to the player through PrefHelper preferences.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.activity.RadioPlayerActivity
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ImageUtil

class HomeBannerPagerAdapter(
    private val mContext: Context?,
    private val mRadioList: List<RadioDetailDao>,
    private val mCategoryId: Int,
    private val mTotalRadioBannerList: Int
) : PagerAdapter() {

    private var mLayoutInflater: LayoutInflater? = null
    private val mPrefHelper = PrefHelper(mContext)
    private val mGson = Gson()

    override fun getCount(): Int {
        return mRadioList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The inflater is fetched from the context once, on the first page, and reused for later
        // pages.
        if (mLayoutInflater == null) {
            mLayoutInflater =
                mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        val layoutInflater = mLayoutInflater!!
        val view = layoutInflater.inflate(R.layout.item_home_banner, container, false)
        val ivHomeBanner = view.findViewById<ImageView>(R.id.iv_home_banner)

        // A partner without imageBannerRadioPartner throws here.
        val imageBannerRadioPartner = mRadioList[position].imageBannerRadioPartner!!

        ImageUtil.loadImage(
            mContext,
            imageBannerRadioPartner,
            ivHomeBanner
        )

        ivHomeBanner.setOnClickListener {
            // The full list is stored as JSON along with the tapped position and the list size;
            // for example, tapping the third of five banners saves current-position 2 and
            // total-radio-list 5.
            mPrefHelper.savePreferences("radio-detail", mGson.toJson(mRadioList))
            mPrefHelper.savePreferences("current-position", position.toString())
            mPrefHelper.savePreferences("total-radio-list", mRadioList.size.toString())
            mPrefHelper.savePreferences("category-id", mCategoryId.toString())
            mPrefHelper.savePreferencesBoolean("from-recent-play", false)

            RadioPlayerActivity.intentToRadioPlayerActivity(
                mContext,
                ivHomeBanner,
                mCategoryId
            )
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
