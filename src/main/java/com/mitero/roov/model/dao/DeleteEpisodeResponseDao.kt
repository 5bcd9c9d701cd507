/*
 * Gson model for a delete-episode reply: a podcast content payload, a message and delete metadata,
 * each nullable and defaulting to null.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteEpisodeResponseDao(
    @Expose
    @SerializedName("data")
    val data: PodcastContentDao? = null,
    @Expose
    @SerializedName("message")
    val message: String? = null,
    @Expose
    @SerializedName("meta")
    val meta: DeleteMetaDao? = null,
) : Serializable
