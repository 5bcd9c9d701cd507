/*
 * Pairs an account id with two SubscribeDao lists, filled from the dataSubscriber and
 * dataSubscription keys.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class SubscribeData(@SerializedName("account_id") val accountId: Int,
                         @SerializedName("dataSubscriber") val subscriberList: List<SubscribeDao>,
                         @SerializedName("dataSubscription") val subscriptionList: List<SubscribeDao>)
