/*
 * Carries a news detail record with its metadata and a nullable list of DataNewsDao items.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson maps the JSON keys category_id and total_index to camelCase fields, while the other fields
 * use their own names as keys.
 */
data class NewsDetailDao (
    @Expose @SerializedName("category_id") val categoryId: String?=null,
    val containerame : String?=null,
    val dataNews: List<DataNewsDao>? = null,
    val description : String? = null,
    val index : String ?= null,
    val title: String ? =null,
    val totalNews : Int? = null,
    @Expose @SerializedName("total_index") val totalIndex: Int? = null,
    val type : String? = null
) : Serializable
