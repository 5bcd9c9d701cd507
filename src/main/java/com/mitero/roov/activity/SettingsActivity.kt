/*
 * Shows the settings screen: it fills the logout description with the user's name from
 * preferences, makes each row open another screen, and sets up the SSO account wrapper that logout
 * goes through. onCreate runs initView, initEvent and initBelsaRoSso in that order. Confirming
 * logout stores false as the login session flag and finishes with RESULT_OK and a "logout" extra
 * set to true, so a caller that started this screen for a result can react to it.
 */
package com.mitero.roov.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.model.dao.SsoDao
import com.mitero.roov.model.local.PrefHelper
import com.belsaro.account.rctiaccountsdk.RCTIAccountFragmentWrapper
import com.belsaro.account.rctiaccountsdk.RCTIListener

import kotlinx.android.synthetic.main.activity_settings.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class SettingsActivity : BaseActivity(), RCTIListener.TokenListener {
    private val mPrefHelper by inject<PrefHelper>()
    private val mGson by lazy { Gson() }
    /**
     * Created with the activity and passed through Init in initBelsaRoSso; the logout confirmation
     * calls Logout on this same instance.
     */
    private val account = RCTIAccountFragmentWrapper()

    companion object {
        // Extra key sent to LegalActivity, with 0 from the terms row and 1 from the policy row.
        const val OPENMESSAGE = "ABOUTMESSAGE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        initView()
        initEvent()
        initBelsaRoSso()
    }

    private fun initView() {
        // Gson returns null when the "user-info" preference is missing or empty, so the next line
        // reads it through safe calls.
        val ssoDao = mGson.fromJson(
            mPrefHelper.getPreferences("user-info"),
            SsoDao::class.java
        )
        val myName = ssoDao?.data?.user?.displayName.toString()
        // A stored "my-name" preference wins, and the display name from the saved user info is
        // used only when that preference is null.
        val name = mPrefHelper.getPreferences("my-name") ?: myName

        tvSettingsVersion.text = "2.6.2"
        tvSettingsDescLogout.text = getString(R.string.settings_logout_desc, name)
    }

    fun initBelsaRoSso() {
        // The activity is passed in both of the first two positions, and it implements
        // RCTIListener.TokenListener; the scopes and the three endpoint URLs from BuildConfig
        // follow the app id and secret.
        account.Init(
            this,
            this,
            getString(R.string.sso_application_id),
            getString(R.string.sso_application_secret),
            "openid email profile",
            com.mitero.roov.BuildConfig.SSO_AUTH_URL,
            com.mitero.roov.BuildConfig.SSO_TOKEN_URL,
            com.mitero.roov.BuildConfig.SSO_USERINFO_URL
        )
    }

    private fun initEvent() {
        ivToolbarGeneralBack.setOnClickListener {
            finish()
        }

        llSettingsAbout.setOnClickListener {
            startActivity<AboutActivity>()
        }

        llSettingsTnc.setOnClickListener {
            startActivity<LegalActivity>(OPENMESSAGE to 0)
        }

        llSettingsPolicy.setOnClickListener {
            startActivity<LegalActivity>(OPENMESSAGE to 1)
        }

        llSettingsSupport.setOnClickListener {
            startActivity<ContactUsActivity>()
        }

        llSettingsMoreApps.setOnClickListener {
            startActivity<MoreAppActivity>()
        }

        llSettingsLogout.setOnClickListener {
            doLogout()
        }

        llSettingsFAQ.setOnClickListener {
            val urlFaq = mPrefHelper.getPreferences("faq-url")
            // The "faq-url" preference must be set before this row is tapped, because the !!
            // throws when it is null.
            FAQActivity.intentToFaqActivity(this, urlFaq!!)
        }
    }

    private fun doLogout() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // it closes only through the Yes or Cancel button.
        alertDialogBuilder
            .setMessage(getString(R.string.desc_dialog_exit))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.all_yes)) { _, _ ->
                account.Logout()
                mPrefHelper.saveLoginSession(false)
                val returnIntent = Intent().putExtra("logout", true)
                // The back arrow calls finish without setting a result, so the "logout" extra is
                // how the launching activity can tell a logout apart from leaving the screen.
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
            .setNegativeButton(getString(R.string.all_cancel)) { dialog, _ ->
                dialog.cancel()
            }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.setTitle(getString(R.string.exit_app))
        alertDialog.show()
    }

    override fun onSignOut() {
    }

    override fun onErrorListener(error: String) {
    }

    override fun onInitializeAccountListener() {
    }

    override fun onCanceledListener() {
    }

    override fun onStartLoginListener() {
    }

    override fun onAuthorizedAndUserInfoFetched(token: String) {
    }

    override fun onAuthFailedListener(error: String) {
    }
}
