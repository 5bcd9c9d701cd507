/*
 * Only errorLog with a Throwable does anything, sending the throwable's string form to
 * Crashlytics; tags, extra information and the other three methods are dropped.
 */
package com.mitero.roov.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

object LogUtil {

    fun errorLog(tag: String, additionalInformation: String?, error: Throwable) {
        FirebaseCrashlytics.getInstance().log("$error")
    }

    fun debugLog(tag: String, additionalInformation: String?, debugMessage: String) {
    }

    fun errorLog(tag: String, additionalInformation: String?, errorMessage: String) {
    }

    fun warningLog(tag: String, additionalInformation: String?, warningMessage: String) {
    }
}
