/*
 * Declares the recent-played request side and its callback side. An Interactor posts or fetches
 * recent-played entries, and an InteractorOutput receives the result or an error.
 */
package com.mitero.roov.contract

import android.view.View

import com.mitero.roov.model.RecentPlayedRequest
import com.mitero.roov.model.dao.RecentPlayedDao
import com.mitero.roov.model.dao.RecentPlayedDataDao

interface RecentPlayedInteractorContract {

    interface Interactor {
        fun postRecentPlayed(authorization: String?, recentPlayedRequest: RecentPlayedRequest)
        /**
         * holderPosition and categoryLabelView are not request data. The same two parameters
         * appear on onSuccessGetRecentPlayedList, which lets a result be matched to its row and
         * label view.
         */
        fun getRecentPlayed(
            authorization: String,
            index: Int?,
            limit: Int?,
            holderPosition: Int?,
            categoryLabelView: View
        )
    }

    interface InteractorOutput {
        fun onSuccessPostRecentPlayed(data: RecentPlayedDao? = null)
        /**
         * There are two error overloads: one carries no cause and one carries the Throwable.
         */
        fun onErrorRecentPlayed()
        fun onErrorRecentPlayed(throwable: Throwable)
        fun onSuccessGetRecentPlayedList(
            data: List<RecentPlayedDataDao>? = null,
            holderPosition: Int?,
            categoryLabelView: View
        )
    }
}
