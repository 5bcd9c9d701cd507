/*
 * Like record for Gson JSON, mapping snake_case keys such as content_id to camelCase properties;
 * all fields are nullable.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LikeDao(
    @SerializedName("content_id")
    val contentId: Int? = null,
    @SerializedName("like_status")
    val likeStatus: Int? = null,
    val type: String? = null,
    @SerializedName("user_id")
    val userId: Int? = null
) : Serializable
