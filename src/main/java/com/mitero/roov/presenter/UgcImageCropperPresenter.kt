/*
 * Presenter for the image cropper screen. After bind, start logs the screen to analytics and
 * initialises the view, and setFragmentTitle has the bound view set its own title; with no view
 * bound, both do nothing.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.activity.UgcImagePickerActivity
import com.mitero.roov.contract.UgcImageCropperContract

class UgcImageCropperPresenter(private val mContext: Context?) : UgcImageCropperContract.Presenter {
    private var mView: UgcImageCropperContract.View? = null
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext!!)

    override fun start() {
        if (mView != null) {
            // The cast throws unless the context is a UgcImagePickerActivity.
            mFirebaseAnalytics.setCurrentScreen(mContext as UgcImagePickerActivity, null, null)
            mView?.initView()
        }
    }

    override fun bind(view: UgcImageCropperContract.View?) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun setFragmentTitle() {
        mView?.onSetFragmentTitle()
    }
}
