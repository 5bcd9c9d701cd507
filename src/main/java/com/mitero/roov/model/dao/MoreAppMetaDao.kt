/*
 * Store details for one app, read from meta_android: app id, deep link and store link.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MoreAppMetaDao : Serializable{
    @SerializedName("appid")
    var appId: String? = null
        private set

    @SerializedName("deeplink")
    var deeplink: String? = null
        private set

    @SerializedName("link_store")
    var linkStore: String? = null
        private set
}
