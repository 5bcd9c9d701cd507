/*
 * Lists podcast banners up to a cap, and tapping one opens that podcast's page.
 * updateDataPodcastContent supplies the list and the cap together and redraws every row.
 * getItemCount shows the smaller of the list size and the cap. onBindViewHolder loads each item's
 * image through ItemViewHolder, whose click handler reads the tapped item back from the shared
 * list before launching PodcastActivity.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ImageUtil

class HomePodcastContentAdapter(
    private val mContext: Context,
    private var mTotalPodcast: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until updateDataPodcastContent runs; the row count, binding and click lookups all read
     * this one list.
     */
    private var mPodcastList: List<PodcastContentDetilDao>? = null

    private val mPrefHelper: PrefHelper = PrefHelper(mContext)

    /**
     * Inner so that bind and onClick can reach the adapter's context, list and preferences.
     */
    private inner class ItemViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        fun bind(podcastContentDao: PodcastContentDetilDao) {
            // A null banner skips the image load, so the view keeps whatever image it last showed,
            // but the click listener is still set.
            podcastContentDao.imageBanner?.let { banner ->
                ImageUtil.loadRoundedImage(mContext, banner, itemView.findViewById(R.id.ivHomePodcastContentBanner))
            }
            itemView.findViewById<ImageView>(R.id.ivHomePodcastContentBanner).setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // A holder that is detached or mid-change has no adapter position, and indexing the
            // list with it would fail.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (view.id) {
                com.mnc.radioaggregator.R.id.ivHomePodcastContentBanner ->{
                    // The flag is cleared on each banner tap, even when the checks below end
                    // without a launch.
                    mPrefHelper.savePreferencesBoolean("from-recent-play", false)
                    // Launches only when podcastId, imageUrl and likeStatus are all non-null; if
                    // any one is missing, the tap does nothing beyond clearing the flag above.
                    mPodcastList?.get(adapterPosition)!!.podcastId?.let { podcastId ->
                        mPodcastList?.get(adapterPosition)?.imageUrl?.let { imageUrl ->
                            mPodcastList?.get(adapterPosition)?.likeStatus?.let { likeStatus ->
                                PodcastActivity.intentToPodcastActivity(
                                    mContext, podcastId,
                                    likeStatus, imageUrl, false, false, null, 0)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_podcast_content, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                mPodcastList?.let { p ->
                    p[position]?.let { holder.bind(it) }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        var count = 0

        // Caps the rows at mTotalPodcast; with 10 items and a total of 4, only 4 rows show. Shows
        // no rows until updateDataPodcastContent sets the list.
        if ((mPodcastList?.size ?: 0) < mTotalPodcast) {
            count = mPodcastList?.size ?: 0
        } else count = mTotalPodcast

        return count
    }

    fun updateDataPodcastContent(podcastListDao: List<PodcastContentDetilDao>, totalPodcast: Int){
        mPodcastList = podcastListDao
        mTotalPodcast = totalPodcast
        notifyDataSetChanged()
    }

}
