/*
 * Serializable Gson model of one background music track: its file URL, duration, name, id,
 * activity and embed state, creation time and optional author.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The alternate names also accept camelCase keys when reading, but output always uses the
 * snake_case value. active, duration and embedStatus are kept as strings.
 */
data class DataBackgroundMusicDao(
        @SerializedName(value = "active") val active: String,
        val authorDao: AuthorDao? = null,
        @SerializedName(value = "created_at", alternate = ["createdAt"]) val createdAt: String,
        @SerializedName(value = "duration") val duration: String,
        @SerializedName(value = "embed_status", alternate = ["embedStatus"]) val embedStatus: String,
        @SerializedName(value = "file_url", alternate = ["fileUrl"]) val fileUrl: String,
        @SerializedName(value = "id") val id: Int,
        @SerializedName(value = "name") val name: String
) : Serializable
