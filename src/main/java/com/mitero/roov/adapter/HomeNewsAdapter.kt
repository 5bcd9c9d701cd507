/*
 * Shows up to three news items on the home screen, each with an optional rounded banner and a
 * title, and opens NewsActivity with the item's newsId when its card is tapped. updateDataNews
 * swaps in a new list and rebinds everything, and getItemCount caps the visible rows at mMaxNews.
 * Every row is created as a ParentViewHolder, and onBindViewHolder picks the bind method by the
 * holder's type. The holders are inner classes, so they read the adapter's current mNewsDao and
 * mContext directly.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.activity.NewsActivity
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.util.ImageUtil

class HomeNewsAdapter(private val mContext: Context?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mNewsDao: List<DataNewsDao> = mutableListOf()
    /**
     * Upper bound on rows: with five news items getItemCount returns 3, and with two it returns 2.
     */
    private val mMaxNews = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_news, parent, false)

        return ParentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChildViewHolder -> holder.bind(mNewsDao[position])
            is ParentViewHolder -> holder.bindDataParent(mNewsDao[position])
        }
    }

    override fun getItemCount(): Int {
        return if (mNewsDao.size < mMaxNews) mNewsDao.size else mMaxNews
    }

    fun updateDataNews(newsListDao: List<DataNewsDao>) {
        // Stores the caller's list reference rather than a copy.
        mNewsDao = newsListDao
        notifyDataSetChanged()
    }

    private inner class ParentViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        /**
         * The click listener is attached once per holder, and the item it acts on is looked up
         * from adapterPosition at tap time, so a recycled holder opens the news item it currently
         * shows.
         */
        init {
            view.findViewById<ConstraintLayout>(R.id.clHomeCategoryParent)
                .setOnClickListener(this)
        }

        fun bindDataParent(dataNewsDao: DataNewsDao) {
            val imgTitle = dataNewsDao.imageBanner

            // Without a banner URL no image load is requested; the title is set in both cases.
            if (imgTitle != null) {
                ImageUtil.loadRoundedImage(
                    mContext,
                    imgTitle,
                    itemView.findViewById(R.id.ivHomeCategoryParentBanner)
                )
            }

            itemView.findViewById<TextView>(R.id.tvHomeCategoryParentTitle).text =
                dataNewsDao.title
        }

        override fun onClick(view: View) {
            if (view.id == com.mnc.radioaggregator.R.id.clHomeCategoryParent) {
                // adapterPosition can be NO_POSITION (-1) during a layout change, and such taps
                // are ignored.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return

                // newsId is asserted non-null, so an item without one throws on tap.
                val newsId = mNewsDao[position].newsId!!
                NewsActivity.intentToNewsActivity(mContext, newsId)
            }
        }
    }

    private inner class ChildViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        init {
            view.findViewById<ConstraintLayout>(R.id.clHomeCategoryChild)
                .setOnClickListener(this)
        }

        fun bind(dataNewsDao: DataNewsDao) {
            val imgTitle = dataNewsDao.imageBanner

            if (imgTitle != null) {
                ImageUtil.loadRoundedImage(
                    mContext,
                    imgTitle,
                    itemView.findViewById(R.id.ivHomeCategoryBanner)
                )
            }

            itemView.findViewById<TextView>(R.id.tvHomeCategoryTitle).text = dataNewsDao.title
        }

        override fun onClick(view: View) {
            if (view.id == com.mnc.radioaggregator.R.id.clHomeCategoryChild) {
                val position = adapterPosition

                val newsId = mNewsDao[position].newsId!!
                NewsActivity.intentToNewsActivity(mContext, newsId)
            }
        }
    }
}
