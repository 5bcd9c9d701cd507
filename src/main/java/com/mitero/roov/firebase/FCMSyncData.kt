/*
 * Sends the stored Firebase messaging token to the backend, with a preference flag that stops
 * repeat uploads after a success. fetchToken checks the login state and the flag, then reads the
 * token saved under "firebase-token" and passes it to sendDeviceToken. sendDeviceToken posts the
 * token on the io scheduler and handles the reply on the main thread. The reply writes the flag
 * back, so later fetchToken calls skip the request after a success and send again after an error.
 * retryCount is shared across all calls and is cleared only on success.
 */
package com.mitero.roov.firebase

import android.content.Context
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.helper.extension.getUUID
import com.mitero.roov.helper.extension.log
import com.mitero.roov.model.FCMTokenRequest
import com.mitero.roov.model.dao.WrapperPostCommentDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ConstantsUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class FCMSyncData(
    private val context: Context,
    private val prefHelper: PrefHelper,
    private val interactor: InteractorImpl
) {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Counts posts since the last success; it goes up before each request is made.
     */
    private var retryCount = 0

    companion object {
        const val MAX_RETRY_COUNT = 3
        const val HAS_SYNC = "fcm_token_has_sync"
    }

    /**
     * fetchToken only starts a request while logged in, so on that path the login key is the one
     * read.
     */
    private fun getAuthorization(): String? {
        val key =
            if (prefHelper.isLoggedIn()) "login-authorization" else "autorization"
        return prefHelper.getPreferences(key)
    }

    private fun hasSync(): Boolean = prefHelper.getPreferencesBoolean(HAS_SYNC)

    fun fetchToken() {
        if (prefHelper.isLoggedIn() && !hasSync()) {
            val firebaseToken = prefHelper.getPreferences("firebase-token") ?: ""
            FCMSyncData::class.java.simpleName.log("FirebaseToken available: ${firebaseToken.isNotEmpty()}")
            // Skips an empty token, and also a token equal to the default constant, ignoring case.
            if (firebaseToken.isNotEmpty() && !ConstantsUtil.FIREBASE_INSTANCE_ID_TOKEN_DEFAULT_VALUE.equals(
                    firebaseToken,
                    true
                )
            ) {
                sendDeviceToken(FCMTokenRequest(firebaseToken))
            }
        }
    }

    private fun sendDeviceToken(fcmTokenRequest: FCMTokenRequest) {
        val uuid = context.getUUID(prefHelper)
        // Counting before the post caps the total number of posts: with MAX_RETRY_COUNT 3, a
        // non-ok reply at counts 1 and 2 retries, and at 3 it stops because 3 < 3 is false.
        retryCount++
        compositeDisposable.add(
            interactor.postFcmToken(getAuthorization(), uuid, fcmTokenRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperPostCommentDao>() {
                    override fun onNext(result: WrapperPostCommentDao) {

                        if (result.status.contains("ok", true)) {
                            retryCount = 0

                            tokenHasSync(true)
                        } else if (retryCount < MAX_RETRY_COUNT) {
                            sendDeviceToken(fcmTokenRequest)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // A false flag lets a later fetchToken send the token again; an error
                        // never takes the retry path in onNext.
                        tokenHasSync(false)
                    }

                    override fun onComplete() {
                    }
                })
        )
    }

    private fun tokenHasSync(isSuccess: Boolean) {
        prefHelper.savePreferencesBoolean(HAS_SYNC, isSuccess)
    }
}
