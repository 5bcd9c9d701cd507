/*
 * Feeds a RecyclerView with radio rows, in one of two row layouts, and, for the music category
 * outside MainActivity, puts one ad row among them. updateDataRadio replaces the held list and
 * sets the row cap and category. getItemViewType, getItemCount and the binding code all rely on
 * hasAdRow and dataIndex, so adapter positions and list indexes stay matched around the ad. A tap
 * on a row's image saves the list and the chosen index to preferences, then opens either the radio
 * player screen or the music player after starting playback.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdSize
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.activity.MainActivity
import com.mitero.roov.activity.MusicPlayerActivity
import com.mitero.roov.activity.RadioPlayerActivity
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.helper.extension.visibleIf
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.service.CustomNotificationService
import com.mitero.roov.util.ImageUtil

class HomeRadioAdapter(
    private val mPrefHelper: PrefHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row cap applied by contentCount; the held list may be longer.
     */
    private var mLimit = 0
    private var mCategoryId = 0
    /**
     * Only written to preferences when a row is tapped; it does not affect what is shown.
     */
    private var mTotalRadioList = 0
    private var mRadioDao : MutableList<RadioDetailDao> = mutableListOf()
    private val mGson = Gson()
    /**
     * Chooses between the two row layouts in onCreateViewHolder, so it only affects rows created
     * after it is set.
     */
    var isSeeMoreRadio = false
    private var isAttributeShowed = true
    private val musicCategory = 3
    private val adsIndex = 6
    /**
     * Set in onAttachedToRecyclerView; while it is false, hasAdRow is false and no position is
     * shifted.
     */
    private var isAdShown = false

    companion object{
        const val TYPE_CONTENT = 1
        const val TYPE_AD = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Outside the music category, and in the music category under MainActivity, only content
        // rows are created, whatever viewType says.
        if (mCategoryId != musicCategory){
            return if (isSeeMoreRadio){
                val view = inflater.inflate(R.layout.item_see_more_radio_list, parent, false)
                ItemViewHolder(view)
            }else{
                val view = inflater.inflate(R.layout.item_radio_list, parent, false)
                ItemViewHolder(view)
            }
        }else if (parent.context is MainActivity){
            val view = inflater.inflate(R.layout.item_radio_list, parent, false)
            return ItemViewHolder(view)
        }else {
            return when (viewType) {
                TYPE_AD -> {
                    val view = inflater.inflate(R.layout.item_google_ads, parent, false)
                    AdViewHolder(view)
                }
                else -> {
                    if (isSeeMoreRadio){
                        val view = inflater.inflate(R.layout.item_see_more_radio_list, parent, false)
                        ItemViewHolder(view)
                    }else{
                        val view = inflater.inflate(R.layout.item_radio_list, parent, false)
                        ItemViewHolder(view)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mCategoryId != musicCategory){
            val itemViewHolder = holder as ItemViewHolder
            holder.itemView.findViewById<TextView>(R.id.tvHomeRadioListTitle).visibility = View.GONE
            itemViewHolder.bind(mRadioDao[position])
        }else if (holder.itemView.context is MainActivity){
            val itemViewHolder = holder as ItemViewHolder
            itemViewHolder.bind(mRadioDao[position])
        }else{
            when(holder.itemViewType) {
                TYPE_CONTENT -> {
                    val itemViewHolder = holder as ItemViewHolder
                    // In this branch rows after the ad row are shifted back by one to reach
                    // their mRadioDao entry.
                    itemViewHolder.bind(mRadioDao[dataIndex(position)])
                }
                TYPE_AD -> {
                    val adsViewHolder = holder as AdViewHolder
                    // A recycled ad holder still holds its earlier ad view, so it is cleared first
                    // to keep one ad per row.
                    adsViewHolder.llGoogleAdsContent.removeAllViews()
                    val adView = holder.itemView.context.createAdView(
                        AdSize.MEDIUM_RECTANGLE,
                        "/0000000000/AD_UNIT_300x250"
                    )
                    adsViewHolder.llGoogleAdsContent.addView(adView)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the music category shows an ad, at position adsIndex
        if (mCategoryId != musicCategory) return TYPE_CONTENT
        return if (position == adsIndex) {
            TYPE_AD
        } else {
            TYPE_CONTENT
        }
    }

    /**
     * Shows at most mLimit radio rows, plus the ad row, even when more items are held. Because
     * mLimit starts at 0, nothing shows until updateDataRadio has set it.
     */
    override fun getItemCount() = contentCount() + if (hasAdRow()) 1 else 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Ads are kept out of lists hosted by MainActivity.
        isAdShown = recyclerView.context !is MainActivity
    }

    /**
     * Smaller of list size and mLimit, e.g. 15 items with mLimit 10 gives 10.
     */
    private fun contentCount() = if (mRadioDao.size < mLimit) mRadioDao.size else mLimit

    /**
     * The ad needs more than adsIndex content rows: with 10 rows there are 11 positions and the ad
     * sits at 6. With 6 rows there are positions 0..5 only, so there is no ad row.
     */
    private fun hasAdRow() = isAdShown && mCategoryId == musicCategory && contentCount() > adsIndex

    /**
     * With the ad at 6, positions 0..5 map to items 0..5 and positions 7..10 map to items 6..9.
     * Position 6 itself is never passed here by a content row.
     */
    private fun dataIndex(position: Int) = if (hasAdRow() && position > adsIndex) position - 1 else position

    /**
     * The list is cleared first, so an empty radioDao leaves the adapter empty and keeps the old
     * limit and category. With maxRadio left at its default 0, no rows show.
     */
    fun updateDataRadio(radioDao: List<RadioDetailDao>, maxRadio: Int = 0, categoryId: Int = 0, totalRadioList: Int = 0){
        removeItem()
        if (mRadioDao.isEmpty() && radioDao.isNotEmpty()){
            mLimit = maxRadio
            mCategoryId = categoryId
            mTotalRadioList = totalRadioList

            mRadioDao.addAll(radioDao)
            notifyDataSetChanged()
        }
    }

    fun removeItem(){
        mRadioDao.clear()
        notifyDataSetChanged()
    }

    /**
     * Only sets the flag and calls no notify method; rows already bound keep their played-icon
     * visibility until they are bound again.
     */
    fun showAttributeRadio(visible: Boolean){
        isAttributeShowed = visible
    }

    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view){
        fun bind(radioDetailDao: RadioDetailDao){
            radioDetailDao.imageUrl?.let { ImageUtil.loadRoundedImage(itemView.context, it, itemView.findViewById(R.id.ivHomeRadioList)) }

            // The listener reads adapterPosition at tap time, so the saved index and the playback
            // index follow the row's current position, not its position at bind.
            itemView.findViewById<ImageView>(R.id.ivHomeRadioList).setOnClickListener {
                mPrefHelper.savePreferencesBoolean("from-recent-play", false)
                // The whole held list is saved, not only the rows shown under mLimit. The position
                // saved next indexes into that list.
                mPrefHelper.savePreferences("radio-detail", mGson.toJson(mRadioDao))
                mPrefHelper.savePreferences("current-position", dataIndex(adapterPosition).toString())
                mPrefHelper.savePreferences("total-radio-list", mTotalRadioList.toString())
                mPrefHelper.savePreferences("category-id", mCategoryId.toString())

                // Banner and aggregator items open the radio player screen and skip local playback
                // setup.
                if(radioDetailDao.statusRadios == "rBanner" || radioDetailDao.statusRadios == "rAggregator"){
                    RadioPlayerActivity.intentToRadioPlayerActivity(itemView.context, itemView.findViewById(R.id.ivHomeRadioList), mCategoryId)
                }else{
                    if (radioDetailDao.statusRadios.equals("rMusic")){
                        MiniPlayer.getInstance().mediaPlayerType = MiniPlayer.MediaPlayerType.MUSIC
                    }else{
                        MiniPlayer.getInstance().mediaPlayerType = MiniPlayer.MediaPlayerType.RADIO
                    }
                    // The player, its context and the mini-player listener are set up only when
                    // the player reports it is not connected; later taps reuse them.
                    if (!AudioPlayer.getInstanceExoplayerListener().isConnected){
                        AudioPlayer.getInstanceExoplayerListener().initExoPlayer(itemView.context)
                        AudioPlayer.getInstanceExoplayerListener().setPlayerContext(itemView.context)
                        MiniPlayer.getInstance().initMiniPlayerListener(itemView.context)
                    }
                    MiniPlayer.getInstance().setMiniPlayerAvaibility(true)
                    radioDetailDao.id?.let {
                        // A null id leaves any earlier content-id preference as it was.
                        mPrefHelper.savePreferencesInt("content-id", it)
                    }
                    // Missing name or image URL is passed as an empty string; the index given is
                    // the list index, not the adapter position.
                    AudioPlayer.getInstanceExoplayerListener().setUrlExoPlayer(radioDetailDao.audioUrl, radioDetailDao.name.orEmpty(), radioDetailDao.imageUrl.orEmpty(),
                        dataIndex(adapterPosition))
                    CustomNotificationService.setPlayerState("radio-player")
                    MusicPlayerActivity.startActivity(itemView.context)
                }
            }
            // Applied on every bind, so recycled rows take the current value of isAttributeShowed.
            itemView.findViewById<ImageView>(R.id.ivHomeRadioListPlayedIcon).visibleIf(isAttributeShowed)
        }
    }

    private inner class AdViewHolder(view: View): RecyclerView.ViewHolder(view){
        /**
         * Container that the ad bind step empties and refills.
         */
        val llGoogleAdsContent: LinearLayout = itemView.findViewById(com.mnc.radioaggregator.R.id.llGoogleAdsContent)
    }
}
