/*
 * Gson model for a page's content: a list of data containers with a name and record counts.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoovPagesDataDao(
    @Expose @SerializedName("data_container") val dataContainer: List<DataContainerDao>? = null,
    val name: String? = null,
    val recordsFiltered: Int? = null,
    val recordsTotal: Int? = null
) : Serializable
