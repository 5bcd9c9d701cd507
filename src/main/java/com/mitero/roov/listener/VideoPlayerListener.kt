/*
 * Single callback, with no arguments, for playing the video player.
 */
package com.mitero.roov.listener

interface VideoPlayerListener {
    fun onPlayVideoPlayer()
}
