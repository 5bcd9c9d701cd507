/*
 * Holds an artist-of-the-month entry parsed by Gson, where snake_case JSON keys map onto camelCase
 * properties and a nested download file can be attached.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor and absent
 * keys keep their defaults; likeStatus is the only var, and Java serialization needs
 * DownloadFileDao to be Serializable too.
 */
data class ArtistOfTheMonthDao(
    val content: List<String?>? = null,
    @SerializedName("created_date")
    @Expose
    val createdDate: String? = null,
    @SerializedName("image_banner")
    val imageBanner: String? = null,
    @SerializedName("image_content")
    val imageContent: String? = null,
    @SerializedName("like_status")
    var likeStatus: Int = 0,
    @SerializedName("modified_date")
    val modifiedDate: String? = null,
    val title: String? = null,
    @SerializedName("topartist_id")
    val topArtistId: Int = 0,
    @SerializedName("videos_content")
    val videosContent: String? = null,
    @SerializedName("download_file")
    val downloadFile: DownloadFileDao? = null,
    @SerializedName("embed_status")
    val embedStatus: Int = 0
) : Serializable
