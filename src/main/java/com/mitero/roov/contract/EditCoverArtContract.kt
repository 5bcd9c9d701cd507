/*
 * Defines cover-art editing. The presenter builds the font and color choices and records the
 * selected index of each. The view applies a font id, or a list of Int color values, to the edit
 * text. Two listener interfaces hand back a finished Bitmap, one of them together with an integer
 * code.
 */
package com.mitero.roov.contract

import android.graphics.Bitmap
import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView

interface EditCoverArtContract {
    interface Presenter : BasePresenter<View> {
        fun setSelectedFont(pos: Int)
        fun setSelectedColor(pos: Int)
        fun createColorList(): List<List<Int>>
        fun createFontList(): List<Int>
    }

    interface View : BaseView<Presenter> {
        fun onSetFragmentTitle()
        fun initView()
        fun updateFont(fontId: Int)
        fun updateEditTextColor(color: List<Int>)
    }

    interface OnImageReadyForPostListener {
        fun postImageToForm(bitmap: Bitmap, code: Int)
    }

    interface UpdateCoverArtListener {
        fun onUpdated(edittedImage: Bitmap)
    }
}
