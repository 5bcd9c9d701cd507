/*
 * Holds an author's image, name and optional ids as a Serializable Gson model.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * userId is filled from either user_id or id when parsed, but is written back as user_id.
 */
data class AuthorDao(
    @SerializedName("image")
    val image: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("sso_id")
    val ssoId: Int? = null,
    @SerializedName(value = "user_id", alternate = ["id"])
    val userId: Int? = null
): Serializable {}
