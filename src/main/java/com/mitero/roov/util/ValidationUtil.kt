/*
 * Validates form inputs by showing a message in a TextInputLayout when a check fails and clearing
 * it when the check passes. Each check returns true on success, so a caller can run several and
 * combine the results.
 */
package com.mitero.roov.util

import android.content.Context
import android.util.Patterns
import android.widget.EditText
import android.widget.Spinner
import com.google.android.material.textfield.TextInputLayout
import com.mitero.roov.R

object ValidationUtil {
    fun checkInputEditTextEmail(context: Context, editText: EditText, textInputLayout: TextInputLayout): Boolean {

        // Emptiness is checked first, so an empty field shows the required-field message rather
        // than the invalid-email one. Text made only of spaces is not empty, so it falls through
        // to the email pattern check.
        if (editText.text.toString().isEmpty()) {
            textInputLayout.error = context.getString(R.string.valid_notice_required_field)
            return false
        }
        if (!isEmailAddressValid(editText.text.toString())) {
            textInputLayout.error = context.getString(R.string.valid_notice_not_valid_email)
            return false
        }
        textInputLayout.error = null

        return true
    }

    private fun isEmailAddressValid(emailString: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(emailString).matches()
    }

    fun checkInputField(context: Context, editText: EditText, textInputLayout: TextInputLayout): Boolean {

        if (editText.text.toString().isEmpty()) {
            // This is the only check that moves focus to the failing field.
            editText.requestFocus()
            textInputLayout.error = context.getString(R.string.valid_notice_required_field)
            return false
        }
        textInputLayout.error = null
        return true
    }

    fun checkInputSpinner(context: Context, spinner: Spinner, textInputLayout: TextInputLayout): Boolean {

        // Position 0 is treated as "nothing chosen", so the first spinner item never passes.
        if (spinner.selectedItemPosition == 0) {
            textInputLayout.error = context.getString(R.string.valid_notice_required_field)
            return false
        }
        textInputLayout.error = null
        return true
    }

    /**
     * Only the first field is tested for emptiness, so an empty confirmation is reported as a
     * mismatch.
     */
    fun checkMatchPassword(context: Context, password: EditText, confirmPassword: EditText, textInputLayout: TextInputLayout): Boolean {
        if (password.text.toString().isEmpty()) {
            textInputLayout.error = context.getString(R.string.valid_notice_required_field)
            return false
        }
        // The trim removes characters up to and including the space, such as control characters,
        // from both ends. For example, "abc " matches "abc".
        val trimmedPassword = password.text.toString().trim { it <= ' ' }
        val trimmedConfirmPassword = confirmPassword.text.toString().trim { it <= ' ' }
        if (trimmedPassword != trimmedConfirmPassword) {
            textInputLayout.error = context.getString(R.string.valid_not_match_password)
            return false
        }
        textInputLayout.error = null
        return true
    }
}
