/*
 * Models a login reply as Gson reads it: a response block with code, message and type, plus a
 * payload with token and user id.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LoginDao(
    @Expose
    @SerializedName("response")
    val response: ResponseDao,
    @Expose
    @SerializedName("payload")
    val payload: PayloadDao?
) : Serializable {
    /**
     * The payload is nullable, so callers check it before reading the token; userId is a String
     * here, unlike LikeDao's Int.
     */
    data class PayloadDao(
        @Expose
        @SerializedName("token")
        val token: String? = null,
        @Expose
        @SerializedName("user_id")
        val userId: String? = null
    ): Serializable
    data class ResponseDao(
        @Expose
        @SerializedName("code")
        val code: Int? = null,
        @Expose
        @SerializedName("message")
        val message: String? = null,
        @Expose
        @SerializedName("type")
        val type: String? = null
    ): Serializable
}
