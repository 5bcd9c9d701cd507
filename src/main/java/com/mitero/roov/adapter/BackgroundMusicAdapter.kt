/*
 * Shows a list of background tracks in a RecyclerView and, when one is added, mixes it under the
 * podcast file with FFmpeg into a new file. onBindViewHolder hands each row its item, and the
 * row's setter draws it and wires its buttons to the hosting BackgroundMusicActivity. The activity
 * sends the playing row back through setPlayPosition, and each rebind compares that index with the
 * row's own. The adapter needs a BackgroundMusicActivity as its context, since rows and the mixing
 * step cast mContext to it.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.media.MediaPlayer
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.FFmpeg
import com.mitero.roov.R
import com.mitero.roov.activity.BackgroundMusicActivity
import com.mitero.roov.model.dao.DataBackgroundMusicDao
import com.mitero.roov.model.local.PrefHelper
import java.io.File

class BackgroundMusicAdapter(
    val mPodcastFilePath: String?,
    val mContext: Context
) :
    RecyclerView.Adapter<BackgroundMusicAdapter.BeatsViewHolder>() {
    /**
     * Backing list for the rows, refilled only through updateBackgroundMusic and emptied by
     * removeItem.
     */
    val mBackgroundMusicDao: MutableList<DataBackgroundMusicDao> = mutableListOf()

    /**
     * Stays null until the first view holder is created, and each onCreateViewHolder replaces it
     * with a new PrefHelper.
     */
    var mPrefHelper: PrefHelper? = null

    /**
     * Players keyed by file; audioFilePlaying and getMediaPlayerPlaying look them up here.
     */
    val mediaLibraryMap: MutableMap<String, MediaPlayer> = HashMap()

    var audioFilePlaying: String? = null
        set(value) {
            // Every other player in the map that is playing is paused, so at most one keyed player
            // keeps sounding, and all rows are then rebound.
            field = value
            for ((key, media) in mediaLibraryMap) {
                if (key != field) {
                    if (media.isPlaying) {
                        media.pause()
                    }
                }
            }
            notifyDataSetChanged()
        }

    private var mTotalRows: Int = 0
    
    /**
     * Adapter index of the row drawn as playing; -1 means no row matches, since adapter positions
     * start at 0.
     */
    var mPlayPosition: Int = -1

    /**
     * Returns null when no file is marked as playing or when the map has no player for that key.
     */
    private fun getMediaPlayerPlaying(): MediaPlayer? {
        return if (audioFilePlaying != null) {
            mediaLibraryMap[audioFilePlaying]
        } else {
            null
        }
    }

    inner class BeatsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val tvTitle by lazy { itemView.findViewById<TextView>(R.id.tvTitleBackgroundMusic) }
        private val tvLength by lazy {
            itemView.findViewById<TextView>(
                R.id.tvLengthBackgroundMusic
            )
        }
        private val btnAdd by lazy {
            itemView.findViewById<AppCompatImageButton>(R.id.imgBtnAdd)
        }
        private val btnPlayPause by lazy {
            itemView.findViewById<AppCompatImageButton>(R.id.imgBtnPlay)
        }
        var isPlaying: Boolean = false
        var audioFile: DataBackgroundMusicDao? = null
            set(value) {
                field = value
                tvTitle.text = value?.name
                tvLength.text = value?.duration
                // The row takes its playing state from the shared mPlayPosition on every bind, so
                // a rebind resets any earlier local value.
                if (mPlayPosition == adapterPosition) {
                    isPlaying = true
                    btnPlayPause.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.btn_playback_pause)
                } else {
                    isPlaying = false
                    btnPlayPause.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.play_button)
                }
                // A tap on the playing row sends -1 to stop it, and a tap on any other row sends
                // that row's index, so the same button toggles.
                btnPlayPause.setOnClickListener {
                    (mContext as BackgroundMusicActivity).playBackgroundMusic(
                        value!!.fileUrl,
                        if (isPlaying) -1 else adapterPosition
                    )
                }


                btnAdd.setOnClickListener {
                    // Spaces become hyphens so the title matches the downloaded file name, as
                    // addBackgroundMusic builds the same name for its input path.
                    val title = value?.name?.replace(" ", "-")
                    if ((mContext as BackgroundMusicActivity).isBackgroundAudiosDownloaded(title!!)) {
                        // The track is already on disk, so mixing starts at once; otherwise the
                        // activity downloads it first and the processing dialog is shown with code
                        // 3.
                        addBackgroundMusic(value)
                    } else {
                        mContext.downloadAudio(value!!)
                        mContext.showHideProcessingDialog(3)
                    }

                }
            }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeatsViewHolder {
        mPrefHelper = PrefHelper(mContext)
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_background_music, parent, false)
        return BeatsViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mBackgroundMusicDao.size
    }

    override fun onBindViewHolder(holder: BeatsViewHolder, position: Int) {
        holder.audioFile = mBackgroundMusicDao[position]
    }

    fun addBackgroundMusic(
        file: DataBackgroundMusicDao?
    ) {

        val name = file?.name?.replace(" ", "-")

        val audioDir: File =
            mContext.getDir(Environment.DIRECTORY_MUSIC, Context.MODE_PRIVATE)

        // For a track named "Calm Rain" this gives <music dir>/Calm-Rain.m4a.
        val audioPath = audioDir.absolutePath + "/" + name + ".m4a"

        // The current time in milliseconds names the output, so each mix gets a new file and
        // earlier mixes are kept.
        val fileName = System.currentTimeMillis().toString()
        val podcastDir: File =
            mContext.getDir(Environment.DIRECTORY_PODCASTS, Context.MODE_PRIVATE)


        val finalPath = podcastDir.absolutePath + "/" + fileName + ".m4a"

        // Passed to the volume filter as a gain factor on the podcast track.
        val volume = 10.0

        val audioDelayDialog = mContext as BackgroundMusicActivity

        audioDelayDialog.showHideProcessingDialog(0)

        // Loops the background track under the podcast and ducks it while the podcast is audible
        val splitFFmpegCommandSC =
            arrayOf(
                "-i",
                mPodcastFilePath,
                "-f",
                "lavfi",
                "-i",
                "amovie=$audioPath:loop=999",
                "-filter_complex",
                "[0:a]adelay=5000|5000,volume=$volume,asplit=2[sc][mix];[1:a][sc]sidechaincompress=threshold=0.1:ratio=5[bg];[bg][mix]amerge[final]",
                "-c:a",
                "aac",
                "-map",
                "[final]",
                finalPath
            )

        Log.i("FFmpeg", "start")

        // The call returns at once, and the callback runs when FFmpeg finishes.
        FFmpeg.executeAsync(
            splitFFmpegCommandSC,
            ExecuteCallback { executionId, returnCode ->
                if (returnCode == 0) {
                    audioDelayDialog.showHideProcessingDialog(2)
                    // The ?. calls skip saving while mPrefHelper is still null, which is the case
                    // before any view holder has been created.
                    mPrefHelper?.savePreferences("bg-sound-selected", finalPath)
                    mPrefHelper?.savePreferencesBoolean("bg-sound-added", true)
                    mPrefHelper?.savePreferences("bg-sound-current", name!!)
                    // The activity is closed only after the saves above, so the saved output path
                    // and track name are in place first.
                    audioDelayDialog.finishThisActivity()
                    notifyDataSetChanged()
                    Log.i(Config.TAG, "Command execution completed successfully.")
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Command execution cancelled by user.")
                } else {
                    audioDelayDialog.showHideProcessingDialog(1)
                    Log.w("FFmpeg", "fail to generating output")
                    Log.i(
                        Config.TAG, String.format(
                            "Command execution failed with rc=%d and the output below.",
                            returnCode
                        )
                    )
                    Config.printLastCommandOutput(Log.INFO)
                }
            }
        )
    }

    fun removeItem() {
        mBackgroundMusicDao.clear()
        notifyDataSetChanged()
    }

    fun pausePlaying() {
        getMediaPlayerPlaying()?.pause()
        notifyDataSetChanged()
    }

    fun continuePlaying() {
        // Seeks to the player's own current position, then resumes from there; with no playing
        // player, each call is skipped.
        getMediaPlayerPlaying()?.seekTo(getMediaPlayerPlaying()?.currentPosition ?: 0)
        getMediaPlayerPlaying()?.start()
        notifyDataSetChanged()
    }

    fun updateBackgroundMusic(
        backgroundMusicDao: MutableList<DataBackgroundMusicDao>,
        totalRows: Int,
    ) {
        // The list is always empty after removeItem, so the isEmpty check below always passes. An
        // empty new list leaves the adapter empty and keeps the old mTotalRows.
        removeItem()
        if (mBackgroundMusicDao.isEmpty()) {
            if (backgroundMusicDao.isNotEmpty()) {
                mTotalRows = totalRows
                mBackgroundMusicDao.addAll(backgroundMusicDao)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Rebinds every row so that each play button redraws against the new index.
     */
    fun setPlayPosition(position: Int) {
        this.mPlayPosition = position
        notifyDataSetChanged()
    }

}
