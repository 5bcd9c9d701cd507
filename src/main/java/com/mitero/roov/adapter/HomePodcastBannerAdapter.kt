/*
 * Displays at most one clickable podcast banner, and shows nothing until a banner URL is set.
 * updateBanner stores the URL and the podcast id and refreshes the list. onBindViewHolder passes
 * both values to ViewHolder.bind, which loads the rounded image and sets a click that opens
 * PodcastActivity.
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
import com.mitero.roov.util.ImageUtil

class HomePodcastBannerAdapter(private val mContext: Context) :
    RecyclerView.Adapter<HomePodcastBannerAdapter.ViewHolder>() {

    private var bannerUrl: String? = null

    private var podcastId: Int? = null

    private var mListener: PodcastBannerListener? = null

    interface PodcastBannerListener {
        fun onClickBanner()
    }

    class ViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        fun bind(bannerUrl: String, podcastId: Int?) {
            ImageUtil.loadRoundedImage(
                mView.context,
                bannerUrl,
                mView.findViewById(R.id.iv_banner)
            )

            mView.findViewById<ImageView>(R.id.iv_banner).setOnClickListener {
                // A missing podcast id opens the activity with id 0.
                PodcastActivity.intentToPodcastActivity(itemView.context, podcastId ?: 0, 0, bannerUrl, false, false, null, 0)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contactView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_home_podcast_banner, parent, false)

        return ViewHolder(contactView)
    }

    override fun getItemCount(): Int {
        return if (bannerUrl != null) 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion holds because a null bannerUrl makes getItemCount return 0, so no
        // row is ever bound.
        holder.bind(bannerUrl!!, podcastId)
    }

    fun listener(listener: PodcastBannerListener) {
        mListener = listener
    }

    fun updateBanner(mBannerUrl: String, mPodcastId: Int) {
        // An empty URL keeps the previous banner, or none, while the podcast id still changes; for
        // example, updateBanner("", 7) before any URL leaves zero rows.
        if (mBannerUrl.isNotEmpty()) bannerUrl = mBannerUrl
        podcastId = mPodcastId
        notifyDataSetChanged()
    }
}
