/*
 * Shows radio categories as rows, each with a title, an optional ad slot and a horizontal nested
 * list of stations. Binding a row asks RadioPageCategoryListener to fetch stations, using the row
 * title as the city and passing the row position along. Results come back through
 * setUpDataRadioByCity, which finds the bound holder at that position, hides its skeleton and
 * fills its HomeRadioAdapter. holderRadio links these two steps, and removeItem clears it before a
 * full rebind.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.gms.ads.AdSize
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.visible
import com.mitero.roov.model.dao.DataCategoryDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.SkeletonUtil

class RadioPageCategoryAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used to create the ad view and the nested layout manager.
     */
    private var mContext: Context? = context
    private var mRadioPageCategoryListener: RadioPageCategoryListener? = null
    /**
     * Keeps the caller's list itself, not a copy; item count follows its size.
     */
    private var mCategoryRadioDao: List<DataCategoryDao> = ArrayList()
    internal val mPrefHelper = PrefHelper(context)
    private val mGson = Gson()
    /**
     * Holders that have been bound; setUpDataRadioByCity picks the one currently showing the row
     * position. removeItem clears this list before rebinding.
     */
    private val holderRadio = ArrayList<ItemViewHolder>()

    /**
     * This adapter always passes null for index and limit; holderPosition lets the response be
     * routed back to setUpDataRadioByCity.
     */
    interface RadioPageCategoryListener {
        fun getRadioByCity(authorization: String, city: String, index: Int?, limit: Int?, holderPosition: Int)
    }

    fun setRadioPageCategoryListener(radioPageCategoryListener: RadioPageCategoryListener) {
        mRadioPageCategoryListener = radioPageCategoryListener
    }

    fun updateRadioCategoryList(radioCategoryList: List<DataCategoryDao>) {
        mCategoryRadioDao = radioCategoryList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Each holder is tracked once; the list is kept until removeItem.
            if (!holderRadio.contains(holder)) holderRadio.add(holder)

            holder.apply {
                ivCategoryMore.visibility = View.GONE

                tvCategoryName.text = mCategoryRadioDao[position].title

                // Emptied on each bind so a recycled holder does not pile up ad views.
                llCategoryAds.removeAllViews()

                // Logged-in users use the "login-authorization" token, others "autorization"; with
                // no stored token no fetch is made and the row keeps its skeleton.
                val autorization = if (mPrefHelper.isLoggedIn()) mPrefHelper.getPreferences("login-authorization") else mPrefHelper.getPreferences("autorization")
                autorization?.let {
                    // The request fires on every bind, so scrolling a row back into view fetches
                    // its stations again.
                    mRadioPageCategoryListener?.getRadioByCity(it, mCategoryRadioDao[position].title!!, null, null, position)
                }

                // Only the second row, position 1, gets a medium-rectangle ad; every other row
                // hides the container.
                if (position == 1) {
                    llCategoryAds.visible()

                    val mSampleAdView = mContext!!.createAdView(AdSize.MEDIUM_RECTANGLE, "/00000000000/AD_UNIT_ID_PLACEHOLDER")
                    llCategoryAds.addView(mSampleAdView)
                } else {
                    llCategoryAds.gone()
                }
            }
        }
    }

    /**
     * Empty results keep the skeleton showing; positions with no bound holder are ignored.
     */
    fun setUpDataRadioByCity(radioListDao: List<RadioDetailDao>, holderPosition: Int) {
        // Matches by the holder's current adapterPosition; if results for position 2 arrive after
        // holder A moved from 2 to 5 and holder B now shows 2, B receives them, and with no match
        // they are dropped.
        val target = holderRadio.firstOrNull { it.adapterPosition == holderPosition }
        if (radioListDao.isNotEmpty() && target != null) {
            target.skeletonRadioByCityAdapter?.hide()
            // The list size is passed twice, and a null categoryId is sent as 0.
            target.radioByCityAdapter.updateDataRadio(
                radioListDao, radioListDao.size, mCategoryRadioDao[holderPosition].categoryId ?: 0, radioListDao.size
            )
        }
    }

    fun removeItem() {
        holderRadio.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int
    {
        return mCategoryRadioDao.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCategoryName        : TextView
        val ivCategoryMore        : ImageView
        val llCategoryAds         : LinearLayout
        val rvRadioListByCity     : RecyclerView
        /**
         * Lazy, but init reads it at once to attach it, so each holder creates its adapter during
         * construction.
         */
        val radioByCityAdapter    : HomeRadioAdapter by lazy { HomeRadioAdapter(mPrefHelper) }
        var skeletonRadioByCityAdapter: SkeletonScreen? = null

        init {
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName)
            ivCategoryMore = itemView.findViewById(R.id.ivCategoryMore)
            llCategoryAds = itemView.findViewById(R.id.llCategoryAds)
            rvRadioListByCity = itemView.findViewById(R.id.rvHomeCategoryList)

            rvRadioListByCity.apply {
                layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                adapter = radioByCityAdapter
            }

            // Nothing in this adapter shows the skeleton again after setUpDataRadioByCity hides
            // it.
            skeletonRadioByCityAdapter = SkeletonUtil.performHomeRadioSkeleton(
                rvRadioListByCity, radioByCityAdapter, R.layout.item_skeleton_radio_list)
        }
    }

}
