/*
 * Forwards login lifecycle events to an RCTIListener and caches the token data between calls.
 * OnAuthorized stores the tokens, and UserInfoFetched later joins them with the user id and info
 * into one pipe-delimited string. OnAuthorized therefore has to run before UserInfoFetched, or the
 * initial literal field values are sent instead.
 */
package com.belsaro.account.rctiaccountsdk

import android.content.Context

class SendMessageListener {
    val rctiListener = RCTIListener()

    var userId: String? = "USER_ID"

    var accessToken: String? = "ACCESS_TOKEN"
    var expireAt: String? = "EXPIRE_AT"
    var refreshToken: String? = "REFRESH_TOKEN"
    var idToken: String? = "ID_TOKEN"

    fun OnInitializedAccount(context: Context) {
        rctiListener.onInitializedAccount(context)
    }

    fun OnStartLogin(context: Context) {
        rctiListener.onStartLogin(context)
    }

    fun OnStateChanged(state: Int) {

    }

    fun OnError(error: String?, context: Context) {
        // A null error throws NullPointerException here, before the listener is called.
        rctiListener.onError(error!!, context)
    }

    fun OnCanceled(context: Context) {
        rctiListener.onCanceled(context)
    }

    fun OnUserInfo(userInfo: String) {

    }

    fun OnAuthorized(
        accessToken: String?,
        expireAt: Long,
        refreshToken: String?,
        idToken: String?
    ) {
        this.accessToken = accessToken
        // The expiry is kept as its decimal text, so 3600 becomes "3600".
        this.expireAt = expireAt.toString()
        this.refreshToken = refreshToken
        this.idToken = idToken
    }

    fun UserInfoFetched(userInfo: String?, userId: String?, context: Context) {
        this.userId = userId

        // Kotlin templates print null as "null": tokens "a", "3600", "r", "i", user "u" and null
        // info give "a|3600|r|i|u|null".
        val json =
            "$accessToken|$expireAt|$refreshToken|$idToken|$userId|$userInfo"
        rctiListener.onAuthorizedAndUserInfoFetched(json, context)
    }

    fun OnAuthFailed(error: String, context: Context) {
        rctiListener.onAuthFailed(error, context)
    }

    fun OnLogout(context: Context) {
        rctiListener.onSignOut(context)
    }
}
