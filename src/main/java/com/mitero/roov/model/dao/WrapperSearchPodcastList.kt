package com.mitero.roov.model.dao

import java.io.Serializable

/**
 * One category of a searchingRoov answer; only total is read.
 */
class WrapperSearchPodcastList : Serializable {
    var meta: MetaDao? = null
    var status: StatusDao? = null
    /**
     * total stays 0 when it is never set, so the category then counts as empty.
     */
    var total: Int = 0
}
