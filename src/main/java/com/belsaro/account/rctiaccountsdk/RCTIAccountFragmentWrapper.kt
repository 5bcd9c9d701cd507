/*
 * Places an RCTIAccountMain fragment over a host activity through an overlay view and forwards
 * calls to it. Init configures the fragment on every call, but only the first call inflates the
 * overlay and registers the fragment, on the UI thread. Login and Logout run on the UI thread and
 * do nothing but log until Init has run.
 */
package com.belsaro.account.rctiaccountsdk

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * Wrapper to make overlay version of RCTAccountSDK
 */

class RCTIAccountFragmentWrapper(){
    val TAG : String = "BELSARO"
    private val rctiAccount = RCTIAccountMain()
    private var layoutActivity : FrameLayout? = null
    private var layoutOverlayInflater : View? = null
    var activity : Activity? = null

    private var isInitialized = false;

    fun Init(activity: Activity, contextActivity : Context, applicationID : String, applicationSecret : String, scope : String, authUrl : String, tokenUrl : String, userInfoUrl: String?){
        this.activity = activity
        rctiAccount.Initialize(activity, contextActivity, applicationID, applicationSecret, scope, authUrl, tokenUrl, userInfoUrl)

        // Later calls still refresh the fragment's settings above, but skip re-inflating, since
        // InflateView would add another overlay view each time.
        if (isInitialized)
            return

        this.activity!!.runOnUiThread {
            InflateView()

            // The tag check stops a second add when a fragment with this tag is already in the
            // activity's manager.
            if (activity.fragmentManager.findFragmentByTag("RCTIACCOUNTFRAGMENT") == null){
                this.activity!!.fragmentManager.beginTransaction().add(R.id.wrapper_fragment, rctiAccount, "RCTIACCOUNTFRAGMENT")
                    .commitAllowingStateLoss()
                // Once it has been added and then detached, the fragment stays registered under
                // its tag without an attached view.
                this.activity!!.fragmentManager.beginTransaction().detach(rctiAccount).commitAllowingStateLoss()
            }
        }

        isInitialized = true
    }

    fun InflateView(){
        layoutActivity = activity!!.findViewById(android.R.id.content)

        layoutOverlayInflater = LayoutInflater.from(this.activity).inflate(R.layout.v_wrapper, null, false)

        layoutActivity!!.addView(layoutOverlayInflater)
    }

    fun Login(){
        if (isInitialized){
            activity!!.runOnUiThread { rctiAccount.LoginFromWrapper() }
        }
        else {
            Log.d(TAG, "RCTI Account is not initialized")
        }
    }

    fun Logout(){
        if (isInitialized){
            activity!!.runOnUiThread { rctiAccount.SignOut() }
        }
        else{
            Log.d(TAG, "RCTI Account is not initialized")
        }
    }

    fun CheckLoginStateFromSDK() : Boolean{
        return rctiAccount.CheckLoginState()
    }

    /**
     * These getters need Init first, because the fragment's preference handles are set there. When
     * nothing is stored, the token getters return "NO TOKEN" and the user getters return "NULL".
     */
    fun GetAccessTokenFromSDK() : String{
        return rctiAccount.GetAccessToken()!!
    }

    fun GetIDTokenFromSDK() : String{
        return rctiAccount.GetIDToken()!!
    }

    fun GetRefreshTokenFromSDK() : String{
        return rctiAccount.GetRefreshToken()!!
    }

    fun GetUserID() : String?{
        return rctiAccount.GetUserIDInfo()
    }

    fun GetUserInfoJSON() : String? {
        return rctiAccount.GetUserInfoJSON()
    }

}
