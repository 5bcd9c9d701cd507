/*
 * Wraps a radio list response in data, meta and status sections, each optional.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class RadioListDao(
    val data: DataRadiosDao? = null,
    val meta: MetaDao? = null,
    val status: StatusDao? = null,
) : Serializable
