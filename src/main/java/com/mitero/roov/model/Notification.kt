/*
 * Implements Serializable, so the whole notification record can be passed as one serialized value.
 */
package com.mitero.roov.model

import java.io.Serializable

data class Notification(
    val id: Int,
    val title : String,
    val message: String,
    val type : String,
    val image: String
) : Serializable
