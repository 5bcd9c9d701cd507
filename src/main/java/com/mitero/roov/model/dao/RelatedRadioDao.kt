/*
 * Holds a Gson-parsed related-radio response: a list of radio details plus two optional counts,
 * all nullable and null by default.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RelatedRadioDao(

    @SerializedName(
        value = "data_radios",
        alternate = ["dataRadio"]
    ) @Expose val dataRadio: List<RadioDetailDao>? = null,
    val total: Int? = null,
    @SerializedName(
        value = "total_radios",
        alternate = ["totalRadioList"]
    ) val totalRadioList: Int? = null,


    ) : Serializable
