/*
 * Binds a list of podcast episodes from mPodcastContentDao into rows, choosing a profile layout
 * with an options button when isEditEnable is true. A row's play button starts playback through
 * the hosting PodcastActivity after saving that episode's id, JSON and position to PrefHelper.
 * onBindViewHolder and setTextDuration later compare the saved id against each row to choose the
 * equalizer icon and the live elapsed time. All holders share the adapter's
 * mCurrentPlayingPosition and Handler, and each holder reposts its own runnable every 100 ms to
 * refresh the time. podcastListener must be called before any row is bound, and the context must
 * be a PodcastActivity, because binding and clicks both cast it.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.model.dao.DataPodcastDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.util.ConstantsUtil
import pl.droidsonroids.gif.GifImageView

/**
 * recentPlayedId marks the episode whose title is tinted turquoise, and it is turned into a
 * boolean for playPodcastPlayer when that episode is played.
 */
class PodcastContentAdapter(private val mContext: Context,
                            private val mPodcastContentDao: PodcastContentDao,
                            private val isEditEnable: Boolean,
                            private val recentPlayedId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mPrefHelper: PrefHelper = PrefHelper(mContext)
    /**
     * Adapter position of the row last switched to the "pause" tag, or -1 when there is none;
     * setMediaPlayerStateButton reads the old value so it can redraw the previous row.
     */
    private var mCurrentPlayingPosition = DEFAULT_BUTTON_CURRENT_POSITION
    /**
     * Holds "play" or "pause", copied from the clicked button's tag.
     */
    private var mPlayStopButtonState: String = PLAYING_MEDIAPLAYER_STATE
    private val mHandler: Handler = Handler()
    /**
     * Last elapsed-time text read from the player, shared by every holder.
     */
    private var mPlayingPositionText: String = ""
    private var mUpdateDate = ""
    /**
     * This is lateinit, so onBindViewHolder throws if podcastListener was never called.
     */
    private lateinit var mListener: PodcastContentListener
    /**
     * Set to the playing-count view of the last clicked row.
     */
    private var mTvPodcastPlayingCount: TextView? = null
    private var mCallback: OnClickOptions? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View

        // Both branches create the same holder type, and its init looks up the view ids that
        // belong to whichever layout was inflated here.
        return if (isEditEnable){
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast_profile, parent, false)
            ItemViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder){
            // bind resets the button tag to "play" on every bind.
            holder.bind(holder.mTvPodcastItemDuration)
            holder.mListener = mListener

            // An index past the end of the list throws, while a null data or dataPodcasts gives
            // empty text.
            holder.itemView.findViewById<TextView>(R.id.tvPodcastItemTitle).text = mPodcastContentDao.data?.dataPodcasts?.get(position)?.title
            holder.itemView.findViewById<TextView>(R.id.tvPodcastPlayingCount).text = mContext.resources.getString(R.string.all_playing_count,mPodcastContentDao.data?.dataPodcasts?.get(position)?.played)
            holder.itemView.findViewById<TextView>(R.id.tvPodcastLiveTime).text = mPodcastContentDao.data?.dataPodcasts?.get(position)?.liveTime


            if (recentPlayedId == mPodcastContentDao.data?.dataPodcasts?.get(position)?.id) {
                holder.itemView.findViewById<TextView>(R.id.tvPodcastItemTitle).setTextColor(mContext.resources.getColor(R.color.green_turquoish))
            }

            // The live branch runs only while the activity's player listener reports
            // PODCAST_PLAYING and MiniPlayer is in PODCAST mode; the !! throws if the activity has
            // no listener.
            if ((mContext as PodcastActivity).getExoPlayerListener()!!.podcastPlayerState == ConstantsUtil.PodcastPlayerState.PODCAST_PLAYING && MiniPlayer.getInstance().getMediaPlayerType() == MiniPlayer.MediaPlayerType.PODCAST && MiniPlayer.getInstance().getMediaPlayerType() == MiniPlayer.MediaPlayerType.PODCAST) {
                 // Ids are compared as strings against the saved preference, so episode id 42
                 // matches the stored "42".
                 holder.mButtonPlay?.setImageResource(if (mPrefHelper.getPreferences("podcast-content-playing-id") == mPodcastContentDao.data?.dataPodcasts?.get(position)?.id.toString()) R.drawable.equalize
                 else if (holder.mButtonPlay?.tag === PAUSE_MEDIAPLAYER_STATE) R.drawable.equalize
                 else R.drawable.ic_play_available)

                // The playing row starts the ticking time display and calls onContentPlay each
                // time it is bound, while other rows show the default duration string.
                if (mPrefHelper.getPreferences("podcast-content-playing-id") == mPodcastContentDao.data?.dataPodcasts?.get(position)?.id.toString() && holder.mButtonPlay?.tag !== PAUSE_MEDIAPLAYER_STATE) {
                    holder.setTextDuration(holder.mTvPodcastItemDuration!!)
                    mListener.onContentPlay()
                }
                else
                    holder.mTvPodcastItemDuration!!.text = mContext.getString(R.string.all_player_default_duration)
            }
            else {
                // When nothing is playing, the matching row still shows the player's current
                // position if MiniPlayer is in podcast mode, so a paused episode keeps its elapsed
                // time; any exception falls back to the stored duration.
                try {
                    if (mPrefHelper.getPreferences("podcast-content-playing-id") == mPodcastContentDao.data?.dataPodcasts?.get(position)?.id.toString() && MiniPlayer.getInstance().getMediaPlayerType() == MiniPlayer.MediaPlayerType.PODCAST)
                        holder.setTextDuration(holder.mTvPodcastItemDuration!!)
                    else
                        holder.mTvPodcastItemDuration?.text = mPodcastContentDao.data?.dataPodcasts?.get(position)?.duration ?: mContext.getString(R.string.all_player_default_duration)
                } catch (e: Exception) {
                    holder.mTvPodcastItemDuration?.text = mPodcastContentDao.data?.dataPodcasts?.get(position)?.duration ?: mContext.getString(R.string.all_player_default_duration)
                }

                holder.mButtonPlay?.setImageResource(R.drawable.ic_play_available)
            }
        }
    }

    /**
     * Throws if data or dataPodcasts is null, since the size is forced with !!.
     */
    override fun getItemCount(): Int = mPodcastContentDao.data?.dataPodcasts?.size!!

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Limits the "0:01" callback to one call per holder until the play button is tapped again.
         */
        private var playedCount = 0
        var mTvPodcastItemDuration: TextView? = null
        var mButtonPlay: GifImageView? = null
        private val mGson: Gson = Gson()
        lateinit var mListener: PodcastContentListener
        // Refreshes the elapsed time shown for the playing item
        private val runnableDuration = Runnable {
            setTextDuration(mTvPodcastItemDuration!!)
        }

        /**
         * Finds the duration view and play button using the ids of the layout chosen in
         * onCreateViewHolder.
         */
        init {
            if (isEditEnable){
                mTvPodcastItemDuration = view.findViewById(R.id.tvPodcastProfileItemDuration)
                mButtonPlay = view.findViewById(R.id.ivPodcastProfileItemPlay)
            }
            else {
                mTvPodcastItemDuration = view.findViewById(R.id.tvPodcastItemDuration)
                mButtonPlay = view.findViewById(com.mnc.radioaggregator.R.id.ivPodcastItemPlay)
            }

        }

        /**
         * Only the profile layout wires the options button; both layouts reset the play tag and
         * reattach this holder as the click listener.
         */
        fun bind(tvPodcastItemTime: TextView?) {
            if (isEditEnable){
                mButtonPlay?.tag = PLAYING_MEDIAPLAYER_STATE
                mButtonPlay?.setOnClickListener(this)
                itemView.findViewById<ImageButton>(R.id.ibOptions).setOnClickListener(this)
                mTvPodcastItemDuration = tvPodcastItemTime
            }
            else {
                mButtonPlay?.tag = PLAYING_MEDIAPLAYER_STATE
                mButtonPlay?.setOnClickListener(this)
                mTvPodcastItemDuration = tvPodcastItemTime
            }

        }

        /**
         * Ignores clicks while the holder has no adapter position, for example during a pending
         * layout.
         */
        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when(v.id) {
                com.mnc.radioaggregator.R.id.ivPodcastItemPlay, R.id.ivPodcastProfileItemPlay -> {
                    // The progress of whatever MiniPlayer had loaded, podcast or spiritual, is
                    // saved before the type is forced to PODCAST.
                    playedCount = 0
                    mTvPodcastPlayingCount = itemView.findViewById(R.id.tvPodcastPlayingCount)
                    if (MiniPlayer.getInstance().getMediaPlayerType() == MiniPlayer.MediaPlayerType.PODCAST)
                        AudioPlayer.getInstanceExoplayerListener().saveLastProgress(ConstantsUtil.ContentType.PODCAST)
                    else if (MiniPlayer.getInstance().getMediaPlayerType() == MiniPlayer.MediaPlayerType.SPIRITUAL)
                        AudioPlayer.getInstanceExoplayerListener().saveLastProgress(ConstantsUtil.ContentType.SPIRITUAL)
                    MiniPlayer.getInstance().setMediaPlayerType(MiniPlayer.MediaPlayerType.PODCAST)
                    setMediaPlayerStateButton()
                    // Binding and setTextDuration compare rows against these preferences, so they
                    // are written before playback starts.
                    mPrefHelper.savePreferences("podcast-content-playing-id",mPodcastContentDao.data?.dataPodcasts?.get(adapterPosition)?.id.toString())
                    mPodcastContentDao.data?.dataPodcasts?.get(adapterPosition)?.podcastsId?.let { mPrefHelper.savePreferencesInt("content-id", it.toInt()) }
                    mPrefHelper.savePreferences("podcast-content", mGson.toJson(mPodcastContentDao.data?.dataPodcasts?.get(adapterPosition)))
                    mPrefHelper.savePreferences("current-position", adapterPosition.toString())
                    mPrefHelper.savePreferencesBoolean("downloaded-play-offline", false)
                    (mContext as PodcastActivity).playPodcastPlayer(mPodcastContentDao.data?.dataPodcasts?.get(adapterPosition)?.fileUrl!!, mPodcastContentDao.data?.podcastsTitle!!, mPodcastContentDao.data?.imageUrl!!, this@ItemViewHolder.position, recentPlayedId == mPodcastContentDao.data?.dataPodcasts?.get(this@ItemViewHolder.position)?.id)
                }

                // The options callback receives the row's episode only when it has an id, and
                // nothing happens if no callback was set.
                com.mnc.radioaggregator.R.id.ibOptions -> {
                    val data = mPodcastContentDao.data?.dataPodcasts?.get(adapterPosition)
                    data?.id?.let {
                        mCallback?.setClickOptions(data)
                    }
                }
            }
        }

        /**
         * For example, clicking row 3 while row 1 was current makes row 3 current with a "pause"
         * tag and asks the adapter to rebind row 1 with a payload; clicking a "pause" row resets
         * it and clears the current position.
         */
        private fun setMediaPlayerStateButton() {
            val lastPositionButtonClicked = mCurrentPlayingPosition
            // The cast throws if the tag is not a String, and bind always sets one.
            mPlayStopButtonState = mButtonPlay?.tag as String

            if (mPlayStopButtonState == PLAYING_MEDIAPLAYER_STATE) {
                mCurrentPlayingPosition = adapterPosition
                mButtonPlay?.setImageResource(R.drawable.equalize)
                mButtonPlay?.tag = PAUSE_MEDIAPLAYER_STATE
            } else {
                mCurrentPlayingPosition = DEFAULT_BUTTON_CURRENT_POSITION
                mButtonPlay?.setImageResource(R.drawable.ic_play_available)
                mButtonPlay?.tag = PLAYING_MEDIAPLAYER_STATE
                mTvPodcastItemDuration!!.text = mContext.getString(R.string.all_player_default_duration)
            }
            // Rebinding the previous row lets onBindViewHolder redraw its icon and time.
            if (lastPositionButtonClicked != DEFAULT_BUTTON_CURRENT_POSITION) {
                notifyItemChanged(lastPositionButtonClicked, mButtonPlay)
            }
        }

        /**
         * Reads the player's current position and converts it to text, which is shown only on the
         * row matching the saved playing id; every other row gets the default duration string.
         */
        fun setTextDuration(textView: TextView) {
            mPlayingPositionText = AudioPlayer.getInstanceExoplayerListener().getConvertedDurationExoPlayer(AudioPlayer.getInstanceExoplayerListener().getCurrentPositionExoPlayer())!!
            mTvPodcastItemDuration = textView
            if (adapterPosition != RecyclerView.NO_POSITION) {
                textView.text = if (mPrefHelper.getPreferences("podcast-content-playing-id") == mPodcastContentDao.data?.dataPodcasts?.get(adapterPosition)?.id.toString()) mPlayingPositionText else mContext.getString(R.string.all_player_default_duration)

                // When the "podcast-ads" preference is true, the first tick whose text is exactly
                // "0:01" calls fiveminutesPlayed with the position and id, and playedCount then
                // blocks repeats.
                if (playedCount < 1 && mPrefHelper.getPreferencesBoolean("podcast-ads"))
                    when(mPlayingPositionText) {
                        "0:01" -> {
                            mListener.fiveminutesPlayed(adapterPosition,mPodcastContentDao.data?.dataPodcasts?.get(adapterPosition)?.id!!)
                            playedCount = 1
                        }
                        else -> {}
                    }
            }
            // Reposts itself every 100 ms; any pending post for this holder is removed first, so
            // repeated calls to setTextDuration keep a single loop per holder.
            mHandler.removeCallbacks(runnableDuration)
            mHandler.postDelayed(runnableDuration, 100)
        }

    }

    /**
     * Call this before the adapter binds any row, because binding reads mListener.
     */
    fun podcastListener(listener: PodcastContentListener) {
        this.mListener = listener
    }

    /**
     * onContentPlay fires from binds of the playing row, and fiveminutesPlayed fires from
     * setTextDuration.
     */
    interface PodcastContentListener {
        fun onContentPlay()
        fun fiveminutesPlayed(position: Int, contentId: Int)
    }

    interface OnClickOptions{
        fun setClickOptions(dataPodcast: DataPodcastDao)
    }

    fun setOnClickOptionsListener(callback: OnClickOptions) {
        this.mCallback = callback
    }

    companion object {
        /**
         * -1 means no row is current.
         */
        private const val DEFAULT_BUTTON_CURRENT_POSITION = -1
        private const val PLAYING_MEDIAPLAYER_STATE = "play"
        private const val PAUSE_MEDIAPLAYER_STATE = "pause"
    }
}
