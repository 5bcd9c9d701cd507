/*
 * Lists background music tracks, plays a selected track's URL through ExoPlayer, downloads a
 * chosen track into app-private storage with Fetch, and shows progress overlays for processing and
 * downloading. onCreate builds the adapter, builds the player on a fresh start, then binds and
 * starts the presenter; the overridden View methods are the side of the contract bound to that
 * presenter. The player and the Fetch instance are created lazily, tracked by
 * isExoPlayerInitialized and a lateinit check, and released in onDestroy. isProcessingDone, set by
 * showHideProcessingDialog, blocks the back button while a process or download is running.
 */
package com.mitero.roov.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.mitero.roov.R
import com.mitero.roov.adapter.BackgroundMusicAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.BackgroundMusicContract
import com.mitero.roov.model.dao.DataBackgroundMusicDao
import com.mitero.roov.presenter.BackgroundMusicPresenter
import com.tonyodev.fetch2.AbstractFetchListener
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Func

import kotlinx.android.synthetic.main.activity_background_music.*

import java.io.File

class BackgroundMusicActivity : BaseActivity(), BackgroundMusicContract.View {

    private val TAG: String = BackgroundMusicActivity::class.java.simpleName

    private lateinit var mExoPlayer: SimpleExoPlayer
    /**
     * Guards the lateinit mExoPlayer. Only initExoPlayer sets it, and playBackgroundMusic and
     * onDestroy read it before touching the player.
     */
    private var isExoPlayerInitialized: Boolean = false
    private lateinit var mBackgroundMusicAdapter: BackgroundMusicAdapter
    private var mPresenter: BackgroundMusicContract.Presenter? = null
    /**
     * Builds a new presenter on every call; onCreate calls it once and keeps the result in
     * mPresenter.
     */
    override fun initPresenter(): BackgroundMusicContract.Presenter = BackgroundMusicPresenter(this)

    private lateinit var extractorsFactory: DefaultExtractorsFactory
    private lateinit var dataSourceFactory: DataSource.Factory
    /**
     * Adapter position of the track last started. It starts at 0, so a first tap on position 0
     * while the player is idle takes the same-position branch of playBackgroundMusic.
     */
    private var currentPosition: Int = 0

    /**
     * False from a start state until its success or failure state; onBackPressed ignores back
     * presses while it is false.
     */
    private var isProcessingDone: Boolean = true

    private lateinit var fetch: Fetch

    /**
     * Holds the item most recently passed to downloadAudio. onCompleted adds this stored item, not
     * one looked up from the Download it receives.
     */
    private lateinit var backgroundMusicFile: DataBackgroundMusicDao
    /**
     * Registered once on the Fetch instance in downloadAudio. Progress is only logged, while error
     * and completion switch the overlay to a failure or success state.
     */
    private val fetchListener: FetchListener = object : AbstractFetchListener() {
        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            super.onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond)
            Log.d("Download backsound", "Progress: ${download.progress}")
        }

        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            super.onError(download, error, throwable)
            Log.d("Download backsound", "Error: ${download.error.toString()}")
            showHideProcessingDialog(STATE_FAILURE_DOWNLOADING)
        }

        override fun onCompleted(download: Download) {
            super.onCompleted(download)
            Log.d(TAG, "Completed ")
            showHideProcessingDialog(STATE_SUCCESS_DOWNLOADING)
            mBackgroundMusicAdapter.addBackgroundMusic(backgroundMusicFile)
        }
    }

    companion object {
        const val EXTRA_PODCAST_FILE_PATH = "PodcastFilePath"

        /**
         * Codes read by showHideProcessingDialog. Each start state blocks touches and clears
         * isProcessingDone; each success or failure state restores both.
         */
        const val STATE_START_PROCESSING = 0
        const val STATE_FAILURE_PROCESSING = 1
        const val STATE_FINISH_PROCESSING = 2
        const val STATE_START_DOWNLOADING = 3
        const val STATE_SUCCESS_DOWNLOADING = 4
        const val STATE_FAILURE_DOWNLOADING = 5

        /**
         * Puts the path into the extras. getExtraPodcastFilePath reads it back with !!, so
         * starting this activity without the extra throws.
         */
        fun intentToBackgroundMusicActivity(context: Context, podcastFilePath: String){
            val intent: Intent = Intent(context, BackgroundMusicActivity::class.java)
            val bundle: Bundle = Bundle()
            bundle.putString(EXTRA_PODCAST_FILE_PATH, podcastFilePath)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_background_music)

        setupAdapter()

        // After recreation the new instance has isExoPlayerInitialized false, so
        // playBackgroundMusic builds the player on first use.
        if (savedInstanceState == null) {
            initExoPlayer()
        }

        initAnalytic()

        // Bound after setupAdapter so that View callbacks touching the lateinit
        // mBackgroundMusicAdapter find it initialized.
        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming playback are delegated to the adapter rather than done on
        // mExoPlayer here.
        mBackgroundMusicAdapter.pausePlaying()
    }

    override fun onResume() {
        super.onResume()
        mBackgroundMusicAdapter.continuePlaying()
    }

    private fun setupAdapter(){
        this.mBackgroundMusicAdapter = BackgroundMusicAdapter(getExtraPodcastFilePath(), this)
        rvBackgroundMusic.layoutManager = LinearLayoutManager(this)
        rvBackgroundMusic.adapter = this.mBackgroundMusicAdapter
    }

    override fun getRootView(): View = findViewById(android.R.id.content)

    /**
     * Both !! throw if the intent has no extras or the path key is missing.
     */
    override fun getExtraPodcastFilePath(): String {
        val intent: Intent = intent
        val extras: Bundle = intent.extras!!
        return extras.getString(EXTRA_PODCAST_FILE_PATH)!!
    }

    override fun initView() {
        // Passes 0 as the second argument; the !! throws if getAuthorization returns null.
        mPresenter?.startFetchData(mPresenter?.getAuthorization()!!, 0)
    }

    /**
     * Decision table: position -1 stops the player and leaves currentPosition unchanged. Playing
     * position 2 and tapping 5 stops, plays the new URL and sets currentPosition to 5. Idle at any
     * position plays the URL. Playing and tapping the same position matches no branch, so nothing
     * changes.
     */
    override fun playBackgroundMusic(urlAudio: String, position: Int) {

        // The adapter's play position is updated first, even for -1 and for the no-op case.
        this.mBackgroundMusicAdapter.setPlayPosition(position)

        if (!isExoPlayerInitialized) {
            initExoPlayer()
        }
        if(position == -1) {
            mExoPlayer.stop()
        } else {
            if(mExoPlayer.isPlaying && position != currentPosition){
                mExoPlayer.stop()
                playExoPlayer(urlAudio)
                currentPosition = position
            } else if(!mExoPlayer.isPlaying && position == currentPosition){
                playExoPlayer(urlAudio)
            } else if(!mExoPlayer.isPlaying && position != currentPosition){
                playExoPlayer(urlAudio)
                currentPosition = position
            }
        }

    }

    override fun hideErrorHandling() {
        // The ?. calls skip the update when the synthetic view lookup returns null.
        val errorHandling = llErrorHandling
        errorHandling?.visibility = View.GONE

        val contentBackgroundMusic = llContentBackgroundMusic
        contentBackgroundMusic?.visibility = View.VISIBLE
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        val errorHandling = llErrorHandling
        errorHandling?.visibility = View.VISIBLE

        val contentBackgroundMusic = llContentBackgroundMusic
        contentBackgroundMusic?.visibility = View.GONE

        val statusError = tvErrorHandlingStatus
        statusError?.setText(errorStatus)

        val messageError = tvErrorHandlingMessage
        messageError?.setText(errorMessage)

        val retryButton = btnErrorHandlingRetry
        // Retry hides the error views and restarts the presenter; the !! throws if mPresenter is
        // null.
        retryButton?.setOnClickListener {
            hideErrorHandling()
            mPresenter!!.start()
        }
    }

    override fun updateBackgroundMusicAdapter(
        backgroundMusicDao: List<DataBackgroundMusicDao>,
        totalRows: Int
    ) {
        // Copied into a mutable list before handing it to the adapter.
        this.mBackgroundMusicAdapter.updateBackgroundMusic(backgroundMusicDao.toMutableList(), totalRows)

    }

    /**
     * Unknown codes fall through with no effect. STATE_FINISH_PROCESSING and
     * STATE_SUCCESS_DOWNLOADING do not set lProgressBar visible, so they depend on an earlier
     * state having shown it.
     */
    override fun showHideProcessingDialog(codeProcess: Int) {
        when (codeProcess) {
            STATE_START_PROCESSING -> {
                lProgressBar.visibility = View.VISIBLE
                tvProgressBar.text = resources.getString(R.string.ugc_processing_podcast)
                tvProgressBar.visibility = View.VISIBLE
                pbProcess.visibility = View.VISIBLE
                tvMessageProcess.visibility = View.GONE
                // FLAG_NOT_TOUCHABLE makes the window ignore touches, blocking input until a
                // success or failure state clears it.
                this.window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                this.isProcessingDone = false
            }
            STATE_FAILURE_PROCESSING -> {
                lProgressBar.visibility = View.VISIBLE
                tvProgressBar.visibility = View.GONE
                pbProcess.visibility = View.GONE
                tvMessageProcess.visibility = View.VISIBLE
                tvMessageProcess.text = resources.getString(R.string.ugc_processing_fail)
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                this.isProcessingDone = true
            }
            STATE_FINISH_PROCESSING -> {
                tvProgressBar.visibility = View.GONE
                pbProcess.visibility = View.GONE
                tvMessageProcess.visibility = View.VISIBLE
                tvMessageProcess.text = resources.getString(R.string.ugc_processing_success)
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                this.isProcessingDone = true
            }
            // Unlike STATE_START_PROCESSING, tvMessageProcess is left as it was, so a message from
            // an earlier state can stay visible.
            STATE_START_DOWNLOADING -> {
                lProgressBar.visibility = View.VISIBLE
                tvProgressBar.visibility = View.VISIBLE
                tvProgressBar.text =
                    resources.getString(R.string.ugc_starting_download_bg_music)
                pbProcess.visibility = View.VISIBLE
                this.window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                this.isProcessingDone = false
            }
            STATE_SUCCESS_DOWNLOADING -> {
                tvProgressBar.visibility = View.GONE
                pbProcess.visibility = View.GONE
                tvMessageProcess.visibility = View.VISIBLE
                tvMessageProcess.text =
                    resources.getString(R.string.ugc_finish_download_bg_music)
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                this.isProcessingDone = true
            }
            STATE_FAILURE_DOWNLOADING -> {
                lProgressBar.visibility = View.VISIBLE
                tvProgressBar.visibility = View.GONE
                pbProcess.visibility = View.GONE
                tvMessageProcess.visibility = View.VISIBLE
                tvMessageProcess.text =
                    resources.getString(R.string.ugc_failed_download_bg_music)
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                this.isProcessingDone = true
            }
        }
    }

    /**
     * Does not show the downloading overlay itself; the listener shows only the success or failure
     * state. The configuration is built on every call but used only when a new Fetch instance is
     * needed.
     */
    override fun downloadAudio(backgroundMusicDao: DataBackgroundMusicDao) {
        val fetchConfiguration = FetchConfiguration.Builder(this)
            .setDownloadConcurrentLimit(3)
            .build()

        backgroundMusicFile = backgroundMusicDao

        // One instance is fetched and the listener registered once, then reused; the listener
        // callbacks are what drive the processing dialog and the adapter update.
        if (!::fetch.isInitialized || fetch.isClosed) {
            fetch = Fetch.getInstance(fetchConfiguration)
            fetch.addListener(fetchListener)
        }

        val title = backgroundMusicDao.name
        // Only spaces are replaced, so "Calm Rain" becomes "Calm-Rain.m4a"; other characters stay
        // in the file name.
        val fileName = title.replace(" ", "-")
        // getDir opens or creates a private directory under the app's data folder named from this
        // string, not the shared public Music folder.
        val directory: File = getDir(Environment.DIRECTORY_MUSIC, Context.MODE_PRIVATE)

        val localPath = directory.absolutePath + "/" + fileName + ".m4a"
        val request = Request(backgroundMusicDao.fileUrl, localPath)
        request.priority = Priority.HIGH
        request.networkType = NetworkType.ALL

        // The two callbacks are empty, so the download's result reaches the screen only through
        // fetchListener.
        fetch.enqueue(request,
            Func {},
            Func {}
        )
    }

    /**
     * Fetch is closed only if it was created and is still open, with the listener removed first so
     * no callbacks reach the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Any player that was built is released here, whether playing, paused or stopped.
        if(isExoPlayerInitialized){
            mExoPlayer.release()
        }
        if (::fetch.isInitialized && !fetch.isClosed) {
            fetch.removeListener(fetchListener)
            fetch.close()
        }
    }

    /**
     * While isProcessingDone is false, back presses are swallowed; otherwise the default handling
     * runs and finish() is called.
     */
    override fun onBackPressed() {
        if (isProcessingDone) {
            super.onBackPressed()
            finish()
        }
    }

    /**
     * Stores extractorsFactory and dataSourceFactory for playExoPlayer. The HTTP factory allows
     * cross-protocol redirects through its last argument, and DefaultDataSourceFactory wraps it so
     * local file and content URIs can also be read.
     */
    private fun initExoPlayer() {
        val bandwidthMeter = DefaultBandwidthMeter.Builder(this).build()
        val userAgent = Util.getUserAgent(this, this.packageName)
        val defaultHttpDataSourceFactory = DefaultHttpDataSourceFactory(
            Util.getUserAgent(this, userAgent),
            bandwidthMeter,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            true
        )
        extractorsFactory = DefaultExtractorsFactory()
        val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        dataSourceFactory =
            DefaultDataSourceFactory(this, defaultHttpDataSourceFactory)
        mExoPlayer = SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this))
            .setTrackSelector(DefaultTrackSelector(this, adaptiveTrackSelectionFactory))
            .setBandwidthMeter(bandwidthMeter)
            .build()
        isExoPlayerInitialized = true
    }

    /**
     * Requires initExoPlayer to have run first. Each call builds a new media source and prepares
     * the player with it, replacing any current item, and playWhenReady starts playback once
     * buffered.
     */
    private fun playExoPlayer(urlAudio: String) {
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .createMediaSource(
                Uri.parse(
                    urlAudio
                )
            )
        mExoPlayer.prepare(mediaSource)
        mExoPlayer.playWhenReady = true
    }

    /**
     * Matches by substring of the file name, so "Rain" matches "Calm-Rain.m4a". Because
     * downloadAudio stores names with spaces as hyphens, a name containing spaces matches only if
     * it is converted the same way. A null listing or an empty directory returns false.
     */
    override fun isBackgroundAudiosDownloaded(nameFile: String): Boolean {
        val directory: File = getDir(Environment.DIRECTORY_MUSIC, Context.MODE_PRIVATE)
        val files: Array<File>? = directory.listFiles()
        if (files != null) {
            for (i in files.indices) {
                val readFile = files[i]

                val fileName = readFile.name
                if (fileName.contains(nameFile)){
                    return true
                }

            }
            return false
        } else {
            return false
        }
    }

    /**
     * Finishes directly, without the isProcessingDone check that onBackPressed applies.
     */
    fun finishThisActivity() {
        finish()
    }
}
