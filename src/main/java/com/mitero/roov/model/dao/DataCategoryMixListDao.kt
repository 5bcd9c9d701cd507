/*
 * Describes one category's mixed content as Gson-mapped JSON: podcast, news and video lists sit
 * side by side under a single category id, and the class can be passed between components through
 * Java serialization.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The field categoryTitle has no SerializedName, so Gson matches it by its Kotlin name; being var,
 * it can also be set after parsing.
 */
data class DataCategoryMixListDao(
    @SerializedName("category_id")
    val categoryId: Int,
    var categoryTitle: String?,
    @SerializedName("data_podcast")
    val dataPodcast: List<PodcastContentDetilDao>?,
    @SerializedName("data_news")
    val dataNews: List<ContentNewsCategoryMixListDao>?,
    @SerializedName("data_video")
    val dataVideo: List<DataVideoDao>
) : Serializable
