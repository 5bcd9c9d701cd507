/*
 * Wraps a download list response whose nested data block holds a file count, a type string and the
 * file entries.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

class WrapperGetDownloader : Serializable {
    var data: DataDownloadDao? = null
        private set
    var meta: MetaDao? = null
        private set
    var status: StatusDao? = null
        private set

    /**
     * Inner class, so each instance belongs to an outer WrapperGetDownloader; all setters are
     * private.
     */
    inner class DataDownloadDao : Serializable {
        var totalDFiles: Int = 0
            private set
        var type: String? = null
            private set
        var dataDFiles: List<DataFileDownloadDao>? = null
            private set
    }
}
