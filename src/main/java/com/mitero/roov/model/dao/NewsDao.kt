/*
 * Keys match property names, so dataNews needs that exact JSON spelling.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class NewsDao(
    val data: NewsDetailDao? = null,
    val meta: MetaDao? = null,
    val status: StatusDao? = null,
    val dataNews: DataNewsDao? = null

): Serializable
