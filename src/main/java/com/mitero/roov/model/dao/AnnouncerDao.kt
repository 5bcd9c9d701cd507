/*
 * Holds an announcer's id, name and image URL, readable but not settable from outside.
 */
package com.mitero.roov.model.dao

class AnnouncerDao {
    var id: Int = 0
        private set
    var name: String? = null
        private set
    var imageUrl: String? = null
        private set
}
