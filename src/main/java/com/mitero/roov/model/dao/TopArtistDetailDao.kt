/*
 * Holds one top-artist section with its artist list; every field is nullable and defaults to null.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only categoryId maps from the category_id key; the other fields bind by their property names,
 * such as ttalTopArtist.
 */
data class TopArtistDetailDao(@Expose
                              @SerializedName("category_id")
                                        val categoryId: Int? = null,
                              val containerName: String? = null,
                              val dataTopartist: List<ArtistOfTheMonthDao>? = null,
                              val description: String? = null,
                              val title: String? = null,
                              val ttalTopArtist: Int? = null,
                              val type: String? = null): Serializable
