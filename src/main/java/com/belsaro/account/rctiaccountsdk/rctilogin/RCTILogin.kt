/*
 * Runs an OAuth authorization-code login through AppAuth in a Custom Tab, in two phases:
 * preparation and launch. PrepareLogin loads the stored auth state and configuration. On a
 * single-thread executor it then rebuilds the AuthorizationService, sets up the service endpoints
 * and obtains a client ID, either static, previously registered or dynamically registered. The
 * request and Custom Tabs intent are then built on the UI thread. startAuth runs doAuth on its own
 * thread, which blocks on mAuthIntentLatch until preparation counts it down, then launches the
 * request from the given Fragment.
 */
package com.belsaro.account.rctiaccountsdk.rctilogin

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.util.Log

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.browser.customtabs.CustomTabsIntent

import com.belsaro.account.rctiaccountsdk.SendMessageListener

import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.RegistrationRequest
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.browser.AnyBrowserMatcher
import net.openid.appauth.browser.BrowserMatcher

class RCTILogin() : Activity() {

    /**
     * Built by recreateAuthorizationService on the executor thread and disposed there or in
     * onDestroy; null until initializeAppAuth first runs.
     */
    private var mAuthService: AuthorizationService? = null
    private val TAG = "BELSARO"
    /**
     * Request code under which the launched login's result comes back to the Fragment passed to
     * startAuth.
     */
    private val RC_AUTH = 100
    private var mAuthStateManager: AuthStateManager? = AuthStateManager()
    private var mConfiguration: Configuration? = Configuration()
    /**
     * PrepareLogin creates a fresh executor on each call, onStop shuts it down with shutdownNow,
     * and onStart replaces it once it is shut down.
     */
    private var mExecutor: ExecutorService? = null
    private val sendMessageListener: SendMessageListener = SendMessageListener()
    /**
     * These three references hand values across threads: they are written by the preparation steps
     * on the executor or UI thread and read by doAuth on startAuth's thread.
     */
    private val mClientId = AtomicReference<String>()
    private val mAuthRequest = AtomicReference<AuthorizationRequest>()
    private val mAuthIntent = AtomicReference<CustomTabsIntent>()
    /**
     * Gate between the two phases: warmUpBrowser counts it down once and doAuth awaits it. Because
     * PrepareLogin swaps in a new count-1 latch, doAuth waits on whichever latch the field holds
     * when it reaches await.
     */
    private var mAuthIntentLatch = CountDownLatch(1)
    /**
     * AnyBrowserMatcher lets AppAuth use any installed browser for the Custom Tab.
     */
    private var mBrowserMatcher: BrowserMatcher =
        AnyBrowserMatcher.INSTANCE

    /**
     * Must run before startAuth; without it nothing counts down the initial latch and doAuth waits
     * indefinitely.
     */
    fun PrepareLogin(context: Context?) {

        mExecutor = Executors.newSingleThreadExecutor()
        mAuthStateManager = AuthStateManager().getInstance(context)
        mConfiguration = Configuration().getInstance(context!!)

        // An authorized state ends preparation here only when the configuration has also changed;
        // the activity then finishes and no request is built.
        if (mAuthStateManager!!.getCurrent(context).isAuthorized
            && mConfiguration!!.hasConfigurationChanged(context)) {
            Log.i(TAG, "User is already authenticated, proceeding to token Context")
            finish()
            return
        }

        if (!mConfiguration!!.isValid) {
            displayError(mConfiguration!!.configurationError, false)
            return
        }

        // The empty AuthState clears endpoints and any registration, so initializeAppAuth rebuilds
        // the endpoints and initializeClient may register again.
        if (mConfiguration!!.hasConfigurationChanged(context)) {
            // discard any existing authorization state due to the change of configuration
            Log.i(TAG, "Configuration change detected, discarding old state")
            mAuthStateManager!!.replace(AuthState())
            mConfiguration!!.acceptConfiguration()
        }

        Log.d(TAG, "PrepareLogin - PREPARING")
        // Reset before the task is submitted, so this run's warmUpBrowser counts down the same
        // latch a later doAuth awaits.
        mAuthIntentLatch = CountDownLatch(1)
        mExecutor!!.submit(Runnable {
            initializeAppAuth(context)
        
        })
    }

    override fun onStart() {
        super.onStart()
        if (mExecutor!!.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor()
        }

    }

    override fun onStop() {
        super.onStop()
        // Interrupts the running preparation task and drops queued ones; onStart makes a new
        // executor but does not resubmit them.
        mExecutor!!.shutdownNow()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mAuthService != null) {
            mAuthService!!.dispose()
        }
    }

    fun startAuth(
        thisActivity : Fragment,
        context: Context
    ) {
        // A separate executor runs doAuth, so it can wait for tasks still queued on the one made
        // by PrepareLogin.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(Runnable {
            doAuth(thisActivity, context)
        })
        // shutdown still lets the already submitted doAuth run to completion.
        executor.shutdown()

        Log.d(TAG, "startAuth - START AUTH")
    }

    private fun initializeAppAuth(context: Context?) {
        Log.d(TAG, "initializeAppAuth - INITIALIZING APP AUTH")
        // Clears the stored request and intent, so ones built for a disposed service are never
        // launched.
        recreateAuthorizationService(context)
        Log.d(TAG, "initializeAppAuth - RECREATE AUTHORIZATION SERVICE SUCCESS")
        // Saved endpoints mean initializeClient can run inline on this executor thread.
        if (mAuthStateManager!!.getCurrent(context).authorizationServiceConfiguration != null) {
            Log.i(TAG, "auth config already established")
            initializeClient(context!!)
            return;
        }

        Log.i(TAG, "Initializing configuration")
        // Endpoints come straight from the static configuration rather than from discovery.
        val authorizationServiceConfig = AuthorizationServiceConfiguration(
            mConfiguration?.authEndpointUri!!,
            mConfiguration?.tokenEndpointUri!!
        )
        mAuthStateManager!!.replace(AuthState(authorizationServiceConfig))
        // Queued as a separate task on the same single thread, so it starts only after this method
        // returns.
        mExecutor!!.submit(Runnable {
            initializeClient(context!!)
        
        })
    }

    private fun handleConfigurationRetrievalResult(
        config: AuthorizationServiceConfiguration?,
        ex: AuthorizationException?,
        context: Context?
    ) {
        // A null config marks a failed retrieval; ex is then dereferenced for the message sent to
        // the listener.
        if (config == null) {
            Log.i(TAG, "Failed to retrieve discovery document", ex)
            sendMessageListener.OnError(ex!!.message, context!!)
            displayError("Failed to retrieve discovery document: " + ex.message, true)
            return
        }

        Log.i(TAG, "HANDLE CONFIGURATION : Discovery document retrieved")
        mAuthStateManager!!.replace(AuthState(config))
        mExecutor!!.submit(Runnable {
            initializeClient(context!!)
        
        })
    }

    /**
     * Initiates a dynamic registration request if a client ID is not provided by the static
     * configuration.
     */
    @WorkerThread
    private fun initializeClient(context: Context) {
        // Client ID sources are tried in order: static configuration, the stored registration
        // response, then dynamic registration.
        if (mConfiguration!!.clientId != null) {
            // use a statically configured client ID
            mClientId.set(mConfiguration!!.clientId)
            // Posted to the UI thread because warmUpBrowser is marked @MainThread.
            runOnUiThread(Runnable { initializeAuthRequest(context) })
            return
        }

        val lastResponse = mAuthStateManager!!.getCurrent(context).getLastRegistrationResponse()
        if (lastResponse != null) {
            // already dynamically registered a client ID
            mClientId.set(lastResponse.clientId)
            runOnUiThread(Runnable { initializeAuthRequest(context) })
            return
        }

        Log.i(TAG, "INITIALIZE CLIENT : Dynamically registering client")
        // dynamically register a client ID
        val registrationRequest = RegistrationRequest.Builder(
            mAuthStateManager!!.getCurrent(context).authorizationServiceConfiguration!!,
            listOf(mConfiguration!!.redirectUri)
        ).setTokenEndpointAuthenticationMethod(ClientSecretBasic.NAME).build()

        // On failure the error goes to the listener and is displayed later on the UI thread, and
        // no request is built.
        mAuthService!!.performRegistrationRequest(registrationRequest,
            AuthorizationService.RegistrationResponseCallback { registrationResponse, ex ->
                if (ex == null) {
                    handleRegistrationResponse(registrationResponse, ex, context)
                } else {
                    Log.i(TAG, "Failed to dynamically register client", ex)
                    sendMessageListener.OnError(ex.message, context)
                    displayErrorLater("Failed to register client: " + ex.message, true)
                }
            })
    }

    private fun handleRegistrationResponse(
        response: RegistrationResponse?,
        ex: AuthorizationException?,
        context: Context
    ) {
        // Records the response through AuthStateManager; on later runs initializeClient finds it
        // via getLastRegistrationResponse and skips registering.
        mAuthStateManager!!.updateAfterRegistration(response!!, ex, context)
        mClientId.set(response.clientId)
        initializeAuthRequest(context)
    }

    @MainThread
    private fun displayError(error: String?, recoverable: Boolean) {
        Log.d(TAG, "displayError - $error")
    }

    private fun displayErrorLater(error: String, recoverable: Boolean) {
        // Posting lets callers on worker or callback threads respect displayError's @MainThread
        // contract.
        runOnUiThread(Runnable { displayError(error, recoverable) })
    }

    private fun doAuth(
        thisActivity: Fragment?,
        context: Context
    ) {
        // The listener is notified before the thread blocks on the latch.
        sendMessageListener.OnStartLogin(context)
        try {
            // Blocks startAuth's executor thread, not the UI thread, until warmUpBrowser has
            // stored the intent.
            mAuthIntentLatch.await()
        } catch (ex: InterruptedException) {
            Log.w(TAG, "Interrupted while waiting for auth intent")
        }
        // Combines the stored request with the prepared Custom Tabs intent into AppAuth's
        // authorization activity intent.
        val authIntent = mAuthService!!.getAuthorizationRequestIntent(
            mAuthRequest.get(),
            mAuthIntent.get()
        )
        thisActivity!!.startActivityForResult(authIntent, RC_AUTH)

        Log.d(TAG, "doAuth")
    }

    private fun recreateAuthorizationService(context: Context?) {
        if (mAuthService != null) {
            Log.i(TAG, "Discarding existing AuthService instance")
            // Disposing releases the old service's browser connection before it is replaced.
            mAuthService!!.dispose()
        }
        mAuthService = createAuthorizationService(context)
        mAuthRequest.set(null)
        mAuthIntent.set(null)
        Log.d(TAG, "recreateAuthorizationService - RECREATE AUTH SERVICE")
    }

    private fun createAuthorizationService(context: Context?): AuthorizationService {
        val builder =
            AppAuthConfiguration.Builder()
        // The configuration's connection builder is used for AppAuth's HTTP calls, such as
        // registration.
        builder.setConnectionBuilder(mConfiguration!!.connectionBuilder)

        builder.setBrowserMatcher(mBrowserMatcher)

        Log.i(TAG, "createAuthorizationService - Creating authorization service")

        val appConfig = builder.build()
        return AuthorizationService(context!!, appConfig)
    }

    /**
     * Creates the authorization request and prepares the custom tab intent for it.
     */

    private fun initializeAuthRequest(context: Context) {
        // Order matters: warmUpBrowser reads mAuthRequest to build the Custom Tab for the request
        // URI.
        createAuthRequest(context)
        warmUpBrowser()
        Log.d(TAG, "initializeAuthRequest - INITIALIZE AUTH REQUEST")
    }

    @MainThread
    private fun warmUpBrowser() {
        // The latch made by PrepareLogin is counted down once the intent is stored in mAuthIntent.
        val intentBuilder = mAuthService!!.createCustomTabsIntentBuilder(mAuthRequest.get().toUri())
        mAuthIntent.set(intentBuilder.build())
        Log.i(TAG, "WARM UP BROWSER : Warming up browser instance for auth request")
        mAuthIntentLatch.countDown()
    }

    private fun createAuthRequest(context: Context) {
        // The client ID comes from mClientId, set by initializeClient or
        // handleRegistrationResponse. ResponseTypeValues.CODE selects the authorization-code flow.
        val authRequestBuilder = AuthorizationRequest.Builder(
            Objects.requireNonNull(mAuthStateManager!!.getCurrent(context).authorizationServiceConfiguration!!),
            mClientId.get(),
            ResponseTypeValues.CODE,
            mConfiguration!!.redirectUri
        ).setScope(mConfiguration!!.scope)


        // Stored before warmUpBrowser runs, and read again by doAuth once the latch opens.
        mAuthRequest.set(authRequestBuilder.build())
    }
}
