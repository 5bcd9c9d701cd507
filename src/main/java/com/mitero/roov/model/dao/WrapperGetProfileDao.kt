/*
 * Gson maps the response's "data" object to a ProfileDao, on top of the fields BaseWrapper brings.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import com.mitero.roov.base.BaseWrapper

data class WrapperGetProfileDao(
    @SerializedName("data")
    val profileData: ProfileDao
): BaseWrapper() {
}
