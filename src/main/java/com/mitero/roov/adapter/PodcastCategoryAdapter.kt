/*
 * Shows podcast rows with an icon, a category or author name, a title and a play count, and opens
 * PodcastActivity when a row's banner is tapped. Data comes either from a list with a separate
 * total or from a SearchDao's podcasts and totalPodcasts. Both paths replace the list and redraw.
 * The row count is capped by that total, so only the first items of a longer list are shown.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.dao.SearchDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ImageUtil

class PodcastCategoryAdapter : RecyclerView.Adapter<PodcastCategoryAdapter.ItemViewHolder>() {

    private val mDataPodcast: MutableList<PodcastContentDetilDao> = ArrayList()
    /**
     * Upper limit on rows: 0 shows nothing even when items are held.
     */
    private var mTotalPodcastCategory: Int = 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewtype: Int): ItemViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_podcast_content, viewGroup, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Row count is the smaller of list size and total: 10 items with a total of 6 give 6 rows,
        // and 4 items with a total of 6 give 4.
        return if (mDataPodcast.size < mTotalPodcastCategory) {
            mDataPodcast.size
        } else {
            mTotalPodcastCategory
        }
    }

    fun updateDataPodcastCategory(podcastListDao: List<PodcastContentDetilDao>, totalPodcast: Int) {
        mDataPodcast.clear()
        mDataPodcast.addAll(podcastListDao)
        mTotalPodcastCategory = totalPodcast
        notifyDataSetChanged()
    }

    fun updateDataPodcast(search: SearchDao) {
        mDataPodcast.clear()
        mDataPodcast.addAll(search.podcasts)
        mTotalPodcastCategory = search.totalPodcasts
        notifyDataSetChanged()
    }

    /**
     * Clears the items but keeps the total. The count still drops to 0 because the list is empty.
     */
    fun removeItem() {
        mDataPodcast.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(mDataPodcast[position])
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(podcastContentDao: PodcastContentDetilDao) {


            val setPrefHelper = PrefHelper(this.itemView.context)
            // Every bind calls savePreferencesBoolean with the key from-recent-play and the value
            // false.
            setPrefHelper.savePreferencesBoolean("from-recent-play", false)

            val ivIcon = itemView.findViewById<ImageView>(R.id.ivPodcastCategoryIcon)
            podcastContentDao.imageUrl?.let {
                ImageUtil.loadRoundedImage(itemView.context, it, ivIcon)
            }
            // With no image URL the drawable is cleared, so a recycled row doesn't keep another
            // podcast's icon.
            if (podcastContentDao.imageUrl == null) ivIcon.setImageDrawable(null)

            val tvCategory = itemView.findViewById<TextView>(R.id.tvPodcastCategory)
            // Falls back to the author's name when name is null. If both are null, the label is
            // empty.
            tvCategory.text = if (podcastContentDao.name != null){
                podcastContentDao.name
            }else{
                podcastContentDao.author?.name
            }
            val tvTitle = itemView.findViewById<TextView>(R.id.tvPodcastTitle)
            tvTitle.text = podcastContentDao.title
            if (podcastContentDao.played != null){
                val tvTotalPlayed = itemView.findViewById<TextView>(R.id.tvPodcastCategoryTotalPlayedContent)
                tvTotalPlayed.text = podcastContentDao.played.toString()
            }else{
                // Without a play count, the played icon is hidden and the count text is blanked,
                // so the row shows no play stats.
                val ivPlayedIcon = itemView.findViewById<ImageView>(R.id.ivPodcastCategoryPlayedIcon)
                ivPlayedIcon.visibility = View.GONE

                val tvTotalPlayed = itemView.findViewById<TextView>(R.id.tvPodcastCategoryTotalPlayedContent)
                tvTotalPlayed.text = ""
            }

            itemView.findViewById<RelativeLayout>(R.id.rlPodcastCategoryBannerContent)
                .setOnClickListener {
                    // podcastId and likeStatus must both be non-null when tapped, or the tap
                    // throws; a missing imageUrl is passed as an empty string.
                    PodcastActivity.intentToPodcastActivity(
                        itemView.context,
                        podcastContentDao.podcastId!!,
                        podcastContentDao.likeStatus!!,
                        podcastContentDao.imageUrl ?: "",
                        isEditEnable = false
                    )
                }
        }
    }
}
