/*
 * Pairs the content_podcasts object with the podcasts object; both are declared non-null.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UgcContentDao(@SerializedName("content_podcasts")
val contentPodcasts: UgcContentPodcastDao,
                         @SerializedName("podcasts")
                         val podcasts: UgcPodcastsDao): Serializable
