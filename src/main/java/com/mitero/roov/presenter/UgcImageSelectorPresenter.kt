/*
 * Chooses a UGC image either from the device or from a hosted random image. selectLocalImage hands
 * the work straight to the view. selectHostingImage shows progress and asks UgcImageInteractor for
 * a random image. The interactor answers through onSuccessGetRandomImage with a Photo or through
 * onErrorGetImage with an error string. Results reach the view only while one is bound.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.kc.unsplash.models.Photo
import com.mitero.roov.activity.UgcImagePickerActivity
import com.mitero.roov.api.interactor.UgcImageInteractor
import com.mitero.roov.contract.UgcImageSelectorContract

class UgcImageSelectorPresenter(private val mContext: Context?) : UgcImageSelectorContract.Presenter, UgcImageSelectorContract.InteractorOutput {
    private var mView: UgcImageSelectorContract.View? = null
    /**
     * The !! makes construction fail on a null context.
     */
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext!!)

    /**
     * The interactor gets this presenter as its output, which routes its results into the two
     * callbacks at the end of the class.
     */
    private var mRandomImageInteractor: UgcImageSelectorContract.Interactor = UgcImageInteractor(this)

    override fun start() {
        if (mView != null) {
            mFirebaseAnalytics.setCurrentScreen(mContext as UgcImagePickerActivity, null, null)
            mView?.initView()
        }
    }

    override fun bind(view: UgcImageSelectorContract.View?) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun selectLocalImage() {
        mView?.getImageFromDevice()
    }

    override fun selectHostingImage() {
        mView?.showProgressBar(true)
        mRandomImageInteractor.getRandomImage()
    }

    override fun onSuccessGetRandomImage(photo: Photo) {
        mView?.updateImage(photo)
    }

    override fun onErrorGetImage(error: String) {
        // On error the progress bar is hidden and the error string is not passed on to the view.
        mView?.showProgressBar(false)
    }
}
