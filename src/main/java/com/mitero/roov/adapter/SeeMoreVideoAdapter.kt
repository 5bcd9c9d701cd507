package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdSize
import com.mitero.roov.R
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.util.ImageUtil

class SeeMoreVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val HEADER_TYPE = 0
        private const val CONTENT_TYPE = 1
        private const val FOOTER_TYPE = 2
        private const val AD_TYPE = 3
    }

    interface Listener {
        fun doOpenVideoDetail(dataVideoDao: DataVideoDao)
        fun doLoadMore()
    }

    var listener: Listener? = null
    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llGoogleAdsContent = itemView.findViewById<LinearLayout>(R.id.llGoogleAdsContent)
    }

    val dataVideoDaoList: MutableList<DataVideoDao> = mutableListOf()

    var showLoadMore: Boolean = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return when (viewType) {
            HEADER_TYPE -> {
                SeeMoreVideoViewHolder(
                    inflater.inflate(R.layout.item_see_more_video_header, viewGroup, false)
                )
            }
            FOOTER_TYPE -> {
                SeeMoreVideoFooterViewHolder(
                    inflater.inflate(R.layout.item_see_more_video_footer, viewGroup, false)
                )
            }
            AD_TYPE -> {
                AdViewHolder(
                    inflater.inflate(R.layout.item_google_ads, viewGroup, false)
                )
            }
            else -> {
                SeeMoreVideoViewHolder(
                    inflater.inflate(R.layout.item_see_more_video_content, viewGroup, false)
                )
            }
        }
    }

    override fun getItemCount(): Int {
        // With showLoadMore on, one extra row is counted for the footer, so the footer does not
        // take a slot from the data list.
        // Past four items, one extra row is counted for the ad at position 4.
        val adRows = if (dataVideoDaoList.size > 4) 1 else 0
        return if (showLoadMore) {
            dataVideoDaoList.size + 1 + adRows
        } else {
            dataVideoDaoList.size + adRows
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            // Header and content rows read dataVideoDaoList at the same position, or one back
            // after the ad row, so the header shows item 0 and no item is skipped.
            HEADER_TYPE, CONTENT_TYPE -> {
                val holder = viewHolder as SeeMoreVideoViewHolder
                val data = dataVideoDaoList[if (position > 4) position - 1 else position]
                data.imageUrl?.let { url ->
                    ImageUtil.loadRoundedImage(holder.context, url, holder.iconImageView)
                }
                data.title?.let { name -> holder.nameTextView.text = name }
                // timeTextView is looked up by id, so a layout without that id gives a null view
                // here; the safe call avoids a crash then.
                data.liveTime?.let { time -> holder.timeTextView?.text = time }

                viewHolder.itemView.setOnClickListener {
                    listener?.doOpenVideoDetail(data)
                }
            }
            AD_TYPE -> {
                val holder = viewHolder as AdViewHolder
                // Views are recycled, so the old ad is cleared first; otherwise ad views would
                // pile up in the same row.
                holder.llGoogleAdsContent.removeAllViews()
                val context = viewHolder.itemView.context
                val adSize = AdSize.MEDIUM_RECTANGLE
                val adUnitId = "/0000000000/YOUR_AD_UNIT_ID"
                val adView = context.createAdView(adSize, adUnitId)
                holder.llGoogleAdsContent.addView(adView)
            }
            FOOTER_TYPE -> {
                val holder = viewHolder as SeeMoreVideoFooterViewHolder
                // Binding the footer is the trigger for loading more, so doLoadMore fires each
                // time the footer scrolls into view.
                listener?.doLoadMore()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The fifth row shows an ad unless it is the header or the load-more footer
        return when(position) {
            0 -> HEADER_TYPE
            // This branch is checked before the ad branch, so with five rows the last row stays a
            // footer or content row, not an ad.
            itemCount - 1 -> if (showLoadMore) { FOOTER_TYPE } else { CONTENT_TYPE }
            // Position 4 is an extra ad row, so no item's data is hidden by it.
            4 -> AD_TYPE
            else -> CONTENT_TYPE
        }
    }
}
