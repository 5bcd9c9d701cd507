/*
 * Holds a video row's icon, name and time views. Each view is found by id once, on first access,
 * and then cached.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R

open class SeeMoreVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val iconImageView: ImageView
        by lazy { itemView.findViewById(R.id.iv_see_more_video_icon) }

    val nameTextView: TextView
        by lazy { itemView.findViewById(R.id.tv_see_more_video_name) }

    val timeTextView: TextView
        by lazy { itemView.findViewById(R.id.tv_see_more_video_time) }

    /**
     * Read from itemView on each access; image loading uses it.
     */
    val context: Context
        get() = itemView.context
}
