/*
 * Describes a category's video list as parsed from JSON, with its container name, videos,
 * description, title, count and type, all nullable with null defaults.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only categoryId is renamed; the other fields map from camelCase keys of the same name, and
 * totalVideos is read as text, not as a number.
 */
@Suppress("PropertyName")
data class DataGetVideoListDao(
    @SerializedName("category_id")
    @Expose
    val categoryId: Int? = null,
    val containerName: String? = null,
    val dataVideos: List<DataVideoDao>? = null,
    val description: String? = null,
    val title: String? = null,
    val totalVideos: String? = null,
    val type: String? = null
) : Serializable
