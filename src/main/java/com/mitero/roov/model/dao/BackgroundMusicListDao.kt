/*
 * Wraps a list of background music entries with a total row count.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * totalRows is read from total_rows or totalRows, and data may be null.
 */
data class BackgroundMusicListDao(
    val data: List<DataBackgroundMusicDao>? = null,
    @SerializedName(value = "total_rows",
        alternate = ["totalRows"])
    val totalRows: Int
) : Serializable {}
