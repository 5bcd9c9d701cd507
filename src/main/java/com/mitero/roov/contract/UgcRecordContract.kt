/*
 * Declares the audio recording screen's view and presenter. The presenter sets the output file and
 * the background-music flag, prepares the session and the recorder, and starts and stops
 * recording. It also plays back through a MediaPlayer that it returns. The view has its own
 * blink-dot, timer and recording-visibility preparation methods, alongside the presenter's
 * setBlinkDot and setTimer.
 */
package com.mitero.roov.contract

import android.media.MediaPlayer
import android.view.animation.AlphaAnimation

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView

interface UgcRecordContract{
    interface View : BaseView<Presenter>{
        fun initView()
        fun initViewWithBgMusic()
        fun initRecording()
        fun prepareBlinkDot() : AlphaAnimation
        fun prepareTimer()
        fun prepareRecordVisibility()
        fun setOutputFile(outputFile: String?)
        fun initPlayRecording()
    }

    interface Presenter : BasePresenter<View>{
        /**
         * isBgMusicAdded is given along with the output file; the file path may be empty.
         */
        fun setOutputFileWithBgMusic(outputFile: String, isBgMusicAdded: Boolean)
        fun prepareSession()
        fun setBlinkDot() : AlphaAnimation
        fun setTimer()
        fun prepareRecorder()
        fun startRecording()
        fun stopRecording()
        /**
         * Returns the MediaPlayer that callers later pass to stop and playCurrentPosition.
         */
        fun play() : MediaPlayer
        fun stop(mediaPlayer: MediaPlayer)
        fun playCurrentPosition(mediaPlayer: MediaPlayer) : Int
    }
}
