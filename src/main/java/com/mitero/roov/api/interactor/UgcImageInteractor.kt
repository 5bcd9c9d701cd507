/*
 * Asks the Unsplash client for one random photo and forwards either the photo or the error message
 * to the image selector's output.
 */
package com.mitero.roov.api.interactor

import com.kc.unsplash.Unsplash
import com.kc.unsplash.models.Photo
import com.mitero.roov.contract.UgcImageSelectorContract

class UgcImageInteractor constructor(private val mOutput: UgcImageSelectorContract.InteractorOutput) :
        UgcImageSelectorContract.Interactor {

    /**
     * The client is created once per interactor instance and reused by every getRandomImage call.
     */
    private var mUnsplash: Unsplash = Unsplash("YOUR_UNSPLASH_ACCESS_KEY")

    override fun getRandomImage() {
        mUnsplash.getRandomPhoto(null, false, null, null,
                null, null, null, object : Unsplash.OnPhotoLoadedListener {
            override fun onError(error: String?) {
                mOutput.onErrorGetImage(error!!)
            }

            override fun onComplete(photo: Photo?) {
                mOutput.onSuccessGetRandomImage(photo!!)
            }
        })
    }

}
