/*
 * Declares the image cropper screen's view and presenter, which only set the title and the view.
 * It also declares a listener that hands a cropped bitmap onward along with an Int code.
 */
package com.mitero.roov.contract

import android.graphics.Bitmap

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView

interface UgcImageCropperContract {
    interface View : BaseView<Presenter> {
        fun onSetFragmentTitle()
        fun initView()
    }

    interface Presenter : BasePresenter<View> {
        fun setFragmentTitle()
    }

    interface OnImageReadyForPostListener {
        fun postImageToForm(bitmap: Bitmap, code: Int)
    }
}
