/*
 * Gson model for a delete-podcast reply, with the same nullable data, message and meta fields as
 * the episode delete reply.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeletePodcastResponseDao(
    @Expose
    @SerializedName("data")
    val data: PodcastContentDao? = null,
    @Expose
    @SerializedName("message")
    val message: String? = null,
    @Expose
    @SerializedName("meta")
    val meta: DeleteMetaDao? = null
): Serializable
