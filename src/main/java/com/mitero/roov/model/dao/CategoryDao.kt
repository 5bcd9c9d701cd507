/*
 * Splits a category response into its data and meta sections.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both sections stay null when their keys are absent.
 */
data class CategoryDao (
    @SerializedName("data")
    @Expose
    val data: DetailCategoryDao?=null,
    @SerializedName("meta")
    @Expose
    val meta: MetaDao? = null

) : Serializable
