/*
 * Describes one radio station's details for Gson to fill from JSON, including nested related
 * radio, video and podcast entries. Every property is nullable and defaults to null, so a missing
 * key leaves null instead of failing the parse, and the class implements Serializable.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each alternate name lets Gson read either key, such as image_url or imageUrl, while writing uses
 * the primary name; played, likeStatus and relatedRadioList are var, so they can change after
 * parsing.
 */
data class RadioDetailDao(
    val name: String? = null,
    @SerializedName(value = "audio_url", alternate = ["audioUrl"])
    val audioUrl: String? = null,
    @SerializedName("city")
    val city: String? = null,
    val frequency: String? = null,
    val id: Int? = null,
    @SerializedName(value = "image_url", alternate = ["imageUrl"])
    val imageUrl: String? = null,
    @SerializedName(value = "image_banner_radio_partner", alternate = ["imageBannerRadioPartner"])
    val imageBannerRadioPartner: String? = null,
    @SerializedName(value = "image_banner", alternate = ["imageBanner"])
    val imageBanner: String? = null,
    @SerializedName(value = "chat_url", alternate = ["chatUrl"])
    val chatUrl: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    var played: Int? = null,
    @SerializedName(value = "like_status", alternate = ["likeStatus"])
    var likeStatus: Int? = null,
    @SerializedName(value = "radios_recommended", alternate = ["relatedRadioList"])
    var relatedRadioList: RelatedRadioDao? = null,
    @SerializedName(value = "related_video", alternate = ["relatedVideo"])
    val relatedVideo: RelatedVideoDao? = null,
    @SerializedName(value = "related_podcast", alternate = ["relatedPodcast"])
    val relatedPodcast: RelatedPodcastDao? = null,
    val statusRadios: String? = null,
) : Serializable
