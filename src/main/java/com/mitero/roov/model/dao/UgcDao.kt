/*
 * Top-level response envelope holding the data payload, a message and meta.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class UgcDao(val data: UgcContentDao,
                  val message: String,
                  val meta: MetaDao): Serializable
