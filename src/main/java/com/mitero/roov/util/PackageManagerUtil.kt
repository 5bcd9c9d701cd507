/*
 * Returns false when getPackageInfo throws NameNotFoundException for the package named by url and
 * true otherwise, never null.
 */
package com.mitero.roov.util

import android.content.Context
import android.content.pm.PackageManager

object PackageManagerUtil {
    fun checkAppInstalled(context: Context, url: String):Boolean?{
        val packageManager: PackageManager = context.packageManager
        try {
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES)
        }catch (e: PackageManager.NameNotFoundException){
            return false
        }
        return true

    }
}
