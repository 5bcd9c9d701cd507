/*
 * Gson target for a recent-play list response, with entries in data; the private setters leave
 * filling the fields to deserialization.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RecentPlayedListDao : Serializable {

    @Expose
    @SerializedName("data")
    var data: List<RecentPlayedDataDao>? = null
        private set

    @Expose
    @SerializedName("message")
    var message: String? = null
        private set
    var meta: MetaDao? = null
        private set
    var status: StatusDao? = null
        private set
}
