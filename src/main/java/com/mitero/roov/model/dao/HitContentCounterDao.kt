/*
 * Counter record with private setters, so only reflection-based deserialization such as Gson can
 * fill it.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HitContentCounterDao(): Serializable {
    @SerializedName("content_id")
    var contentId : Int = 0
        private set
    /**
     * Has no SerializedName, so Gson matches it by its field name.
     */
    var played : Int = 0
        private set
    @SerializedName("status_inc_counter")
    var statusIncCounter: Int = 0
        private set
    var uUID: String? = null
        private set

}
