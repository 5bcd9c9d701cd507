/*
 * Maps the JSON array "dataPodcasts" to a non-null list of podcast details.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class WrapperGetPodcastListDao(
        @SerializedName("dataPodcasts")
        val podcasts: List<PodcastContentDetilDao>
)
