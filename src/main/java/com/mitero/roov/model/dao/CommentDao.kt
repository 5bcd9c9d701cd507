/*
 * Models one comment read from JSON, with the like state, counters and user ids declared var so
 * they can change after parsing.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class CommentDao(
    @SerializedName("created_date") val createdDate: String,
    @SerializedName("id") val id: Int,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("message") val message: String,
    @SerializedName("name") val name: String,
    @SerializedName("status_liked") var statusLiked: Int = 0,
    @SerializedName("total_likes") var totalLikes: Int = 0,
    @SerializedName("total_replies") var totalReplies: Int = 0,
    @SerializedName("target_type") val targetType: String = "",
    @SerializedName("user_id") var userId: Int = 0,
    @SerializedName("sso_id") var ssoId: Int? = null
) {
    /**
     * True only when statusLiked is exactly 1, so 0, 2 or any other value counts as not liked.
     */
    fun isLiked() = statusLiked == 1
}
