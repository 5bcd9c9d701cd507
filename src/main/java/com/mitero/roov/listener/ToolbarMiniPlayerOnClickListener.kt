/*
 * Groups the mini-player interfaces: previous and next click callbacks, plus a toolbar type that
 * implements them and binds another handler.
 */
package com.mitero.roov.listener

interface ToolbarMiniPlayerOnClickListener {
    interface MiniPlayerOnClickListener {
        fun onPrevActionMiniPlayer()
        fun onNextActionMiniPlayer()
    }

    interface BaseToolbarMiniPlayer: MiniPlayerOnClickListener {
        fun bind(miniPlayerOnClickListener: MiniPlayerOnClickListener)
    }
}
