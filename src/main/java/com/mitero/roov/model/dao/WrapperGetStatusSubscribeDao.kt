/*
 * Subscription status response where the JSON "payload" array becomes a list of subscribe and user
 * id pairs.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the list starts empty when built without arguments.
 */
data class WrapperGetStatusSubscribeDao(
    @SerializedName("payload")
    val subscribeList: List<StatusSubscribe> = ArrayList()
) {
    data class StatusSubscribe(
        @SerializedName("subscribe_id")
        val subscribeId: Int,
        @SerializedName("user_id")
        val userId: Int
    )
}
