/*
 * Lists audio files in a RecyclerView, where each row shows the file name and modified time plus
 * play/pause, options and add buttons. The adapter keeps one MediaPlayer per file in
 * mediaLibraryMap, created the first time a row asks for it, and one progress-polling subscription
 * per file in disposableMap. Playing a row sets audioFilePlaying, whose setter pauses every other
 * player and rebinds all rows. Each rebind redraws the row's icon and starts or stops polling from
 * its player's isPlaying state. Polling is a chain of one-second delayed emissions on the main
 * thread, and each one schedules the next until the position reaches the duration.
 */
package com.mitero.roov.adapter

import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.util.LogUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class LibraryAdapter : RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder>() {

    /**
     * Filled only by getMediaPlayer, and only after a player has prepared without throwing.
     */
    val mediaLibraryMap: MutableMap<File, MediaPlayer> = HashMap()
    /**
     * Holds the latest polling subscription per file, so any holder bound to that file can dispose
     * polling that another holder started.
     */
    val disposableMap: MutableMap<File, Disposable> = HashMap()

    // Setting the playing file pauses every other player that is still running
    var audioFilePlaying: File? = null
        set(value) {
            field = value
            mediaLibraryMap.forEach { (file, media) ->
                if (file != value) {
                    if (media.isPlaying) {
                        media.pause()
                    }
                }
            }
            // The rebind lets every row redraw its icon and restart or stop polling from its own
            // player's state.
            notifyDataSetChanged()
        }

    var showOptionMenuListener: ((File) -> Unit)? = null
    var showAddPodcastListener: ((File) -> Unit)? = null

    /**
     * Null when nothing is playing, or when the playing file has no cached player.
     */
    private fun getMediaPlayerPlaying(): MediaPlayer? = audioFilePlaying?.run {
        mediaLibraryMap[this]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.item_library, parent, false).let {
            LibraryViewHolder(it)
        }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount() = audioFiles?.size ?: 0

    override fun onBindViewHolder(viewHolder: LibraryViewHolder, position: Int) {
        viewHolder.audioFile = audioFiles?.get(position)
    }

    /**
     * audioFilePlaying stays set, and the rebound row shows the play icon only because isPlaying
     * is now false.
     */
    fun pausePlaying() {
        getMediaPlayerPlaying()?.pause()
        notifyDataSetChanged()
    }

    /**
     * Does nothing when audioFilePlaying is null; seeking to the current position resumes where
     * the player paused.
     */
    fun continuePlaying() {
        getMediaPlayerPlaying()?.seekTo(getMediaPlayerPlaying()?.currentPosition ?: 0)
        getMediaPlayerPlaying()?.start()
        notifyDataSetChanged()
    }

    var audioFiles: List<File>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Inner, so it reads and writes the adapter's maps, listeners and audioFilePlaying.
     */
    inner class LibraryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName by lazy {
            itemView.findViewById<TextView>(R.id.tvName)
        }

        private val tvDate by lazy {
            itemView.findViewById<TextView>(R.id.tvDate)
        }

        private val tvAction by lazy {
            itemView.findViewById<TextView>(R.id.tvAction)
        }

        private val ivPlayPause by lazy {
            itemView.findViewById<ImageView>(com.mnc.radioaggregator.R.id.ivPlayPause)
        }

        internal val pbTrack by lazy {
            itemView.findViewById<ProgressBar>(com.mnc.radioaggregator.R.id.pbTrack)
        }

        private val ivAdd by lazy {
            itemView.findViewById<TextView>(R.id.ivAdd)
        }

        /**
         * English names are used whatever the device locale; the date pattern is abbreviated
         * weekday, abbreviated month, two-digit day and four-digit year.
         */
        private val simpleDateFormatDate by lazy {
            SimpleDateFormat("EEE, MMM dd, yyyy", Locale.ENGLISH)
        }

        private val simpleDateFormatTime by lazy {
            SimpleDateFormat("h:mm a", Locale.ENGLISH)
        }

        private var trackDisposable: Disposable? = null

        var audioFile: File? = null
            set(value) {
                // Stops this holder's own previous polling before a recycled row switches files,
                // so its bar stops following the old file.
                trackDisposable?.dispose()
                field = value
                tvName.text = value?.name
                tvDate.text = itemView.context.getString(
                    R.string.all_library_modified,
                    simpleDateFormatDate.format(value?.lastModified()),
                    simpleDateFormatTime.format(value?.lastModified())
                )

                // Calling getMediaPlayer here creates and prepares a player for every bound row,
                // even one that is never played.
                if (getMediaPlayer()?.isPlaying == true) {
                    startTrack()
                    ivPlayPause.setImageDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.btn_playback_pause
                        )
                    )
                } else {
                    // Disposes the map entry rather than trackDisposable, so it also stops polling
                    // that another holder started for this file.
                    getTrackDisposable()?.dispose()
                    ivPlayPause.setImageDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.exo_icon_play
                        )
                    )
                }

                ivPlayPause.setOnClickListener {
                    if (getMediaPlayer()?.isPlaying == true) {
                        pause()
                    } else {
                        play()
                    }
                }

                tvAction.setOnClickListener {
                    // The listeners receive the file captured at this bind.
                    showOptionMenuListener?.invoke(value!!)
                }

                ivAdd.setOnClickListener {
                    showAddPodcastListener?.invoke(value!!)
                }
            }

        /**
         * On a cache miss, builds a player and prepares it synchronously on the calling thread. If
         * setup throws, the error is logged and the uncached player is still returned, so the next
         * call tries again.
         */
        internal fun getMediaPlayer(): MediaPlayer? {
            val file = audioFile ?: return null
            var player = mediaLibraryMap[file]
            if (player == null) {
                try {
                    player = MediaPlayer()
                    player.setDataSource(file.absolutePath)
                    player.prepare()
                    mediaLibraryMap[file] = player
                } catch (e: Exception) {
                    LogUtil.debugLog("UgcLibrary", null, e.message ?: "")
                }
            }
            return player
        }

        private fun getTrackDisposable(): Disposable? = audioFile?.let { file ->
            disposableMap[file]
        }

        private fun setTrackDisposable(disposable: Disposable?) {
            // A null disposable is ignored, leaving the earlier reference in place.
            if (disposable == null) return
            trackDisposable = disposable
            audioFile?.let { file ->
                disposableMap[file] = disposable
            }
        }

        internal fun pause() {
            getMediaPlayer()?.pause()
            ivPlayPause.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.exo_icon_play
                )
            )
            // Setting null pauses every player and rebinds all rows.
            audioFilePlaying = null
            getTrackDisposable()?.dispose()
        }

        internal fun play() {
            // start must run before audioFilePlaying is set, so the rebind it triggers sees
            // isPlaying as true.
            getMediaPlayer()?.seekTo(getMediaPlayer()?.currentPosition ?: 0)
            getMediaPlayer()?.start()
            ivPlayPause.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.btn_playback_pause
                )
            )
            audioFilePlaying = audioFile
            startTrack()
        }

        /**
         * Each tick compares the position with the duration. For example, a position of 45000 ms
         * in a 180000 ms track sets the bar to 25.
         */
        internal fun startTrack() {
            getMediaPlayer()?.let {
                setTrackDisposable(
                    Observable.just(it)
                        .delay(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { media ->
                            if ((getMediaPlayer()?.currentPosition ?: 0) >= media.duration) {
                                pbTrack.progress = 0
                                // At the end of the track, the bar is reset and pause clears the
                                // playing state and disposes polling.
                                pause()
                            } else {
                                pbTrack.progress =
                                    (
                                        getMediaPlayer()?.run {
                                            currentPosition.toDouble() / media.duration * 100
                                        } ?: 0.0
                                        ).toInt()
                                // Recursion schedules the next one-second tick and replaces the
                                // stored disposable with the new one.
                                startTrack()
                            }
                        }
                )
            }
        }
    }
}
