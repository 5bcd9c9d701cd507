/*
 * Describes one content item's title, date, duration, location, audio and image URLs and category,
 * filled from JSON.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ContentDao : Serializable {

    @SerializedName("content_id")
    val contentId: Int = 0

    val title: String? = null

    val date: String? = null

    val duration: String? = null

    val location: String? = null

    @SerializedName("file_url")
    val audioUrl: String? = null

    /**
     * The only var here, so imageUrl can be replaced after parsing.
     */
    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("category_id")
    val categoryId: Int = 0

    @SerializedName("category_name")
    val categoryName: String? = null

}
