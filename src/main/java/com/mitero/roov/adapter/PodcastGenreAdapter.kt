/*
 * Shows podcast genres from a CategoryDao, each row loading a rounded icon and opening
 * SeeMorePodcastActivity for its category when tapped. The item count, binding and click lookups
 * all read the same mCategoryDao, so rows follow whichever DAO was set last. updateCategoryDao
 * swaps the data without notifying, so the list redraws only after removeItem or another notify
 * call.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.activity.SeeMorePodcastActivity
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.DataCategoryDao
import com.mitero.roov.util.ImageUtil

class PodcastGenreAdapter(private val mContext : Context) : RecyclerView.Adapter<PodcastGenreAdapter.ItemViewHolder>() {

    /**
     * Replaced whole by updateCategoryDao; a null data or dataCategory gives an item count of 0.
     */
    private var mCategoryDao : CategoryDao = CategoryDao()

    /**
     * Does not notify the RecyclerView, so bound rows keep showing old data until a redraw is
     * requested.
     */
    fun updateCategoryDao(categoryDao : CategoryDao) {
        mCategoryDao = categoryDao
    }

    fun removeItem() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_podcast_genre, viewGroup, false)
        return ItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val mDataGenrePodcast = mCategoryDao.data?.dataCategory
        holder.bind(mDataGenrePodcast!![position])
    }

    override fun getItemCount(): Int {
        return mCategoryDao.data?.dataCategory?.size ?: 0
    }

    inner class ItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        fun bind(dataGenrePodcastDao : DataCategoryDao) {
            // Icon loading is skipped when imageUrl is null.
            dataGenrePodcastDao.imageUrl?.let {
                val util = ImageUtil
                util.loadRoundedImage(mContext, it, itemView.findViewById<ImageView>(R.id.ivPodcastGenreIcon))
            }

            // The click handler dispatches on the view id, so only clicks on this layout start
            // navigation.
            itemView.findViewById<ConstraintLayout>(R.id.clPodcastGenre).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when(v?.id) {
                R.id.clPodcastGenre -> {
                    // adapterPosition is NO_POSITION (-1) once the row is removed, which getOrNull
                    // maps to null; a missing row or categoryId skips navigation.
                    val mDataGenrePodcast = mCategoryDao.data?.dataCategory?.getOrNull(adapterPosition)
                    mDataGenrePodcast?.categoryId?.let {
                        // The category id is passed to the see-more screen along with a literal 0.
                        SeeMorePodcastActivity.intentToSeeMorePodcastActivity(mContext, it, 0)
                    }

                }
            }
        }
    }

}
