/*
 * Holds a video list response as three optional parts, all of which default to null.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class VideoDao(
        val data: DataGetVideoListDao? = null,
        val meta: MetaDao? = null,
        val status: StatusDao? = null
) : Serializable
