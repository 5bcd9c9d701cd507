/*
 * Base for Gson-parsed responses holding "meta" and "status"; reading either before it is set
 * throws.
 */
package com.mitero.roov.base

import com.google.gson.annotations.SerializedName
import com.mitero.roov.model.dao.MetaDao
import com.mitero.roov.model.dao.StatusDao

open class BaseWrapper {
    @SerializedName("meta")
    lateinit var meta: MetaDao

    @SerializedName("status")
    lateinit var status: StatusDao
}
