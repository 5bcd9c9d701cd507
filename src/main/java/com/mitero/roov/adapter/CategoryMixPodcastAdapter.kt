/*
 * Shows podcast items in a RecyclerView, with a row layout chosen by the mActivity flag passed at
 * construction. Each row shows the podcast image, play count, title and author name, and only the
 * icon is wired for clicks. A click looks the item up in the shared list by adapter position and
 * opens PodcastActivity with that podcast's id, like status and banner, with editing turned off.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mnc.radioaggregator.R as AggregatorR
import com.mitero.roov.R
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.util.ImageUtil

class CategoryMixPodcastAdapter(
    private val mContext: Context?,
    private val mPodcastList: MutableList<PodcastContentDetilDao>?,
    private val mActivity: Int?
) : RecyclerView.Adapter<CategoryMixPodcastAdapter.CategoryMixPodcastViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryMixPodcastViewHolder {
        // Only mActivity equal to 0 gives the compact item_category_mix_podcast row; any other
        // value, null included, gives the see-more layout.
        val view = LayoutInflater.from(parent.context)
            .inflate(
                if (mActivity == 0) R.layout.item_category_mix_podcast else R.layout.item_category_mix_podcast_see_more,
                parent,
                false)
        return CategoryMixPodcastViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mPodcastList!!.size
    }

    override fun onBindViewHolder(holder: CategoryMixPodcastViewHolder, position: Int) {
        holder.onBind(mPodcastList!![position])
    }

    inner class CategoryMixPodcastViewHolder (
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        fun onBind(dataPodcastContentDao: PodcastContentDetilDao) {

            dataPodcastContentDao.imageUrl?.let { image ->
                ImageUtil.loadRoundedImage(mContext, image, itemView.findViewById(R.id.ivPodcastIcon))
            }
            itemView.findViewById<TextView>(R.id.tvPodcastPlayingCount).text = dataPodcastContentDao.played.toString()
            itemView.findViewById<TextView>(R.id.tvPodcastItemTitle).text = dataPodcastContentDao.title
            // A missing author leaves the creator text null, which a TextView shows as empty.
            itemView.findViewById<TextView>(R.id.tvPodcastItemCreator).text = dataPodcastContentDao.author?.name
            itemView.findViewById<ImageView>(R.id.ivPodcastIcon).setOnClickListener(this@CategoryMixPodcastViewHolder)

        }

        override fun onClick(view: View?) {
            // Skips clicks that arrive while the row has no position, for example during removal.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            if (view?.id == AggregatorR.id.ivPodcastIcon) {
                // The !! calls mean mContext, podcastId, likeStatus and imageBanner must all be
                // non-null for any item whose icon is clicked, otherwise the click throws.
                mPodcastList?.get(adapterPosition)?.let { dataPodcastContentDao ->
                    PodcastActivity.intentToPodcastActivity(mContext!!, dataPodcastContentDao.podcastId!!, dataPodcastContentDao.likeStatus!!, dataPodcastContentDao.imageBanner!!, isEditEnable = false)
                }
            }
        }
    }

}
