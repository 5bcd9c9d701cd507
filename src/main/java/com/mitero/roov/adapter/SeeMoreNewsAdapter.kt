/*
 * Shows a news list as a RecyclerView with a header row first, list rows after it, and a
 * medium-rectangle ad added as an extra row at position 4 once there are more than four items.
 * updateNewsListAdapter swaps in the data and redraws every row. getItemCount, getItemViewType and
 * dataIndex together map adapter positions to list indices so that the ad row uses no data item.
 * The inner view holders read the adapter's current list directly, bind text and an optional
 * rounded image, and open NewsActivity with the tapped item's newsId.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdSize
import com.mitero.roov.R
import com.mitero.roov.activity.NewsActivity
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.util.ImageUtil

class SeeMoreNewsAdapter(
    private val mContext: Context?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder switch on.
     */
    companion object {
        private const val TYPE_ADAPTER_HEADER = 0
        private const val TYPE_ADAPTER_LIST = 1
        private const val TYPE_AD = 2
    }

    /**
     * Starts empty, so no rows are shown until updateNewsListAdapter is called.
     */
    private var mNewsDao : List<DataNewsDao> = ArrayList()

    /**
     * Stores a reference to the given list and redraws all rows; a later change to that list is
     * shown only after another call.
     */
    fun updateNewsListAdapter(mNewsDaoList: List<DataNewsDao>) {
        this.mNewsDao = mNewsDaoList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Any type other than header or list, which here can only be TYPE_AD, gets the ad layout.
        return when(viewType) {
            TYPE_ADAPTER_HEADER -> {
                val viewHeaderAdapter = inflater.inflate(R.layout.item_see_more_news_header, parent, false)
                HeaderViewHolder(viewHeaderAdapter)
            }
            TYPE_ADAPTER_LIST -> {
                val viewAdapter = inflater.inflate(R.layout.item_see_more_news_list, parent, false)
                ListNewsViewHolder(viewAdapter)
            }
            else -> {
                val viewAdsAdapter = inflater.inflate(R.layout.item_google_ads, parent, false)
                AdViewHolder(viewAdsAdapter)
            }
        }


    }

    /**
     * The ad row is counted only when there are more than four items, because position 4 is
     * reached only then; for example, 7 items give 8 rows, while 4 items give 4 rows and no ad.
     */
    override fun getItemCount(): Int = (mNewsDao?.size ?: 0).let { if (it > 4) it + 1 else it }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            TYPE_ADAPTER_HEADER -> {
                val headerViewHolder = viewHolder as HeaderViewHolder
                headerViewHolder.onBind(mNewsDao.get(position))
            }
            TYPE_ADAPTER_LIST -> {
                val listNewsViewHolder = viewHolder as ListNewsViewHolder
                listNewsViewHolder.onBind(mNewsDao.get(dataIndex(position)))
            }
            TYPE_AD -> {
                val adViewHolder = viewHolder as AdViewHolder
                // A recycled ad holder may still hold an earlier ad view, so it is cleared before
                // a new ad view is created and added on each bind.
                adViewHolder.llGoogleAdsContent.removeAllViews()
                adViewHolder.llGoogleAdsContent.addView(mContext?.createAdView(AdSize.MEDIUM_RECTANGLE, "YOUR_AD_UNIT_ID"))
            }
        }
    }

    // The first item is the header and position 4 holds an ad; everything else is a list item
    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> TYPE_ADAPTER_HEADER
            // The ad slot is an extra row; list items after it are shifted by one position.
            4 -> TYPE_AD
            else -> TYPE_ADAPTER_LIST
        }
    }

    /**
     * Turns an adapter position into a list index by skipping the ad row: positions 1 to 3 stay
     * the same, position 5 maps to index 4 and position 7 maps to index 6; position 4 is the ad
     * and never reaches this function.
     */
    private fun dataIndex(position: Int): Int = if (position > 4) position - 1 else position

    private inner class HeaderViewHolder(listNewsView: View) : RecyclerView.ViewHolder(listNewsView), View.OnClickListener {

        init {
            itemView.findViewById<LinearLayout>(R.id.llSeeMoreNewsChild).setOnClickListener(this)
        }

        fun onBind(dataNewsDao: DataNewsDao) {
            // The banner is loaded only when imageBanner is non-null; title and description are
            // always set.
            dataNewsDao.imageBanner?.let {
                ImageUtil.loadRoundedImage(mContext, it, itemView.findViewById(R.id.ivNewsListBanner))
            }
            itemView.findViewById<TextView>(R.id.ivNewsListTitle).text = dataNewsDao.title
            itemView.findViewById<TextView>(R.id.ivNewsListDesc).text = dataNewsDao.sneekpeak
        }

        override fun onClick(v: View) {
            // adapterPosition is NO_POSITION while the row is being removed or a data change
            // awaits layout, and returning here avoids indexing the list with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (v.id) {
                R.id.llSeeMoreNewsChild -> {
                    // The header is always at position 0, so it needs no dataIndex shift; newsId!!
                    // throws if the item has no id.
                    NewsActivity.intentToNewsActivity(
                        mContext,
                        mNewsDao.get(adapterPosition).newsId!!
                    )
                }
            }
        }
    }

    private inner class ListNewsViewHolder(listNewsView: View) : RecyclerView.ViewHolder(listNewsView), View.OnClickListener {

        init {
            itemView.findViewById<RelativeLayout>(R.id.rlSeeMoreNewsContent).setOnClickListener(this)
        }

        fun onBind(dataNewsDao: DataNewsDao) {
            // As in the header, the icon is loaded only when imageBanner is non-null; title and
            // live time are always set.
            dataNewsDao.imageBanner?.let {
                ImageUtil.loadRoundedImage(mContext, it, itemView.findViewById(R.id.ivSeeMoreNewsIcon))
            }
            itemView.findViewById<TextView>(R.id.tvSeeMoreNewsTitle).text = dataNewsDao.title
            itemView.findViewById<TextView>(R.id.tvSeeMoreNewsLiveTime).text =
                dataNewsDao.liveTime
        }

        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (v.id) {
                R.id.rlSeeMoreNewsContent -> {
                    // A list row's position must go through dataIndex, because rows after the ad
                    // sit one place ahead of their list index.
                    NewsActivity.intentToNewsActivity(
                        mContext,
                        mNewsDao.get(dataIndex(adapterPosition)).newsId!!
                    )
                }
            }
        }
    }

    private inner class AdViewHolder(ads: View) : RecyclerView.ViewHolder(ads) {
        /**
         * The container that gets a freshly created ad view on every bind.
         */
        val llGoogleAdsContent : LinearLayout = this.itemView.findViewById(R.id.llGoogleAdsContent)
    }
}
