/*
 * Shows video items in a RecyclerView, with the row layout chosen by the mActivity flag. Each
 * holder keeps the DataVideoDao it was last bound to, fills the thumbnail and title, and listens
 * for clicks on the thumbnail. A click sends that stored item as a Serializable extra to
 * VideoActivity, so no list lookup by position is needed. updateDataVideo swaps the whole list and
 * redraws every row.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mnc.radioaggregator.R as AggregatorR
import com.mitero.roov.R
import com.mitero.roov.activity.VideoActivity
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.util.ImageUtil
import java.io.Serializable

class CategoryMixVideoAdapter(
    private val mContext: Context?,
    private var mVideoList: MutableList<DataVideoDao>?,
    private val mActivity: Int?
) : RecyclerView.Adapter<CategoryMixVideoAdapter.CategoryMixVideoViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryMixVideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                if (mActivity == 0) R.layout.item_category_mix_video else R.layout.item_category_mix_video_see_more,
                parent,
                false)
        return CategoryMixVideoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mVideoList!!.size
    }

    /**
     * Replaces the list reference rather than copying, so the adapter shares the caller's list
     * afterwards; notifyDataSetChanged then rebinds all visible rows.
     */
    fun updateDataVideo(videoContentList: MutableList<DataVideoDao>) {
        mVideoList = videoContentList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CategoryMixVideoViewHolder, position: Int) {
        holder.onBind(mVideoList!![position])
    }

    inner class CategoryMixVideoViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Set on every bind, so a recycled holder always refers to the item it currently shows.
         */
        private var mDataVideoDao: DataVideoDao? = null

        fun onBind(dataVideoDao: DataVideoDao) {
            mDataVideoDao = dataVideoDao

            dataVideoDao.imageUrl?.let { imageUrl ->
                ImageUtil.loadRoundedImage(mContext, imageUrl, itemView.findViewById(R.id.ivCategoryMixVideoIcon))
            }

            itemView.findViewById<TextView>(R.id.tvCategoryMixVideoDescription).text = dataVideoDao.title
            itemView.findViewById<ImageView>(R.id.ivCategoryMixVideoIcon).setOnClickListener(this@CategoryMixVideoViewHolder)
        }

        override fun onClick(view: View) {
            if (view.id == AggregatorR.id.ivCategoryMixVideoIcon) {
                val intent = Intent(mContext, VideoActivity::class.java)
                // The cast requires DataVideoDao to be Serializable; the activity reads it back
                // under the key "dataVideo".
                intent.putExtra("dataVideo", mDataVideoDao as Serializable?)
                // With a null context nothing is started.
                mContext?.startActivity(intent)
            }
        }

    }

}
