/*
 * Gson serializes the push token as "fcm_id"; "platform_id" defaults to 2 unless given.
 */
package com.mitero.roov.model

import com.google.gson.annotations.SerializedName

data class FCMTokenRequest(
    @SerializedName("fcm_id")
    val fcmToken: String,
    @SerializedName("platform_id")
    val platformId: Int = 2
)
