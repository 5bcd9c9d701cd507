/*
 * Response body of an unsubscribe request, parsed by Gson from its JSON field names, with a nested
 * status block that tells whether the call succeeded.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class WrapperUnsubscribeDao(
    @SerializedName("message") val message: String,
    @SerializedName("meta") val meta: MetaUnsubscribe,
    @SerializedName("subscribe_id") val subscribeId: Int
) {
    data class MetaUnsubscribe(
        @SerializedName("id") val id: Int,
        @SerializedName("message") val message: String,
        @SerializedName("status") val status: String
    ) {
        /**
         * True only when status equals "success", ignoring case, so "SUCCESS" also counts and any
         * other text or wording means failure.
         */
        val isSuccess: Boolean get() {
            return this.status.equals("success", true)
        }
    }
}
