/*
 * Subscribe post response holding the PostSubscribeDao result, message and status text.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class WrapperPostSubscribeDao(
    @SerializedName("data")
    val data: PostSubscribeDao,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: String
){
    /**
     * Only the whole word "success" in any case counts; "successful" gives false.
     */
    val isSuccess: Boolean get() = status.equals("success", true)
}
