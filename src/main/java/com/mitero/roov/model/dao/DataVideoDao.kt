package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Data object Representasi di Video
 */
data class DataVideoDao(
    @SerializedName(value = "id", alternate = ["video_id"])
    val id: Int? = null,
    @SerializedName(value = "file_url", alternate = ["fileUrl"])
    var fileUrl: String? = null,
    var title: String? = null,
    @SerializedName(value = "image_url", alternate = ["imageUrl"])
    var imageUrl: String? = null,
    @SerializedName(value = "like_status", alternate = ["likeStatus"])
    var likeStatus: Int = 0,
    @SerializedName(value = "video_type", alternate = ["videoType"])
    val videoType: String? = null,
    var played: Int? = null,
    @SerializedName(value = "embed_status", alternate = ["embedStatus"])
    val embedStatus: String? = null,
    @SerializedName(value = "spiritual_id", alternate = ["spiritualId"])
    val spiritualId: Int? = null,
    @SerializedName(value = "live_time", alternate = ["liveTime"])
    val liveTime: String? = null,
    @SerializedName(value = "author")
    val authorDao: AuthorDao? = null,
    @SerializedName(value = "subscribe_status")
    var subscribeStatus: Int = 0,
) : Serializable
