/*
 * Describes one spiritual entry's content as read from JSON by Gson: separate audio and video
 * lists, banner and image URLs, author details, and like, played and subscribe statuses held as
 * Int values.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * subscribeStatus is the only non-nullable field and defaults to 0, while every other field
 * defaults to null.
 */
data class DataSpiritualContentDao(
    @Expose
    @SerializedName("data_contents_audio") val dataContentAudio: List<SpiritualAudioDao>? = null,
    @Expose
    @SerializedName("data_contents_video") val dataContentVideo: List<DataVideoDao>? = null,
    val description: String? = null,
    @Expose
    @SerializedName("image_banner") val imageBanner: String? = null,
    @Expose
    @SerializedName("image_url") val imageUrl: String? = null,
    val religion: String? = null,
    @Expose
    @SerializedName("spiritual_id") val spiritualId: Int? = null,
    val title: String? = null,
    @Expose
    @SerializedName("total_Contents") val totalContents: Int? = null,
    @Expose
    @SerializedName("like_status") val likeStatus: Int? = null,
    @Expose
    @SerializedName("played") val played: Int? = null,
    @SerializedName("author") val author: AuthorDao? = null,
    @SerializedName("subscribe_status") val subscribeStatus: Int = 0
) : Serializable
