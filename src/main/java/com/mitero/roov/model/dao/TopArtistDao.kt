/*
 * Holds a top-artist response: optional data, meta and status, each defaulting to null.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class TopArtistDao(val data: TopArtistDetailDao? = null,
                        val meta: MetaDao? = null,
                        val status: StatusDao? = null): Serializable
