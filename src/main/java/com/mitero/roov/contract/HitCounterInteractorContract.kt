/*
 * Pairs a call that sends one play-count hit for a content with the output that receives the
 * resulting HitContentCounterDao. Only a success callback is declared.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.HitContentCounterDao

/**
 * Interactor for the play counter of a content.
 */
interface HitCounterInteractorContract {
    interface Interactor {
        fun hitContentCounter(authorization: String, imei: String, type: String, contentId: Int, platform: String)
    }

    interface InteractorOutput {
        fun onSuccessHitContentCounter(hitContentCounterDao: HitContentCounterDao)
    }
}
