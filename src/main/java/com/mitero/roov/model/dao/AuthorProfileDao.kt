/*
 * Maps an author profile response onto properties; the JSON key named key becomes userId.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

/**
 * totalSubscriber is the only nullable field, and it arrives as a string rather than a number.
 */
data class AuthorProfileDao(
    @SerializedName("firstname")
    val firstname: String,
    @SerializedName("lastname")
    val lastname: String,
    @SerializedName("key")
    val userId: Int,
    @SerializedName("sso_id")
    val ssoId: Int,
    @SerializedName("total_subscriber")
    val totalSubscriber: String?,
    @SerializedName("url_profile")
    val urlProfile: String
)
