/*
 * Shows a list fixed at construction; there is no setter, so new data needs a new adapter. Each
 * holder fills the image, title and date, and sets a tap that passes newsId to
 * NewsActivity.intentToNewsActivity with the adapter's context.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.activity.NewsActivity
import com.mitero.roov.model.dao.RelatedNewsDao
import com.mitero.roov.util.ImageUtil

/**
 * Related news cards; a tap opens the article of that card.
 */
class RelatedNewsAdapter(
    private val mContext: Context?,
    private val mRelatedNewsList: List<RelatedNewsDao>
) : RecyclerView.Adapter<RelatedNewsAdapter.RelatedNewsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedNewsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_related_news, parent, false)
        return RelatedNewsViewHolder(view)
    }

    override fun getItemCount(): Int = mRelatedNewsList.size

    override fun onBindViewHolder(holder: RelatedNewsViewHolder, position: Int) {
        holder.onBind(mRelatedNewsList[position])
    }

    inner class RelatedNewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBind(relatedNewsDao: RelatedNewsDao) {
            relatedNewsDao.imageBanner?.let {
                // Loads with the adapter's nullable mContext, not the parent's context used for
                // inflating. The !! throws if the layout has no ivRelatedNewsImage.
                ImageUtil.loadRoundedImage(mContext, it, itemView.findViewById<ImageView>(R.id.ivRelatedNewsImage)!!)
            }
            itemView.findViewById<TextView>(R.id.tvRelatedNewsTitle)?.text = relatedNewsDao.title
            // modifiedDate is shown exactly as the DAO holds it, with no formatting here.
            itemView.findViewById<TextView>(R.id.tvRelatedNewsDate)?.text = relatedNewsDao.modifiedDate
            itemView.setOnClickListener {
                // The listener is replaced on each bind, so a recycled card opens the article it
                // is bound to now.
                NewsActivity.intentToNewsActivity(mContext, relatedNewsDao.newsId)
            }
        }
    }
}
