package com.mitero.roov.model.dao

import java.io.Serializable

/**
 * Radios of one city; the same shape as RadioListDao.
 */
data class RadioByCityDao(
    val data: DataRadiosDao? = null,
    val meta: MetaDao? = null,
    val status: StatusDao? = null
) : Serializable
