/*
 * One entry of the app list: name, category, publisher and thumbnail, plus store data in meta.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MoreAppDetailDao : Serializable{
    @SerializedName("category")
    var category: String? = null
        private set

    /**
     * Read from the meta_android key, so the property name differs from the JSON.
     */
    @SerializedName("meta_android")
    var meta: MoreAppMetaDao? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("publisher")
    var publisher: String? = null
        private set

    @SerializedName("thumbnail")
    var thumbnail: String? = null
        private set
}
