/*
 * Lists downloaded podcast entries and starts offline playback when a row's play button is tapped.
 * A tap flips the button's tag and icon, then stores the entry's id, its JSON form and the row
 * position in PrefHelper. It then asks the ContentProfileFragment to play the entry's URL and
 * calls the listener. Binding reads back the stored id, the fragment's player state and the
 * MiniPlayer type to choose each row's icon and duration label. A row showing the stored entry
 * re-posts a Handler runnable every 100 ms to keep its label current while attached.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.fragment.ContentProfileFragment
import com.mitero.roov.model.dao.DownloadedDetailDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.player.MiniPlayer.MediaPlayerType
import com.mitero.roov.util.ConstantsUtil
import kotlinx.android.synthetic.main.item_podcast.view.*
import pl.droidsonroids.gif.GifImageView

/**
 * A null list is shown as zero rows, and the fragment supplies both the playback call and the
 * player state read during binding.
 */
class DownloadedAdapter(
    private val mContext: Context,
    private val mDownloadedDao: List<DownloadedDetailDao>?,
    private val contentProfileFragment: ContentProfileFragment
) :
    RecyclerView.Adapter<DownloadedAdapter.ViewHolder>() {

    private val mPrefHelper = PrefHelper(mContext)

    /**
     * Adapter position of the row last switched to its equalizer icon, or -1 when none; shared by
     * all holders so a tap on one row can rebind the row that was active before.
     */
    private var mCurrentPlayingPosition = -1
    private var mPlayStopButtonState = PLAYING_MEDIAPLAYER_STATE

    companion object {
        /**
         * Marks that no row is recorded as active; it has the same value as
         * RecyclerView.NO_POSITION.
         */
        private const val DEFAULT_BUTTON_CURRENT_POSITION = -1
        /**
         * These strings are also stored as the play button's tag: "play" means the next tap starts
         * playback and "pause" means the row is shown as playing.
         */
        private const val PLAYING_MEDIAPLAYER_STATE = "play"
        private const val PAUSE_MEDIAPLAYER_STATE = "pause"
    }

    /**
     * Created once per adapter and shared, so the duration runnables of every holder are queued on
     * this one Handler.
     */
    private val mHandler: Handler = Handler()

    private var mPlayingPositionText = ""

    /**
     * Only one listener is kept; it is called after every play tap, and a null value means no
     * callback.
     */
    private var mListener: DownloadedContentListener? = null

    interface DownloadedContentListener {
        fun onContentPlay()
    }

    fun setOnContentClicked(callback: DownloadedContentListener) {
        this.mListener = callback
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        private val mGson = Gson()

        init {
            // Hidden once per holder, and nothing here shows it again, so recycled rows keep it
            // hidden.
            itemView.tvPodcastPlayingCount.visibility = View.GONE
        }

        /**
         * Runs on every bind and resets the tag to "play", so a recycled row starts in the play
         * state before onBindViewHolder checks the tag.
         */
        fun bind(tvPodcastItemTime: TextView?) {
            itemView.ivPodcastItemPlay.tag = PLAYING_MEDIAPLAYER_STATE
            itemView.ivPodcastItemPlay.setOnClickListener(this)
            mTvPodcastItemDuration = tvPodcastItemTime
        }

        var mTvPodcastItemDuration: TextView? = view.findViewById(R.id.tvPodcastItemDuration)


        override fun onClick(view: View?) {
            // Ignores taps on rows with no current position, because every list lookup below
            // indexes by adapterPosition.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (view?.id) {
                com.mnc.radioaggregator.R.id.ivPodcastItemPlay -> {
                    MiniPlayer.getInstance().mediaPlayerType = MediaPlayerType.PODCAST
                    // The icon and tag flip first, before the tapped entry's id is saved.
                    setMediaPlayerStateButton()
                    mPrefHelper.savePreferences(
                        "podcast-content-playing-id", "${mDownloadedDao?.get(adapterPosition)?.podcastDownloadedId}"
                    )
                    mPrefHelper.savePreferences(
                        "downloaded-dao",
                        mGson.toJson(mDownloadedDao?.get(adapterPosition))
                    )
                    // Saved as text, for example row 3 is stored as "3".
                    mPrefHelper.savePreferences("current-position", "$adapterPosition")
                    // Playback and the offline flag depend on a non-null URL, but the listener
                    // below is called either way.
                    mDownloadedDao?.get(adapterPosition)?.podcastUrl?.let {
                        mPrefHelper.savePreferencesBoolean("downloaded-play-offline", true)
                        contentProfileFragment.playPodcastPlayer(
                            it, "",
                            adapterPosition
                        )
                    }
                    mListener?.onContentPlay()
                }
            }
        }

        /**
         * The old position is read before it is overwritten so that row can be rebound. For
         * example, row 2 is active and row 5, tagged "play", is tapped: the position becomes 5,
         * row 5 shows the equalizer, and row 2 is rebound. Tapping row 5 again resets the position
         * to -1, restores the play icon and default duration, and rebinds row 5 itself.
         */
        private fun setMediaPlayerStateButton() {
            val currentPlayingPosition = mCurrentPlayingPosition
            mPlayStopButtonState = itemView.ivPodcastItemPlay.tag as String
            if (mPlayStopButtonState == PLAYING_MEDIAPLAYER_STATE) {
                mCurrentPlayingPosition = this.adapterPosition
                itemView.ivPodcastItemPlay.setImageResource(R.drawable.equalize)
                itemView.ivPodcastItemPlay.tag = PAUSE_MEDIAPLAYER_STATE
            }
            else {
                mCurrentPlayingPosition = DEFAULT_BUTTON_CURRENT_POSITION
                itemView.ivPodcastItemPlay.setImageResource(R.drawable.ic_play_available)
                itemView.ivPodcastItemPlay.tag = PLAYING_MEDIAPLAYER_STATE
                mTvPodcastItemDuration!!.text = mContext.getString(R.string.all_player_default_duration)
            }
            if (currentPlayingPosition != DEFAULT_BUTTON_CURRENT_POSITION)
                this@DownloadedAdapter.notifyItemChanged(
                    currentPlayingPosition,
                    itemView.ivPodcastItemPlay
                )
        }

        /**
         * Each call posts the runnable again after 100 ms, and the runnable calls this method, so
         * the label updates about ten times a second until the row detaches or loses its position.
         * Only the row whose entry id equals the stored playing id shows the player position;
         * every other row gets the default duration text.
         */
        fun setTextDuration(textView: TextView) {
            // The player's current position converted to text. It is one adapter field shared by
            // every holder.
            mPlayingPositionText =
                AudioPlayer.getInstanceExoplayerListener().getConvertedDurationExoPlayer(
                    AudioPlayer.getInstanceExoplayerListener().getCurrentPositionExoPlayer()
                )
            this.mTvPodcastItemDuration = textView
            // No stored id means nothing has been played yet, so the default text is shown.
            mTvPodcastItemDuration?.text = if (mPrefHelper.getPreferences("podcast-content-playing-id") != null) {
                if (mPrefHelper.getPreferences("podcast-content-playing-id") == "${mDownloadedDao?.get(adapterPosition)?.podcastDownloadedId}") {
                    mPlayingPositionText
                } else {
                    mContext.getString(R.string.all_player_default_duration)
                }
            } else {
                mContext.getString(R.string.all_player_default_duration)
            }
            mHandler.postDelayed(runnableDuration, 100)
        }

        // Refreshes the duration label again on every run while the row is attached and has a position
        private val runnableDuration = Runnable {
            if (adapterPosition != RecyclerView.NO_POSITION && ViewCompat.isAttachedToWindow(itemView)) {
                this.setTextDuration(mTvPodcastItemDuration!!)
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The attachToRoot argument is false because RecyclerView adds the row view itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_podcast, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mDownloadedDao?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(holder.mTvPodcastItemDuration)
        holder.itemView.tvPodcastItemTitle.text =
            mDownloadedDao?.get(position)?.podcastName

        holder.itemView.tvPodcastLiveTime.text =
            mDownloadedDao?.get(position)?.podcastLiveTime

        // Every bind starts from the play icon, and the branches below may replace it.
        holder.itemView.ivPodcastItemPlay.setImageResource(
            R.drawable.ic_play_available
        )

        // This branch runs only while the fragment's player reports PODCAST_PLAYING and the
        // MiniPlayer is in podcast mode.
        if (contentProfileFragment.getExoPlayerListener()!!.podcastPlayerState == ConstantsUtil.PodcastPlayerState.PODCAST_PLAYING
            && MiniPlayer
                .getInstance().mediaPlayerType == MediaPlayerType.PODCAST
        ) {
            if (MiniPlayer.getInstance().mediaPlayerType == MediaPlayerType.PODCAST) {
                holder.itemView.ivPodcastItemPlay.setImageResource(
                    if (mPrefHelper.getPreferences("podcast-content-playing-id") != "${mDownloadedDao?.get(position)?.podcastDownloadedId}") {
                        if (holder.itemView.ivPodcastItemPlay.tag == PAUSE_MEDIAPLAYER_STATE) {
                            R.drawable.equalize
                        } else {
                            R.drawable.ic_play_available
                        }
                    } else {
                        R.drawable.equalize
                    }
                )
                // Only the stored entry, when its tag is not "pause", starts the live position
                // updates; every other row gets the default text.
                if (mPrefHelper.getPreferences("podcast-content-playing-id") == "${mDownloadedDao?.get(position)?.podcastDownloadedId}"
                    && holder.itemView.ivPodcastItemPlay.tag != PAUSE_MEDIAPLAYER_STATE
                ) {
                    holder.setTextDuration(holder.mTvPodcastItemDuration!!)
                } else {
                    holder.mTvPodcastItemDuration!!.text =
                        mContext.getString(R.string.all_player_default_duration)
                }
            }
        } else {
            // Any exception in these lookups, such as a position outside the list, falls back to
            // the default duration text.
            try {
                if (mPrefHelper.getPreferences("podcast-content-playing-id") == "${mDownloadedDao?.get(position)?.podcastDownloadedId}") {
                    if (MiniPlayer.getInstance().mediaPlayerType == MediaPlayerType.PODCAST) {
                        holder.setTextDuration(holder.mTvPodcastItemDuration!!)
                    }
                    else {
                        holder.mTvPodcastItemDuration!!.text =
                            mContext.getString(R.string.all_player_default_duration)
                    }
                } else {
                    holder.mTvPodcastItemDuration!!.text =
                        mContext.getString(R.string.all_player_default_duration)
                }

            } catch (exception: Exception) {
                holder.mTvPodcastItemDuration!!.text =
                    mContext.getString(R.string.all_player_default_duration)
            }
            // When podcast playback is not active, every row ends with the play icon, including
            // the stored entry.
            holder.itemView.ivPodcastItemPlay.setImageResource(
                R.drawable.ic_play_available)
        }
    }
}
