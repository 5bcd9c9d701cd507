/*
 * Metadata block in delete replies, carrying a nullable id, message and status string read from
 * matching JSON keys.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteMetaDao(
    @Expose
    @SerializedName("id")
    val id: Int? = null,
    @Expose
    @SerializedName("message")
    val message: String? = null,
    @Expose
    @SerializedName("status")
    val status: String? = null
): Serializable
