package com.mitero.roov.model.dao

import java.io.Serializable

/**
 * One radio with its related content (response of GET radio); the same shape as RadioListDao.
 */
data class RadioDao(
    val data: DataRadiosDao? = null,
    val meta: MetaDao? = null,
    val status: StatusDao? = null
) : Serializable
