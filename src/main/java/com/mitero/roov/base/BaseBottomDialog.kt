package com.mitero.roov.base

import android.app.Activity
import android.view.View
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mitero.roov.R

/**
 * Bottom sheet showing an option menu layout; its tvOptionDelete view runs the delete listener
 * and its tvOptionCancel view closes the sheet.
 */
class BaseBottomDialog(
    activity: Activity,
    @LayoutRes layoutId: Int,
    isCancelable: Boolean = true,
    data: Any?
) {
    private val dialog: BottomSheetDialog = BottomSheetDialog(activity)
    private var onDeleteClickListener: (() -> Unit)? = null

    val isShowing: Boolean
        get() = dialog.isShowing

    init {
        dialog.setContentView(layoutId)
        dialog.setCancelable(isCancelable)
        dialog.findViewById<View>(R.id.tvOptionDelete)?.setOnClickListener {
            onDeleteClickListener?.invoke()
        }
        dialog.findViewById<View>(R.id.tvOptionCancel)?.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun setOnDeleteClickListener(onDeleteClickListener: () -> Unit) {
        this.onDeleteClickListener = onDeleteClickListener
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
