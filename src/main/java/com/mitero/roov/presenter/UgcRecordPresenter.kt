/*
 * Presenter that records audio and plays it back for a bound view, leaving the media work to
 * UgcUtil. Recording needs a set order: prepareRecorder builds a timestamped .m4a path and a
 * recorder, startRecording uses that recorder, and stopRecording ends it and clears it. A fresh
 * prepareRecorder is therefore needed before the next recording. Playback uses the
 * background-music file once setOutputFileWithBgMusic has marked it added, and the raw recording
 * otherwise.
 */
package com.mitero.roov.presenter

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.view.animation.AlphaAnimation
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.activity.UgcRecordActivity
import com.mitero.roov.contract.UgcRecordContract
import com.mitero.roov.util.UgcUtil
import java.text.SimpleDateFormat
import java.util.Calendar

class UgcRecordPresenter (context: Context): UgcRecordContract.Presenter {

    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null

    private var mView: UgcRecordContract.View? = null

    private var mOutputFile : String = ""
    private var mOutputFileWithBgMusic : String = ""
    private var isBackgroundMusicAdded : Boolean = false
    private val mContext = context
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
    /**
     * The trailing slash lets prepareRecorder append the file name directly.
     */
    private var outputRootFile: String = "${UgcUtil.getRootFile(mContext).absolutePath}/"
        
    override fun start() {
        if(mView != null) {
            mFirebaseAnalytics.setCurrentScreen(mContext as UgcRecordActivity, null, null)
            mView?.initView()
        }
    }

    override fun bind(view: UgcRecordContract.View) {
        this.mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun prepareSession() {
        mView?.prepareRecordVisibility()
    }

    override fun prepareRecorder() {
        val c = Calendar.getInstance()
        // The pattern stops at minutes, so a session prepared at 09:05 ends in 0905.m4a. Two
        // prepares in the same minute give the same path.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmm")
        val strDate = simpleDateFormat.format(c.time)
        mOutputFile = "${outputRootFile}${strDate}.m4a"
        recorder = UgcUtil.prepareRecorder(mOutputFile)
        mView?.setOutputFile(mOutputFile)
    }

    override fun startRecording() {
        // This throws if prepareRecorder was not called first, or if the recorder was already
        // stopped.
        UgcUtil.startRecording(recorder!!)
        mView?.initRecording()
    }

    override fun stopRecording() {
        UgcUtil.stopRecording(recorder!!)
        mView?.initPlayRecording()
        // Clearing the recorder makes any later start or stop throw until prepareRecorder runs
        // again.
        recorder = null
    }

    override fun play() : MediaPlayer{
        return if(isBackgroundMusicAdded){
            UgcUtil.playRecording(mOutputFileWithBgMusic)
        } else {
            UgcUtil.playRecording(mOutputFile)
        }
    }

    override fun setTimer() {
        mView?.prepareTimer()
    }

    override fun playCurrentPosition(player: MediaPlayer): Int {
        return player.currentPosition
    }

    override fun stop(player: MediaPlayer) {
        UgcUtil.stopPlay(player)
    }

    override fun setBlinkDot() : AlphaAnimation{
        // This throws when no view is bound.
        return mView?.prepareBlinkDot()!!
    }

    /**
     * The path and the flag are set together so that play always picks a consistent file.
     */
    override fun setOutputFileWithBgMusic(outputFile: String, isBgMusicAdded: Boolean) {
        mOutputFileWithBgMusic = outputFile
        isBackgroundMusicAdded = isBgMusicAdded
    }

}
