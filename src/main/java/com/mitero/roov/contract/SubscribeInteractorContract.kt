/*
 * Declares subscription requests and callbacks: fetching subscribers, posting a subscribe request,
 * checking status and reading a subscription. The success and delete callbacks can echo a list
 * position.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.SubscribeDao

interface SubscribeInteractorContract {
    interface Interactor {
        fun getSubscriber(authorization: String?)
        /**
         * position defaults to null and appears again in the post and delete success callbacks.
         */
        fun postSubscribe(authorization: String?, subscribeRequest: SubscribeRequest, position: Int? = null)
        /**
         * Takes no authorization, unlike the other requests.
         */
        fun getStatusSubscribe(subscribeId: Int, userId: Int)
        fun getSubscription(authorization: String?, accountId: Int?)
    }

    interface InteractorOutput {
        fun onSuccessGetSubscribe(subscriber: List<SubscribeDao>)
        fun onErrorGetSubscribe(throwable: Throwable)
        fun onSuccessPostSubscribe(position: Int? = null)
        fun onSuccessDeleteSubscribe(position: Int? = null)
    }
}
