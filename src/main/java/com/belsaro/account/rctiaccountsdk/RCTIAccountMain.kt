/*
 * A fragment with no view that runs the login flow. Initialize stores the host, opens three
 * SharedPreferences files, publishes credentials and endpoints to ConfigurationSettings, prepares
 * RCTILogin when online and signals the host. LoginFromWrapper starts auth with this fragment as
 * the host, and onActivityResult hands back the returned intent to TokenResult. The getters read
 * tokens, login state and user info from those preferences, so Initialize must run before any
 * other method.
 */
package com.belsaro.account.rctiaccountsdk

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.belsaro.account.rctiaccountsdk.rctilogin.Configuration
import com.belsaro.account.rctiaccountsdk.rctilogin.RCTILogin
import com.belsaro.account.rctiaccountsdk.rctilogin.TokenResult

import kotlin.text.Regex

class RCTIAccountMain: Fragment() {
    // Activity hosting this fragment; public so other classes can access it
    var thisFragmentActivity: Activity? = null

    private val TAG = "BELSARO"

    private val urlBuilder = UrlBuilder()
    private val sendMessageListener = SendMessageListener()

    private val rctiLogin = RCTILogin()
    private var tokenResult: TokenResult? = null

    private var  connectivityManager :ConnectivityManager? = null

    private var contextActivity : Context? = null

    //Shared Pref for login state
    private var loginStateSharedPref : SharedPreferences? = null
    /**
     * Name of the preferences file that holds the three token keys below.
     */
    val TOKEN_SHARED_PREF_NAME = "rcti-shared-tokens"
    //Shared pref for token
    private var tokenSharedPref : SharedPreferences? = null
    val ACCESS_TOKEN_PREF_NAME = "rcti-access-token"
    val ID_TOKEN_PREF_NAME = "rcti-id-token"
    val REFRESH_TOKEN_PREF_NAME = "rcti-refresh-token"

    //Shared pref for user info
    private var userInfoSharedPref : SharedPreferences? = null

    /**
     * LOGIN_STATE names both the preferences file and the boolean key inside it. USER_INFO
     * likewise names the file that holds both the USER_INFO and USER_ID keys.
     */
    private val LOGIN_STATE = "login-state"
    private val USER_INFO = "user_info"
    private val USER_ID = "user_id"

    /**
     * Replaced by applicationID in Initialize.
     */
    var gameId = "YOUR_GAME_ID"
    private var baseUriState: String? = null

    fun Initialize(activity: Activity, contextActivity : Context, applicationID : String, applicationSecret : String, scope : String, authUrl : String, tokenUrl : String, userInfoUrl: String?) {
        thisFragmentActivity = activity

        baseUriState = baseUriState

        this.contextActivity = contextActivity
        gameId = applicationID

        //Only Supported in KitKat and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KitKat tokenResult stays null, so result handling and sign-out become no-ops
            // through the version checks and ?. calls.
            tokenResult = TokenResult(thisFragmentActivity, contextActivity, this)
        }

        //Login State
        loginStateSharedPref = this.contextActivity!!.getSharedPreferences(LOGIN_STATE, Context.MODE_PRIVATE)
        //Tokens
        tokenSharedPref = this.contextActivity!!.getSharedPreferences(TOKEN_SHARED_PREF_NAME, Context.MODE_PRIVATE)

        //User Info
        userInfoSharedPref = this.contextActivity!!.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)

        // Stop here if the configuration has changed
        val configuration = Configuration().getInstance(this.contextActivity)
        // On a detected change the method stops once the preferences are open.
        // ConfigurationSettings, the connectivity manager and PrepareLogin are skipped, and no
        // initialized event is sent.
        if(configuration!!.hasConfigurationChanged(this.contextActivity)){
            Toast.makeText(thisFragmentActivity!!.applicationContext, "Configuration change detected", Toast.LENGTH_SHORT).show()
            return
        }
        //rcti: setup login
        connectivityManager = thisFragmentActivity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        //rcti: pass credentials to configuration file
        ConfigurationSettings.mGameId = applicationID
        ConfigurationSettings.mGameSecret = applicationSecret
        ConfigurationSettings.mScope = scope

        val packageName = activity.packageName
        var redirectUri = CheckPackageName(packageName)
        ConfigurationSettings.mRedirectUri = Uri.parse("$redirectUri://oauth2redirect")
        ConfigurationSettings.mAuthUri = Uri.parse(authUrl)
        ConfigurationSettings.mTokenUri = Uri.parse(tokenUrl)
        // A null userInfoUrl leaves the user info URI as it was.
        if (userInfoUrl != null) {
            ConfigurationSettings.mUserInfoUri = Uri.parse(userInfoUrl)
        }

        PrepareLogin(contextActivity)

        sendMessageListener.OnInitializedAccount(contextActivity)
        tokenResult?.Init()
    }

    /**
     * Does nothing, with no message, when there is no connected active network or the device is
     * below KitKat. connectivityManager must already be set by Initialize.
     */
    fun PrepareLogin(contextActivity: Context){
        if (connectivityManager!!.activeNetworkInfo != null
            && connectivityManager!!.activeNetworkInfo!!.isConnected
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rctiLogin.PrepareLogin(contextActivity)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult - GETTING INTENT RESULT")
        // Any result other than canceled, including a custom code, is treated as an auth response.
        // A fragment the framework restored into a recreated host was never initialised and drops
        // the result.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "onActivityResult - CANCELED INTENT")
            contextActivity?.let { sendMessageListener.OnCanceled(it) }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                tokenResult?.AuthResult(data)
            }
        }
    }

    /**
     * Reads the LOGIN_STATE key from the file of the same name, and is false until true has been
     * stored there.
     */
    fun CheckLoginState(): Boolean{
        return loginStateSharedPref!!.getBoolean(LOGIN_STATE, false)
    }

    /**
     * Token getters fall back to the string "NO TOKEN" when the key is absent, so callers get a
     * non-null value even before login.
     */
    fun GetAccessToken() : String?{
        return tokenSharedPref!!.getString(ACCESS_TOKEN_PREF_NAME, "NO TOKEN")
    }

    fun GetIDToken() : String?{
        return tokenSharedPref!!.getString(ID_TOKEN_PREF_NAME, "NO TOKEN")
    }

    fun GetRefreshToken() : String?{
        return tokenSharedPref!!.getString(REFRESH_TOKEN_PREF_NAME, "NO TOKEN")
    }

    /**
     * Passes this fragment to startAuth, so the result arrives in onActivityResult here.
     * contextActivity must already be set by Initialize.
     */
    fun LoginFromWrapper() {
        rctiLogin.startAuth(this, contextActivity!!)
    }

    fun GetUserIDInfo() : String?{
        return userInfoSharedPref!!.getString(USER_ID, "NULL")
    }

    fun GetUserInfoJSON() : String?{
        return  userInfoSharedPref!!.getString(USER_INFO, "NULL")
    }

    /**
     * Does nothing below KitKat. On newer devices tokenResult is created by Initialize, so it must
     * have run.
     */
    fun SignOut(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            tokenResult!!.SignOut()
        }
    }

    /**
     * A name that already matches the pattern is returned unchanged. Otherwise it is rebuilt from
     * letters, digits, '+', '-' and '.' only. Example: "com.my_game" fails on '_', and the loop
     * drops it to give "com.mygame".
     */
    fun CheckPackageName(pkgName: String) : String{
        var result = pkgName
        var pattern = Regex(pattern = "^[a-zA-Z+-.0-9]*$")
        if(!pattern.matches(pkgName)){
            result = ""

            for(i in 0..(pkgName.length - 1)){
                if(pkgName[i] in 'a'..'z' || pkgName[i] in 'A'..'Z' || pkgName[i] == '+' || pkgName[i] == '-' || pkgName[i] == '.' || pkgName[i] in '0'..'9')
                    result += pkgName[i]
            }
            Log.i(TAG, "Package name not standard for URI, redirect url changed to $result://oauth2")
        }

        return  result
    }

    /**
     * The fragment has no view and serves only as the auth host and result receiver.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }
}
