package com.mitero.roov.util

import com.mitero.roov.R

/**
 * Every getter returns a resource id, not resolved text or an image. Callers must resolve it
 * through a Context.
 */
object ErrorUtil {

    /**
     * Network error
     */

    fun getNetworkErrorMessage() : Int {
        return R.string.all_network_error
    }

    fun getNetworkErrorIcon() : Int {
        return R.drawable.ic_offline
    }

    fun getNetworkErrorStatus() : Int {
        return R.string.all_offline_status
    }

    /**
     * Server error
     */

    fun getServerErrorMessage() : Int {
        return R.string.all_server_error
    }

    fun getServerErrorStatus() : Int {
        return R.string.all_server_error_status
    }

    fun getServerErrorIcon() : Int {
        return R.drawable.ic_server_error
    }

    /**
     * search error
     */

    fun getSearchErrorMessage() : Int {
        return R.string.all_search_error
    }

    fun getSearchErrorStatus() : Int {
        return R.string.all_search_error_status
    }

    fun getFailedSearchIcon() : Int {
        // The failed-search icon is the same drawable as the server error icon.
        return R.drawable.ic_server_error
    }

    /**
     * Download permission error
     */

    fun getErrorDownloadPermissionMessage() : Int {
        return R.string.all_download_permission_needed
    }

    /**
     * not match file
     */

    fun getNotMatchIcon() : Int {
        return R.drawable.ic_not_match
    }

    /**
     * update message and update icon and title
     */

    fun getUpdateAppsMessage() : Int {
        return R.string.all_must_update_app_version_message
    }

    fun getUpdateAppsIcon() : Int {
        // The update prompt also reuses the server error icon.
        return R.drawable.ic_server_error
    }

    fun getMustUpdateAppStatus() : Int {
        return R.string.all_new_version
    }


    /**
     * error color
     */

    fun getErrorColor() : Int {
        // Both colors are color resource ids. Error maps to primary_red and success to
        // primary_blue.
        return R.color.primary_red
    }

    fun getSuccessColor() : Int {
        return R.color.primary_blue
    }

    /**
     * Contactus error
     */

    fun getContactusErrorStatus() : Int {
        return R.string.contactus_error_status
    }

    /**
     * Login Error Handler
     */

    fun getLoginErrorStatus() : Int {
        // The login error status reuses the login title string. It has no error-specific text.
        return R.string.login_title
    }

    fun getLoginErrorMessage() : Int {
        return R.string.all_error_login
    }

    /**
     * LoadSpiritualError
     */

    fun getFailedToLoadSpiritualAudio() : Int {
        return R.string.all_spiritual_error_audio
    }

    fun getFailedToLoadSpiritualVideo() : Int {
        return R.string.all_spiritual_error_video
    }

}
