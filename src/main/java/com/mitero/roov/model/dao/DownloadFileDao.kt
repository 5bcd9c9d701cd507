/*
 * Serializable holder pairing an optional file list with a separate count that defaults to zero.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class DownloadFileDao (
    val dataDFiles: List<DataFileDownloadDao>? = null,
    val totalDFiles: Int = 0): Serializable {

}
