/*
 * Serializable Gson model of one category: its id, title, description and image URL, all nullable.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DataCategoryDao(
        @field:Expose
        @field:SerializedName("description") val description: String? = null,
        @field:Expose
        @field:SerializedName("category_id") val categoryId: Int? = null,
        @field:Expose
        @field:SerializedName("title") val title: String? = null,
        @field:Expose
        @field:SerializedName("image_url") val imageUrl: String? = null

) : Serializable
