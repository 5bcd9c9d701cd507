/*
 * Maps the podcasts JSON object, carrying category, radio and tag ids as plain integers.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UgcPodcastsDao(@SerializedName("category_id")
                          val categoryId: Int,
                          val description: String,
                          val id: Int,
                          @SerializedName("image_url")
                          val imageUrl: String,
                          @SerializedName("radios_id")
                          val radiosId: Int,
                          @SerializedName("tags_id")
                          val tagsId: Int,
                          val title: String): Serializable
