/*
 * Shows SeeMoreSpiritualDao entries as rows, each with a circular image and a title.
 * updateDataSpiritualAdapter swaps in a new list and redraws every row. Tapping a row opens
 * SpiritualActivity with that entry's categoryId. The nullable Context serves inflating, image
 * loading and navigation.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.activity.SpiritualActivity
import com.mitero.roov.model.dao.SeeMoreSpiritualDao
import com.mitero.roov.util.ImageUtil

class SeeMoreSpiritualAdapter(private val mContext: Context?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDataSpiritualListDao: ArrayList<SeeMoreSpiritualDao> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_spiritual, parent, false)
        )
    }

    /**
     * Keeps the caller's list reference, not a copy, and redraws all rows.
     */
    fun updateDataSpiritualAdapter(listSpiritualDao: ArrayList<SeeMoreSpiritualDao>) {
        mDataSpiritualListDao = listSpiritualDao
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataSpiritualListDao.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                mDataSpiritualListDao?.get(position)?.let { holder.bind(it) }
            }
        }
    }

    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        init {
            // The listener is set once per holder, not on each bind, so onClick reads
            // adapterPosition at tap time to find the current item.
            itemView.findViewById<LinearLayout>(R.id.llSpiritualItem).setOnClickListener(this)
        }

        fun bind(seeMoreSpiritualDao: SeeMoreSpiritualDao) {
            // With a null Context the image is skipped but the title is still set.
            mContext?.let {
                ImageUtil.loadCircleImage(
                    it,
                    seeMoreSpiritualDao.imageUrl,
                    itemView.findViewById(R.id.ivSpiritualIcon)
                )
            }

            itemView.findViewById<TextView>(R.id.tvSpiritualFigureName).text =
                seeMoreSpiritualDao.title
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.llSpiritualItem -> {
                    // adapterPosition is -1 when the holder has no position; getOrNull then
                    // returns null and the tap is ignored.
                    mDataSpiritualListDao?.getOrNull(adapterPosition)?.let {
                        SpiritualActivity.intentToSpiritualActivity(
                            mContext, mDataSpiritualListDao[adapterPosition].categoryId
                        )
                    }
                }
            }
        }
    }
}
