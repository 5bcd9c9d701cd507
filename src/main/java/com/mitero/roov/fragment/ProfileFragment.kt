/*
 * Shows the signed-in user's profile screen, driven by a presenter that fetches the profile and
 * hands it back through setProfileData, which fills the avatar and name and builds a tabbed pager
 * of content lists. The presenter is created in onCreate, bound in onViewCreated, started in
 * onStart and unbound in onDestroyView, so it is bound only while a view exists. One user id, read
 * lazily from preferences, is passed to every tab.
 */
package com.mitero.roov.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.mitero.roov.R
import com.mitero.roov.activity.DetailProfileActivity
import com.mitero.roov.base.BasePagerAdapter
import com.mitero.roov.contract.ProfileContract
import com.mitero.roov.fragment.ContentProfileFragment.ProfileContent
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.model.dao.AuthorProfileDao
import com.mitero.roov.model.dao.ProfileDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.presenter.ProfilePresenter
import kotlinx.android.synthetic.main.fragment_profile.view.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class ProfileFragment : Fragment(), ProfileContract.View {

    private lateinit var mPresenter: ProfileContract.Presenter
    private val prefHelper: PrefHelper by inject()
    /**
     * Read on first access, which is in setupViewPager, and cached after that; a null value is
     * passed on to the tabs unchanged.
     */
    private val userId: String? by lazy { prefHelper.getPreferences("user-id") }

    companion object {
        fun newInstance(): ProfileFragment {
            val fragment = ProfileFragment()
            val bundle = Bundle()
            // Attaches an empty bundle, so arguments is non-null from creation.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.show()
        mPresenter = initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.bind(this)
    }

    override fun onStart() {
        mPresenter.start()
        super.onStart()
    }

    /**
     * Builds five tabs in this order: podcast, favorites, subscriber, subscription, downloaded.
     * Only the podcast tab also receives the profile's ssoId. The child fragment manager ties the
     * tab fragments to this fragment's lifecycle.
     */
    private fun setupViewPager(profile: ProfileDao) {
        val adapter = BasePagerAdapter(childFragmentManager)
        adapter.addFragment(ContentProfileFragment.newInstance(ProfileContent.PODCAST, userId, profile.ssoId,), requireContext().getString(R.string.profile_content_podcast))
        adapter.addFragment(ContentProfileFragment.newInstance(ProfileContent.FAVORITES, userId), requireContext().getString(R.string.profile_content_favorites))
        adapter.addFragment(ContentProfileFragment.newInstance(ProfileContent.SUBSCRIBER, userId), requireContext().getString(R.string.profile_content_subscriber))
        adapter.addFragment(ContentProfileFragment.newInstance(ProfileContent.SUBSCRIPTION, userId), requireContext().getString(R.string.profile_content_subscription))
        adapter.addFragment(ContentProfileFragment.newInstance(ProfileContent.DOWNLOADED, userId), requireContext().getString(R.string.profile_content_downloaded))
        requireView().vpProfileContent.adapter = adapter
        // Index 0 selects the first tab added, podcast.
        requireView().vpProfileContent.currentItem = 0
        // Runs after the adapter is set, so the tab titles come from the strings given to
        // addFragment.
        requireView().tabProfileContent.setupWithViewPager(requireView().vpProfileContent)
    }

    override fun initView() {
        mPresenter.getProfile()
    }

    override fun initPresenter(): ProfileContract.Presenter {
        return ProfilePresenter(context)
    }

    override fun showProgressBar(visible: Boolean) {
    }

    override fun showError(error: Int) {

    }

    /**
     * Each call creates a new adapter, which replaces any tabs built before.
     */
    override fun setProfileData(profile: ProfileDao) {
        setupViewPager(profile)
        requireView().ivProfileUserAvatar.loadFromUrl(profile.imageUrl)
        requireView().tvProfileUserName.text = profile.name
        requireView().llProfile.setOnClickListener {
            requireActivity().startActivity<DetailProfileActivity>()
        }
    }

    /**
     * requireView throws if this is called before the view exists or after it is destroyed.
     */
    override fun getRootView(): View = requireView()

    override fun onDestroyView() {
        // Unbound in onDestroyView, matching the bind in onViewCreated, so the presenter is not
        // bound while the view is torn down.
        mPresenter.unbind()
        super.onDestroyView()
    }

    fun scrollToTop() {
        // FOCUS_UP makes fullScroll go to the top of the scroll view.
        requireView().scrollView.fullScroll(View.FOCUS_UP)
    }

    override fun setAuthorProfileData(profile: AuthorProfileDao) {

    }

    override fun updatePostSubscribe(subscribeStatus: Int) {

    }
}
