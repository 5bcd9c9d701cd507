/*
 * Holds a status code and three message variants read from JSON.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StatusDao: Serializable {
    /**
     * With no SerializedName, Gson matches this by the field name code; the private setters do not
     * stop Gson, which writes fields by reflection.
     */
    var code: Int? = null
        private set

    @SerializedName("message")
    var message: String? = null
        private set

    @SerializedName("message_client")
    var messageClient: String? = null
        private set

    @SerializedName("message_server")
    var messageServer: String? = null
        private set
}
