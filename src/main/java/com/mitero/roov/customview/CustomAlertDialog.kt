/*
 * Builds a modal dialog from a fixed layout and shows each optional part (icon, titles,
 * descriptions, link text, negative button) only when its argument is non-null. The constructor
 * creates the dialog, looks up its views and fills them in one pass. show() then attaches the
 * button handlers, picking the two-button or the single-button listener by whether the negative
 * button ended up visible. The listeners are read only when a button is tapped, so the setters
 * work whether they are called before or after show().
 */
package com.mitero.roov.customview

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.mitero.roov.R

class CustomAlertDialog(
    activity: Activity,
    private var icon: Int?,
    private var mainTitle: String?,
    private var subtitle: String?,
    private var description: String?,
    private var linkDescription : String?,
    private var positiveButtonText: String,
    private var negativeButtonText: String?,
    private var url : String? = null,
    private var special : String? = null
) {
    /**
     * Kept so the link's ClickableSpan can start the ACTION_VIEW activity.
     */
    private lateinit var context: Activity
    private var dialog: Dialog? = null

    private var dialogIcon: ImageView? = null
    private var dialogSubtitle: TextView? = null
    private var dialogMainTitle: TextView? = null
    private var dialogDescription: TextView? = null
    private var dialogLinkDescription : TextView? = null
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null

    /**
     * Used only when the negative button is visible; singleButtonListener covers the other case.
     */
    private var buttonlistener: OnButtonClickListener? = null
    private var singleButtonListener: OnSingleButtonClickListener? = null

    interface OnButtonClickListener {
        fun onPositiveButtonClick()
        fun onNegativeButtonClick()
    }

    interface OnSingleButtonClickListener {
        fun onSingleButtonClick()
    }

    init {
        this.context = activity
        this.dialog = Dialog(context, R.style.CustomDialog)
        // Taps outside the dialog do not dismiss it unless setCanceledOnTouchOutside(true) is
        // called later.
        this.dialog?.setCanceledOnTouchOutside(false)
        this.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.dialog?.setContentView(R.layout.dialog_custom_alert)

        // All lookups go through the dialog's inflated content view, so setContentView above must
        // run first.
        dialogIcon = dialog?.findViewById(R.id.dialog_icon)
        dialogSubtitle = dialog?.findViewById(R.id.dialog_subtitle)
        dialogMainTitle = dialog?.findViewById(R.id.dialog_main_title)
        dialogDescription = dialog?.findViewById(R.id.dialog_description)
        dialogLinkDescription = dialog?.findViewById(R.id.dialog_link_description)
        positiveButton = dialog?.findViewById(R.id.dialog_positive_button)
        negativeButton = dialog?.findViewById(R.id.dialog_negative_button)

        this.icon?.let {
            dialogIcon?.setImageResource(it)
            dialogIcon?.visibility = View.VISIBLE
        }
        this.subtitle?.let {
            dialogSubtitle?.text = it
            dialogSubtitle?.visibility = View.VISIBLE
        }
        this.mainTitle?.let {
            dialogMainTitle?.text = it
            dialogMainTitle?.visibility = View.VISIBLE
            // A subtitle shown together with a main title is centered under it.
            dialogSubtitle?.gravity = Gravity.CENTER
        }
        this.description?.let {
            dialogDescription?.text = it
            dialogDescription?.visibility = View.VISIBLE
        }
        this.linkDescription?.let {
            dialogLinkDescription?.visibility = View.VISIBLE
            // When special is null the whole link text is the clickable part; url stays null
            // unless passed, and then tapping the link does nothing.
            setSignUpLabelSpanText(it, special?: it, url)
        }
        this.icon?.let {
            dialogIcon?.setImageResource(it)
            dialogIcon?.visibility = View.VISIBLE
        }
        positiveButton?.text = positiveButtonText
        this.negativeButtonText?.let {
            negativeButton?.text = it
            negativeButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Underlines textSpecial inside textMainString and makes it open url. For example, "Read the
     * terms here" with "terms" gives clickStart 9 and clickEnd 14.
     */
    private fun setSignUpLabelSpanText(textMainString: String, textSpecial : String, url: String? = "") {
        // spannable - 특정 TextView의 특정 문자를 변경해주는 클래스
        val spannable = SpannableString(textMainString)

        val textMain = spannable.toString()
        // indexOf finds only the first occurrence, so textSpecial must occur in textMainString for
        // a valid span range.
        val clickStart = textMain.indexOf(textSpecial)
        val clickEnd = clickStart + textSpecial.length
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // With a null url the tap does nothing; otherwise the string is parsed as a Uri
                // and handed to ACTION_VIEW.
                url?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }

            override fun updateDrawState(tp: TextPaint) {
                // super is not called, so the span adds an underline but keeps the TextView's
                // normal text colour instead of the link colour.
                tp.isUnderlineText = true

            }
        }
        // Hides the highlight the TextView would otherwise draw over the link while it is pressed.
        dialogLinkDescription?.highlightColor = Color.TRANSPARENT
        spannable.setSpan(clickable, clickStart, clickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        dialogLinkDescription?.text = spannable
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
        dialogLinkDescription?.movementMethod = LinkMovementMethod.getInstance()

    }

    fun show() {
        dialog?.let {
            it.show()
            // A missing or hidden negative button means single-button mode, where the positive
            // button reports through singleButtonListener instead of buttonlistener.
            if (negativeButton == null || negativeButton!!.visibility != View.VISIBLE){
                positiveButton?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        singleButtonListener?.onSingleButtonClick()
                    }

                })
            } else {
                negativeButton?.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        buttonlistener?.onNegativeButtonClick()
                    }
                })
                positiveButton?.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(p0: View?) {
                        buttonlistener?.onPositiveButtonClick()
                    }
                })
            }
        }
    }
    fun setOnDialogButtonClickListener(listener: OnButtonClickListener) {
        buttonlistener = listener
    }
    fun setOnDialogSingleButtonClickListener(listener: OnSingleButtonClickListener) {
        singleButtonListener = listener
    }

    fun dialogIsShowing(): Boolean{
        // Returns false when there is no dialog.
        return dialog?.isShowing?: false
    }
    fun dismiss(){
        dialog?.dismiss()
    }

    fun setCanceledOnTouchOutside(cancel: Boolean){
        dialog?.setCanceledOnTouchOutside(cancel)
    }
}
