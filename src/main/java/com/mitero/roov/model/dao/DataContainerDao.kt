/*
 * Holds one container entry parsed from JSON: its name, id, container type, sub-type and type,
 * plus a nested LinkApiDao. All of these are nullable.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use, and
 * any key missing from the JSON stays null. Expose matters only when Gson is built to exclude
 * unexposed fields.
 */
data class DataContainerDao (
    @SerializedName("containerName")
    @Expose
    val containerName: String? = null,
    @SerializedName("container_id")
    @Expose
    val containerId: Int? = null,
    @SerializedName("container_type")
    @Expose
    val containerType: String? = null,
    @SerializedName("link_api")
    @Expose
    val linkApi: LinkApiDao? = null,
    @SerializedName("sub_type")
    @Expose
    val subType: String? = null,
    @SerializedName("type")
    @Expose
    val type: String? = null
): Serializable
