/*
 * Holds one podcast category as Gson parses it: the id, its podcast list and two count fields,
 * each nullable and defaulting to null.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DataPodcastCategoryDao(
    @SerializedName("category_id")
    val categoryId: Int? = null,
    @SerializedName("dataPodcasts")
    val dataPodcasts: List<PodcastContentDetilDao>? = null,
    @SerializedName("total")
    val total: Int? = null,
    @SerializedName("totalPodcasts")
    val totalPodcasts: Int? = null
) : Serializable
