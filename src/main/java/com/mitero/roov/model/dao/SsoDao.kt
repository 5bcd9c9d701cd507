/*
 * Maps a single-sign-on JSON response with Gson into an envelope of user data, an error list and a
 * status string. Every property is nullable and defaults to null, so callers must null-check each
 * level before reaching a user field.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SsoDao(
    @SerializedName("data")
    val data: SsoDataDao? = null,
    @SerializedName("errors")
    val errors: List<String>? = null,
    @SerializedName("status")
    val status: String? = null
) : Serializable {
    /**
     * Implements Serializable like its enclosing class; Java serialization of an SsoDao writes its
     * data field too, and fails with NotSerializableException if any nested type is not
     * Serializable.
     */
    data class SsoDataDao(
        @SerializedName("user")
        val user: SsoUserDao? = null
    ) : Serializable

    /**
     * Verification flags, date of birth and gender stay as the raw strings from JSON, so any
     * parsing into other types happens outside this class.
     */
    data class SsoUserDao(
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("uid")
        val uid: Int? = null,
        @SerializedName("nickname")
        val nickname: String? = null,
        @SerializedName("nickname_lu")
        val nicknameLu: String? = null,
        @SerializedName("display_name")
        val displayName: String? = null,
        @SerializedName("email")
        val email: String? = null,
        @SerializedName("email_verified")
        val emailVerified: String? = null,
        @SerializedName("country_code")
        val country_code: String? = null,
        @SerializedName("phone_code")
        val phone_code: String? = null,
        @SerializedName("phone_number")
        val phone_number: String? = null,
        @SerializedName("phone_verified")
        val phone_verified: String? = null,
        @SerializedName("photo_url")
        val photo_url: String? = null,
        @SerializedName("dob")
        val dob: String? = null,
        @SerializedName("gender")
        val gender: String? = null,
        @SerializedName("location")
        val location: String? = null,
        @SerializedName("platform")
        val platform: String? = null,
        @SerializedName("status")
        val status: String? = null
    ) : Serializable
}
