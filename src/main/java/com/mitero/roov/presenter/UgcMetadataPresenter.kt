/*
 * Backs the UGC metadata step. It supplies the user id from preferences, forwards the chosen
 * bitmap to the bound view for posting, and logs the screen when started with a bound view.
 */
package com.mitero.roov.presenter

import android.content.Context
import android.graphics.Bitmap

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.activity.UgcPublishActivity
import com.mitero.roov.contract.UgcMetadataContract
import com.mitero.roov.model.local.PrefHelper

import okhttp3.RequestBody

class UgcMetadataPresenter(private val mContext: Context?) : UgcMetadataContract.Presenter {

    private var mView: UgcMetadataContract.View? = null
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext!!)
    val mPrefHelper = PrefHelper(mContext)

    // users who are not logged in get the placeholder id "0000"
    override fun getUserId(): Int? {
        // The placeholder "0000" becomes 0 after toInt. A logged-in user's stored id must parse as
        // a decimal integer, or toInt throws NumberFormatException.
        val prefUserId = if (mPrefHelper.isLoggedIn()) mPrefHelper.getPreferences("user-id") else "0000"
        return prefUserId!!.toInt()
    }

    override fun postSelectedImage(bitmap: Bitmap) {
        mView?.postImage(bitmap)
    }

    override fun start() {
        if (mView != null) {
            // Throws ClassCastException unless the context is a UgcPublishActivity.
            mFirebaseAnalytics.setCurrentScreen(mContext as UgcPublishActivity, null, null)
            mView?.initView()
        }
    }

    override fun bind(view: UgcMetadataContract.View?) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun publish(requestBody: RequestBody) {

    }
}
