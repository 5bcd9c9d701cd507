/*
 * Shows video search results as vertical items with a banner, a title and a relative date, and
 * opens VideoActivity for the tapped video. Results are replaced wholesale through updateData,
 * which triggers a full rebind. Each bind also hides the divider under the last row.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.activity.VideoActivity
import com.mitero.roov.helper.extension.goneIf
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.model.dao.DataVideoDao

import kotlinx.android.synthetic.main.item_related_video_vertical.view.*

import org.jetbrains.anko.startActivity

class VideoSearchAdapter : RecyclerView.Adapter<VideoSearchAdapter.VideoSearchViewHolder>() {

   private val videoData: MutableList<DataVideoDao> = mutableListOf()

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoSearchViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      val view = inflater.inflate(R.layout.item_related_video_vertical, parent, false)

      return VideoSearchViewHolder(view)
   }

   override fun getItemCount() = videoData.size

   override fun onBindViewHolder(holder: VideoSearchViewHolder, position: Int) {
      holder.bind(videoData[position])
   }

   /**
    * Clears and then adds, so the adapter keeps its own list and later changes to the caller's
    * list do not affect it.
    */
   fun updateData(data: List<DataVideoDao>) {
      with(videoData) {
         clear()
         addAll(data)
         notifyDataSetChanged()
      }
   }

   inner class VideoSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      fun bind(video: DataVideoDao) {
         with(itemView) {
            ivRelatedVideoVerticalBanner.loadFromUrl(video.imageUrl)
            tvRelatedVideoVerticalTitle.text = video.title
            tvRelatedVideoVerticalDate.text = convertDateName(video.liveTime.orEmpty())
            // Example: with 5 items, the row at position 4 hides its divider; the full rebind from
            // updateData keeps this right when the count changes.
            vDivider.goneIf(adapterPosition == itemCount - 1)

            setOnClickListener {
               // The video travels in the intent extras under the key "dataVideo".
               context.startActivity<VideoActivity>("dataVideo" to video)
            }
         }
      }

      /**
       * Example: "today" becomes "Today", while "3 days" becomes "3 days ago"; only the exact
       * lowercase "today" matches.
       */
      private fun convertDateName(date: String): String {
         return when (date) {
            TODAY -> TODAY.capitalize()
            else -> "$date ago"
         }
      }
   }

   companion object {
      private const val TODAY = "today"
   }
}
