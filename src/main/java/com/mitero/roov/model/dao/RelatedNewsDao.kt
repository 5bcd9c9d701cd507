/*
 * Gson model for one related news item; annotated fields map snake_case JSON keys, and the private
 * setters leave filling them to deserialization.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RelatedNewsDao : Serializable {
    var content: List<String>? = null
        private set
    @SerializedName("image_banner")
    var imageBanner: String? = null
        private set
    @SerializedName("modified_date")
    var modifiedDate: String? = null
        private set
    /**
     * newsId is a non-null Int starting at 0, so a response without news_id yields 0, not null.
     */
    @SerializedName("news_id")
    var newsId: Int = 0
        private set
    var title: String? = null
        private set
    @SerializedName("videos_content")
    var videosContent: String? = null
        private set
}
