/*
 * Inflates one page per position and returns the page view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem casts the key back to a View. A null list
 * gives zero pages.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.mitero.roov.R
import com.mitero.roov.model.dao.OnBoardingDao

/**
 * One full-screen onboarding image per page.
 */
class OnBoardingAdapter(
    private val mOnBoardingList: List<OnBoardingDao>?,
    private val mContext: Context?
) : PagerAdapter() {

    override fun getCount(): Int = mOnBoardingList?.size ?: 0

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_onboarding, container, false)
        // The !! is reached only for positions below getCount, and getCount is 0 when the list is
        // null.
        view.findViewById<ImageView>(R.id.ivOnBoarding)?.setImageResource(mOnBoardingList!![position].imageOnBoarding)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
