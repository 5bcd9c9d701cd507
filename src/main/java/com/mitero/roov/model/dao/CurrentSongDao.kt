package com.mitero.roov.model.dao

/**
 * The song now playing at a station.
 */
class CurrentSongDao {
    /**
     * All three fields start as null. A song with no singer keeps singer as null.
     */
    var title: String? = null
    var singer: String? = null
    var status: String? = null
}
