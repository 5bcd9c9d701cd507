/*
 * Holds deep-link values that Gson fills from JSON; private setters keep them read-only to outside
 * Kotlin code.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DeeplinkDao : Serializable {
    @SerializedName("category_id")
    var categoryId: String? = null
        private set

    @SerializedName("deeplink_id")
    var deeplinkId: String? = null
        private set

    @SerializedName("playlist_position")
    var playlistPosition: String? = null
        private set

    @SerializedName("radio_position")
    var radioPosition: String? = null
        private set

    /**
     * The backslash escapes Kotlin's template dollar sign, so the matched JSON key literally
     * begins with "$".
     */
    @SerializedName("\$deeplink_path")
    var deeplinkPath: String? = null
        private set

    @SerializedName("\$og_image_url")
    var imageUrl: String? = null
        private set
}
