/*
 * Lists news search results and opens NewsActivity for a tapped item. updateData replaces the
 * contents and redraws. Each holder fills the banner, title, source logo and name, and a relative
 * date label from the item.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.siyamed.shapeimageview.CircularImageView
import com.mitero.roov.R
import com.mitero.roov.activity.NewsActivity
import com.mitero.roov.helper.extension.goneIf
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.model.dao.DataNewsDao
import kotlinx.android.synthetic.main.item_news_content.view.*
import org.jetbrains.anko.startActivity

class NewsSearchAdapter : RecyclerView.Adapter<NewsSearchAdapter.NewsSearchViewHolder>() {

    companion object {
        private const val TODAY = "today"
    }

    private val newsData: MutableList<DataNewsDao> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsSearchViewHolder =
        NewsSearchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_news_content, parent, false))

    override fun getItemCount(): Int = newsData.size

    override fun onBindViewHolder(holder: NewsSearchViewHolder, position: Int) {
        holder.bind(newsData[position])
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the passed list don't
     * show until updateData is called again.
     */
    fun updateData(data: List<DataNewsDao>) {
        newsData.clear()
        newsData.addAll(data)
        notifyDataSetChanged()
    }

    inner class NewsSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(news: DataNewsDao) {
            val ivBanner: ImageView = itemView.ivBannerNews
            ivBanner.loadFromUrl(news.imageContent)
            val tvTitle: TextView = itemView.tvTitleNews
            tvTitle.text = news.title
            val ivSourceLogo: CircularImageView = itemView.ivSourceLogoNews
            ivSourceLogo.loadFromUrl(news.author?.image)
            val tvSource: TextView = itemView.tvSourceNews
            tvSource.text = news.author?.name
            val tvDate: TextView = itemView.tvDateNews
            tvDate.text = convertDateName(news.liveTime)
            // The divider is hidden only on the last row: with 5 items, position 4 hides it and
            // positions 0 to 3 keep it.
            itemView.vDivider.goneIf(adapterPosition == itemCount - 1)
            itemView.setOnClickListener {
                // NewsActivity receives the item's id under the key newsId.
                itemView.context.startActivity<NewsActivity>("newsId" to news.newsId)
            }
        }

        /**
         * Null or empty gives an empty label, "today" gives "Today", and any other value gets a
         * suffix, so "3 hours" becomes "3 hours ago".
         */
        private fun convertDateName(liveTime: String?) = when (liveTime) {
            null, "" -> ""
            TODAY -> TODAY.capitalize()
            else -> "$liveTime ago"
        }
    }
}
