/*
 * Both methods obtain the InputMethodManager from the given context; hiding uses the view's window
 * token, while showing asks with SHOW_IMPLICIT.
 */
package com.mitero.roov.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard for a view.
 */
object KeyboardUtil {
    /**
     * The view must be attached, or its window token is null.
     */
    fun hideKeyboard(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
