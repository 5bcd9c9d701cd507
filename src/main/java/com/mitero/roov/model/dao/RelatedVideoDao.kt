/*
 * Gson model for a related-video response: a nullable list of video entries and a nullable total
 * count.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each field accepts its snake_case JSON key or the camelCase alternate, so both spellings
 * deserialize.
 */
data class RelatedVideoDao(

    @SerializedName(
        value = "data_video",
        alternate = ["dataVideo"]
    ) @Expose val dataVideo: List<DataVideoDao>? = null,

    @SerializedName(
        value = "total_video",
        alternate = ["totalVideo"]
    ) @Expose val totalVideo: Int? = null
) : Serializable
