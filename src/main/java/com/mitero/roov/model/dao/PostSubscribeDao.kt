/*
 * Maps subscribe JSON fields for Gson and exposes the status as a Boolean.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class PostSubscribeDao(
    @SerializedName("account_id")
    val accountId: Int,
    @SerializedName("subscribe_id")
    val subscribeId: Int,
    @SerializedName("subscribe_status")
    val subscribeStatus: Int = 0,
    @SerializedName("type")
    val type: String
) {
    /**
     * Only status 1 counts; the default 0 does not.
     */
    val isSubscribed: Boolean get() = subscribeStatus == 1
}
