/*
 * Serializable record of one downloaded podcast; only the id must be passed to construct it, and
 * it may be null.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class DownloadedDetailDao(
        val podcastDownloadedId: Int?,
        val podcastName: String? = null,
        val podcastDuration: String? = null,
        val podcastLiveTime: String? = null,
        val podcastFileName: String? = null,
        val podcastUrl: String? = null
) : Serializable
