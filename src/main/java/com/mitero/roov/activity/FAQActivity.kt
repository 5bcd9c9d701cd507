/*
 * Opens, in a WebView, the url passed in the "faq-url" extra; callers start it through
 * intentToFaqActivity. The page runs with JavaScript and DOM storage enabled, and the progress bar
 * is hidden once loading finishes.
 */
package com.mitero.roov.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mitero.roov.R
import com.mitero.roov.base.BaseActivity
import kotlinx.android.synthetic.main.activity_faq.*

/**
 * Shows the FAQ page of the given url in a WebView.
 */
class FAQActivity : BaseActivity() {

    companion object {
        private const val TAG = "FAQ"
        private const val EXTRA_FAQ_URL = "faq-url"

        /**
         * With a null context nothing is started.
         */
        fun intentToFaqActivity(context: Context?, url: String) {
            context?.startActivity(Intent(context, FAQActivity::class.java)
                    .putExtra(EXTRA_FAQ_URL, url))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        initAnalytic()
        setTitle("FAQ")

        // Links stay inside this WebView; the progress bar goes once the page has loaded.
        wvFaq.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pbFaq?.visibility = View.GONE
            }
        }
        wvFaq.settings.javaScriptEnabled = true
        wvFaq.settings.domStorageEnabled = true
        // A missing extra loads an empty url.
        wvFaq.loadUrl(intent.getStringExtra(EXTRA_FAQ_URL) ?: "")
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume rather than in onCreate, so coming back to the page is counted
        // again.
        setAnalyticScreenName(TAG)
    }
}
