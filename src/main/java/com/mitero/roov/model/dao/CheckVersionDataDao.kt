/*
 * Carries a version check payload of access token, version status code, user name and user id,
 * each left null when its JSON key is absent.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CheckVersionDataDao(
    @Expose
    @SerializedName("access_token")
    val accessToken: String? = null,
    @Expose
    @SerializedName("version_status")
    val versionStatus: Int? = null,
    @Expose
    @SerializedName("username")
    val userName: String? = null,
    @Expose
    @SerializedName("userid")
    val userId: Int? = null
) : Serializable
