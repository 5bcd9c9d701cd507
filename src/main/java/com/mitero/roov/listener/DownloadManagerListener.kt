/*
 * Callback for code that is told a download is starting.
 */
package com.mitero.roov.listener

interface DownloadManagerListener {
    fun onStartDownload()
}
