/*
 * Maps one content_podcasts JSON object, including its file URL and moderation status, to non-null
 * fields.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UgcContentPodcastDao(@SerializedName("description")
                                val description: String,
                                @SerializedName("file_url")
                                val fileUrl: String,
                                val id: Int,
                                @SerializedName("image_url")
                                val imageUrl: String,
                                @SerializedName("moderation_status")
                                val moderationStatus: Int,
                                val status: Int,
                                val title: String): Serializable
