/*
 * Lists the files saved in the app's private podcasts folder; getDir creates that folder if it
 * doesn't exist.
 */
package com.mitero.roov.util

import android.content.Context
import android.media.MediaPlayer
import java.io.File
import java.io.FileFilter

object DownloadedFileUtil {

    private var player: MediaPlayer? = null

    fun getRootFile(context: Context): File {
        return context.getDir("podcasts", Context.MODE_PRIVATE)
    }

    fun getDownloadedAudio(context: Context): List<File> {
        return getRootFile(context).listFiles(FileFilter { pathName ->
            pathName.isFile
        }).toList()
    }

}
