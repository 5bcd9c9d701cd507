/*
 * Groups paging values (index, limit) with description, category, image and podcast fields for
 * Gson; each property is nullable and null by default.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LinkApiDao(
    @Expose
    @SerializedName("description")
    val description: String? = null,
    @Expose
    @SerializedName("category_id")
    val categoryId: Int? = null,
    @Expose
    @SerializedName("index")
    val index: Int? = null,
    @Expose
    @SerializedName("limit")
    val limit: Int? = null,
    @Expose
    @SerializedName("status_radios")
    val statusRadio: Int? = null,
    @Expose
    @SerializedName("itemOrdered")
    val itemOrdered: Int? = null,
    @Expose
    @SerializedName("image_url")
    val image_url: String? = null,
    @Expose
    @SerializedName("podcast_id")
    val podcast_id: Int? = null

): Serializable
