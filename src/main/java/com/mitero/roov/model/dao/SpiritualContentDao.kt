/*
 * Wraps spiritual content data with meta and status; absent parts stay null.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class SpiritualContentDao(
        val data: DataSpiritualContentDao? = null,
        val meta: MetaDao? = null,
        val status: StatusDao? = null
) : Serializable
