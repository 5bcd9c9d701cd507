/*
 * Shows a fixed list of podcast entries, where any entry whose imageBanner equals AD_DATA is drawn
 * as an ad row and every other entry as a podcast row. Ad rows are entries of dataPodcasts itself,
 * so adapter positions index the list directly with no offset. categoryId only chooses which item
 * layout is inflated, and ItemViewHolder binds into either layout. Tapping a podcast row opens
 * PodcastActivity with that entry's id, like status and banner.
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

import com.google.android.gms.ads.AdSize
import com.mitero.roov.R
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.util.ImageUtil

class SeeMorePodcastAdapter(private val mcontext : Context,
                            private val categoryId : Int,
                            private val dataPodcasts : List<PodcastContentDetilDao>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The imageBanner value that turns a data entry into an ad row.
         */
        const val AD_DATA = "ad"
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType returns 0 for a podcast row; its only other value, 1, gets the ad
        // layout.
        if (viewType != 0) {
            val view : View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_google_ads, viewGroup, false)
            return AdViewHolder(view)
        } else {
            var view : View
            // Categories 6 and 14 use a different item layout. Both layouts must contain every
            // view id that ItemViewHolder looks up, or a null lookup result fails when it is
            // assigned to a non-null property.
            when(categoryId) {
                6, 14 -> {
                    view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_see_more_cerita_suara, viewGroup, false)
                }
                else -> {
                    view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_see_more_podcast, viewGroup, false)
                }
            }
            return ItemViewHolder(view)
        }
    }

    /**
     * Ad marker entries are counted as rows, so the count is the list size with no extra slot.
     */
    override fun getItemCount(): Int = dataPodcasts.size

    // Items whose banner is the ad marker are shown as ads
    override fun getItemViewType(position: Int): Int {
        // The marker is compared with imageBanner, not imageUrl; a null imageBanner is shown as
        // an item.
        return if (dataPodcasts[position].imageBanner == AD_DATA) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (holder.itemViewType) {
            0 -> {
                val myViewHolder = holder as ItemViewHolder
                val morePodcastData  = dataPodcasts.get(i)
                // When imageUrl is null, toString() passes the text "null" to the image loader.
                ImageUtil.loadRoundedImage(mcontext, dataPodcasts[i].imageUrl.toString(), myViewHolder.ivMorePodcast)
                myViewHolder.tvMorePodcastTitle.text = dataPodcasts[i].title
                myViewHolder.tvMorePodcastCreator.text = dataPodcasts[i].author?.name
                myViewHolder.tvMorePodcastDesc.text = dataPodcasts[i].description
                myViewHolder.tvMorePodcastModifiedDate.text = dataPodcasts[i].modifiedDate
                // The description is hidden when it is null or empty, so no blank line is left.
                myViewHolder.tvMorePodcastDesc.visibility = if(dataPodcasts[i].description.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The ivMorePodcastCircle2 image is shown only when there is a modified date to go
                // with it.
                holder.itemView.findViewById<ImageView>(R.id.ivMorePodcastCircle2).visibility = if(dataPodcasts[i].modifiedDate.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            1 -> {
                val adViewHolder = holder as AdViewHolder
                with(adViewHolder) {
                    // Clears any ad view left from an earlier bind before adding a new one.
                    llGoogleAdsContent.removeAllViews()
                    llGoogleAdsContent.addView(mcontext.createAdView(AdSize.MEDIUM_RECTANGLE, "YOUR_AD_UNIT_ID"))
                }
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {


        /**
         * Views are looked up once, when the holder is created, and are reused on every later
         * bind.
         */
        var llMorePodcast: LinearLayout = itemView.findViewById(R.id.llMorePodcast)
        var ivMorePodcast : ImageView = itemView.findViewById(R.id.ivMorePodcast)
        var tvMorePodcastTitle: TextView =  itemView.findViewById(R.id.tvMoreTitle)
        var tvMorePodcastCreator: TextView =  itemView.findViewById(R.id.tvMoreCreator)
        var tvMorePodcastDesc : TextView = itemView.findViewById(R.id.tvMoreDesc)
        var tvMorePodcastNumberListener : TextView = itemView.findViewById(R.id.tvMorePodcastNumberListener)
        var tvMorePodcastModifiedDate : TextView = itemView.findViewById(R.id.tvMorePodcastModifiedDate)

        init {
            llMorePodcast.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Ignores taps while the row has no adapter position, so dataPodcasts is never indexed
            // with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            v?.let {
                when (v.id) {
                   R.id.llMorePodcast  -> {
                       // The activity starts only when podcastId, likeStatus and imageBanner are
                       // all non-null; if any of them is null, the tap does nothing.
                       dataPodcasts[adapterPosition].podcastId?.let { podcastId ->
                           dataPodcasts[adapterPosition].likeStatus?.let { likeStatus ->
                               dataPodcasts[adapterPosition].imageBanner?.let { imageBanner ->
                                   PodcastActivity.intentToPodcastActivity(mcontext, podcastId, likeStatus, imageBanner, false, false)
                               }
                           }
                       }
                   }
                   else -> {}
                }
            }
        }
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The container that gets a newly created ad view on every bind.
         */
        val llGoogleAdsContent : LinearLayout = itemView.findViewById(R.id.llGoogleAdsContent)
    }

}
