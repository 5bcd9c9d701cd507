/*
 * Shows a list of spiritual audio entries, each row with a title, live time, play count, rounded
 * image, play icon and duration text. The hosting activity pushes new data through
 * updateSpiritualAudioList and the highlighted item through updateRecentPlayContent, and each call
 * rebinds every row. Binding compares each row's contentId with the id saved under
 * "podcast-content-playing-id" in PrefHelper, and checks the MiniPlayer type, to pick the play or
 * equalizer icon and to decide whether to show live elapsed time. A tap on the play icon stores
 * that id and the list in preferences, then asks the activity to start playback. One shared
 * Handler drives a 100 ms refresh of the elapsed-time text, and it is cleared when the adapter is
 * detached.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.activity.SpiritualContentActivity
import com.mitero.roov.model.dao.DataSpiritualContentDao
import com.mitero.roov.model.dao.SpiritualAudioDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ImageUtil
import pl.droidsonroids.gif.GifImageView

/**
 * The context must be a SpiritualContentActivity, because both binding and clicks cast it to that
 * type.
 */
class SpiritualAudioAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Values kept in the play icon's view tag; onClick writes the playing value and binding
         * compares the tag against the pause value.
         */
        private const val PLAYING_MEDIAPLAYER_STATE = "play"
        private const val PAUSE_MEDIAPLAYER_STATE = "pause"
    }

    /**
     * Stays null until updateSpiritualAudioList runs; the binding code reaches the list only
     * through safe calls.
     */
    private var mSpiritualContentDao: DataSpiritualContentDao? = null
    private val mPrefHelper: PrefHelper = PrefHelper(mContext)
    private val mGson: Gson = Gson()
    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter, so duration
     * updates run on that thread.
     */
    private val mHandler = Handler()
    /**
     * Last formatted elapsed time, written by whichever holder refreshed most recently.
     */
    private var mPlayingPositionText: String = ""
    /**
     * -1 marks that no recent item is set, so no title is highlighted unless a contentId is also
     * -1.
     */
    private var mRecentPlayId: Int = -1
    
    fun updateSpiritualAudioList(spiritualContentDao: DataSpiritualContentDao) {
        mSpiritualContentDao = spiritualContentDao
        notifyDataSetChanged()
    }

    /**
     * Rows whose contentId equals this id get the turquoise title on the next bind.
     */
    fun updateRecentPlayContent(recentPlayId: Int) {
        mRecentPlayId = recentPlayId
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_spiritual_audio, parent, false)
        return ItemViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Row text is bound only when the list exists and the entry at this position is
            // non-null.
            mSpiritualContentDao?.dataContentAudio?.get(position)?.let { dataContentAudioDao ->
                holder.bind(dataContentAudioDao)
            }

            // The image is loaded only when the entry has an imageUrl.
            mSpiritualContentDao?.dataContentAudio?.get(position)?.let { content ->
                content.imageUrl?.let { imageUrl ->
                    holder.itemView.findViewById<ImageView>(R.id.ivSpiritualAudioIcon).let {
                        ImageUtil.loadRoundedImage(
                                mContext,
                                imageUrl,
                                it)
                    }
                }
            }
            var recentPlayId = mRecentPlayId
            // A null contentId never equals the Int recent id, so such rows keep the default
            // colour.
            val currentPlayId = mSpiritualContentDao?.dataContentAudio?.get(position)?.contentId
            // Matching rows are recoloured. Other rows get the title's original colour back, so a
            // recycled view does not keep the highlight from a row it showed earlier.
            if (recentPlayId == currentPlayId) {
                holder.itemView.findViewById<TextView>(R.id.tvSpiritualAudioTitle).setTextColor(mContext.resources.getColor(R.color.green_turquoish))
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvSpiritualAudioTitle).setTextColor(holder.defaultTitleColors)
            }

            // A null exo player listener gives a null state, which sends binding to the idle
            // branch below.
            val mSpiritualPlayer = (mContext as SpiritualContentActivity).getExoPlayerListener()?.spiritualPlayerState
            if (mSpiritualPlayer == ConstantsUtil.SpiritualPlayerState.SPIRITUAL_PLAYING && MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.SPIRITUAL) {
                if (MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.SPIRITUAL) {
                    val currentPosition = mPrefHelper.getPreferences("podcast-content-playing-id")
                    val currentContentId = mSpiritualContentDao?.dataContentAudio?.get(position)?.contentId.toString()
                    val pauseDrawableSpiritual: Int = R.drawable.equalize
                    val playDrawableSpiritual: Int = R.drawable.ic_play_available
                    // For example, if the stored id is "42" and this row's contentId is 42, the
                    // strings match and the equalizer drawable is shown; other rows show it only
                    // when their tag is the pause value.
                    val gifImage = if (currentPosition == currentContentId) {
                        pauseDrawableSpiritual
                    } else if (holder.itemView.findViewById<GifImageView>(R.id.ivSpiritualAudioPlay).tag == PAUSE_MEDIAPLAYER_STATE) {
                        pauseDrawableSpiritual
                    } else {
                        playDrawableSpiritual
                    }
                    holder.itemView.findViewById<GifImageView>(R.id.ivSpiritualAudioPlay).setImageResource(gifImage)

                    // Live elapsed time is shown only on the stored playing row, and only while
                    // its icon tag is not the pause value.
                    if (mPrefHelper.getPreferences("podcast-content-playing-id") == mSpiritualContentDao?.dataContentAudio?.get(
                                    position)?.contentId.toString() && holder.itemView.findViewById<GifImageView>(
                                    R.id.ivSpiritualAudioPlay).tag != PAUSE_MEDIAPLAYER_STATE) {
                        holder.setTextDuration(holder.itemView.findViewById(R.id.tvSpiritualAudioDuration))
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvSpiritualAudioDuration).text = mContext.getString(R.string.all_player_default_duration)
                    }
                }
            } else {
                // Any exception from the lookup or from setTextDuration falls back to the default
                // duration text.
                try {
                    if (mPrefHelper.getPreferences("podcast-content-playing-id") == mSpiritualContentDao?.dataContentAudio?.get(
                                    position)?.contentId.toString()
                            && MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.SPIRITUAL) {
                        holder.setTextDuration(holder.itemView.findViewById(R.id.tvSpiritualAudioDuration))
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvSpiritualAudioDuration).text = mContext.getString(R.string.all_player_default_duration)
                    }
                } catch (e: Exception) {
                    holder.itemView.findViewById<TextView>(R.id.tvSpiritualAudioDuration).text = mContext.getString(R.string.all_player_default_duration)
                }

                // When the spiritual player is not playing, every row shows the play icon.
                holder.itemView.findViewById<GifImageView>(R.id.ivSpiritualAudioPlay).setImageResource(R.drawable.ic_play_available)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // A null token removes every pending post on the shared Handler, which stops the refresh
        // loops of all holders.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun getItemCount(): Int {
        // Counts the audio entries, giving 0 when the list is null.
        return mSpiritualContentDao!!.dataContentAudio?.size ?: 0
    }

    /**
     * Declared inner so it can read the adapter's list, preferences, Handler and context.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * One runnable per holder, so removeCallbacks in setTextDuration cancels only this
         * holder's pending refresh.
         */
        private val runnableDuration: Runnable
        /**
         * Assigned in setTextDuration before the runnable is ever posted, so the runnable finds it
         * set.
         */
        var mTvSpiritualAudioDuration: TextView? = null
        /**
         * Captured when the holder is created, before any recolouring, so it can restore the title
         * colour later.
         */
        val defaultTitleColors = itemView.findViewById<TextView>(R.id.tvSpiritualAudioTitle).textColors

        
        init {

            itemView.findViewById<GifImageView>(R.id.ivSpiritualAudioPlay).setOnClickListener(this)
            // Re-schedules itself through setTextDuration to keep the elapsed time updated
            runnableDuration = Runnable {
                setTextDuration(mTvSpiritualAudioDuration!!)
            }
        }

        /**
         * liveTime and played are shown through toString.
         */
        fun bind(spiritualAudioDao: SpiritualAudioDao) {
            itemView.findViewById<TextView>(R.id.tvSpiritualAudioLiveTime).text = spiritualAudioDao.liveTime.toString()
            itemView.findViewById<TextView>(R.id.tvSpiritualAudioTitle).text = spiritualAudioDao.title
            itemView.findViewById<TextView>(R.id.tvSpiritualAudioCountingPlay).text = spiritualAudioDao.played.toString()
        }
        
        override fun onClick(view: View) {
            // Ignores taps on rows that have no adapter position, such as rows being removed.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            if(view.id == com.mnc.radioaggregator.R.id.ivSpiritualAudioPlay) {
                    itemView.findViewById<GifImageView>(R.id.ivSpiritualAudioPlay).tag = PLAYING_MEDIAPLAYER_STATE
                    // Preferences and the MiniPlayer type are updated before the activity is asked
                    // to play.
                    mPrefHelper.savePreferences("current-position", adapterPosition.toString())
                    // The whole audio list is stored as JSON, not only the tapped entry.
                    mPrefHelper.savePreferences("spiritual-audio", mGson.toJson(mSpiritualContentDao?.dataContentAudio))
                    // The content id is saved only when spiritualId is present.
                    mSpiritualContentDao?.spiritualId?.toInt()?.let {
                        mPrefHelper.savePreferencesInt("content-id", it)
                    }
                    mPrefHelper.savePreferences("podcast-content-playing-id", mSpiritualContentDao?.dataContentAudio?.get(adapterPosition)?.contentId.toString())
                    MiniPlayer.getInstance().mediaPlayerType = MiniPlayer.MediaPlayerType.SPIRITUAL
                    mSpiritualContentDao?.dataContentAudio?.let {
                        // Playback starts only when the tapped entry has a fileUrl; a missing
                        // author name or image falls back to an empty string.
                        it[adapterPosition]?.fileUrl?.let {
                            (mContext as SpiritualContentActivity).playSpiritualAudioPlayer(it, mSpiritualContentDao?.author?.name ?: "", mSpiritualContentDao?.imageUrl ?: "" ,adapterPosition)
                        }

                    }
            }
        }

        fun setTextDuration(textView: TextView) {
            // Reads the player's current position and formats it, even when this row turns out not
            // to be the playing one.
            mPlayingPositionText = AudioPlayer.instanceExoplayerListener.getConvertedDurationExoPlayer(AudioPlayer.instanceExoplayerListener.getCurrentPositionExoPlayer())
            mTvSpiritualAudioDuration = textView
            // Uses this holder's position to compare the row's contentId with the stored playing
            // id.
            val isPlayingRow = mPrefHelper.getPreferences("podcast-content-playing-id") == mSpiritualContentDao?.dataContentAudio?.get(position)?.contentId.toString()
            textView.text = if (isPlayingRow) {
                mPlayingPositionText
            } else {
                mContext.getString(R.string.all_player_default_duration)
            }
            // Re-posts the same runnable every 100 ms, so the elapsed time refreshes about ten
            // times a second. Only one pending post is kept per holder, and the loop stops once
            // the row no longer shows the playing content.
            mHandler.removeCallbacks(runnableDuration)
            if (isPlayingRow) {
                mHandler.postDelayed(runnableDuration, 100L)
            }
        }
    }
}
