/*
 * Holds a banner's id, frequency, name, audio URL and three image URLs, read from JSON with Gson.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Setters are private, so other code can only read these properties, while Gson writes the fields
 * directly by reflection.
 */
class BannerDao : Serializable {
    var id: Int = 0
        private set
    var frequency: String? = null
        private set
    var fullname: String? = null
        private set
    @SerializedName("audio_url")
    var audioUrl: String? = null
        private set
    @SerializedName("image_banner")
    var imageBanner: String? = null
        private set
    @SerializedName("image_banner_radio_partner")
    var imageBannerRadioPartner: String? = null
        private set
    @SerializedName("image_url")
    var imageUrl: String? = null
        private set

}
