package com.mitero.roov.customview

import android.app.Activity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Collapses a TextView to maxLines with a clickable expandText at the end; tapping it shows the
 * whole text with a "less" link that collapses it again. The text must be set before the call.
 */
object ResizableCustomView {

    private const val COLLAPSE_TEXT = "less"

    fun doResizeTextView(activity: Activity, textView: TextView, maxLines: Int, expandText: String, viewMore: Boolean) {
        val fullText = textView.text.toString()
        // viewMore true starts collapsed, false starts expanded with the "less" link; toString
        // drops any spans already on the text.
        if (viewMore) collapse(textView, fullText, maxLines, expandText) else expand(textView, fullText, maxLines, expandText)
    }

    private fun collapse(textView: TextView, fullText: String, maxLines: Int, expandText: String) {
        // Uncapped so lineCount after layout counts the whole text, not just the shown lines.
        textView.maxLines = Integer.MAX_VALUE
        textView.text = fullText
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the text change below does not trigger this listener again.
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // With no layout yet the full text stays shown, without a link.
                val layout = textView.layout ?: return
                // Short texts stay as they are, without a link.
                if (textView.lineCount <= maxLines) return
                // Room is made on the last shown line for "... " and the link text.
                val end = (layout.getLineEnd(maxLines - 1) - expandText.length - 4).coerceAtLeast(0)
                textView.text = SpannableStringBuilder(fullText.substring(0, end))
                    .append("... ")
                    .append(link(expandText) { expand(textView, fullText, maxLines, expandText) })
                // Without LinkMovementMethod the ClickableSpan taps never reach onClick.
                textView.movementMethod = LinkMovementMethod.getInstance()
            }
        })
    }

    private fun expand(textView: TextView, fullText: String, maxLines: Int, expandText: String) {
        textView.maxLines = Integer.MAX_VALUE
        // Each toggle rebuilds from fullText, so links never pile up across toggles.
        textView.text = SpannableStringBuilder(fullText)
            .append(" ")
            .append(link(COLLAPSE_TEXT) { collapse(textView, fullText, maxLines, expandText) })
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun link(text: String, action: () -> Unit): SpannableString {
        val spannable = SpannableString(text)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                action()
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }
}
