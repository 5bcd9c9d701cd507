/*
 * Lists related videos in a RecyclerView using one of two row layouts, picked once from the
 * constructor's type rather than per item. updateRelatedVideoList replaces the list.
 * onCreateViewHolder inflates the row for mAdapterType, and onBindViewHolder dispatches on the
 * holder's class. Tapping a bound row opens VideoActivity with the video passed as the "dataVideo"
 * extra.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.activity.VideoActivity
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.util.ImageUtil
import org.jetbrains.anko.startActivity

class RelatedVideoAdapter(
    private val mAdapterType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val RELATED_VIDEO_VERTICAL_LAYOUT = 0
        const val RELATED_VIDEO_HORIZONTAL_LAYOUT = 1
    }

    private val mRelatedVideoList = mutableListOf<DataVideoDao>()

    fun updateRelatedVideoList(videoContentList: List<DataVideoDao>) {
        mRelatedVideoList.clear()
        mRelatedVideoList.addAll(videoContentList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any type other than 0 or 1 falls back to the horizontal row.
        return when {
            mAdapterType == RELATED_VIDEO_HORIZONTAL_LAYOUT -> {
                HorizontalItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_related_video, viewGroup, false))
            }
            mAdapterType == RELATED_VIDEO_VERTICAL_LAYOUT -> {
                VerticalItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_related_video_vertical, viewGroup, false))
            }
            else -> {
                HorizontalItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_related_video, viewGroup, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder an adapter creates has the same class, so only one branch runs for a given
        // adapter.
        when (holder) {
            is HorizontalItemViewHolder -> {
                holder.bindHorizontalView(mRelatedVideoList[position])
            }
            is VerticalItemViewHolder -> {
                holder.bindVerticalView(mRelatedVideoList[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return mRelatedVideoList.size
    }

    inner class HorizontalItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindHorizontalView(dataVideoDao: DataVideoDao) {
            val imageUrl = dataVideoDao.imageUrl
            // An item without an image URL gets no binding at all, not even its title or click
            // listener.
            if (imageUrl != null) {
                ImageUtil.loadRoundedImage(itemView.context, imageUrl, itemView.findViewById<ImageView>(R.id.ivRelatedVideoIcon))
                itemView.findViewById<TextView>(R.id.tvRelatedVideoDescription).text = dataVideoDao.title
                // Only the thumbnail is clickable in this layout.
                itemView.findViewById<ImageView>(R.id.ivRelatedVideoIcon).setOnClickListener {
                    // Anko's startActivity puts the DataVideoDao into the intent under the key
                    // "dataVideo".
                    itemView.context.startActivity<VideoActivity>(
                        "dataVideo" to dataVideoDao
                    )
                }
            }
        }
    }

    inner class VerticalItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindVerticalView(dataVideoDao: DataVideoDao) {
            val imageUrl = dataVideoDao.imageUrl
            if (imageUrl != null) {
                ImageUtil.loadRoundedImage(itemView.context, imageUrl, itemView.findViewById<ImageView>(R.id.ivRelatedVideoVerticalBanner))
                itemView.findViewById<TextView>(R.id.tvRelatedVideoVerticalTitle).text = dataVideoDao.title
                itemView.findViewById<TextView>(R.id.tvRelatedVideoVerticalDate).text = dataVideoDao.liveTime
                // Here the whole row container takes the tap, unlike the horizontal layout.
                itemView.findViewById<LinearLayout>(R.id.clRelatedVideoVertical).setOnClickListener {
                    itemView.context.startActivity<VideoActivity>(
                        "dataVideo" to dataVideoDao
                    )
                }
            }
        }
    }
}
