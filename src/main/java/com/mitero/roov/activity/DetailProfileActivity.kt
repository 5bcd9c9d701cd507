/*
 * Displays the signed-in user's profile, which is loaded through a presenter. onCreate creates the
 * presenter and binds it, onResume calls its start, and initView asks it for the profile. The
 * presenter replies through the ProfileContract.View callbacks. setProfileData fills the avatar
 * and text fields, and showError shows a Snackbar; both hide the progress indicator. The
 * author-profile, subscribe and progress callbacks do nothing on this screen. The unbind in
 * onDestroy pairs with the bind in onCreate.
 */
package com.mitero.roov.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.siyamed.shapeimageview.CircularImageView
import com.google.android.material.snackbar.Snackbar
import com.mitero.roov.R
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.ProfileContract
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.model.dao.AuthorProfileDao
import com.mitero.roov.model.dao.ProfileDao
import com.mitero.roov.presenter.ProfilePresenter

class DetailProfileActivity : BaseActivity(), ProfileContract.View {

    /**
     * Assigned in onCreate, so reading it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: ProfileContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_profile)
        mPresenter = initPresenter()
        // Registers this activity as the view, so the presenter's results come back through
        // setProfileData or showError.
        mPresenter.bind(this)
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.unbind()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.start()
    }

    private fun viewProfile(profile: ProfileDao) {

        findViewById<CircularImageView>(R.id.ivProfileUserAvatar).apply {
            loadFromUrl(profile.imageUrl)
        }

        findViewById<TextView>(R.id.tvProfileUserName).apply {
            text = profile.name
        }

        findViewById<TextView>(R.id.tvProfileEmail).apply {
            // A null email is shown as empty text; the phone field below does the same.
            text = profile.email ?: ""
        }

        findViewById<TextView>(R.id.tvProfileGender).apply {
            text = profile.gender
        }

        findViewById<TextView>(R.id.tvProfileBirth).apply {
            text = profile.birthday
        }

        findViewById<TextView>(R.id.tvProfilePhone).apply {
            text = profile.phoneNumber ?: ""
        }


    }

    /**
     * Same layout that showError anchors its Snackbar to.
     */
    override fun getRootView(): View = findViewById(R.id.rlDetailProfile)

    override fun initView() {
        mPresenter.getProfile()
    }

    private fun initEvent() {

    }

    override fun initPresenter(): ProfileContract.Presenter = ProfilePresenter(this)

    /**
     * The progress indicator is hidden only after every field has been filled.
     */
    override fun setProfileData(profile: ProfileDao) {
        viewProfile(profile)

        findViewById<View>(R.id.progressDetailProfile).apply {
            visibility = View.GONE
        }
    }

    override fun setAuthorProfileData(profile: AuthorProfileDao) {}
    override fun updatePostSubscribe(subscribeStatus: Int) {}

    /**
     * error is a string resource id. LENGTH_INDEFINITE keeps the message on screen until the close
     * action is tapped. The progress indicator is hidden here too, so it does not keep spinning
     * after a failure.
     */
    override fun showError(error: Int) {
        Snackbar.make(findViewById<RelativeLayout>(R.id.rlDetailProfile), error, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.all_close) {}
                .show()

        findViewById<View>(R.id.progressDetailProfile).apply {
            visibility = View.GONE
        }
    }

    override fun showProgressBar(visible: Boolean) {}

}
