/*
 * Subscription response mapping JSON "meta" onto metaDao; it has no success helper, so callers
 * read status themselves.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class WrapperSubscribeDao(
    @SerializedName("data")
    val data: SubscribeData,
    @SerializedName("meta")
    val metaDao: MetaDao,
    @SerializedName("status")
    val status: String
)
