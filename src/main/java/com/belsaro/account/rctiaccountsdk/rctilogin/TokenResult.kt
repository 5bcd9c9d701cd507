/*
 * Runs an AppAuth OpenID login for an Android host and keeps its tokens and user info in shared
 * preferences. After Init, a stored login is renewed by a token refresh, while AuthResult takes
 * the browser redirect intent and exchanges its authorization code for tokens. Both paths end in
 * displayAuthorized, which saves the access, ID and refresh tokens, sets a bearer header in
 * ConfigurationSettings, reports them through SendMessageListener and starts the user-info fetch
 * on a single-thread executor. Init must run first, because every other method dereferences with
 * !! the preferences, executor, state manager and configuration it creates.
 */
package com.belsaro.account.rctiaccountsdk.rctilogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.belsaro.account.rctiaccountsdk.ConfigurationSettings
import com.belsaro.account.rctiaccountsdk.R
import com.belsaro.account.rctiaccountsdk.RCTIAccountMain
import com.belsaro.account.rctiaccountsdk.SendMessageListener

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationService.TokenResponseCallback
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.ClientAuthentication.UnsupportedAuthenticationMethod
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse

import okio.Okio

import org.json.JSONException
import org.json.JSONObject

/**
 * One instance serves one activity and context pair; its preference, executor and service fields
 * stay null until Init runs.
 */
class TokenResult {

    private val TAG = "BELSARO"

    /**
     * Runs only the user-info HTTP call, so that request stays off the calling thread;
     * OnStartToken replaces it if it has been shut down.
     */
    private var mExecutor: ExecutorService? = null

    /**
     * Stays null when Init finds no network; performTokenRequest then creates it on first use.
     */
    private var mAuthService: AuthorizationService? = null
    private var mStateManager: AuthStateManager? = null
    private var mConfiguration: Configuration? = null
    private var cm: ConnectivityManager? = null

    private var tokenSharedPref: SharedPreferences? = null
    private var userInfoSharedPref: SharedPreferences? = null
    private var loginStateSharedPref: SharedPreferences? = null
    /**
     * Set by AuthResult; OnStartToken reads it with !!, so it must be set before an unauthorized
     * state reaches the intent parsing.
     */
    private var dataTokenIntent: Intent? = null
    /**
     * A single inflated view shared by the login and logout toasts; each toast overwrites its
     * message text before showing it.
     */
    private var customLoginToastLayout: View? = null

    private var thisActivity: Activity? = null
    private var thisContext: Context? = null
    private var RCTIAccountFragment: RCTIAccountMain? = null

    /**
     * TOKEN_SHARED_PREF_NAME names the preferences file, and the three keys that follow name
     * entries inside it.
     */
    val TOKEN_SHARED_PREF_NAME = "rcti-shared-tokens"
    val ACCESS_TOKEN_PREF_NAME = "rcti-access-token"
    val ID_TOKEN_PREF_NAME = "rcti-id-token"
    val REFRESH_TOKEN_PREF_NAME = "rcti-refresh-token"
    /**
     * Used both as the preferences file name and as the boolean key inside it; USER_INFO is reused
     * the same way.
     */
    val LOGIN_STATE = "login-state"
    val USER_INFO = "user_info"
    val USER_ID = "user_id"

    /**
     * Written by the executor thread during the user-info fetch and cleared on the caller's thread
     * on the early error paths.
     */
    private val mUserInfoJson = AtomicReference<JSONObject?>()
    private var isLogedIn: Boolean = false
    /**
     * Only refreshAccessToken sets this, and nothing resets it. Once a refresh has run, later
     * displayAuthorized calls on this instance also skip the login toast.
     */
    private var isRefreshingToken: Boolean = false
    private val mAuthState: AuthState = AuthState()
    private val sendMessageListener: SendMessageListener = SendMessageListener()

    /**
     * Only stores the references; nothing is usable until Init is called.
     */
    constructor(activity: Activity?, context: Context?, fragment: RCTIAccountMain?) {
        this.thisActivity = activity
        this.thisContext = context
        this.RCTIAccountFragment = fragment
    }

    /**
     * Opens the three preference files and builds the executor, state manager and configuration.
     * If the saved login flag is true and a network is up, it silently refreshes the token.
     */
    fun Init() {
        tokenSharedPref = thisContext!!.getSharedPreferences(TOKEN_SHARED_PREF_NAME, Context.MODE_PRIVATE)
        userInfoSharedPref = thisContext!!.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
        customLoginToastLayout = LayoutInflater.from(thisContext).inflate(R.layout.custom_login_toast, null, false)
        mExecutor = Executors.newSingleThreadExecutor()
        mStateManager = AuthStateManager().getInstance(thisContext)
        mConfiguration = Configuration().getInstance(thisContext)

        val configuration = Configuration().getInstance(thisContext)
        // The authorization service is only created when a network is connected at init time;
        // token requests made later create it if it is still missing.
        cm = thisActivity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network exists, so it is checked before isConnected is
        // read.
        if (cm!!.activeNetworkInfo != null && cm!!.activeNetworkInfo!!.isConnected) {
            mAuthService = AuthorizationService(
                    thisContext!!, AppAuthConfiguration.Builder().setConnectionBuilder(
                    configuration!!.connectionBuilder).build())
        }

        // Handle Login State SharedPreferences
        loginStateSharedPref = thisContext!!.getSharedPreferences(LOGIN_STATE, Context.MODE_PRIVATE)
        // The flag is written true by displayAuthorized and removed by SignOut, so it survives
        // restarts and marks a session worth refreshing.
        isLogedIn = loginStateSharedPref!!.getBoolean(LOGIN_STATE, false)
        if (isLogedIn) {
            if (cm!!.activeNetworkInfo != null && cm!!.activeNetworkInfo!!.isConnected) {
                refreshAccessToken()
            }
        }
    }

    /**
     * Entry point for the intent returned by the authorization activity; the intent must be stored
     * before OnStartToken parses it.
     */
    fun AuthResult(data: Intent?) {
        dataTokenIntent = data
        OnStartToken()
        Log.d(TAG, "AuthResult")
    }

    fun OnStartToken() {
        Log.d(TAG, "OnStartToken - START ONSTART")
        if (mExecutor!!.isShutdown) {
            mExecutor = Executors.newSingleThreadExecutor()
        }
        // A state that is already authorized goes straight to storing and reporting its tokens,
        // and the redirect intent is never read.
        if (mStateManager!!.getCurrent(thisActivity!!.applicationContext)
                        .isAuthorized) {
            displayAuthorized(thisActivity!!.applicationContext)
            return
        }

        // the stored AuthState is incomplete, so check if we are currently receiving the result of
        // the authorization flow from the browser.
        val response = AuthorizationResponse.fromIntent(dataTokenIntent!!)
        val ex = AuthorizationException.fromIntent(dataTokenIntent!!)
        // The state manager gets both the response and any exception. With no response in the
        // intent, the failure is only reported.
        if (response != null) {
            mStateManager!!.updateAfterAuthorization(response, ex, thisActivity)
        } else {
            sendMessageListener.OnAuthFailed(
                    "No authorization state retained - reauthorization required",
                    thisContext!!)
        }
        // A code exchange starts only when the response carries an authorization code; an
        // implicit-style response without one stops here.
        if (response != null && response!!.authorizationCode != null) {
            // authorization code exchange is required
            exchangeAuthorizationCode(response)
        }
        Log.d(TAG, "OnStartToken - end ONSTART")
    }

    private fun displayAuthorized(context: Context?) {
        val state = mStateManager!!.getCurrent(context)
        // All three tokens must be present. If any is missing, the user is signed out without a
        // toast, so a partial state is never saved.
        if (state.accessToken != null && state.idToken != null && state.refreshToken != null) {
            // Store the current tokens
            val preferences = tokenSharedPref!!.edit()
            preferences.clear().apply()
            // Later API calls elsewhere can read this shared bearer header, for example "Bearer
            // abc" for access token abc.
            ConfigurationSettings.tokenValueLogin = "Bearer " + state.accessToken
            preferences.putString(ACCESS_TOKEN_PREF_NAME, state.accessToken)
            preferences.putString(ID_TOKEN_PREF_NAME, state.idToken)
            preferences.putString(REFRESH_TOKEN_PREF_NAME, state.refreshToken)
            preferences.apply()

            // The login toast appears after an interactive sign-in but not after a background
            // refresh.
            if (isRefreshingToken == false) {
                val textToastLogin = customLoginToastLayout!!.findViewById(
                        R.id.custom_toast_message) as TextView
                textToastLogin.text = thisActivity!!.resources.getString(R.string.text_login_toast)
                val loginToast = Toast(thisContext)
                loginToast.duration = Toast.LENGTH_SHORT
                loginToast.view = customLoginToastLayout
                loginToast.show()
            }

            // Saving the flag makes the next Init refresh the token instead of waiting for a new
            // authorization.
            val prefsLoginState = loginStateSharedPref!!.edit()
            prefsLoginState.putBoolean(LOGIN_STATE, true)
            prefsLoginState.apply()

            // A null expiry is reported as 0 and an expiry already in the past as -1; otherwise
            // the absolute millisecond timestamp goes through unchanged. With now at 5000, an
            // expiry of 4000 gives -1 and 9000 stays 9000.
            var tokenExpiration = state.accessTokenExpirationTime
            if (tokenExpiration == null) {
                tokenExpiration = 0L
            } else if (tokenExpiration < System.currentTimeMillis()) {
                tokenExpiration = -1L
            }

            sendMessageListener.OnAuthorized(state.accessToken, tokenExpiration, state.refreshToken,
                    state.idToken)

            // Fetch User Info
            fetchUserInfo(state.accessToken!!, null)

            processAuthorization()
        } else {
            Log.e(TAG,
                    "Failed to Request new Token. Access Token, ID Token and/or Refresh Token is null. Logging out!")
            SignOut(false)
        }
    }

    /**
     * Builds the code-for-token request from the redirect response; the result comes back
     * asynchronously in handleCodeExchangeResponse.
     */
    private fun exchangeAuthorizationCode(authorizationResponse: AuthorizationResponse) {
        val tokenExchangeRequest = authorizationResponse.createTokenExchangeRequest()
        performTokenRequest(tokenExchangeRequest, TokenResponseCallback { response, ex ->
            handleCodeExchangeResponse(
                    response, ex)
        })
        Log.d(TAG, "exchangeAuthorizationCode - EXCHANGE AUTHORIZATION CODE")
    }

    /**
     * Uses the refresh token held in the stored AuthState; the response goes to
     * handleAccessTokenResponse.
     */
    private fun refreshAccessToken() {
        Log.d(TAG, "refreshAccessToken - TOKEN : REFRESH")
        isRefreshingToken = true
        performTokenRequest(mStateManager!!.getCurrent(thisContext).createTokenRefreshRequest(),
                TokenResponseCallback { response, ex -> handleAccessTokenResponse(response, ex) })
    }

    // Refresh Handle
    private fun handleAccessTokenResponse(tokenResponse: TokenResponse?,
                                          authException: AuthorizationException?) {
        mStateManager!!.updateAfterTokenResponse(tokenResponse, authException, thisContext)
        displayAuthorized(thisContext)
    }

    /**
     * Sends the client secret in the request body (ClientSecretPost). The service is created here
     * if Init skipped it for lack of a network.
     */
    private fun performTokenRequest(request: TokenRequest, callback: TokenResponseCallback) {
        val clientAuthentication: ClientAuthentication
        try {
            clientAuthentication = ClientSecretPost(Configuration().getInstance(thisContext)?.clientSecret!!)
        } catch (ex: UnsupportedAuthenticationMethod) {
            Log.d(TAG,
                    "performTokenRequest - Token request cannot be made, client authentication for the token "
                            + "endpoint could not be constructed (%s)",
                    ex)
            // No request is sent in this case; the failure goes only to the listener.
            sendMessageListener.OnAuthFailed("Client authentication method is unsupported",
                    thisContext!!)
            return
        }

        if (mAuthService == null) {
            mAuthService = AuthorizationService(
                    thisContext!!, AppAuthConfiguration.Builder().setConnectionBuilder(
                    mConfiguration!!.connectionBuilder).build())
        }
        mAuthService!!.performTokenRequest(request, clientAuthentication, callback)
        Log.d(TAG, "performTokenRequest - PERFORM TOKEN REQUEST")
    }

    /**
     * The state is updated first, and isAuthorized is then read from the stored state, so the
     * updated result decides between failure and success.
     */
    private fun handleCodeExchangeResponse(tokenResponse: TokenResponse?,
                                           authException: AuthorizationException?) {
        mStateManager!!.updateAfterTokenResponse(tokenResponse, authException, thisContext)
        if (!mStateManager!!.getCurrent(thisContext).isAuthorized) {
            sendMessageListener.OnAuthFailed(
                    "Authorization Code exchange failed : " + authException, thisContext!!)
        } else {
            displayAuthorized(thisActivity!!.applicationContext)
        }
        Log.d(TAG, "handleCodeExchangeResponse - HANDLE CODE EXCHANGE RESPONSE")
    }

    /**
     * The ex branch and the URL-failure branch reset the cached user info and run
     * displayAuthorized again on the UI thread.
     */
    private fun fetchUserInfo(accessToken: String, ex: AuthorizationException?) {
        if (ex != null) {
            Log.e(TAG, "fetchUserInfo - Token refresh failed when fetching user info")
            mUserInfoJson.set(null)
            thisActivity!!.runOnUiThread(Runnable { displayAuthorized(thisContext) })
            return
        }

        val discoveryDoc = mStateManager!!.getCurrent(
                thisContext).authorizationServiceConfiguration!!.discoveryDoc
        var userInfoEndpoint: URL
        try {
            // A configured userinfo URI wins. Otherwise the endpoint comes from the discovery
            // document of the stored service configuration.
            userInfoEndpoint = if (mConfiguration!!.userInfoEndpointUri != null) URL(
                    mConfiguration!!.userInfoEndpointUri.toString()) else URL(
                    discoveryDoc!!.userinfoEndpoint!!.toString())
        } catch (urlEx: MalformedURLException) {
            Log.e(TAG, "fetchUserInfo - Failed to construct user info endpoint URL", urlEx)
            mUserInfoJson.set(null)
            thisActivity!!.runOnUiThread(Runnable { displayAuthorized(thisContext) })
            return
        }

        // Listener calls and SignOut inside this task run on the executor thread, not the UI
        // thread.
        mExecutor!!.submit(Runnable {
            try {
                val conn = userInfoEndpoint.openConnection() as HttpURLConnection
                conn.setRequestProperty("Authorization", "Bearer $accessToken")
                // The bearer header would not be re-sent to a redirect target, so redirects are
                // not followed.
                conn.instanceFollowRedirects = false
                val response = Okio.buffer(Okio.source(conn.inputStream)).readString(
                        Charset.forName("UTF-8"))
                mUserInfoJson.set(JSONObject(response))
            } catch (ioEx: IOException) {
                Log.e(TAG, "fetchUserInfo - Network error when querying userinfo endpoint", ioEx)
                SignOut(false)
                return@Runnable
            } catch (jsonEx: JSONException) {
                Log.e(TAG, "fetchUserInfo - Failed to parse userinfo response")
                SignOut(false)
                return@Runnable
            }

            if (userInfoEndpoint != null) {
                val prefUserinfo = userInfoSharedPref!!.edit()
                // AtomicReference.toString returns the string form of the held JSONObject, so the
                // raw response JSON is saved.
                prefUserinfo.putString(USER_INFO, mUserInfoJson.toString())

                // Parse User Info, If Failed, Logout !
                val dataObject: JSONObject = mUserInfoJson.get()!!.get("data") as JSONObject
                if (dataObject.isNull("user")) {
                    Log.e(TAG, "Failed to fetch User Info. Logging out!")
                    Log.e(TAG, "Response from server : " + mUserInfoJson.get()!!.toString())
                    SignOut(false)
                } else {
                    val userObject: JSONObject = dataObject.get("user") as JSONObject
                    prefUserinfo.putString(USER_ID, userObject.get("id").toString())
                    prefUserinfo.apply()

                    // Parse User Info Success, Directing to Callback.
                    val gson: Gson = Gson()
                    // Gson maps the whole response onto UserInfoModel; only its sub value goes to
                    // the listener, together with the raw JSON.
                    val userInfoMessage = gson.fromJson(mUserInfoJson.toString(),
                            UserInfoModel::class.java)

                    sendMessageListener.UserInfoFetched(mUserInfoJson.toString(),
                            userInfoMessage.sub, thisContext!!)
                }
            }
        })
    }

    /**
     * useCustomToast defaults to true for callers outside this class; the automatic sign-outs here
     * pass false so no toast appears.
     */
    fun SignOut(useCustomToast: Boolean = true) {
        var state = mStateManager!!.getCurrent(thisContext)
        // The new state keeps only the service configuration and the last registration response,
        // so the next authorization can reuse them without the tokens.
        val clearedState = AuthState(
                state.authorizationServiceConfiguration!!)
        if (state.lastRegistrationResponse != null) {
            clearedState.update(state.lastRegistrationResponse)
        }
        mStateManager!!.replace(clearedState)

        // Clears all three preference files, so the next Init sees no login flag and does not
        // refresh.
        tokenSharedPref!!.edit().clear().apply()
        loginStateSharedPref!!.edit().clear().apply()
        userInfoSharedPref!!.edit().clear().apply()

        if (useCustomToast) {
            val textToastLogout = customLoginToastLayout!!.findViewById(
                    R.id.custom_toast_message) as TextView
            textToastLogout.text = thisActivity!!.resources!!.getString(
                    R.string.text_logout_toast)
            val logoutToast = Toast(thisContext)
            logoutToast.duration = Toast.LENGTH_SHORT
            logoutToast.view = customLoginToastLayout
            logoutToast.show()
        }

        sendMessageListener.OnLogout(thisContext!!)
    }

    /**
     * Called last by displayAuthorized; its body is empty, so it has no effect.
     */
    private fun processAuthorization() {
    }

}
