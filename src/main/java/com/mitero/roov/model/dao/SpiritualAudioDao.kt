/*
 * A Gson-mapped, Serializable record of one spiritual audio item: its ids, title, media URLs,
 * content type, like and play values, and live, embed and banner fields.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SpiritualAudioDao : Serializable {


    /**
     * Gson accepts either the snake_case name or the camelCase alternate and writes the snake_case
     * one; each annotated field below works the same way.
     */
    @SerializedName(value = "spiritual_id", alternate = ["spiritualId"])
    var spiritualId: Int = 0

    var title: String? = null

    @SerializedName(value = "image_url", alternate = ["imageUrl"])
    var imageUrl: String? = null

    @SerializedName(value = "file_url", alternate = ["fileUrl"])
    var fileUrl: String? = null

    @SerializedName(value = "content_type", alternate = ["contentType"])
    var contentType: String? = null

    @SerializedName(value = "like_status", alternate = ["likeStatus"])
    var likeStatus: Int = 0

    @SerializedName(value = "content_id", alternate = ["contentId"])
    var contentId: Int? = null


    /**
     * title and played carry no annotation, so their JSON keys are the field names.
     */
    var played: Int = 0
    @Expose
    @SerializedName(value = "live_time", alternate = ["liveTime"])
    val liveTime: String? = null

    @Expose
    @SerializedName(value = "embed_status", alternate = ["embedStatus"])
    val embedStatus: String? = null
    @SerializedName(value = "image_banner", alternate = ["imageBanner"])
    val imageBanner: String? = null

    private var artist: String = ""

}
