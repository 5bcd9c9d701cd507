/*
 * Gson model pairing related podcast details with their total count; each field accepts either its
 * snake_case or its camelCase JSON key through alternate names.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RelatedPodcastDao (
        @Expose
        @SerializedName(value = "data_podcast", alternate = arrayOf("dataPodcast"))
        val dataPodcast: List<PodcastContentDetilDao>? = null,
        @Expose
        @SerializedName(value = "total_podcast", alternate = arrayOf("totalPodcast"))
        val totalPodcast: Int? = null
) : Serializable
