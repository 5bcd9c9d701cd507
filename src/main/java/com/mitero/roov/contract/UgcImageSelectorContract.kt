/*
 * Declares the image selector flow. The presenter chooses a local or a hosted image, and the
 * interactor fetches a random photo and reports it, or an error string, through its output. The
 * view shows the photo and progress, and two listeners deliver the selected image and changes in
 * progress.
 */
package com.mitero.roov.contract

import android.graphics.Bitmap
import android.net.Uri

import com.kc.unsplash.models.Photo
import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView

interface UgcImageSelectorContract {
    interface View : BaseView<Presenter> {
        fun getImageFromDevice()
        fun updateImage(photo: Photo)
        fun initView()
        fun showProgressBar(isShow: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun selectLocalImage()
        fun selectHostingImage()
    }

    interface OnImageSelectedListener {
        /**
         * The decoded bitmap and its source Uri may each be null, as callers pass them.
         */
        fun showSelectedImage(bitmap: Bitmap?, uri: Uri?)
    }

    interface OnShowProgressBarListener{
        fun showProgress(isShow: Boolean)
    }

    interface Interactor {
        fun getRandomImage()
    }

    interface InteractorOutput {
        fun onSuccessGetRandomImage(photo: Photo)
        /**
         * The error arrives as a String, not as a Throwable as in the other contracts.
         */
        fun onErrorGetImage(error: String)
    }
}
