/*
 * Pairs a Bitmap image, which can be reassigned since it is var, with a title, description and
 * podcast flag.
 */
package com.mitero.roov.model

import android.graphics.Bitmap

data class PostMetaData(
    var image: Bitmap,
    val title: String,
    val description: String,
    val isPodcast: Boolean
)
