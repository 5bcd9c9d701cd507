/*
 * Describes a change in like status, tagged with one of seven content kinds. The one-argument
 * constructor sets only the kind and leaves the video flag false and the status 0. The longer
 * constructor also stores the flag, the status and an optional video id.
 */
package com.mitero.roov.bus

import android.content.Context
import com.mitero.roov.model.local.PrefHelper

class LikeStatusMessageEvent {
    enum class LikeStatusEvent {
        RADIO_PLAYER, PODCAST, SPIRITUAL_CONTENT_AUDIO, SPIRITUAL_CONTENT_VIDEO, VIDEO_CONTENT, NEWS, AOM
    }

    var likeStatusEvent : LikeStatusEvent
    private var mVideoId = 0
    var isSpiritualContentVideo = false
    var likeStatus = 0

    constructor(likeStatusEvent: LikeStatusEvent){
        this.likeStatusEvent = likeStatusEvent
    }

    constructor(likeStatusEvent: LikeStatusEvent, isSpiritualContentVideo : Boolean, videoId : Int?, likeStatus : Int){
        this.likeStatusEvent = likeStatusEvent
        this.isSpiritualContentVideo = isSpiritualContentVideo
        this.likeStatus = likeStatus

        // A null video id keeps the private id at its default of 0.
        if (videoId != null){
            this.mVideoId = videoId
        }
    }

    fun updateSpiritualContent(context: Context){
        PrefHelper(context)
    }
}
