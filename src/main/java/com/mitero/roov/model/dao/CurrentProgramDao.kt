package com.mitero.roov.model.dao

/**
 * The program now on air at a station.
 */
class CurrentProgramDao {
    /**
     * Every field starts as null and may stay null, so readers must allow for that.
     */
    var imageUrl: String? = null
    var status: String? = null
    var title: String? = null
}
