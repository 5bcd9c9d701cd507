/*
 * Locates the app's private music folder, lists the plain files in it, and tells registered
 * listeners when that set of files changes.
 */
package com.mitero.roov.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileFilter

object BackgroundMusicUtil {

    /**
     * Callers add and remove listeners; raiseChangeUgcLibrary calls every listener here, in list
     * order.
     */
    val onChangeMusicBackgroundList = mutableListOf<OnChangeUgcLibraryListener>()

    fun getRootFile(context: Context): File {
        return context.getDir(Environment.DIRECTORY_MUSIC, Context.MODE_PRIVATE)
    }

    fun getMusicBackground(context: Context): List<File> {
        return getRootFile(context).listFiles(FileFilter { pathName ->
            pathName.isFile
        }).toList()
    }

    fun raiseChangeUgcLibrary(){
        onChangeMusicBackgroundList.forEach {listener ->
            listener.onChange()
        }
    }

    interface OnChangeUgcLibraryListener {
        fun onChange()
    }
}
