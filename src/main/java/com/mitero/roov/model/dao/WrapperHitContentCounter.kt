package com.mitero.roov.model.dao

import java.io.Serializable

/**
 * Response of the play counter.
 */
class WrapperHitContentCounter(
    val data: HitContentCounterDao,
    val meta: MetaDao? = null,
    val status: StatusDao
) : Serializable
