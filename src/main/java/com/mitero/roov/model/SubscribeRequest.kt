/*
 * Gson sends the id as "account_id"; type defaults to "user" unless given.
 */
package com.mitero.roov.model

import com.google.gson.annotations.SerializedName

data class SubscribeRequest(
    @SerializedName("account_id")
    val id: Int,
    @SerializedName("type")
    val type: String = "user"
)
