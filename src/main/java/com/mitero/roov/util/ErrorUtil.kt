/*
 * Maps each error case to Android resource ids for its message, status title, icon and color, so
 * every screen showing an error gets them from one place. Each value is a getter that returns a
 * fixed R id, not text or a color; callers resolve it through a Context, e.g. with getString or
 * ContextCompat.getColor.
 */
package com.mitero.roov.util

import com.mitero.roov.R

object ErrorUtil {

    /**
     * Network error
     */

    val networkErrorMessage: Int get() {
        return R.string.all_network_error
    }

    val networkErrorIcon: Int get() {
        return R.drawable.ic_offline
    }

    val networkErrorStatus: Int get() {
        return R.string.all_offline_status
    }

    /**
     * Server error
     */

    val serverErrorMessage: Int get() {
        return R.string.all_server_error
    }

    val serverErrorStatus: Int get() {
        return R.string.all_server_error_status
    }

    val serverErrorIcon: Int get() {
        return R.drawable.ic_server_error
    }

    /**
     * search error
     */

    val searchErrorMessage: Int get() {
        return R.string.all_search_error
    }

    val searchErrorStatus: Int get() {
        return R.string.all_search_error_status
    }

    val failedSearchIcon: Int get() {
        // Failed search, app update and server errors share the same ic_server_error drawable.
        return R.drawable.ic_server_error
    }

    /**
     * Download permission error
     */

    val errorDownloadPermissionMessage: Int get() {
        return R.string.all_download_permission_needed
    }

    /**
     * not match file
     */

    val notMatchIcon: Int get() {
        return R.drawable.ic_not_match
    }

    /**
     * update message and update icon and title
     */

    val updateAppsMessage: Int get() {
        return R.string.all_must_update_app_version_message
    }

    val updateAppsIcon: Int get() {
        return R.drawable.ic_server_error
    }

    val mustUpdateAppStatus: Int get() {
        // Pairs with updateAppsMessage as the title for the must-update case.
        return R.string.all_new_version
    }


    /**
     * error color
     */

    val errorColor: Int get() {
        // These are color resource ids, not ARGB values, so they must be resolved before being set
        // on a view.
        return R.color.primary_red
    }

    val successColor: Int get() {
        return R.color.primary_blue
    }

    /**
     * Contactus error
     */

    val contactusErrorStatus: Int get() {
        return R.string.contactus_error_status
    }

    /**
     * Login Error Handler
     */

    val loginErrorStatus: Int get() {
        // The login error status reuses the login screen's title string.
        return R.string.login_title
    }

    val loginErrorMessage: Int get() {
        return R.string.all_error_login
    }

    /**
     * LoadSpiritualError
     */

    val failedToLoadSpiritualAudio: Int get() {
        return R.string.all_spiritual_error_audio
    }

    val failedToLoadSpiritualVideo: Int get() {
        return R.string.all_spiritual_error_video
    }

}
