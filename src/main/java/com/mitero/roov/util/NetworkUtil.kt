/*
 * Returns true only when an active network exists and reports itself connected; no active network
 * gives false.
 */
package com.mitero.roov.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device is connected.
 */
object NetworkUtil {
    fun hasNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
