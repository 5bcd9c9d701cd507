/*
 * Comment post response carrying the new CommentDao, meta and a message, with a success check.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class WrapperPostCommentDao(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: CommentDao,
    @SerializedName("message")
    val message: String,
    @SerializedName("meta")
    val meta: MetaDao,
    @SerializedName("status")
    val status: String
){
    /**
     * True if code is 200 or status contains "success" in any case; for example, code 201 with
     * "Success" passes.
     */
    val isSuccess: Boolean get() = code == 200 || status.contains("success", true)
}
