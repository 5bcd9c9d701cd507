/*
 * Gson mapping of a favorites response, where one category name groups a list of content items.
 * Each Kotlin property is bound to its JSON key by a SerializedName annotation rather than by its
 * own name.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other records here, it does not implement Serializable, so it cannot go through Java
 * serialization as is.
 */
data class FavoritesDao(
    @SerializedName("category_name")
    val categoryName: String,
    @SerializedName("data")
    val content: List<FavoritesContent>
) {
    /**
     * One favorited item: nullable fields may be omitted or sent as null, while author, title,
     * name, type and the counters are declared required.
     */
    data class FavoritesContent(
        @SerializedName("author")
        val author: AuthorDao,
        @SerializedName("content_id")
        val contentId: Int,
        @SerializedName("category_id")
        val categoryId: Int?,
        @SerializedName("created_date")
        val createdDate: String?,
        @SerializedName("embed_status")
        val embedStatus: String,
        @SerializedName("image_banner")
        val imageBanner: String?,
        @SerializedName("image_content")
        val imageContent: String?,
        @SerializedName("like_status")
        val likeStatus: Int,
        @SerializedName("played")
        val played: Int,
        @SerializedName("title")
        val title: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("total_likes")
        val totalLike: Int,
        @SerializedName("video_content")
        val videoContent: String?,

        @SerializedName("description")
        val description: String?,

        @SerializedName("duration")
        val duration: String?,

        @SerializedName("file_url")
        val fileUrl: String?,

        @SerializedName("image_url")
        val imageUrl: String?,

        @SerializedName("audio_url")
        val audioUrl: String?,

        @SerializedName("podcasts_id")
        val podcastId: Int?,

        @SerializedName("type")
        val type: String
    )
}
