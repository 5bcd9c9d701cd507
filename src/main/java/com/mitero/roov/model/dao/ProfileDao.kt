package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The signed-in user's profile (data of my_profile).
 */
data class ProfileDao(
    val birthday: String? = null,
    val email: String? = null,
    val gender: String? = null,
    @SerializedName(value = "image_url", alternate = ["imageUrl"])
    val imageUrl: String = "",
    val name: String = "",
    @SerializedName(value = "phone_number", alternate = ["phoneNumber"])
    val phoneNumber: String? = null,
    @SerializedName(value = "sso_id", alternate = ["ssoId"])
    val ssoId: Int = 0
) : Serializable
