/*
 * Recently played response holding a RecentPlayedDao, message and status text.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class WrapperRecentPlayedDao(
    @SerializedName("data")
    val data: RecentPlayedDao,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: String
){
    /**
     * Matches the full status string ignoring case, so "SUCCESS" is true and "ok" is false.
     */
    val isSuccess: Boolean get() = status.equals("success", true)
}
