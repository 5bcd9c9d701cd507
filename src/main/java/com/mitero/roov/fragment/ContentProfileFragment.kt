/*
 * Shows one profile list (podcasts, favorites, subscribers, subscriptions or downloads), chosen by
 * the ProfileContent value passed through newInstance arguments. Each view creation builds and
 * binds a ContentProfilePresenter, and onViewCreated reads the arguments before calling start, so
 * content, profileId and userId are set before initView picks the layout manager, adapter and
 * request. Presenter results return through the update methods, which hand lists to the matching
 * lazily built adapter. Subscribe changes, whether made here or reported back from the author
 * screen, adjust single rows by position, and playback goes through the AudioPlayer instance and
 * MiniPlayer.getInstance().
 */
package com.mitero.roov.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mitero.roov.R
import com.mitero.roov.activity.AuthorProfileActivity
import com.mitero.roov.activity.MainActivity
import com.mitero.roov.adapter.DownloadedAdapter
import com.mitero.roov.adapter.FavoritesAdapter
import com.mitero.roov.adapter.PodcastProfileAdapter
import com.mitero.roov.adapter.SubscribeAdapter
import com.mitero.roov.contract.ContentProfileContract
import com.mitero.roov.customview.GridItemDecoration
import com.mitero.roov.helper.GenericDialog
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.DownloadedDetailDao
import com.mitero.roov.model.dao.FavoritesDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.dao.SubscribeDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.presenter.ContentProfilePresenter

import org.jetbrains.anko.internals.AnkoInternals
import org.koin.android.ext.android.inject

/**
 * Serves as the view for ContentProfileContract and also receives the download-row and
 * podcast-option callbacks from its own adapters.
 */
class ContentProfileFragment : Fragment(), ContentProfileContract.View,
    DownloadedAdapter.DownloadedContentListener, PodcastProfileAdapter.OnClickOption {

    //    inject dependency
    private val prefHelper: PrefHelper by inject()

    //    adapter instance
    private val podcastAdapter: PodcastProfileAdapter by lazy { PodcastProfileAdapter(loggedInUserId) }
    /**
     * Each adapter is built only on first access, so only the one matching content is normally
     * created.
     */
    private val favoritesAdapter: FavoritesAdapter by lazy { FavoritesAdapter(prefHelper) }
    /**
     * The lazy block captures content when the adapter is first touched. That first touch is in
     * setupRecyclerView, which runs after onViewCreated has copied content from the arguments;
     * touching it earlier would fix it to the PODCAST default.
     */
    private val subscribeAdapter: SubscribeAdapter by lazy { SubscribeAdapter(content) }
    /**
     * This single list instance is shared with downloadedAdapter, so it must be refilled in place
     * and never reassigned.
     */
    private val mDownloadedData: MutableList<DownloadedDetailDao> = mutableListOf()
    /**
     * requireContext means the first access must happen while the fragment is attached, which
     * holds inside setupRecyclerView.
     */
    private val downloadedAdapter: DownloadedAdapter by lazy {
        // The adapter keeps this one list, which updateDownloaded refills from preferences.
        DownloadedAdapter(requireContext(), mDownloadedData, this)
    }
    /**
     * The player listener is read once, when the fragment is constructed, and the same object
     * serves onResume and playPodcastPlayer.
     */
    private val mExoPlayerListener = AudioPlayer.instanceExoplayerListener
    override fun getExoPlayerListener(): AudioPlayer = mExoPlayerListener

    companion object {
        /**
         * Used as the request code for the author screen; onActivityResult only reacts when this
         * code arrives with result 1001.
         */
        private const val REQUEST_AUTHOR_PROFILE = 103
        private const val CONTENT = "content"
        private const val PROFILE_ID = "profile_id"
        /**
         * Column count shared by the grid layout manager and its item decoration so the spacing
         * matches the columns.
         */
        private const val SPAN = 2
        private const val USER_ID = "user_id"

        /**
         * A null userId or profileId is not written, so onViewCreated falls back to "0" and 0 for
         * the missing keys.
         */
        fun newInstance(
            content: ProfileContent,
            userId: String?,
            profileId: Int? = null
        ): ContentProfileFragment {
            return ContentProfileFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(CONTENT, content)
                    userId?.let { putString(USER_ID, it) }
                    profileId?.let { putInt(PROFILE_ID, it) }
                }
            }
        }
    }

    /**
     * Row position saved when the author screen is opened, so the returned subscribe status can be
     * applied to that same row.
     */
    private var authorPosition = 0
    private lateinit var presenter: ContentProfileContract.Presenter
    /**
     * The login token is read from preferences once, on first use, and then reused for every
     * presenter request.
     */
    private val authorization by lazy { prefHelper.getPreferences("login-authorization") }
    private var profileId = 0
    /**
     * Must hold a numeric string, because loadData converts it with toInt for the SUBSCRIPTION
     * list.
     */
    private var userId = "0"
    private val loggedInUserId by lazy { prefHelper.getPreferences("user-id") }
    /**
     * Stays PODCAST until onViewCreated reads the arguments.
     */
    private var content: ProfileContent = ProfileContent.PODCAST


    /**
     * The cast requires the host activity to be an AppCompatActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_content_profile, container, false).also {
            // A presenter is made and bound on every view creation and unbound when that view is
            // destroyed, since unbinding disposes its requests.
            presenter = initPresenter()
            presenter.bind(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading the arguments before presenter.start keeps every later step from seeing the
        // default values.
        arguments?.let {
            content = it.getSerializable(CONTENT) as ProfileContent
            profileId = it.getInt(PROFILE_ID, 0)
            userId = it.getString(USER_ID, "0")
        }
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the player is set up again whenever its connection has been
        // lost.
        if (!mExoPlayerListener.isConnected) mExoPlayerListener.initExoPlayer(requireContext())
    }

    /**
     * The adapter has to be attached before loadData starts a request, so that results delivered
     * through the update methods land in a list that is already displayed.
     */
    override fun initView() {
        setupRecyclerView()
        setRefreshListener()
        loadData()
    }

    private fun setupRecyclerView() {
        // The listener is set for every content type, but only the subscriber and subscription
        // lists display subscribeAdapter.
        subscribeAdapter.setOnSubscribeListener(object : SubscribeAdapter.OnSubscribeListener {
            // The row position travels with the request, so updatePostSubscribe can change exactly
            // that row once the call succeeds.
            override fun onSubscribeClicked(userId: Int, statusSubscribe: Int, position: Int) {
                presenter.performPostSubscribe(
                    authorization,
                    SubscribeRequest(userId),
                    position
                )
            }

            override fun onUserClicked(ssoId: Int, position: Int) {
                // Saved before launching, because the result arrives later in onActivityResult
                // without a position.
                authorPosition = position
                startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        AuthorProfileActivity::class.java,
                        arrayOf("sso_id" to ssoId)
                    ),
                    REQUEST_AUTHOR_PROFILE
                )
            }
        })

        val rView = requireView().findViewById<RecyclerView>(R.id.rvContentProfile)

        // The when expression returns the adapter for content and sets a matching layout as a side
        // effect. For example, SUBSCRIBER gets a two-column grid with subscribeAdapter, and
        // DOWNLOADED gets a vertical list with downloadedAdapter.
        rView.adapter = when (content) {
            ProfileContent.PODCAST -> {
                rView.layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                podcastAdapter.setOnClickOption(this)
                podcastAdapter
            }
            ProfileContent.FAVORITES -> {
                rView.layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                favoritesAdapter
            }
            ProfileContent.SUBSCRIBER -> {
                rView.layoutManager = GridLayoutManager(requireContext(), SPAN)
                rView.addItemDecoration(
                    GridItemDecoration(
                        SPAN,
                        requireContext().resources.getDimensionPixelSize(R.dimen.normal_margin)
                    )
                )
                subscribeAdapter
            }
            ProfileContent.SUBSCRIPTION -> {
                rView.layoutManager = GridLayoutManager(requireContext(), SPAN)
                rView.addItemDecoration(
                    GridItemDecoration(
                        SPAN,
                        requireContext().resources.getDimensionPixelSize(R.dimen.normal_margin)
                    )
                )
                subscribeAdapter
            }
            ProfileContent.DOWNLOADED -> {
                rView.layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

                // Fills the shared list from preferences before the adapter is attached. This
                // first access is also what builds downloadedAdapter.
                updateDownloaded()

                downloadedAdapter.setOnContentClicked(this)

                downloadedAdapter
            }

        }
    }

    /**
     * Maps each content type to one presenter request, always passing the cached authorization.
     */
    private fun loadData() {
        when (content) {
            ProfileContent.PODCAST -> {
                presenter.performGetPodcast(authorization, profileId)
            }
            ProfileContent.FAVORITES -> {
                presenter.performGetFavorites(authorization)
            }
            ProfileContent.SUBSCRIBER -> {
                presenter.performGetSubscriber(authorization)
            }
            ProfileContent.SUBSCRIPTION -> {
                presenter.performGetSubscription(authorization, userId.toInt())
            }
            ProfileContent.DOWNLOADED -> {
                presenter.performGetDownloaded(authorization, profileId)
            }
        }
    }

    /**
     * A pull clears the current adapter and then reloads. For DOWNLOADED the spinner is stopped at
     * once and the rows are kept, since that list is refilled from preferences.
     */
    private fun setRefreshListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swContentProfile)
            .setOnRefreshListener {
                when (content) {
                    ProfileContent.PODCAST -> podcastAdapter.clearData()
                    ProfileContent.FAVORITES -> favoritesAdapter.clearData()
                    ProfileContent.DOWNLOADED -> {
                        requireView().findViewById<SwipeRefreshLayout>(
                            R.id.swContentProfile
                        )
                            .isRefreshing = false
                    }
                    else -> subscribeAdapter.clearData()
                }
                loadData()
            }
    }

    /**
     * Sets isRefreshing to false whatever isShown is, so this only ever ends the swipe indicator.
     */
    override fun showProgressBar(isShown: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swContentProfile)?.isRefreshing = false
    }

    /**
     * Clears the podcast rows and reruns initView, which attaches the adapter again, registers the
     * refresh listener again and reloads.
     */
    override fun refresh() {
        podcastAdapter.clearData()
        initView()
    }

    override fun updatePodcast(podcastsData: List<PodcastContentDetilDao>) {
        podcastAdapter.updateData(podcastsData)
    }

    override fun updateFavorites(favorites: List<FavoritesDao>) {
        favoritesAdapter.updateData(favorites)
    }

    override fun updateSubscribe(subscriberList: List<SubscribeDao>) {
        subscribeAdapter.updateSubscriber(subscriberList)
    }

    /**
     * Status 1 marks the row at position as subscribed.
     */
    override fun updatePostSubscribe(position: Int) {
        Toast.makeText(requireActivity(), "Subscribed", Toast.LENGTH_SHORT).show()
        subscribeAdapter.updateSubscribeStatus(1, position)
    }

    /**
     * When the viewed profile is the logged-in user's own (ids compared ignoring case), an
     * unsubscribe removes the row from the subscription list. Otherwise the row only shows status
     * 0; for example, user-id "7" viewing userId "9" keeps the row.
     */
    override fun updateDeleteSubscribe(position: Int) {
        Toast.makeText(requireActivity(), "Unsubscribed", Toast.LENGTH_SHORT).show()
        when (content) {
            ProfileContent.SUBSCRIPTION -> {
                if (loggedInUserId.equals(userId, true)) {
                    subscribeAdapter.deleteSubscribe(position)
                } else {
                    subscribeAdapter.updateSubscribeStatus(0, position)
                }
            }
            ProfileContent.SUBSCRIBER -> {
                subscribeAdapter.updateSubscribeStatus(0, position)
            }
            else -> {
            }
        }
    }

    /**
     * Clears and refills the same list instance and then notifies the adapter; a null preference
     * value yields an empty list.
     */
    override fun updateDownloaded() {
        mDownloadedData.clear()
        mDownloadedData.addAll(prefHelper.prefDownloadedDao.orEmpty())
        downloadedAdapter.notifyDataSetChanged()
    }

    /**
     * The mini player is prepared and typed as PODCAST before the URL is handed to the player,
     * along with two empty strings and the row position.
     */
    override fun playPodcastPlayer(fileUrl: String, imageContent: String, position: Int) {
//        set mini player initializer
        MiniPlayer.getInstance().initMiniPlayerListener(requireContext())
        MiniPlayer.getInstance().setMiniPlayerAvaibility(true)

//        set the type of player
        MiniPlayer.getInstance().setMediaPlayerType(MiniPlayer.MediaPlayerType.PODCAST)


        mExoPlayerListener.setPlayerContext(requireContext())
        mExoPlayerListener.setUrlExoPlayer(fileUrl, "", "", position)
    }

    /**
     * Called from onCreateView, where the fragment is attached, so context is present there.
     */
    override fun initPresenter(): ContentProfileContract.Presenter {
        return ContentProfilePresenter(context!!)
    }

    /**
     * Returns the activity window's root view rather than this fragment's view.
     */
    override fun getRootView(): View {
        return requireActivity().window.decorView.rootView
    }

    /**
     * Unbinding before super pairs with the bind call in onCreateView.
     */
    override fun onDestroyView() {
        presenter.unbind()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request code or result code is ignored.
        if (requestCode == REQUEST_AUTHOR_PROFILE && resultCode == 1001) {
            data?.let {
                // A missing extra defaults to 0 and is treated as an unsubscribe.
                val subscribeStatus = it.getIntExtra("subscribeStatus", 0)
                // Status 1 marks the saved row as subscribed. Any other value follows the same
                // remove-or-reset rule as updateDeleteSubscribe.
                if (subscribeStatus == 1) {
                    subscribeAdapter.updateSubscribeStatus(subscribeStatus, authorPosition)
                } else {
                    when (content) {
                        ProfileContent.SUBSCRIPTION -> {
                            if (loggedInUserId.equals(userId, true)) {
                                subscribeAdapter.deleteSubscribe(authorPosition)
                            } else {
                                subscribeAdapter.updateSubscribeStatus(0, authorPosition)
                            }
                        }
                        ProfileContent.SUBSCRIBER -> {
                            subscribeAdapter.updateSubscribeStatus(0, authorPosition)
                        }
                        else -> {
                        }
                    }
                    subscribeAdapter
                }
            }
        }

    }

    /**
     * The cast requires the host to be MainActivity.
     */
    override fun onContentPlay() {
        (activity as MainActivity).setupMiniPlayer()
    }

    /**
     * A new dialog is built on every click. Delete only reaches the presenter when the podcast has
     * a non-null podcastId.
     */
    override fun setClickOption(podcast: PodcastContentDetilDao) {
        val dialog = GenericDialog(
            requireActivity(),
            R.layout.dialog_podcast_option_menu,
            false,
            podcast
        )
        dialog.setClickListener()
        if (!dialog.isShow()) dialog.showBottomDialog()
        dialog.startDelete = {
            podcast.podcastId?.let { id ->
                presenter.deletePodcast(authorization, id)
            }
        }
    }

    /**
     * Shows presenter messages as a long toast; a null message is passed to makeText unchanged.
     */
    override fun showToast(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Passed through the arguments Bundle with putSerializable and read back by casting in
     * onViewCreated.
     */
    enum class ProfileContent {
        PODCAST, FAVORITES, SUBSCRIBER, SUBSCRIPTION, DOWNLOADED
    }
}
