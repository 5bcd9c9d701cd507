/*
 * Shows the About page: it sets the layout, starts analytics and fills the version text from the
 * installed package info. It then reports its screen name on every resume.
 */
package com.mitero.roov.activity

import android.os.Bundle

import com.mitero.roov.R
import com.mitero.roov.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

/**
 * About page: app name and installed version.
 */
class AboutActivity : BaseActivity() {

    companion object {
        private const val TAG = "About"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initAnalytic()
        setTitle("Tentang")

        tvAboutVersion.text = packageManager.getPackageInfo(packageName, 0).versionName
    }

    override fun onResume() {
        super.onResume()
        setAnalyticScreenName(TAG)
    }
}
