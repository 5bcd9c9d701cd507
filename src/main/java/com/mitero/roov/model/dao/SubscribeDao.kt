/*
 * Describes one subscriber or subscription entry read from JSON, with counts and a numeric
 * subscribe status.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class SubscribeDao(
        @SerializedName("image_url")
        val imageUrl: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("sso_id")
        val ssoId: Int,
        @SerializedName("total_podcasts")
        val totalPodcast: Int,
        @SerializedName("total_subscriber")
        val totalSubscriber: Int,
        @SerializedName("subscribe_status")
        var subscribeStatus: Int = 0,
        @SerializedName("user_id")
        val userId: Int
) {
    /**
     * Reads true only when subscribeStatus equals 1; 0, the default, and any other value give
     * false.
     */
    val isSubscribed: Boolean get() {
        return subscribeStatus == 1
    }
}
