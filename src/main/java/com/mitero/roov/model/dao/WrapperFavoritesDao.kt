/*
 * Maps a favorites reply, reading the list from the JSON key "data" into favorites and exposing a
 * success check.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class WrapperFavoritesDao(
        @SerializedName("data")
        val favorites: List<FavoritesDao>,

        @SerializedName("message")
        val message: String,

        @SerializedName("meta")
        val meta: MetaDao,

        @SerializedName("status")
        val status: String
) {
    /**
     * Compares the whole status string to "success" ignoring case; no code field exists here, so
     * status alone decides.
     */
    val isSuccess: Boolean get() {
        return status.equals("success", true)
    }
}
