/*
 * Keeps an AppAuth AuthState per manager object, read lazily from the private preferences file
 * "AuthState" under the key "state" and cached in memory. getCurrent loads it, and a missing or
 * unparsable entry gives a fresh AuthState. The updateAfter methods fold an AppAuth result into
 * that state, and replace writes it back as JSON and swaps the cache.
 */
package com.belsaro.account.rctiaccountsdk.rctilogin

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException

/**
 * Keeps AppAuth's AuthState in shared preferences, so a login outlives the process.
 */
class AuthStateManager {
    private var mPrefs: SharedPreferences? = null
    private var mCurrent: AuthState? = null

    /**
     * Only opens the preferences and returns this same object; nothing here is shared between
     * instances, so each AuthStateManager has its own cache.
     */
    fun getInstance(context: Context?): AuthStateManager {
        mPrefs = context!!.applicationContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
        return this
    }

    fun getCurrent(context: Context?): AuthState {
        if (mPrefs == null) getInstance(context)
        // Once a state is loaded, later calls return the cached object and do not read preferences
        // again.
        mCurrent?.let { return it }
        val json = mPrefs!!.getString(KEY_STATE, null)
        val state = try {
            if (json != null) AuthState.jsonDeserialize(json) else AuthState()
        } catch (e: JSONException) {
            AuthState()
        }
        mCurrent = state
        return state
    }

    fun replace(state: AuthState): AuthState {
        // Needs mPrefs, which getInstance or an earlier getCurrent sets; apply writes to disk
        // asynchronously.
        mPrefs!!.edit().putString(KEY_STATE, state.jsonSerializeString()).apply()
        mCurrent = state
        return state
    }

    fun updateAfterRegistration(response: RegistrationResponse, ex: AuthorizationException?, context: Context): AuthState {
        val current = getCurrent(context)
        // A failed registration leaves the stored state as it was.
        if (ex != null) return current
        current.update(response)
        return replace(current)
    }

    fun updateAfterAuthorization(response: AuthorizationResponse?, ex: AuthorizationException?, activity: Activity?): AuthState {
        val current = getCurrent(activity)
        // AuthState.update takes both arguments, so an error is recorded in the state and saved as
        // well.
        current.update(response, ex)
        return replace(current)
    }

    fun updateAfterTokenResponse(response: TokenResponse?, ex: AuthorizationException?, context: Context?): AuthState {
        val current = getCurrent(context)
        current.update(response, ex)
        return replace(current)
    }

    companion object {
        private const val STORE_NAME = "AuthState"
        private const val KEY_STATE = "state"
    }
}
