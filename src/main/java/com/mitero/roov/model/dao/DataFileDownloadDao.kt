/*
 * Holds the metadata of a downloadable file as read-only properties: title, singer, description,
 * image and file URLs, and timestamps. Values are filled by reflection during deserialization.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DataFileDownloadDao: Serializable {
    /**
     * The private setters leave outside code read-only access, while Gson still writes the fields
     * by reflection; an absent id stays 0.
     */
    var id: Int = 0
        private set

    /**
     * The fields description, title and singer have no SerializedName, so they match JSON keys
     * spelled exactly as the property names.
     */
    var description: String? = null
        private set

    var title: String? = null
        private set

    var singer: String? = null
        private set

    @SerializedName("image_url")
    var imageUrl: String? = null
        private set

    @SerializedName("file_url")
    var fileUrl: String? = null
        private set

    @SerializedName("created_date")
    var createdDate: String? = null
        private set

    @SerializedName("modified_date")
    var modifiedDate: String? = null
        private set
}
