/*
 * Wraps a list of spiritual figures with two counts, read from JSON by Gson.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * totalSpirituals reads the key total_Spirituals, capital S included.
 */
data class DataSpiritualCategoryDao(
   val dataSpirituals:List<SpiritualFigureDao>? =null,
   val total: Int? =null,
   @SerializedName("total_Spirituals")  @Expose  val totalSpirituals: Int? =null
  ):Serializable
