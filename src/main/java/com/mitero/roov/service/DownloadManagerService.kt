/*
 * Runs each start request as one download. onStartCommand reads the URL, folder and title extras
 * that getDownloadService put on the intent, tells the listener kept in the companion that a
 * download began, and then copies the URL's stream into a file on a new thread. The listener lives
 * in the companion, so every instance shares it and the one set last is the one told. Each thread
 * stops only its own start id, so a download still running keeps the service alive.
 */
package com.mitero.roov.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import com.mitero.roov.listener.DownloadManagerListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

/**
 * Downloads one song per start into <public Downloads>/<folder>/<title>.mp3 on a background
 * thread; the listener hears about the start on the main thread.
 */
class DownloadManagerService : Service() {

    companion object {
        private const val EXTRA_URL = "download-url"
        private const val EXTRA_FOLDER = "download-folder"
        private const val EXTRA_TITLE = "download-title"

        private var mDownloadManagerListener: DownloadManagerListener? = null

        fun setDownloadManagerListener(downloadManagerListener: DownloadManagerListener) {
            mDownloadManagerListener = downloadManagerListener
        }

        fun getDownloadService(context: Context, url: String, folder: String, title: String): Intent =
            Intent(context, DownloadManagerService::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FOLDER, folder)
                .putExtra(EXTRA_TITLE, title)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra(EXTRA_URL)
        val folder = intent?.getStringExtra(EXTRA_FOLDER).orEmpty()
        val title = intent?.getStringExtra(EXTRA_TITLE).orEmpty()

        mDownloadManagerListener?.onStartDownload()

        Thread {
            try {
                val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder)
                // The result of mkdirs is ignored. If the folder already exists the copy goes
                // ahead, and if it cannot be made, opening the FileOutputStream fails with an
                // IOException that is caught below.
                directory.mkdirs()
                URL(url).openStream().use { input ->
                    val song = File(directory, "$title.mp3")
                    // The output file is created only after the connection has opened, so an
                    // unreachable URL leaves no empty file behind.
                    FileOutputStream(song).use { output ->
                        try {
                            input.copyTo(output)
                        } catch (e: IOException) {
                            // A copy that breaks off leaves no partial song behind.
                            song.delete()
                            throw e
                        }
                    }
                }
            } catch (e: IOException) {
                // Failures are only logged, so the listener hears of the start and nothing more.
                e.printStackTrace()
            }
            stopSelf(startId)
        }.start()

        // START_NOT_STICKY means that if the process is killed, the system does not restart the
        // service to redo an interrupted download.
        return START_NOT_STICKY
    }
}
