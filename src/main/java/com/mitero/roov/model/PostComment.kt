/*
 * Gson serializes a comment message plus its target's id and type under snake_case JSON keys.
 */
package com.mitero.roov.model

import com.google.gson.annotations.SerializedName

data class PostComment(
    @SerializedName("message")
    val message: String,
    @SerializedName("target_id")
    val targetId: Int,
    @SerializedName("target_type")
    val targetType: String
)
