/*
 * Click listener that dismisses the dialog it was created with, whichever view was clicked.
 */
package com.mitero.roov.activity

import android.app.Dialog
import android.view.View

internal class RadioPlayerShowCustomDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
