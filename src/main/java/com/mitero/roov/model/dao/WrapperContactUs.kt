/*
 * Maps a contact-us reply to Kotlin properties, binding each JSON key through Gson's
 * SerializedName, and derives a success flag from code and status.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import com.mitero.roov.model.PostContactUs

data class WrapperContactUs(
        @SerializedName("code")
        val code: Int,

        @SerializedName("data")
        val data: PostContactUs,

        @SerializedName("message")
        val message: String,

        @SerializedName("status")
        val status: String
) {
    /**
     * True when code is 200 or status contains "success" in any case, so code 500 with status
     * "Success" still gives true.
     */
    val isSuccess: Boolean get() {
        return ((code == 200) || (status.contains("success", true)))
    }
}
