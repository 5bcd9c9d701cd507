/*
 * Lists one category's favorite items and sends each tap to the screen for that category. Binding
 * picks the image (the banner for news, imageUrl otherwise), the title (name for radio, title
 * otherwise) and a subtitle built from the date, duration and play count. A radio tap first calls
 * radioListener with the position so the caller can store the queue, then sets up the shared audio
 * player if it is not yet connected, shows the mini player, plays the item's audioUrl and opens
 * the music player. The other categories open their own activities with the item's id and fields,
 * and a contentType matching no constant does nothing on tap.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.activity.MusicPlayerActivity
import com.mitero.roov.activity.NewsActivity
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.activity.SpiritualContentActivity
import com.mitero.roov.activity.VideoActivity
import com.mitero.roov.adapter.FavoritesAdapter.Companion.NEWS
import com.mitero.roov.adapter.FavoritesAdapter.Companion.PODCAST
import com.mitero.roov.adapter.FavoritesAdapter.Companion.RADIO
import com.mitero.roov.adapter.FavoritesAdapter.Companion.SPIRITUAL
import com.mitero.roov.adapter.FavoritesAdapter.Companion.VIDEOS
import com.mitero.roov.helper.extension.convertDate
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.FavoritesDao
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.service.CustomNotificationService
import kotlinx.android.synthetic.main.item_favorites_content.view.*
import org.jetbrains.anko.startActivity

/**
 * contentType is expected to equal one of the FavoritesAdapter constants; radioListener receives
 * the tapped adapter position and is invoked only in the RADIO branch.
 */
class FavoritesContentAdapter(
        private val contents: List<FavoritesDao.FavoritesContent>,
        private val contentType: String,
        val radioListener: (Int) -> Unit
) : RecyclerView.Adapter<FavoritesContentAdapter.FavoritesContentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesContentViewHolder {
        val view: View = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_favorites_content, parent, false)
        return FavoritesContentViewHolder(view)
    }

    override fun getItemCount(): Int = contents.size

    override fun onBindViewHolder(holder: FavoritesContentViewHolder, position: Int) {
        holder.bind(contents[position])
    }

    inner class FavoritesContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(favorite: FavoritesDao.FavoritesContent) {
            // Any type other than NEWS, including an unknown one, loads imageUrl.
            when (contentType) {
                NEWS -> {
                    itemView.ivContentFavorites.loadFromUrl(favorite.imageBanner)
                }
                else -> itemView.ivContentFavorites.loadFromUrl(favorite.imageUrl)
            }
            // Radio favorites carry their label in name, while every other type uses title.
            itemView.tvTitleContentFavorites.text = if (contentType == RADIO) favorite.name else favorite.title

            // A null or empty duration is shown as "0".
            val duration = if (favorite.duration.isNullOrEmpty()) "0" else favorite.duration

            // With a date, the subtitle comes from a string resource that combines date, duration
            // and play count; without one it shows only the count, e.g. played 5 gives "5x
            // played".
            if(!favorite.createdDate.isNullOrEmpty()) {
                val createdDate = favorite.createdDate.convertDate(itemView.context, "EEE, dd MMM yyyy hh:mm:ss")

                itemView.tvSubtitleContentFavorites.text = itemView.context.getString(R.string.profile_content_favorites_subtitle,
                        createdDate,
                        duration,
                        favorite.played.toString() + "x played"
                )
            } else {
                itemView.tvSubtitleContentFavorites.text = "${favorite.played}x played"
            }

            // Set again on every bind, replacing the listener a recycled view had for its earlier
            // item.
            itemView.setOnClickListener {
                when (contentType) {
                    RADIO -> {
                        // Runs first, so the caller's saved queue and position are in place before
                        // playback and the player screen start.
                        radioListener(adapterPosition)
                        MiniPlayer.getInstance().mediaPlayerType = MiniPlayer.MediaPlayerType.RADIO
                        // Player, context and mini-player setup happen only while the listener
                        // reports not connected; later taps reuse the existing player.
                        if (!AudioPlayer.instanceExoplayerListener.isConnected) {
                            AudioPlayer.instanceExoplayerListener.initExoPlayer(itemView.context)
                            AudioPlayer.instanceExoplayerListener.setPlayerContext(itemView.context)
                            MiniPlayer.getInstance().initMiniPlayerListener(itemView.context)
                        }
                        MiniPlayer.getInstance().setMiniPlayerAvaibility(true)
                        AudioPlayer.instanceExoplayerListener.playExoPlayer(favorite.audioUrl)
                        CustomNotificationService.setPlayerState("radio-player")
                        MusicPlayerActivity.startActivity(itemView.context)
                    }
                    VIDEOS -> {
                        // The last two DataVideoDao fields are passed as null.
                        val dataVideo = DataVideoDao(favorite.contentId, favorite.fileUrl, favorite.title, favorite.imageUrl, favorite.likeStatus, favorite.type, favorite.played, favorite.embedStatus, null, null)
                        itemView.context.startActivity<VideoActivity>("dataVideo" to dataVideo)
                    }
                    // categoryId!! throws NullPointerException if a spiritual favorite has no
                    // category id.
                    SPIRITUAL -> SpiritualContentActivity.intentToSpiritualContentActivity(itemView.context, favorite.contentId, favorite.categoryId!!)
                    NEWS -> NewsActivity.intentToNewsActivity(itemView.context, favorite.contentId)
                    // A missing image URL is passed as an empty string, with both trailing flags
                    // false.
                    PODCAST -> PodcastActivity.intentToPodcastActivity(
                        itemView.context, favorite.contentId, favorite.likeStatus,
                        favorite.imageUrl ?: "" , false, false
                        )
                }
            }
        }
    }
}
