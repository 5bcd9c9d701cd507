/*
 * Lists podcast items with image, title and a subtitle built from the creation date and play
 * count. updateData and clearData change an internal list and redraw. Tapping a row opens
 * PodcastActivity. The edit icon shows only when the author's ssoId matches userId, and tapping it
 * passes the item to the OnClickOption callback registered through setOnClickOption.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.helper.extension.convertDate
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.model.dao.PodcastContentDetilDao

/**
 * userId is compared with the author's ssoId as text, ignoring case; with String?.equals, a null
 * ssoId and a null userId also count as a match.
 */
class PodcastProfileAdapter(val userId: String?) :
    RecyclerView.Adapter<PodcastProfileAdapter.PodcastProfileViewHolder>() {

    /**
     * Holds copies of the items passed to updateData, so later changes to the caller's list do not
     * alter the rows.
     */
    private val podcastList = mutableListOf<PodcastContentDetilDao>()

    /**
     * Also set by setOnClickOption; while null, edit-icon taps do nothing.
     */
    internal var callBack: OnClickOption? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastProfileViewHolder {
        return PodcastProfileViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_podcast_profile_content, parent, false)
        )
    }

    override fun getItemCount(): Int = podcastList.size

    override fun onBindViewHolder(holder: PodcastProfileViewHolder, position: Int) {
        holder.bind(podcastList[position])
    }

    fun updateData(list: List<PodcastContentDetilDao>) {
        podcastList.clear()
        podcastList.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        podcastList.clear()
        notifyDataSetChanged()
    }

    inner class PodcastProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(podcast: PodcastContentDetilDao) {
            with(itemView) {
                findViewById<ImageView>(R.id.ivContentFavorites).loadFromUrl(podcast.imageUrl)
                findViewById<TextView>(R.id.tvTitleContentFavorites).text = podcast.title
                // The format arguments are the converted createdDate, a literal "0" and the play
                // count text; for example, played = 3 gives "3x played".
                findViewById<TextView>(R.id.tvSubtitleContentFavorites).text =
                    context.getString(
                        R.string.profile_content_favorites_subtitle,
                        podcast.createdDate.convertDate(
                            context,
                            "EEE, dd MMM yyyy hh:mm:ss"
                        ), "0",
                        "${podcast.played}x played"
                    )

                // A null podcastId or likeStatus is sent as 0, and a null imageUrl as "".
                setOnClickListener {
                    PodcastActivity.intentToPodcastActivity(
                        context,
                        podcast.podcastId ?: 0,
                        podcast.likeStatus ?: 0,
                        podcast.imageUrl ?: "",
                        isUserPodcast = podcast.author?.ssoId?.toString().equals(userId, true),
                        isEditEnable = podcast.author?.ssoId?.toString().equals(userId, true)
                    )
                }

                // Visibility is set on every bind, so a recycled holder does not keep the previous
                // row's state.
                findViewById<ImageView>(R.id.ivEditPodcastProfile).visibility =
                    if (podcast.author?.ssoId?.toString().equals(userId, true))
                        View.VISIBLE
                    else View.GONE

                // The listener is set again on each bind, so it refers to the podcast currently
                // bound.
                findViewById<ImageView>(R.id.ivEditPodcastProfile).setOnClickListener {
                    callBack?.setClickOption(podcast)
                }
            }
        }
    }

    fun setOnClickOption(callBack: OnClickOption) {
        this.callBack = callBack
    }
    interface OnClickOption {
        fun setClickOption(podcast: PodcastContentDetilDao)
    }
}
