package com.mitero.roov.helper

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Makes the public download folder that downloaded songs go to.
 */
object DirectoryHelper {
    /**
     * The result of mkdirs is not checked, and a folder that already exists is left as it is.
     */
    fun createDirectory(context: Context) {
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ROOV").mkdirs()
    }
}
