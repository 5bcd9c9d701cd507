/*
 * Gson model of a page response wrapping nested page data, meta and status objects, plus record
 * counts and a tab_pages string, all optional.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoovPagesDao(
    @Expose @SerializedName("data") val `data`: RoovPagesDataDao? = null,
    @Expose @SerializedName("meta") val meta: MetaDao? = null,
    @Expose @SerializedName("tab_pages") val tabPages: String? = null,
    @Expose @SerializedName("recordsFiltered") val recordsFiltered: Int? = null,
    @Expose @SerializedName("recordsTotal") val recordsTotal: Int? = null,
    @Expose @SerializedName("status") val status: StatusDao? = null,
) : Serializable
