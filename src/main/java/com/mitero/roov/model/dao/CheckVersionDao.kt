/*
 * Holds a version check response in which status, meta and data are all required, each mapped from
 * its own JSON key.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CheckVersionDao(
    @Expose
    @SerializedName("status")
    val status: StatusDao,
    @Expose
    @SerializedName("meta")
    val meta: MetaDao,
    @Expose
    @SerializedName("data")
    val data: CheckVersionDataDao
) : Serializable
