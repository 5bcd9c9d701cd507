/*
 * Callbacks a toolbar uses to update like status and start sharing.
 */
package com.mitero.roov.listener

interface ToolbarListener {
    fun setToolbarLikeStatus()
    fun onShareMenuToolbar()
}
