/*
 * Pairs an access token with a platform string, defaulting to Android, for Gson serialization.
 */
package com.mitero.roov.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("access_token") val access_token: String,
    @SerializedName("platform") val platform: String = "Android"
)
