/*
 * Shows up to three video entries in a RecyclerView, each as a card with a rounded banner image
 * and a title. Tapping a card opens VideoActivity and passes the tapped entry under the
 * "dataVideo" extra. Both view holders read the same shared list when binding and when clicked,
 * and updateDataVideo replaces that list as a whole.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.activity.VideoActivity
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.util.ImageUtil

import org.jetbrains.anko.startActivity

class HomeVideoAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced rather than merged by updateDataVideo. Click handlers index it at tap time, so it
     * must still cover the positions currently shown.
     */
    private var mVideoContentList: List<DataVideoDao> = mutableListOf()

    /**
     * With a 5-item list, getItemCount returns 3, so only positions 0 to 2 are bound and later
     * entries are never shown.
     */
    private val mMaxNews = 3

    // Shows at most mMaxNews videos
    override fun getItemCount() = minOf(mVideoContentList.size, mMaxNews)

    fun updateDataVideo(videoContentList: List<DataVideoDao>) {
        mVideoContentList = videoContentList
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_home_videos, viewGroup, false)
        // Every row becomes a ParentViewHolder. Passing false lets RecyclerView attach the view
        // itself.
        return ParentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is ChildViewHolder -> holder.bind(mVideoContentList[position])
            is ParentViewHolder -> holder.bindDataParent(mVideoContentList[position])
        }
    }

    inner class ChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.findViewById<ConstraintLayout>(R.id.clHomeCategoryChild)
                .setOnClickListener {
                    // The position is NO_POSITION (-1) while the item is removed or not yet laid
                    // out, so the early return avoids indexing the list with -1.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    itemView.context.startActivity<VideoActivity>("dataVideo" to mVideoContentList[adapterPosition])
                }
        }

        fun bind(dataVideoDao: DataVideoDao) {
            // A null imageUrl skips the load and leaves whatever image the recycled view last
            // showed.
            dataVideoDao.imageUrl?.let {
                ImageUtil.loadRoundedImage(
                    itemView.context,
                    it, itemView.findViewById(R.id.ivHomeCategoryBanner)
                )
            }
            itemView.findViewById<TextView>(R.id.tvHomeCategoryTitle).text =
                dataVideoDao.title
        }
    }

    private inner class ParentViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            // The listener is set once per holder, and onClick reads the current adapterPosition,
            // so it stays correct after rebinding.
            itemView.findViewById<ConstraintLayout>(R.id.clHomeCategoryParent).setOnClickListener(this)
        }

        fun bindDataParent(dataVideoDao: DataVideoDao) {
            dataVideoDao.imageUrl?.let {
                ImageUtil.loadRoundedImage(
                    itemView.context,
                    it, itemView.findViewById(R.id.ivHomeCategoryParentBanner)
                )
            }
            itemView.findViewById<TextView>(R.id.tvHomeCategoryParentTitle).text =
                dataVideoDao.title
        }

        override fun onClick(view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            itemView.context.startActivity<VideoActivity>("dataVideo" to mVideoContentList[adapterPosition])

        }
    }
}
