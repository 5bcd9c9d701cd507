/*
 * Chains two dialogs into a delete flow. showBottomDialog opens the bottom sheet, and its delete
 * click closes the sheet and opens the confirm dialog. Confirming there closes the bottom sheet
 * and runs startDelete. Both dialogs are built once, with the same activity, cancelable flag and
 * data, so the flow can be shown again.
 */
package com.mitero.roov.helper

import android.app.Activity
import android.view.View
import androidx.annotation.LayoutRes
import com.mitero.roov.R
import com.mitero.roov.base.BaseBottomDialog
import com.mitero.roov.base.BaseConfirmDialog
import com.mitero.roov.model.dao.PodcastContentDetilDao

class GenericDialog (
    activity: Activity,
    @LayoutRes layoutId: Int,
    isCancelable: Boolean = true,
    data: Any?)
{
    private val contentView: View = activity.layoutInflater.inflate(R.layout.layout_common_dialog_generic, null)

    private val bottomDialog: BaseBottomDialog = BaseBottomDialog(
        activity,
        layoutId,
        isCancelable,
        data = data
    )

    private val confirmDialog: BaseConfirmDialog = BaseConfirmDialog(activity, isCancelable, data)

    fun showBottomDialog() {
        bottomDialog.show()
        bottomDialog.setOnDeleteClickListener {
            bottomDialog.dismiss()
            showConfirmDialog()
        }
    }

    fun showConfirmDialog() {
        confirmDialog.show()
        confirmDialog.onDeleteForeverListener = {
            bottomDialog.dismiss()
            startDelete?.invoke()
        }
    }

    fun isShow() : Boolean {
        return bottomDialog.isShowing
    }

    /**
     * Set this before the user confirms, because the confirm lambda reads it at click time; if it
     * is null, confirming only dismisses the bottom sheet.
     */
    var startDelete : (() -> Unit)? = null

    fun setContent(podcastContentDetilDao: PodcastContentDetilDao?) {
    }

    fun setClickListener(onSelected:() -> Unit, onCanceled: (() -> Unit)? = null) {
    }

    fun setClickListener(onCanceled: (() -> Unit)? = null) {
    }
}
