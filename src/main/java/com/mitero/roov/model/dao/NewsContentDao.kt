/*
 * Without @SerializedName, Gson expects JSON keys named exactly data, meta and status.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

class NewsContentDao : Serializable{

    var data: DataNewsDao? = null
        private set
    var meta: MetaDao? = null
        private set
    var status: StatusDao? = null
        private set


}
