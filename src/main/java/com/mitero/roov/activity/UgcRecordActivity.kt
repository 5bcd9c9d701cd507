/*
 * Records through UgcRecordPresenter and keeps the buttons, blinking dot and chronometer in step
 * with the View callbacks: initRecording for a running recording, initPlayRecording after a stop.
 * A mix with a background track is signalled through preference flags read on each resume, which
 * switch the presenter's output to the mix. Starting a new recording clears that flag and the mix
 * path. Playback holds one MediaPlayer in mPlayer, and stopPlaying hands it to the presenter's
 * stop on completion, on pause, before recording and on a second tap.
 */
package com.mitero.roov.activity

import android.Manifest
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import com.mitero.roov.R
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.UgcRecordContract
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.presenter.UgcRecordPresenter
import com.mitero.roov.util.PermissionUtil

import kotlinx.android.synthetic.main.activity_ugc_record.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

import java.io.File

/**
 * Records a podcast into the UGC library, plays it back (or the mix with the background track
 * chosen in BackgroundMusicActivity) and leads to the library.
 */
class UgcRecordActivity : BaseActivity(), UgcRecordContract.View {

    companion object {
        private const val TAG = "Ugc Record"
        private const val RECORD_AUDIO_REQUEST = 1
    }

    /**
     * Injected lazily by Koin from the modules that the application starts.
     */
    private val mPrefHelper by inject<PrefHelper>()
    private var mPresenter: UgcRecordContract.Presenter? = null
    /**
     * Non-null exactly while playback runs; the play button uses it to toggle.
     */
    private var mPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ugc_record)
        initAnalytic()

        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()
    }

    override fun onResume() {
        super.onResume()
        setAnalyticScreenName(TAG)

        // Set by BackgroundMusicAdapter once a mix with a background track is ready.
        if (mPrefHelper.getPreferencesBoolean("bg-sound-added")) {
            initViewWithBgMusic()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping here keeps audio from playing on after the screen leaves the foreground.
        stopPlaying()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unbind()
    }

    override fun initPresenter(): UgcRecordContract.Presenter {
        return UgcRecordPresenter(this)
    }

    override fun getRootView(): View {
        return findViewById<View>(android.R.id.content)!!
    }

    override fun initView() {
        setTitle("Rekam Podcast")

        tvToolbarUgcRecordLibrary.setOnClickListener {
            startActivity<LibraryActivity>()
        }
        btnUgcRecordStart.setOnClickListener {
            startRecording()
        }
        btnUgcRecordStop.setOnClickListener {
            mPresenter?.stopRecording()
        }
        btnUgcRecordPlay.setOnClickListener {
            if (mPlayer == null) playRecording() else stopPlaying()
        }

        mPresenter?.prepareSession()
    }

    override fun initViewWithBgMusic() {
        // A missing selection becomes an empty path. true here, and "" with false in
        // startRecording, switch the presenter between the mix and the plain recording.
        mPresenter?.setOutputFileWithBgMusic(mPrefHelper.getPreferences("bg-sound-selected") ?: "", true)

        tvUgcRecordBgMusic.text = mPrefHelper.getPreferences("bg-sound-current")
        tvUgcRecordBgMusic.visibility = View.VISIBLE
        btnUgcRecordPlay.visibility = View.VISIBLE
    }

    private fun startRecording() {
        val permissions = PermissionUtil.notGranted(this, Manifest.permission.RECORD_AUDIO)
        // Without the permission, the request is made and this tap does not record.
        if (permissions.isNotEmpty()) {
            PermissionUtil.request(this, RECORD_AUDIO_REQUEST, *permissions)
            return
        }
        // Ends any playback first so the player does not run during recording.
        stopPlaying()

        // A new recording replaces the earlier mix for playback.
        mPrefHelper.savePreferencesBoolean("bg-sound-added", false)
        mPresenter?.setOutputFileWithBgMusic("", false)
        tvUgcRecordBgMusic.visibility = View.GONE

        mPresenter?.prepareRecorder()
        mPresenter?.startRecording()
    }

    override fun prepareRecordVisibility() {
        btnUgcRecordStart.visibility = View.VISIBLE
        btnUgcRecordStop.visibility = View.GONE
        btnUgcRecordPlay.visibility = View.GONE
        vUgcRecordDot.visibility = View.INVISIBLE
        // Resets the chronometer to zero without starting it.
        chUgcRecordTimer.base = SystemClock.elapsedRealtime()
    }

    override fun setOutputFile(outputFile: String?) {
        // Only the file name is shown; a null path clears the text.
        tvUgcRecordFile.text = outputFile?.let { File(it).name }
    }

    override fun initRecording() {
        btnUgcRecordStart.visibility = View.GONE
        btnUgcRecordPlay.visibility = View.GONE
        btnUgcRecordStop.visibility = View.VISIBLE

        vUgcRecordDot.visibility = View.VISIBLE
        // If no animation comes back, the dot is shown without blinking.
        mPresenter?.setBlinkDot()?.let { vUgcRecordDot.startAnimation(it) }
        mPresenter?.setTimer()
    }

    override fun prepareBlinkDot(): AlphaAnimation {
        return AlphaAnimation(1f, 0f).apply {
            // Fades from opaque to transparent in 500 ms and back again, repeating until
            // initPlayRecording clears the animation.
            duration = 500
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
    }

    override fun prepareTimer() {
        chUgcRecordTimer.base = SystemClock.elapsedRealtime()
        chUgcRecordTimer.start()
    }

    override fun initPlayRecording() {
        chUgcRecordTimer.stop()
        vUgcRecordDot.clearAnimation()
        vUgcRecordDot.visibility = View.INVISIBLE

        btnUgcRecordStop.visibility = View.GONE
        btnUgcRecordStart.visibility = View.VISIBLE
        btnUgcRecordPlay.visibility = View.VISIBLE
    }

    private fun playRecording() {
        // If the presenter gives no player, nothing changes and the button keeps its label.
        val player = mPresenter?.play() ?: return
        mPlayer = player
        player.setOnCompletionListener { stopPlaying() }

        // The timer shows the playback position.
        chUgcRecordTimer.base = SystemClock.elapsedRealtime() - (mPresenter?.playCurrentPosition(player) ?: 0)
        chUgcRecordTimer.start()
        btnUgcRecordPlay.text = "Berhenti"
    }

    private fun stopPlaying() {
        val player = mPlayer ?: return
        mPresenter?.stop(player)
        // Cleared after stopping so the next tap on the play button starts a new player.
        mPlayer = null

        chUgcRecordTimer.stop()
        btnUgcRecordPlay.text = "Putar"
    }
}
