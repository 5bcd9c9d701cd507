/*
 * Holds one page of radio entries read from JSON by Gson, with counters for totals and paging.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DataRadiosDao (
    @Expose
    @SerializedName("dataRadios") val radioList:List<RadioDetailDao>?=null,
    val total: Int? =null,
    @SerializedName("total_radios")   val totalRadios:Int? =null,
    val nowDataShow:Int? =null,
    val indexNow:Int? =null,
    val totalIndex:Int? =null,
    val totalRow:Int? =null
  ): Serializable
