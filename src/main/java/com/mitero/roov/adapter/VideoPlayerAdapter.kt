/*
 * Shows a list of videos with image, title and live time, and opens a video through Listener when
 * a row is tapped. The caller fills dataVideoDaoList directly and must send its own change
 * notification afterwards, because adding to the list does not refresh the views. Every row uses
 * the same view type and layout.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.util.ImageUtil

class VideoPlayerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val CONTENT_TYPE = 1
    }

    /**
     * Public and mutable; edits here need a notify call from the caller before they appear on
     * screen.
     */
    val dataVideoDaoList = mutableListOf<DataVideoDao>()

    var listener: Listener? = null

    /**
     * Setting this always rebinds the whole list, even when the value is unchanged.
     */
    var showLoadMore: Boolean = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * viewType is ignored because getItemViewType always returns CONTENT_TYPE.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SeeMoreVideoViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_see_more_video_content, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return dataVideoDaoList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates SeeMoreVideoViewHolder.
        val holder = viewHolder as SeeMoreVideoViewHolder
        val dataVideoDao = dataVideoDaoList[position]
        // Null fields clear the old image or text, so a recycled holder does not show data
        // from an earlier video.
        val imageUrl = dataVideoDao.imageUrl
        if (imageUrl != null) ImageUtil.loadRoundedImage(context = holder.context, drawable = imageUrl, imageView = holder.iconImageView) else holder.iconImageView.setImageDrawable(null)
        holder.nameTextView.text = dataVideoDao.title ?: ""
        // The safe call skips the time text when the holder's timeTextView is null.
        holder.timeTextView?.text = dataVideoDao.liveTime ?: ""
        // The click captures this row's DataVideoDao at bind time; rebinding a recycled holder
        // replaces the listener.
        viewHolder.itemView.setOnClickListener { listener?.doOpenVideoDetail(dataVideoDao) }
    }

    override fun getItemViewType(position: Int): Int {
        return CONTENT_TYPE
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llGoogleAdsContent = itemView.findViewById<LinearLayout>(com.mnc.radioaggregator.R.id.llGoogleAdsContent)
    }

    interface Listener {
        fun doLoadMore()
        fun doOpenVideoDetail(dataVideoDao: DataVideoDao)
    }

}
