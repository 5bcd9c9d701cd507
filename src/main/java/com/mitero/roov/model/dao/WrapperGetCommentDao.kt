/*
 * Maps a paged comment reply carrying the comments, meta, status and counters for rows shown,
 * total index and total rows.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class WrapperGetCommentDao(
        @SerializedName("code")
        val code: Int,

        @SerializedName("data")
        val data: List<CommentDao>,

        @SerializedName("message")
        val message: String,

        @SerializedName("meta")
        val meta: MetaDao,

        @SerializedName("status")
        val status: String,

        @SerializedName("now_data_show")
        val dataShowed: Int,

        @SerializedName("total_index")
        val totalIndex: Int,

        @SerializedName("total_row")
        val totalRow: Int
) {
    /**
     * Success when code is 200 or status contains "success" in any case, so code 404 with status
     * "SUCCESS" still yields true.
     */
    val isSuccess: Boolean get() {
        return ((code == 200) || (status.contains("success", true)))
    }
}
