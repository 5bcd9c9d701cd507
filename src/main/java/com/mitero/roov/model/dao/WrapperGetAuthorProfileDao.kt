/*
 * Maps an author profile reply whose JSON puts the profile under "payload" and the outcome under
 * "response".
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class WrapperGetAuthorProfileDao(
        @SerializedName("payload")
        val profile: AuthorProfileDao,
        @SerializedName("response")
        val response: Response
) {
    data class Response(
            @SerializedName("code")
            val code: Int,
            @SerializedName("message")
            val message: String,
            @SerializedName("type")
            val type: String
    ) {
        /**
         * Only code 200 counts as success; message and type play no part.
         */
        val isSuccess: Boolean get() {
            return code == 200
        }
    }
}
