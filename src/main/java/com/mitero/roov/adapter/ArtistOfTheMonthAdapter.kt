/*
 * Shows a list of downloadable items as rows with each item's title, and passes a tap on a row's
 * download icon to the hosting activity. onCreateViewHolder inflates each row, bind fills it, and
 * the click handler finds the item again by the row's current adapter position in the same list.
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
import com.mitero.roov.activity.ArtistOfTheMonthActivity
import com.mitero.roov.model.dao.DataFileDownloadDao

class ArtistOfTheMonthAdapter(
    private val mContext : Context,
    private val mDataFileDownloadDaos : List<DataFileDownloadDao>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_aom_download_content, parent, false));
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is ItemViewHolder ->{ holder.bind(mDataFileDownloadDaos[position]) }
        }
    }

    override fun getItemCount(): Int  = mDataFileDownloadDaos.size


    private inner class ItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        /**
         * Registered once per holder rather than in bind, so a recycled row keeps a single
         * listener.
         */
        init {
            itemView.findViewById<ImageView>(R.id.ivAomDownload).setOnClickListener(this)
        }

        fun bind(dataFileDownloadDao: DataFileDownloadDao){

            // The singer line is hidden for every row.
            itemView.findViewById<TextView>(R.id.tvAomSingerName).visibility = View.GONE

            itemView.findViewById<TextView>(R.id.tvAomSongTitle).text = dataFileDownloadDao.title
        }

        override fun onClick(v: View) {
            // Ignores taps on a row that no longer has a valid position.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            if(v.id == com.mnc.radioaggregator.R.id.ivAomDownload){
                // The context must be an ArtistOfTheMonthActivity, or this cast throws.
                val mActivity = mContext as ArtistOfTheMonthActivity

                // Throws if the item's fileUrl or title is null.
                mActivity.downloadSong(mDataFileDownloadDaos[adapterPosition].fileUrl!!, mDataFileDownloadDaos[adapterPosition].title!!)
            }
        }

    }

}
