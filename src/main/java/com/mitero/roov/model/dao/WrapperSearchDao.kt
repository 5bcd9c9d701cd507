/*
 * Gson maps the search response's data, status and meta keys; here status is a StatusDao object,
 * and the class is Serializable.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WrapperSearchDao(
    @SerializedName("data")
    val data: SearchDao,
    @SerializedName("status")
    val status: StatusDao,
    @SerializedName("meta")
    val meta: MetaDao
): Serializable {
}
