package com.mitero.roov.customview

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Shows the full-screen view of an embedded web video in mFullscreenContainer in place of the
 * WebView, and asks the host for landscape while it shows and portrait when it closes.
 */
class WebChromeClientView(
    private val mWebView: WebView,
    private val mFullscreenContainer: View
) : WebChromeClient() {

    private var mCustomView: View? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    private var mWebChromeListener: WebChromeListener? = null

    interface WebChromeListener {
        fun onScreenStatusWebView(requestedOrientation: Int)
    }

    fun setWebChromeListener(webChromeListener: WebChromeListener) {
        mWebChromeListener = webChromeListener
    }

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // Only one custom view at a time; a second request is closed at once.
        if (mCustomView != null) {
            // The WebView is told the new view is hidden, so it does not wait for it.
            callback.onCustomViewHidden()
            return
        }
        mCustomView = view
        mCustomViewCallback = callback
        // Hidden so only the full-screen view shows while it is up.
        mWebView.visibility = View.GONE
        (mFullscreenContainer as? ViewGroup)?.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // With no listener set the orientation stays as it is.
        mWebChromeListener?.onScreenStatusWebView(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
    }

    override fun onHideCustomView() {
        // Returns when nothing is shown, so a stray call does not force portrait or fire the
        // callback twice.
        if (mCustomView == null) return
        (mFullscreenContainer as? ViewGroup)?.removeView(mCustomView)
        // Cleared before the callback runs, so a repeated call stops at the null check above.
        mCustomView = null
        mWebView.visibility = View.VISIBLE
        mCustomViewCallback?.onCustomViewHidden()
        mCustomViewCallback = null
        mWebChromeListener?.onScreenStatusWebView(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
}
