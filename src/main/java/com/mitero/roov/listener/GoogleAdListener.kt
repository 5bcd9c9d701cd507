/*
 * Makes the ad view, and an optional spacer view, visible only after an ad loads. A failed load
 * only logs a warning, and all other ad events are ignored.
 */
package com.mitero.roov.listener

import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdListener

class GoogleAdListener(private val mView: View): AdListener() {

    private var mSpaceView: View? = null

    fun setSpaceView(spaceView: View){
        mSpaceView = spaceView
    }

    override fun onAdLoaded() {
        mView.visibility = View.VISIBLE
        if(mSpaceView != null){
            mSpaceView!!.visibility = View.VISIBLE
        }
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        Log.w("Ads", "Ga bisa ke load")
    }

    override fun onAdOpened() {
    }

    override fun onAdLeftApplication() {
    }

    override fun onAdClosed() {
    }

}
