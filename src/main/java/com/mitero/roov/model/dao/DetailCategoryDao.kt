/*
 * Category listing from JSON: a required list of categories under "data_category" plus an optional
 * total count.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DetailCategoryDao(
    @Expose
    @SerializedName("data_category")
    val dataCategory: List<DataCategoryDao>,
    @Expose
    @SerializedName("total_category")
    val totalCategory: Int? =  null
): Serializable
