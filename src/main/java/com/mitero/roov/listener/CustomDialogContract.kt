/*
 * Callback a dialog invokes when its agree button is tapped.
 */
package com.mitero.roov.listener

interface CustomDialogContract {
    fun performAgreeBtnDialog()
}
