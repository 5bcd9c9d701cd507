/*
 * Presenter for the image picker screen. Once a view is bound, start logs the screen to analytics
 * and then has the view set up its fragment instance before initialising it, in that order. unbind
 * drops the view so that later start calls do nothing.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.activity.UgcImagePickerActivity
import com.mitero.roov.contract.UgcImagePickerContract

class UgcImagePickerPresenter(private val mContext: Context) : UgcImagePickerContract.Presenter {

    private var mView: UgcImagePickerContract.View? = null
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)

    override fun selectImageFromDevice() {
        TODO("not implemented")
    }

    override fun selectRandomImageFromHost() {
        TODO("not implemented")
    }

    override fun start() {
        if (mView != null) {
            // Throws ClassCastException unless the context passed to the constructor is a
            // UgcImagePickerActivity.
            mFirebaseAnalytics.setCurrentScreen(mContext as UgcImagePickerActivity, null, null)
            mView?.setupFragmentInstance()
            mView?.initView()
        }
    }

    override fun bind(view: UgcImagePickerContract.View?) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }
}
