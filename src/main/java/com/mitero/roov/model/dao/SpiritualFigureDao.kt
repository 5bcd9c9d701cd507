/*
 * One spiritual figure read by Gson; each field defaults to null when its JSON key is missing.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SpiritualFigureDao(
        val description: String? = null,
        val id: Int? = null,
        @Expose
        @SerializedName("image_url")
        val imageUrl: String? = null,
        @Expose
        @SerializedName("like_status")
        var likeStatus: Int? = null,
        val played: Int? = null,
        val sort: Int? = null,
        val title: String? = null
) : Serializable
