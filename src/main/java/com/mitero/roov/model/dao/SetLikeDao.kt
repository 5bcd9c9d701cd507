/*
 * Gson fills data, meta and status from the same-named JSON keys; a missing key leaves that field
 * null.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SetLikeDao(
        @SerializedName("data") val data: LikeDao? = null,
        @SerializedName("meta") val meta: MetaDao? = null,
        @SerializedName("status") val status: StatusDao? = null

) : Serializable
