package com.belsaro.account.rctiaccountsdk.rctilogin

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri

import com.belsaro.account.rctiaccountsdk.ConfigurationSettings

import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder

/**
 * The OAuth client configuration of the application, taken from [ConfigurationSettings].
 */

class Configuration {
    private var mPrefs: SharedPreferences? = null
    private var mResources: Resources? = null
    private var mConfigError: String? = null
    private val PREFS_NAME = "config"
    private val KEY_LAST_HASH = "lastHash"
    private var mConfigHash: String? = null
    private var mContext: Context? = null

    /**
     * Values are copied from ConfigurationSettings when this object is created; later changes
     * there do not reach an existing instance.
     */
    private var mGameId: String? = ConfigurationSettings.mGameId
    private var mGameSecret: String? = ConfigurationSettings.mGameSecret
    private var mScope: String? = ConfigurationSettings.mScope
    private var mRedirectUri: Uri? = ConfigurationSettings.mRedirectUri
    private var mDiscoveryUri: Uri? = ConfigurationSettings.mDiscoveryUri
    private var mAuthEndpointUri: Uri? = ConfigurationSettings.mAuthUri
    private var mTokenEndpointUri: Uri? = ConfigurationSettings.mTokenUri
    private var mUserInfoEndpointUri: Uri? = ConfigurationSettings.mUserInfoUri

    /** Singleton instance of the application configuration.  */
    private var sInstance: WeakReference<Configuration> =
        WeakReference<Configuration>(null)

    /**
     * Binds the preferences and resources of the given context to this instance and
     * returns a new configuration.
     */
    fun Configuration(thisActivity: Context?): Configuration {
        mContext = thisActivity
        mPrefs = thisActivity!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        mResources = thisActivity.resources!!
        return Configuration()
    }

    /**
     * Indicates whether the configuration has changed, since the last application invocation.
     */
    fun hasConfigurationChanged(thisActivity: Context?): Boolean {
        // mConfigHash is never assigned in this class, so this compares null with the stored hash.
        val lastHash = getLastKnownConfigHash(thisActivity)
        return mConfigHash != lastHash
    }

    /**
     * Returns true if the current configuration is valid, false otherwise.
     */
    val isValid: Boolean
        get() = mConfigError == null

    /**
     * Returns a description of the configuration error, if present.
     */
    val configurationError: String?
        get() = mConfigError

    /**
     * Accepts the current configuration.
     */
    fun acceptConfiguration() {
        // Throws if no context has been bound through Configuration(context). apply() writes
        // asynchronously.
        mPrefs!!.edit().putString(KEY_LAST_HASH, mConfigHash).apply()
    }

    /**
     * The client ID.
     */
    val clientId: String?
        get() = mGameId

    /**
     * The client secret.
     */
    val clientSecret: String?
        get() = mGameSecret

    /**
     * The OAuth scope to request.
     */
    val scope: String?
        get() = mScope

    /**
     * The client's redirect URI.
     */
    val redirectUri: Uri
        get() = mRedirectUri!!

    /**
     * The OpenID Connect discovery document URI.
     */
    val discoveryUri: Uri
        get() = mDiscoveryUri!!

    /**
     * The OAuth authorization endpoint.
     */
    val authEndpointUri: Uri
        get() = mAuthEndpointUri!!

    /**
     * The OAuth token endpoint.
     */
    val tokenEndpointUri: Uri
        get() = mTokenEndpointUri!!

    /**
     * The connection builder used for network operations; AppAuth's default takes https only, so a
     * plain http token endpoint (the tests' local sign-in stand-in) gets a plain connection.
     */
    val connectionBuilder: ConnectionBuilder
        get() = if (mTokenEndpointUri?.scheme == "http") ConnectionBuilder { uri -> URL(uri.toString()).openConnection() as HttpURLConnection }
            else DefaultConnectionBuilder.INSTANCE

    /**
     * Reads from a preferences file named after KEY_LAST_HASH, not PREFS_NAME, and replaces mPrefs
     * with it, so a later acceptConfiguration writes to that file.
     */
    private fun getLastKnownConfigHash(thisActivity: Context?): String? {
        mPrefs = thisActivity!!.getSharedPreferences(KEY_LAST_HASH, Context.MODE_PRIVATE)
        return mPrefs!!.getString(KEY_LAST_HASH, null)
    }

    val userInfoEndpointUri: Uri?
        get() = mUserInfoEndpointUri

    /**
     * sInstance is a per-object weak reference, so the cached value can be collected at any time
     * and is not shared between Configuration objects.
     */
    fun getInstance(thisActivity: Context?): Configuration {
        return sInstance.get() ?: this.Configuration(thisActivity!!).also {
            sInstance = WeakReference(it)
        }
    }
}
