/*
 * Gson-mapped, Serializable record of one news item. It carries its text, banner and content
 * images, video, modified and live times, the list of related news, and like and embed flags.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The keys annotated here are snake_case. content, title and sneekpeak have no annotation, so Gson
 * matches them by property name. Every parameter has a default, so Kotlin emits a no-argument
 * constructor. A missing like_status or embed_status therefore stays 0, and other missing keys
 * stay null.
 */
data class ContentNewsCategoryMixListDao(

        val content: String? = null,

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
        val relatedNews: List<RelatedNewsDao>? = null,

        @SerializedName("live_time")
        val liveTime: String? = null,

        @SerializedName("like_status")
        val likeStatus: Int = 0,

        @SerializedName("embed_status")
        val embedStatus: Int = 0,

        val sneekpeak: String? = null

) : Serializable
