/*
 * Shows an author's profile screen: the sso id from the launching intent goes to the presenter,
 * and the presenter calls back with the profile data. That data fills the header and the two
 * content tabs. The loaded profile is kept so the toolbar subscribe button can post a subscribe
 * request for that author. The presenter's subscribe answer is handed back to the calling screen
 * as the activity result and also changes how the button looks.
 */
package com.mitero.roov.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.mitero.roov.R
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.base.BasePagerAdapter
import com.mitero.roov.contract.ProfileContract
import com.mitero.roov.fragment.ContentProfileFragment
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.helper.extension.subscribe
import com.mitero.roov.helper.extension.unsubscribe
import com.mitero.roov.helper.extension.visibleIf
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.AuthorProfileDao
import com.mitero.roov.model.dao.ProfileDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.presenter.ProfilePresenter

import kotlinx.android.synthetic.main.activity_author_profile.*

import org.koin.android.ext.android.inject

class AuthorProfileActivity : BaseActivity(), ProfileContract.View {
    companion object {
        /**
         * Intent extra key holding the author's sso id; a missing extra leaves ssoId at 0.
         */
        const val SSO_ID = "sso_id"
        /**
         * Result code and extra key set on every subscribe answer, so the calling screen can read
         * the new status.
         */
        const val RESULT_SUBSCRIBE = 1001
        const val SUBSCRIBE_STATUS = "subscribeStatus"
    }

    private lateinit var mPresenter: ProfileContract.Presenter
    private var ssoId = 0
    /**
     * Null until setAuthorProfileData runs; clicks on the subscribe button do nothing while it is
     * null.
     */
    private var authorProfile: AuthorProfileDao? = null
    private val mPrefHelper: PrefHelper by inject()
    /**
     * Read from preferences on first use only; when it is null, the subscribe status is never
     * requested.
     */
    private val userId: String? by lazy { mPrefHelper.getPreferences("user-id") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_profile)
        mPresenter = initPresenter()
        // ssoId is set before start(), so any later initView call already uses the intent value.
        ssoId = intent.getIntExtra(SSO_ID, 0)
        mPresenter.bind(this)
        mPresenter.start()
        initEvent()
    }

    override fun initPresenter() = ProfilePresenter(this)

    override fun getRootView(): View = findViewById<View>(android.R.id.content)

    override fun initView() {
        // Asks for the profile of the author given by ssoId; the answer arrives in
        // setAuthorProfileData.
        mPresenter.getAuthorProfile(ssoId)
    }

    private fun initEvent() {
        btnToolbarSubscribe.setOnClickListener {
            // Logged-out users only get a toast; logged-in users post a subscribe request for the
            // loaded author's userId, answered through updatePostSubscribe.
            if (mPrefHelper.isLoggedIn()) {
                authorProfile?.let {
                    mPresenter.postSubscribe(SubscribeRequest(it.userId))
                }
            } else {
                Toast.makeText(this, "You need login to subscribe!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun setAuthorProfileData(profile: AuthorProfileDao) {
        authorProfile = profile
        // Asks for the subscribe status between the author's userId and the stored user id, parsed
        // as an Int.
        userId?.let { mPresenter.getStatusSubscribe(profile.userId, it.toInt()) }
        setupViewPager(profile)
        ivProfileUserAvatar.loadFromUrl(profile.urlProfile)
        tvProfileUserName.text = "${profile.firstname} ${profile.lastname}"
        // A missing count is shown as 0: a null totalSubscriber fills the string with "0".
        val totalSubscriber = profile.totalSubscriber ?: "0"
        tvProfileSubscriber.text = getString(R.string.all_total_subscriber, totalSubscriber)
    }

    override fun updatePostSubscribe(subscribeStatus: Int) {
        val intent = Intent()
        intent.putExtra(SUBSCRIBE_STATUS, subscribeStatus)
        // The result is set again on each call, so the last status is the one the caller sees.
        setResult(RESULT_SUBSCRIBE, intent)
        // Status 1 switches the button to its unsubscribe look; any other value, such as 0, shows
        // subscribe.
        if (subscribeStatus == 1) {
            btnToolbarSubscribe.unsubscribe()
        } else {
            btnToolbarSubscribe.subscribe()
        }
    }

    private fun setupViewPager(data: AuthorProfileDao) {
        val adapter = BasePagerAdapter(supportFragmentManager)
        // Only the podcast tab also gets the sso id; both tabs get the user id as a string.
        val podcastFragment =
                ContentProfileFragment.newInstance(ContentProfileFragment.ProfileContent.PODCAST, data.userId.toString(), data.ssoId)
        adapter.addFragment(podcastFragment, getString(R.string.profile_content_podcast))
        val subscriptionFragment =
                ContentProfileFragment.newInstance(ContentProfileFragment.ProfileContent.SUBSCRIPTION, data.userId.toString())
        adapter.addFragment(subscriptionFragment, getString(R.string.profile_content_subscription))

        // A new adapter replaces the old one each time profile data arrives.
        vpProfileContent.adapter = adapter
        tabProfileContent.setupWithViewPager(vpProfileContent)
    }

    override fun showProgressBar(visible: Boolean) {
        // The button and the progress bar are never shown together, so the button is hidden while
        // a request runs.
        pbToolbarSubscribe.visibleIf(visible)
        btnToolbarSubscribe.visibleIf(!visible)
    }

    override fun setProfileData(profile: ProfileDao) {

    }

    override fun showError(error: Int) {

    }
}
