/*
 * Shows a non-cancelable custom dialog with a title, a message, an agree button and an optional
 * close icon. Callers use the shared companion instance in this order: initCustomDialog stores the
 * contract, setVisibilityBtnCloseDialog may hide the close icon, onShowCustomDialog builds and
 * shows the dialog, and onDismissCustomDialog closes it.
 */
package com.mitero.roov.listener

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mitero.roov.R

class CustomDialogListener : AppCompatActivity() {

    private var mDialog: Dialog? = null
    private var mContext: Context? = null
    private var mCustomDialogContract: CustomDialogContract? = null
    /**
     * Read only while a dialog is being built, so changing it affects the next dialog shown, not
     * the one already open.
     */
    private var mIsVisibleBtnCloseDialog: Boolean = true

    companion object {
        /**
         * One shared instance, so the stored contract and close-icon flag are common to all its
         * callers.
         */
        val instanceCustomDialogListener = CustomDialogListener()
    }

    fun initCustomDialog(context: Context, customDialogContract: CustomDialogContract){
        mContext = context
        mCustomDialogContract = customDialogContract
        mDialog = Dialog(context)
    }

    fun onShowCustomDialog(context: Context, title: String, message: String){
        // Each call builds a fresh Dialog and replaces any earlier one, so the dismiss calls act
        // only on the latest dialog.
        mDialog = Dialog(context)
        mDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog!!.setCancelable(false)
        mDialog!!.setContentView(R.layout.view_dialog_box)

        // The views live in the dialog's content, not in this activity
        val tvMessage = mDialog!!.findViewById<TextView>(R.id.tvDialogMessage)
        val tvTitle = mDialog!!.findViewById<TextView>(com.mnc.radioaggregator.R.id.tvCustomDialogTitle)
        val btnCustomDialog = mDialog!!.findViewById<Button>(com.mnc.radioaggregator.R.id.btnCustomDialogAgree)
        val ivClose = mDialog!!.findViewById<ImageView>(com.mnc.radioaggregator.R.id.ivCustomDialogClose)

        tvMessage.text = message
        tvTitle.text = title
        ivClose.visibility = if(mIsVisibleBtnCloseDialog) View.VISIBLE else View.GONE

        btnCustomDialog.setOnClickListener {
            // Needs initCustomDialog to have set the contract first; the dialog stays open after
            // the agree button is tapped.
            mCustomDialogContract!!.performAgreeBtnDialog()
        }

        ivClose.setOnClickListener {
            mDialog!!.dismiss()
        }

        mDialog!!.show()
    }

    fun setVisibilityBtnCloseDialog(isVisible: Boolean){
        mIsVisibleBtnCloseDialog = isVisible
    }

    fun onDismissCustomDialog(){
        mDialog!!.dismiss()
    }
}
