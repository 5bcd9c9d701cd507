/*
 * Lists spiritual figures in a RecyclerView, one row per figure with a circular image and title,
 * and opens a content screen for a tapped row. updateDataSpiritualAdapter replaces the list and
 * the total count together, and getItemCount shows the smaller of the two. The constructor's
 * category id is passed on with the tapped figure's id.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.activity.SpiritualContentActivity
import com.mitero.roov.model.dao.DataSpiritualCategoryDao
import com.mitero.roov.model.dao.SpiritualFigureDao
import com.mitero.roov.util.ImageUtil

class SpiritualAdapter(
    private val mContext: Context?,
    private val mCategoryId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 before the first update; the !! there needs this to
     * stay non-null.
     */
    private var mDataSpiritualListDao: List<SpiritualFigureDao>? = mutableListOf()
    /**
     * The reported total, capped in getItemCount: 10 loaded with a total of 25 shows 10, and 10
     * loaded with a total of 4 shows 4.
     */
    private var mTotalSpiritualList: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_spiritual, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            mDataSpiritualListDao?.get(position)?.let {
                holder.bind(it)
            }
        }
    }

    // Never report more items than the loaded list actually holds
    override fun getItemCount(): Int {
        return if (mDataSpiritualListDao!!.size < mTotalSpiritualList) mDataSpiritualListDao!!.size else mTotalSpiritualList
    }

    fun updateDataSpiritualAdapter(dataSpiritualCategoryDao: DataSpiritualCategoryDao) {
        mDataSpiritualListDao = dataSpiritualCategoryDao.dataSpirituals
        // Throws when the total is null, after the list is already replaced, so no redraw happens.
        mTotalSpiritualList = dataSpiritualCategoryDao.totalSpirituals!!
        // Full refresh, since both the list and the count can change.
        notifyDataSetChanged()
    }

    private  inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        init {
            // The whole row layout is the tap target, with this holder as its listener.
            itemView.findViewById<LinearLayout>(R.id.llSpiritualItem).setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                com.mnc.radioaggregator.R.id.llSpiritualItem -> {
                    // adapterPosition is NO_POSITION (-1) while a change is pending, and getOrNull
                    // then returns null so the tap is ignored.
                    mDataSpiritualListDao?.getOrNull(adapterPosition)?.let {
                        SpiritualContentActivity.intentToSpiritualContentActivity(mContext, it.id!!, mCategoryId)
                    }
                }
            }
        }

        /**
         * Without a context the image load is skipped, but the title is still set.
         */
        fun bind(spiritualFigureDao: SpiritualFigureDao) {
            mContext?.let { it ->
                ImageUtil.loadCircleImage(it, spiritualFigureDao.imageUrl, itemView.findViewById<ImageView>(R.id.ivSpiritualIcon))
            }

            itemView.findViewById<TextView>(R.id.tvSpiritualFigureName).text = spiritualFigureDao.title
        }
    }
}
