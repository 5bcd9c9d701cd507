/*
 * Serializable Gson wrapper pairing a list of mixed category details with a total.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON total_category key fills the property named type, and it is held as a String.
 */
data class DataCategoryMixDao(

	@field:Expose
	@field:SerializedName("data_category")
	val dataCategory: List<DetailCategoryMixDao>,

	@field:Expose
	@field:SerializedName("total_category")
	val type: String? = null
) : Serializable
