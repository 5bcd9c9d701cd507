/*
 * Paged list of other apps as Gson reads it: code and message, entries in data, and index_now,
 * total_index and total_rows for paging.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MoreAppDao : Serializable{
    @SerializedName("code")
    var code: Int? = null
        /**
         * With private set, Gson fills each field by reflection while outside code can only read
         * it.
         */
        private set
    @SerializedName("data")
    var data: List<MoreAppDetailDao>? = null
        private set
    @SerializedName("index_now")
    var indexNow: Int? = null
        private set
    @SerializedName("message")
    var message: String? = null
        private set
    @SerializedName("meta")
    var meta: MetaDao? = null
        private set
    @SerializedName("total_index")
    var totalIndex: Int? = null
        private set
    @SerializedName("total_rows")
    var totalRows: Int? = null
        private set
}
