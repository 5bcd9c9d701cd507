/*
 * Holds one news article as Gson parses it, with @SerializedName mapping snake_case JSON keys onto
 * the fields. It is Serializable, so the whole object can be written out and restored as one
 * value.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field has a default, so any key can be missing from the JSON. content and sneekpeak have
 * no annotation, so their JSON keys match the property names. likeStatus is the only var, so the
 * like state can change in place.
 */
data class DataNewsDao(
    @SerializedName("author")
    val author: AuthorDao? = null,
    val content: List<String>? = null,
    @SerializedName("image_banner")
    val imageBanner: String? = null,
    @SerializedName("image_content")
    val imageContent: String? = null,
    @SerializedName("modified_date")
    val modifiedDate: String? = null,
    @SerializedName("news_id")
    val newsId: Int? = null,
    val title: String? = null,
    @SerializedName("videos_content")
    val videosContent: String? = null,
    @SerializedName("related_news")
    val relatedNews: MutableList<RelatedNewsDao>? = null,
    @SerializedName("live_time")
    val liveTime: String? = null,
    @SerializedName("like_status")
    var likeStatus: Int = 0,
    @SerializedName("embed_status")
    val embedStatus: Int = 0,
    val sneekpeak: String? = null
) : Serializable
