/*
 * Shows a strip of artist-of-the-month banner images. updateDataTopArtist replaces the list and
 * category id together and redraws everything. Each bind loads the item's imageBanner as a rounded
 * image through ImageUtil. Tapping a banner opens ArtistOfTheMonthActivity with the tapped item
 * and the stored category id.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.activity.ArtistOfTheMonthActivity
import com.mitero.roov.model.dao.ArtistOfTheMonthDao
import com.mitero.roov.util.ImageUtil

class HomeArtistOfTheMonthAdapter(private val mContext: Context?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so the adapter shows zero items until the first update.
     */
    private var mArtistOfTheMonthDao: List<ArtistOfTheMonthDao> = emptyList()
    /**
     * Null until updateDataTopArtist supplies one; while it is null, taps do nothing.
     */
    private var mCategoryId: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.item_artist_of_the_month,
            parent,
            false
        ))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Both !! throw NullPointerException if the adapter was built with a null context or
            // an item has no imageBanner.
            ImageUtil.loadRoundedImage(mContext!!, mArtistOfTheMonthDao[position].imageBanner!!, holder.mIvArtistOfTheMonth)
        }
    }

    override fun getItemCount(): Int = mArtistOfTheMonthDao.size

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val mIvArtistOfTheMonth: ImageView = view.findViewById(R.id.ivArtistOfTheMonth)

        init {
            mIvArtistOfTheMonth.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The position is NO_POSITION (-1) when the view is no longer bound to an item, and
            // indexing the list with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            if (mContext != null && mCategoryId != null) {
                // Passes the tapped artist, a false flag and the category id checked non-null just
                // above.
                ArtistOfTheMonthActivity.intentToAOMActivity(mContext, mArtistOfTheMonthDao[adapterPosition], false, mCategoryId!!)
            }
        }
    }

    fun updateDataTopArtist(artistOfTheMonthDao: List<ArtistOfTheMonthDao>, categoryId: Int?){
        mArtistOfTheMonthDao = artistOfTheMonthDao
        mCategoryId = categoryId
        notifyDataSetChanged()
    }
}
