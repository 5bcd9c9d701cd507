/*
 * All fields are nullable, and Gson omits null fields by default, so any unset value sends no key.
 */
package com.mitero.roov.model

import com.google.gson.annotations.SerializedName

data class RecentPlayedRequest(
    @SerializedName("content_id")
    val contentId : Int?,
    @SerializedName("content_type")
    val contentType : String?,
    @SerializedName("id_type")
    val idType : Int?,
    @SerializedName("minute_last_played")
    val minuteLastPlayed : String?
)
