package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Single category entry from JSON; the "id" key fills categoryId, which has no default, while
 * description and title may be null.
 */
data class DetailCategoryMixDao(
    @Expose
    @SerializedName("description")
    val description: String? = null,
    @Expose
    @SerializedName("id")
    val categoryId: Int,
    @Expose
    @SerializedName("title")
    val title: String? = null
): Serializable
