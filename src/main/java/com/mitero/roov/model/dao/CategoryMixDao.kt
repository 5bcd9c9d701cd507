/*
 * Holds a category mix response: a required status plus optional data and meta, each read from its
 * own JSON key.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CategoryMixDao(

    @Expose
    @SerializedName("data")
    val data: DataCategoryMixDao? = null,

    @Expose
    @SerializedName("meta")
    val meta: MetaDao? = null,

    @Expose
    @SerializedName("status")
    val status: StatusDao

) : Serializable
