/*
 * Shows a list of audiobook entries as banner images in a RecyclerView and sends a tap on a banner
 * to the podcast screens. The host must call listener() before any binding, because
 * onBindViewHolder passes the lateinit listener to every ViewHolder. updateAudiobook() replaces
 * the whole data set and triggers a full rebind. Each tap first reports to the listener, then
 * opens SeeMorePodcastActivity when the entry has a category, then opens PodcastActivity for the
 * entry.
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
import com.mitero.roov.activity.SeeMorePodcastActivity
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.util.ImageUtil

class HomeAudiobookAdapter(val mContext: Context) :
    RecyclerView.Adapter<HomeAudiobookAdapter.ViewHolder>() {

    private lateinit var mListener: AudiobookListener
    /**
     * The adapter owns this list: updateAudiobook copies entries into it, so later changes to the
     * caller's list are not seen until the next update.
     */
    private var audiobookList: MutableList<PodcastContentDetilDao> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_home_podcast_content, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (audiobookList.isNotEmpty()) audiobookList.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dao = audiobookList[position]
        // Reading the lateinit listener here throws if listener() has not been called yet.
        holder.bind(dao, mListener)
    }

    class ViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {

        fun bind(data: PodcastContentDetilDao, listener: AudiobookListener) {
            // imageBanner is asserted non-null here, and podcastId and likeStatus are asserted
            // non-null on tap, so an entry missing any of them throws.
            ImageUtil.loadRoundedImage(mView.context, data.imageBanner!!, mView.findViewById(R.id.ivHomePodcastContentBanner))

            mView.findViewById<ImageView>(R.id.ivHomePodcastContentBanner).setOnClickListener {
                listener.onCLickAudioBook()

                if (data.categoryID != null){
                    SeeMorePodcastActivity.intentToSeeMorePodcastActivity(
                        mView.context,
                        data.categoryID.toInt(),
                        0
                    )
                }

                PodcastActivity.intentToPodcastActivity(
                    mView.context,
                    data.podcastId!!,
                    data.likeStatus!!,
                    data.imageBanner,
                    false,
                    false,
                    null,
                    0
                )
            }
        }
    }

    fun listener(listener: AudiobookListener) {
        mListener = listener
    }

    fun updateAudiobook(mAudiobookList: List<PodcastContentDetilDao>) {
        if (audiobookList.isNotEmpty()) {
            audiobookList.clear()
        }

        audiobookList.addAll(mAudiobookList)
        notifyDataSetChanged()
    }

    interface AudiobookListener {
        fun onCLickAudioBook()
    }
}
