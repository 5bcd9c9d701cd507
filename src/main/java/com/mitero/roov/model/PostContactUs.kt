/*
 * Gson serializes a contact-form message and sender details, mapping fullName and phoneNumber to
 * snake_case keys.
 */
package com.mitero.roov.model

import com.google.gson.annotations.SerializedName

data class PostContactUs(
    @SerializedName("email")
    val email: String,
    @SerializedName("full_name")
    val fullName: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("phone_number")
    val phoneNumber: String
)
