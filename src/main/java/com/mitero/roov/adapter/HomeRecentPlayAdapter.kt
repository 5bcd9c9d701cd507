/*
 * Shows recently played items as tappable rows and, on a tap, resumes that item according to its
 * content type. updateDataRecentPlay fills the adapter's own list, and each bind sets the image
 * and title and attaches a click handler bound to that row's item. Podcasts open the podcast
 * screen at the saved position, and spiritual content opens its content screen. Radio and music
 * write a one-item playlist and playback state into PrefHelper, set up the shared MiniPlayer and
 * AudioPlayer singletons, and then open MusicPlayerActivity, so the preferences are written before
 * playback and the screen start.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.activity.MusicPlayerActivity
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.activity.SpiritualContentActivity
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.RecentPlayedDataDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.service.CustomNotificationService
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ImageUtil

class HomeRecentPlayAdapter(val mContext: Context?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter: updates copy the given items into it, so the caller's list is never
     * held.
     */
    private var mDataset: MutableList<RecentPlayedDataDao>? = java.util.ArrayList()
    private val mPrefHelper = PrefHelper(mContext)

    /**
     * A null list is ignored and the current rows stay; an empty list clears every row.
     */
    fun updateDataRecentPlay(dataset: List<RecentPlayedDataDao>?) {
        if (dataset != null) {
            mDataset?.clear()
            mDataset?.addAll(dataset)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return if (mDataset != null && mDataset!!.isNotEmpty()) {
            mDataset!!.size
        } else 0

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val podcastCategory = mDataset?.get(position)
            if (podcastCategory != null) {
                holder.bind(podcastCategory)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_podcast_content, parent, false)
        return ViewHolder(view)
    }

    /**
     * Inner class so the click handler can reach mContext and mPrefHelper of the adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(recentPlayDao: RecentPlayedDataDao?) {
            if (recentPlayDao != null ) {
                if (recentPlayDao.imageUrl != null) {
                    ImageUtil.loadRoundedImage(
                        mContext,
                        recentPlayDao.imageUrl!!,
                        itemView.findViewById<ImageView>(R.id.ivPodcastCategoryIcon)
                    )
                }
            }
            // The title is set even for a null item, which leaves the text null.
            itemView.findViewById<TextView>(R.id.tvPodcastTitle).text = recentPlayDao?.title
            // The category label is hidden on every row this adapter binds.
            itemView.findViewById<TextView>(R.id.tvPodcastCategory).visibility = View.GONE

            // The listener is replaced on each bind, so a recycled view always acts on the item it
            // currently shows.
            itemView.findViewById<RelativeLayout>(R.id.rlPodcastCategoryContent)
                .setOnClickListener {
                    if (recentPlayDao == null) {
                        return@setOnClickListener
                    }

                    when(recentPlayDao.contentType) {
                        ConstantsUtil.ContentTypeRecentPlay.content_podcast -> {
                            // A contentId of -1 or 0 means there is nothing to resume, so the tap
                            // does nothing.
                            if (recentPlayDao.contentId != -1 && recentPlayDao.contentId != 0) {
                                val id =
                                    recentPlayDao.podcastId?.toInt()
                                if (id != null) {
                                    var time = 0
                                    // minuteLastPlayed is "mm:ss", converted to milliseconds
                                    if (recentPlayDao.minuteLastPlayed != null) {
                                        val arrTime = recentPlayDao.minuteLastPlayed!!.split(":")
                                        // For example "02:30" gives 30 * 1000 + 2 * 60000 = 150000
                                        // ms, passed on as the start time.
                                        time = (arrTime[1].toInt() * 1000 + (arrTime[0].toInt() * 60000))
                                    }
                                    // A missing imageUrl is passed as an empty string, just as
                                    // bind skips loading it.
                                    PodcastActivity.intentToPodcastActivity(
                                        itemView.context,
                                        id,
                                        -1,
                                        recentPlayDao.imageUrl ?: "",
                                        false,
                                        false,
                                        recentPlayDao.contentId,
                                        time.toLong()
                                    )
                                }
                            }
                        }
                        ConstantsUtil.ContentTypeRecentPlay.spiritual_content -> {
                            // The type and category ids and a usable contentId must all be
                            // present, or the tap does nothing.
                            val idContent = recentPlayDao.idType?.toInt()
                            val categoryId = recentPlayDao.categoryId?.toInt()
                            if (idContent != null && categoryId != null && (recentPlayDao.contentId != -1 && recentPlayDao.contentId != 0)
                            ) {
                                SpiritualContentActivity.intentToSpiritualContentActivity(
                                    mContext!!,
                                    idContent,
                                    categoryId,
                                    recentPlayDao.contentId
                                )
                            }
                        }
                        // Radio and music share one path; only the MiniPlayer media type set below
                        // differs.
                        ConstantsUtil.ContentTypeRecentPlay.radio, ConstantsUtil.ContentTypeRecentPlay.music -> {
                            if (recentPlayDao.contentId != -1 && recentPlayDao.contentId != 0) {
                                var json =""
                                val dataRadio = mutableListOf<RadioDetailDao>()

                                // The player reads a list, so the single item is wrapped in a
                                // one-element list before it is serialized.
                                dataRadio.add(RadioDetailDao(audioUrl=recentPlayDao.audioUrl, name = recentPlayDao.title,
                                    imageUrl = recentPlayDao.imageUrl,
                                    imageBanner = recentPlayDao.imageBanner) )

                                val gson = Gson()
                                json = gson.toJson(dataRadio)

                                mPrefHelper.savePreferences("radio-detail", json)


                                // "current-position" of 0 points at the only entry of that list,
                                // and the whole item is stored as JSON for later reads.
                                mPrefHelper.savePreferences("current-content-last-played", Gson().toJson(recentPlayDao))
                                mPrefHelper.savePreferences("current-position","0")
                                mPrefHelper.savePreferences("category-id","0")
                                // Marks playback as started from this list;
                                // HomeSpiritualCategoryAdapter sets the same flag back to false.
                                mPrefHelper.savePreferencesBoolean("from-recent-play",true)
                                    if(recentPlayDao.contentType == ConstantsUtil.ContentTypeRecentPlay.music)
                                        MiniPlayer.getInstance().setMediaPlayerType(MiniPlayer.MediaPlayerType.MUSIC)
                                    else
                                        MiniPlayer.getInstance().setMediaPlayerType(MiniPlayer.MediaPlayerType.RADIO)

                                    // The player is only created, given a context and attached to
                                    // the MiniPlayer when it is not connected; otherwise the
                                    // running player gets the new URL.
                                    if (!AudioPlayer.getInstanceExoplayerListener().isConnected) {
                                        AudioPlayer.getInstanceExoplayerListener().initExoPlayer(
                                            mContext
                                        )
                                        AudioPlayer.getInstanceExoplayerListener()
                                            .setPlayerContext(mContext)
                                        MiniPlayer.getInstance().initMiniPlayerListener(mContext)
                                    }

                                MiniPlayer.getInstance().setMiniPlayerAvaibility(true)
                                // Missing title or image are passed as empty strings, and the
                                // row's adapter position goes along with the URL.
                                AudioPlayer.getInstanceExoplayerListener().setUrlExoPlayer(recentPlayDao.audioUrl, recentPlayDao.title?:"", recentPlayDao.imageUrl?:"",adapterPosition)

                                CustomNotificationService.setPlayerState("radio-player")

                                MusicPlayerActivity.startActivity(mContext!!, true)
                            }
                        }
                        else -> {}
                    }

                }
        }
    }
}
