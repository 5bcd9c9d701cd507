package com.mitero.roov.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mitero.roov.R
import com.mitero.roov.contract.SplashScreenContract
import com.mitero.roov.presenter.SplashScreenPresenter
import com.mitero.roov.util.ImageUtil
import kotlinx.android.synthetic.main.activity_splash_screen.*

/**
 * Launcher: gets the anonymous token (and the install id) through the presenter, then opens the
 * onboarding on the first run and the main screen afterwards.
 */
class SplashScreenActivity : AppCompatActivity(), SplashScreenContract.View {

    private var mPresenter: SplashScreenContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // Shown before start, so it covers the whole request; it stays up until this screen closes
        // or an error shows.
        showProgressBar(true)
        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds when the activity ends.
        mPresenter?.unbind()
    }

    override fun initPresenter(): SplashScreenContract.Presenter {
        return SplashScreenPresenter(this)
    }

    override fun getRootView(): View {
        // The content frame exists once setContentView has run.
        return findViewById<View>(android.R.id.content)!!
    }

    override fun showProgressBar(isShow: Boolean) {
        llProgressbarAll.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        llErrorHandling.visibility = View.VISIBLE

        ImageUtil.loadImage(this, errorIcon, ivErrorHandlingIcon)
        tvErrorHandlingMessage.setText(errorMessage)
        tvErrorHandlingStatus.setText(errorStatus)
        // Retry hides the error view and runs the version check again.
        btnErrorHandlingRetry.setOnClickListener {
            llErrorHandling.visibility = View.GONE
            showProgressBar(true)
            // The listener is set again on each error and replaces the old one, so one tap is one
            // retry.
            mPresenter?.start()
        }
    }

    /**
     * Called once the token is saved: onboarding done goes to the main screen, otherwise to the
     * onboarding, which saves the flag itself.
     */
    override fun navigateToNextScreen() {
        // A null presenter counts as onboarding not done and opens the onboarding.
        if (mPresenter?.isOnBoarding() == true) {
            MainActivity.intentToMainActivity(this, 0)
        } else {
            startActivity(Intent(this, OnBoardingActivity::class.java))
        }
        // finish() so back from the next screen leaves the app instead of returning here.
        finish()
    }
}
