/*
 * Groups a podcast category payload with its status and meta blocks, each of which may be null.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class PodcastCategoryDao(
    val data : DataPodcastCategoryDao? = null,
    val status: StatusDao? = null,
    val meta: MetaDao? = null
) : Serializable
