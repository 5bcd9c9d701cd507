/*
 * Declares the image picker's view and presenter. The presenter picks an image from the device or
 * a random hosted one, and the view creates and installs a fragment and supplies an event name as
 * an Int.
 */
package com.mitero.roov.contract

import androidx.fragment.app.Fragment

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView

interface UgcImagePickerContract {
    interface View : BaseView<Presenter> {
        fun setupFragmentInstance()
        fun initFragment(fragment: Fragment)
        fun initView()
        fun getEventName(): Int
    }

    interface Presenter : BasePresenter<View> {
        fun selectImageFromDevice()
        fun selectRandomImageFromHost()
    }
}
