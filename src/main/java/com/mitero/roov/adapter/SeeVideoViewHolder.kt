/*
 * Holds the same three views, found by the same ids, as SeeMoreVideoViewHolder. Each view is
 * looked up lazily on first use, and the row's Context is exposed.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R

open class SeeVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val iconImageView: ImageView
        by lazy { itemView.findViewById(R.id.iv_see_more_video_icon) }

    val nameTextView: TextView
        by lazy { itemView.findViewById(R.id.tv_see_more_video_name) }

    val timeTextView: TextView
        by lazy { itemView.findViewById(R.id.tv_see_more_video_time) }

    val context: Context
        get() = itemView.context
}
