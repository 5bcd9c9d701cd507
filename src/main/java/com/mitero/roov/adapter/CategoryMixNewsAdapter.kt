/*
 * Shows mixed-category news items in a RecyclerView, one row per ContentNewsCategoryMixListDao.
 * Each row is inflated from item_category_mix_news, and onBindViewHolder passes the item at its
 * position to the holder's onBind, which fills the image, title and modified date and registers
 * the holder as click listener. On a click the holder reads the item again from the shared list by
 * adapter position and opens NewsActivity with its newsId.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mnc.radioaggregator.R as AggregatorR
import com.mitero.roov.R
import com.mitero.roov.activity.NewsActivity
import com.mitero.roov.model.dao.ContentNewsCategoryMixListDao
import com.mitero.roov.util.ImageUtil

class CategoryMixNewsAdapter(
    private val mContext: Context?,
    private val mNewsList: MutableList<ContentNewsCategoryMixListDao>?
) : RecyclerView.Adapter<CategoryMixNewsAdapter.CategoryMixNewsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryMixNewsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_mix_news, parent, false)
        return CategoryMixNewsViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list must be set before the RecyclerView asks for a count; a null list throws here
        // instead of giving zero rows.
        return mNewsList!!.size
    }

    override fun onBindViewHolder(holder: CategoryMixNewsViewHolder, position: Int) {
        holder.onBind(mNewsList!![position])
    }

    inner class CategoryMixNewsViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        fun onBind(contentNewsDao: ContentNewsCategoryMixListDao) {
            // With a null imageContent no load is made, so the ImageView keeps whatever it showed
            // before this bind.
            contentNewsDao.imageContent?.let {
                ImageUtil.loadRoundedImage(
                    mContext,
                    it,
                    itemView.findViewById(R.id.ivNewsImage)
                )
            }
            itemView.findViewById<TextView>(R.id.tvNewsTitle).text = contentNewsDao.title
            itemView.findViewById<TextView>(R.id.tvNewsModifiedDate).text =
                contentNewsDao.modifiedDate
            // The image and the detail layout share this holder as listener, so onClick tells them
            // apart by view id.
            itemView.findViewById<ImageView>(R.id.ivNewsImage)
                .setOnClickListener(this@CategoryMixNewsViewHolder)
            itemView.findViewById<RelativeLayout>(R.id.rlNewsDetail)
                .setOnClickListener(this@CategoryMixNewsViewHolder)

        }

        override fun onClick(view: View?) {
            // NO_POSITION means the row is being removed or not yet laid out; returning here
            // avoids indexing the list with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            if (view?.id == AggregatorR.id.ivNewsImage || view?.id == AggregatorR.id.rlNewsDetail) {
                val contentNewsDao = mNewsList?.get(adapterPosition)!!
                // Items without a newsId do nothing on click.
                contentNewsDao.newsId?.let { NewsActivity.intentToNewsActivity(mContext, it) }
            }
        }
    }

}
