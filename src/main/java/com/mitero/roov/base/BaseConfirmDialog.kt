/*
 * Builds one deletion-confirmation AlertDialog at construction and wraps showing and dismissing it
 * with callbacks. The positive button runs onDeleteForeverListener, and the negative button
 * cancels the dialog. Neither show nor dismiss does anything while the context is a finishing
 * Activity. Each runs its callback at once when the dialog is already in the requested state, and
 * otherwise waits for the show or dismiss event.
 */
package com.mitero.roov.base

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.mitero.roov.R

class BaseConfirmDialog (private val context: Context, isCancelable: Boolean = false, data: Any?){
    private var dialog: AlertDialog? = null
    var onDeleteForeverListener: (() -> Unit)? = null

    init {
        val builder = AlertDialog.Builder(context)
            .setCancelable(isCancelable)
            .setMessage(R.string.title_library_delete_confirmation)
            .setTitle(R.string.ugc_confirmation_deletion)
            .setNegativeButton(R.string.all_cancel, { dialog, id ->
                Log.i("ConfirmDialog", "User cancel deletion")
                dialog?.cancel()
            })
            .setPositiveButton(R.string.ugc_delete_forever, { d, i ->
                onDeleteForeverListener?.invoke()
            })
        dialog = builder.create()
    }

    fun show(showListener: (() -> Unit)? = null){

        if (context is Activity && context.isFinishing) return

        if (isShowing()){
            showListener?.invoke()
        }else{
            // Setting the show listener replaces any earlier one, so only the latest caller's
            // callback runs.
            dialog?.setOnShowListener {
                showListener?.invoke()
            }
            dialog?.show()
        }
    }

    fun dismiss(dismissListener: (() -> Unit)? = null){
        if (context is Activity && context.isFinishing) return

        if (!isShowing()){
            dismissListener?.invoke()
            dialog?.setOnDismissListener(null)
        }else{
            // The listener clears itself after firing, so a later dismissal, such as the negative
            // button's cancel, does not run this callback again.
            dialog?.setOnDismissListener {
                dismissListener?.invoke()
                dialog!!.setOnDismissListener(null)
            }
            dialog?.dismiss()
        }
    }

    /**
     * The dialog is assigned in init, so it is non-null once the object exists.
     */
    private fun isShowing()= dialog!!.isShowing


}
