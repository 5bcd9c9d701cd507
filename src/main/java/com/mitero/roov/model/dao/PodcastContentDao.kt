/*
 * Groups podcast content detail with meta and status blocks, and every field defaults to null.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class PodcastContentDao(
    val data : PodcastContentDetilDao? = null,
    val meta : MetaDao? = null,
    val status : StatusDao? = null
) : Serializable
