/*
 * Wraps spiritual category data with meta and status; absent parts stay null.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class SpiritualCategoryDao(
        val data: DataSpiritualCategoryDao? = null,
        val meta: MetaDao? = null,
        val status: StatusDao? = null

) : Serializable
