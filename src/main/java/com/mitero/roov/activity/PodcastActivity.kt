/*
 * Shows one podcast on a single screen: a header with the podcast's details, its episode list, the
 * comment thread with a reply dialog, the author's subscribe button, the like button, share sheets
 * and a banner ad. onCreate builds a presenter, binds this activity to it and starts it. After
 * that, the presenter calls back into the view methods here (initView, updatePodcastAdapter,
 * updateCommentList, setUpLikeStatus and others), and the screen reads the launch extras to decide
 * what to load. Playback goes through the shared AudioPlayer and MiniPlayer instances. The reply
 * dialog, together with isReplyDialogShowed, decides whether a comment result goes to the dialog
 * or to the list. Login runs through the account SDK wrapper, which initBelsaRoSso prepares at the
 * end of onCreate.
 */
package com.mitero.roov.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdSize
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.like.LikeButton
import com.like.OnAnimationEndListener
import com.like.OnLikeListener
import com.mitero.roov.R
import com.mitero.roov.adapter.ContentCommentAdapter
import com.mitero.roov.adapter.PodcastContentAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.PodcastContract
import com.mitero.roov.customview.CommentReplyDialog
import com.mitero.roov.customview.ResizableCustomView
import com.mitero.roov.helper.GenericDialog
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.goneIf
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.helper.extension.subscribe
import com.mitero.roov.helper.extension.unsubscribe
import com.mitero.roov.helper.extension.visible
import com.mitero.roov.helper.extension.visibleIf
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataPodcastDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.presenter.PodcastPresenter
import com.mitero.roov.util.ErrorUtil
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.KeyboardUtil
import com.mitero.roov.util.ShareInstagramUtil
import com.belsaro.account.rctiaccountsdk.RCTIAccountFragmentWrapper
import com.belsaro.account.rctiaccountsdk.RCTIListener

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_podcast.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts as the presenter's view and also as the listener for toolbar actions, like-button actions,
 * comment-row clicks, episode-row events, option clicks and account-SDK callbacks, so every one of
 * those flows comes back into this one class.
 */
class PodcastActivity : BaseActivity(), PodcastContract.View, View.OnClickListener, OnLikeListener, OnAnimationEndListener,
    ToolbarListener, ContentCommentAdapter.OnCommentClickListener, PodcastContentAdapter.PodcastContentListener, PodcastContentAdapter.OnClickOptions, RCTIListener.TokenListener {

    /**
     * Assigned in onCreate before any other member reads it; onDestroy unbinds it.
     */
    private lateinit var mPresenter: PodcastContract.Presenter
    /**
     * Stays null until updatePodcastAdapter runs, so the notifyDataSetChanged calls made through
     * ?. before the first load do nothing.
     */
    private var mPodcastAdapter: PodcastContentAdapter?=null
    /**
     * Created in viewInit. playPodcastPlayer and stopPodcastPlayer dereference it with !!, so they
     * depend on viewInit having run first, which onCreate guarantees.
     */
    private var mPrefHelper: PrefHelper? = null
    /**
     * The process-wide player instance. It is fetched in onCreate before the presenter is created,
     * so getExoPlayerListener already returns it when start() triggers callbacks.
     */
    private lateinit var mExoPlayerListener: AudioPlayer
    private var positionPlayed: Int = 0

    /**
     * Order matters here. The layout must be set before any synthetic view reference is touched.
     * viewInit reads the login status from the presenter, so it must run after initPresenter.
     * initBelsaRoSso runs last, and the join button needs it before Login() is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_podcast)
        mExoPlayerListener = AudioPlayer.getInstanceExoplayerListener()
        mPresenter = initPresenter()
        mPresenter.bind(this)
        mPresenter.start()
        initAnalytic()
        viewInit()
        initEvent()
        initBelsaRoSso()
    }

    /**
     * Runs again from performLoggedIn after a login completes. That second run reloads the stored
     * avatar, switches the comment area between its two layouts and re-attaches the comment
     * adapter.
     */
    private fun viewInit() {
        mPrefHelper = PrefHelper(this)
        // The avatar URL comes from the "my-image" preference; loadFromUrl receives null when that
        // preference is absent.
        ivCommentContentUser.loadFromUrl(mPrefHelper?.getPreferences("my-image"))
        setToolbarMenuVisibility(lbToolbarGeneralLike, true)
        setToolbarMenuVisibility(ivToolbarGeneralShare, true)
        // Exactly one of the two comment containers is visible. The logged-in one holds the input
        // field; the other holds the join button.
        if (mPresenter.getLoggedInStatus()) {
            llCommentLoggedIn.visible()
            llCommentNotLoggedIn.gone()
        } else {
            llCommentLoggedIn.gone()
            llCommentNotLoggedIn.visible()
        }
        // The click listener is set before the adapter is attached, so every row that gets bound
        // already reports to this activity.
        mCommentAdapter.setOnCommentClickListener(this)
        rvCommentContent.adapter = mCommentAdapter
        rvCommentContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    private fun initEvent() {
        setToolbarListener(this@PodcastActivity)
        etCommentContent.setOnEditorActionListener { v, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEND) {
                KeyboardUtil.hideKeyboard(this, v)
                // A top-level comment targets this podcast's id with the type "podcasts". A reply
                // targets the parent comment's id with "comments". updateComment routes the
                // server's answer by that same type.
                mPresenter.performPostComment(
                    PostComment(
                        v.text.toString(),
                        getExtraPodcastId(),
                        "podcasts"
                    )
                )
                true
            } else {
                false
            }
        }
        btnCommentJoin.setOnClickListener {
            // Starts the SDK login. Its result arrives through onAuthorizedAndUserInfoFetched or
            // onAuthFailedListener.
            account.Login()
        }
        slPodcastContent?.apply {
            setColorSchemeResources(R.color.primary_blue)
            // A pull-to-refresh recreates the screen: it finishes this activity and restarts it
            // with the same intent, so the same extras drive the new load. Through the finish
            // override, a task-root instance also opens MainActivity first.
            setOnRefreshListener {
                finish()
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setAnalyticScreenName(TAG)
        // On the first resume the player is initialised with this activity. Later, only the
        // context is re-pointed, so player callbacks reach this screen.
        if (!mExoPlayerListener.isConnected) {
            mExoPlayerListener.initExoPlayer(this)
        } else {
            AudioPlayer.getInstanceExoplayerListener().setPlayerContext(this)
        }
    }

    /**
     * Created lazily on first use, so each one exists only once per activity instance.
     */
    private val mCommentAdapter: ContentCommentAdapter by lazy { ContentCommentAdapter() }
    private val mReplyDialog: CommentReplyDialog by lazy { CommentReplyDialog(this) }
    /**
     * True while the reply dialog is open. updateCommentList sets it and the dialog's close
     * listener clears it; setUpLikeStatus uses it to choose where a comment-like result goes.
     */
    private var isReplyDialogShowed = false

    override fun getRootView(): View = findViewById<View>(android.R.id.content)

    override fun initPresenter(): PodcastContract.Presenter = PodcastPresenter(this)

    /**
     * A user's own podcast loads through a separate call, skips the comment list and hides the
     * author block. A public podcast fetches both the podcast and its comments.
     */
    override fun initView() {
        if (getExtraUserPodcast()) {
            mPresenter.performGetUserPodcast(mPresenter.getAuthorization(), getExtraPodcastId())
            rlProfileAuthorLayout.visibility = View.GONE
        } else {
            mPresenter.performGetPodcast(mPresenter.getAuthorization(), getExtraPodcastId())
            mPresenter.performGetCommentList(getExtraPodcastId(), "podcasts")
            rlProfileAuthorLayout.visibility = View.VISIBLE
        }
    }

    override fun initGoogleAdView() {
        clGoogleAds?.visibility = View.VISIBLE
        // Clearing the container first keeps repeated calls from stacking several ad views.
        llGoogleAdsContent?.removeAllViews()
        val adSize = AdSize.LARGE_BANNER
        val adView = createAdView(adSize, "/00000000/AD_UNIT_ID_PLACEHOLDER")
        llGoogleAdsContent?.addView(adView)
    }

    /**
     * Defaults to 0 when the launch intent has no podcast id.
     */
    override fun getExtraPodcastId(): Int = intent.getIntExtra(EXTRA_PODCAST_ID, 0)

    /**
     * intentToPodcastActivity writes this extra and EXTRA_LAST_PLAYED_TIME only together, when
     * recentPlayedId is non-null. Without them the getters return -1 and 0.
     */
    override fun getRecentPlayedId(): Int = intent.getIntExtra(EXTRA_RECENT_PLAYED, -1)

    override fun getExtraPodcastLikeStatus(): Int = intent.getIntExtra(EXTRA_PODCAST_LIKE_STATUS, 0)

    override fun getExtraLastProgress(): Long = intent.getLongExtra(EXTRA_LAST_PLAYED_TIME, 0)

    override fun getExtraIsEditEnable(): Boolean = intent.getBooleanExtra(EXTRA_ENABLE_EDIT, false)

    override fun getExtraImageBanner(): String? = intent.getStringExtra(EXTRA_IMAGE_BANNER)

    override fun getExtraUserPodcast(): Boolean = intent.getBooleanExtra(EXTRA_USER_PODCAST, false)

    override fun onClick(view: View) {
        super.onClick(view)
    }

    override fun hitContentCounter(authorization: String, imei: String, type: String, contentId: Int, position: Int) {


        // The delay is TimeUnit.MINUTES.toMillis(0), which is 0 ms. The call is therefore queued
        // on the calling thread's looper and runs on a later pass instead of inline; the platform
        // string is appended to the caller's arguments.
        Handler().postDelayed({
            mPresenter.performHitContentCounter(
                authorization, imei, type, contentId, resources.getString(R.string.all_android_platform), position
            )
        }, TimeUnit.MINUTES.toMillis(0))
    }

    @SuppressLint("SetTextI18n")
    override fun updatePodcastAdapter(podcastContentDao: PodcastContentDao) {
        try {
            // The adapter receives the edit flag and the recent-played id from the launch extras,
            // along with this activity as both the episode listener and the options listener.
            mPodcastAdapter = PodcastContentAdapter(this, podcastContentDao, getExtraIsEditEnable(), getRecentPlayedId()).apply {
                podcastListener(this@PodcastActivity)
                setOnClickOptionsListener(this@PodcastActivity)
            }
            rvSearchPodcast?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvSearchPodcast?.adapter = mPodcastAdapter
            rvSearchPodcast?.isNestedScrollingEnabled = false
            tvContentHeaderTitle.text = podcastContentDao.data?.podcastsTitle
            tvContentHeaderDescription.text = podcastContentDao.data?.description
            tvContentHeaderUploaderName.text=podcastContentDao.data?.name
            tvContentHeaderCountingPlay.text=podcastContentDao.data?.played.toString()
            // A public podcast shows podcastsImageURL and a user podcast shows imageUrl. Both are
            // dereferenced with !!.
            ImageUtil.loadImage(
                this@PodcastActivity,
                if (!getExtraUserPodcast()) podcastContentDao.data!!.podcastsImageURL!! else podcastContentDao.data!!.imageUrl!!,
                ivContentHeaderIcon
            )
            tvContentHeaderUploaderName?.visibility = if (podcastContentDao.data.name == null) View.GONE else View.VISIBLE
            ivContentHeaderHeadphone?.visible()

            ivProfileAuthorAvatar.loadFromUrl(podcastContentDao.data.author?.image)
            tvProfileAuthorUserName.text = podcastContentDao.data.author?.name
            pbProfileAuthorSubscribe.gone()
            // A subscribeStatus of 1 shows the button in its unsubscribe state. Any other value,
            // including null, shows subscribe. updatePostSubscribe applies the same rule after a
            // toggle.
            if (podcastContentDao.data.subscribeStatus == 1) {
                btnProfileAuthorSubscribe.unsubscribe()
            } else {
                btnProfileAuthorSubscribe.subscribe()
            }
            btnProfileAuthorSubscribe.visible()
            // The avatar and the name both open the author profile for a result, passing "sso_id".
            // Nothing opens when the author or its ssoId is null.
            ivProfileAuthorAvatar.setOnClickListener {
                podcastContentDao.data.author?.ssoId?.let { ssoId ->
                    startActivityForResult<AuthorProfileActivity>(REQUEST_AUTHOR_PROFILE, "sso_id" to ssoId)
                }
            }
            tvProfileAuthorUserName.setOnClickListener {
                podcastContentDao.data.author?.ssoId?.let { ssoId ->
                    startActivityForResult<AuthorProfileActivity>(REQUEST_AUTHOR_PROFILE,"sso_id" to ssoId)
                }
            }
            // The button is hidden when the author's userId equals the current user's id. When
            // userId is null, the visible() call above stands.
            podcastContentDao.data.author?.userId?.let {
                btnProfileAuthorSubscribe.goneIf(it == mPresenter.getUserId())
            }
            btnProfileAuthorSubscribe.setOnClickListener {
                // Login is checked when the button is clicked, not when it is bound, so a login
                // made later in the session applies without a reload.
                if (mPresenter.getLoggedInStatus()) {
                    podcastContentDao.data.author?.userId?.let { userId ->
                        mPresenter.performPostSubscribe(SubscribeRequest(userId))
                    }
                } else {
                    val toast: Toast = Toast.makeText(this, "You need login to subscribe!", Toast.LENGTH_SHORT)
                    toast.show()
                }

            }
            // Passes the line limit (3), the "more" label and whether the description view
            // currently allows more than 3 lines.
            ResizableCustomView.doResizeTextView(
                this@PodcastActivity,
                tvContentHeaderDescription,
                MAX_LINES,
                getString(R.string.all_more),
                tvContentHeaderDescription.maxLines > MAX_LINES
            )
            // Restores the like button from the launch extra once the header is filled.
            initViewLoggedInStatus(mPresenter.getLoggedInStatus())
            if (isUpdateCountPlayed) {
                mPresenter.savePreferencePodcastDao()
            }
            isUpdateCountPlayed = false
        } catch (e: Exception) {
            //ignore
        }
    }

    override fun showProgressBar(isShown: Boolean) {
        // The progress view and the content container are always opposite, so exactly one of them
        // is visible.
        llProgressbarAll?.visibility = if (isShown) View.VISIBLE else View.GONE
        llPodcastContent?.visibility = if (!isShown) View.VISIBLE else View.GONE
    }

    override fun showSubscribeProgressBar(visible: Boolean) {
        // The subscribe spinner and the button swap places while a subscribe request runs.
        pbProfileAuthorSubscribe.visibleIf(visible)
        btnProfileAuthorSubscribe.visibleIf(!visible)
    }

    override fun hideErrorHandling() {
        llErrorHandling?.visibility = View.GONE
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        llPodcastContent?.visibility = View.GONE
        llErrorHandling?.visibility = View.VISIBLE
        ImageUtil.loadImage(this, errorIcon, ivErrorHandlingIcon)
        tvErrorHandlingMessage?.setText(errorMessage)
        tvErrorHandlingStatus?.setText(errorStatus)
        // Retry hides the error view and restarts the presenter. The content container stays
        // hidden until showProgressBar(false) shows it again.
        btnErrorHandlingRetry?.setOnClickListener {
            hideErrorHandling()
            mPresenter.start()
        }
    }

    override fun setSwipeRefreshing(isFinished: Boolean) {
        // The argument goes straight to isRefreshing, so true keeps the spinner showing.
        slPodcastContent?.isRefreshing = isFinished
    }

    override fun getExoPlayerListener(): AudioPlayer = mExoPlayerListener

    override fun playPodcastPlayer(fileUrl: String, titleContent: String, imageContent: String, position: Int, isRecentPlayContent: Boolean) {
        // The player's stored progress is cleared before anything else. For a recent-play launch,
        // the "last-progress" preference is written last, so nothing in this call clears that
        // value again.
        mExoPlayerListener.clearLastProgress()
        mPresenter.savePreferencePodcastDao()
        // Marks the shared mini player as available and of type PODCAST before the new URL is set,
        // so it reflects this episode.
        MiniPlayer.getInstance().initMiniPlayerListener(this)
        MiniPlayer.getInstance().setMiniPlayerAvaibility(true)
        MiniPlayer.getInstance().setMediaPlayerType(MiniPlayer.MediaPlayerType.PODCAST)
        mExoPlayerListener.setPlayerContext(this)
        mExoPlayerListener.setUrlExoPlayer(fileUrl, titleContent, imageContent, position)
        // Redraws every row so the list reflects the episode that now plays.
        mPodcastAdapter?.notifyDataSetChanged()
        if (isRecentPlayContent) {
            mPrefHelper!!.savePreferencesLong("last-progress", getExtraLastProgress())
        }
    }

    override fun stopPodcastPlayer() {
        // Writes "-1" under "podcast-content-playing-id" and then redraws the list.
        mPrefHelper!!.savePreferences("podcast-content-playing-id", "-1")
        mPodcastAdapter?.notifyDataSetChanged()
    }

    override fun setToolbarLikeStatus() {
        // The like-button toggle passes the login status, not the liked state. setLikeStatus
        // decides from that value whether to send the request.
        setLikeStatus(mPresenter.getLoggedInStatus())
    }

    override fun onShareMenuToolbar() {
        // Sharing opens only when the detail DAO and its imageUrl are present; podcastsTitle is
        // then required through !!.
        mPresenter.getPodcastContentDetilDao()?.imageUrl?.let {
            performSharePodcast(
                getExtraPodcastId(), it,
                mPresenter.getPodcastContentDetilDao()?.podcastsTitle!!
            )
        }
    }


    override fun performSharePodcast(podcastId: Int, imageUrl: String, podcastName: String) {
        // The analytics event is sent only when a title exists. The sheet needs the detail DAO,
        // and its categoryID is dereferenced with !!.
        mPresenter.getPodcastContentDetilDao()?.title?.let {
            setAnalyticEvent(TAG, it, resources.getString(R.string.analytic_share), mPresenter.getUserId())
        }

        mPresenter.getPodcastContentDetilDao()?.let {
            showBottomSheetDialog(podcastId, imageUrl, podcastName, it.categoryID!!)
        }

    }

    /**
     * Builds one chooser that offers a per-app link for each package in a fixed list and a generic
     * link for all other targets. Each per-app link is the share string formatted with the podcast
     * id and a short key for that app. For example, podcastId 42 with categoryId 6 formats
     * link_share_ceritaswara with 42 and the key, while categoryId 7 uses link_share_podcast.
     */
    fun onShareClick(podcastId: Int, categoryId: Int) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // MATCH_ALL lists every activity that accepts a plain-text send, not only those marked as
        // default handlers.
        val resInfo = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_ALL)
        val intentList = ArrayList<LabeledIntent>()

        // Category 6 shares the Ceritaswara link, every other category the podcast link
        for (resolveInfo in resInfo) {
            val packageName = resolveInfo.activityInfo.packageName


            // The same shareIntent is re-targeted to each resolved activity before that activity's
            // labeled entry is built. Packages outside the list get no labeled entry here.
            shareIntent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
            if (packageName.equals("com.whatsapp", ignoreCase = true)) {
                val shareLinkPodcast: String
                shareLinkPodcast = if (categoryId == 6) {
                    resources.getString(R.string.link_share_ceritaswara, podcastId, "whatsapp")
                } else {
                    resources.getString(R.string.link_share_podcast, podcastId, "whatsapp")
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLinkPodcast)
                intentList.add(LabeledIntent(shareIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon))
            } else if (packageName.equals("com.twitter.android", ignoreCase = true)) {
                val shareLinkPodcast: String
                shareLinkPodcast = if (categoryId == 6) {
                    resources.getString(R.string.link_share_ceritaswara, podcastId, "twitter")
                } else {
                    resources.getString(R.string.link_share_podcast, podcastId, "twitter")
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLinkPodcast)
                intentList.add(LabeledIntent(shareIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon))
            } else if (packageName.equals("com.facebook.katana", ignoreCase = true)) {
                val shareLinkPodcast: String
                shareLinkPodcast = if (categoryId == 6) {
                    resources.getString(R.string.link_share_ceritaswara, podcastId, "facebook")
                } else {
                    resources.getString(R.string.link_share_podcast, podcastId, "facebook")
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLinkPodcast)
                intentList.add(LabeledIntent(shareIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon))
            } else if (packageName.equals("com.Slack", ignoreCase = true)) {
                val shareLinkPodcast: String
                shareLinkPodcast = if (categoryId == 6) {
                    resources.getString(R.string.link_share_ceritaswara, podcastId, "slack")
                } else {
                    resources.getString(R.string.link_share_podcast, podcastId, "slack")
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLinkPodcast)
                intentList.add(LabeledIntent(shareIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon))
            } else if (packageName.equals("android.messaging", ignoreCase = true)) {
                val shareLinkPodcast: String
                shareLinkPodcast = if (categoryId == 6) {
                    resources.getString(R.string.link_share_ceritaswara, podcastId, "message")
                } else {
                    resources.getString(R.string.link_share_podcast, podcastId, "message")
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLinkPodcast)
                intentList.add(LabeledIntent(shareIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon))
            } else if (packageName.equals("com.instagram.android", ignoreCase = true)) {
                val shareLinkPodcast: String
                shareLinkPodcast = if (categoryId == 6) {
                    resources.getString(R.string.link_share_ceritaswara, podcastId, "instagram")
                } else {
                    resources.getString(R.string.link_share_podcast, podcastId, "instagram")
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLinkPodcast)
                intentList.add(LabeledIntent(shareIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon))
            } else if (packageName.equals("jp.naver.line.android", ignoreCase = true)) {
                val shareLinkPodcast: String
                shareLinkPodcast = if (categoryId == 6) {
                    resources.getString(R.string.link_share_ceritaswara, podcastId, "line")
                } else {
                    resources.getString(R.string.link_share_podcast, podcastId, "line")
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLinkPodcast)
                intentList.add(LabeledIntent(shareIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon))
            }
        }

        // The component is cleared and EXTRA_TEXT is rewritten with an empty app key, so the
        // chooser's base target carries the generic link.
        shareIntent.component = null
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            resources.getString(if (categoryId == 6) R.string.link_share_ceritaswara else R.string.link_share_podcast, podcastId, "")
        )
        val extraIntents = intentList.toTypedArray()
        val chooser = Intent.createChooser(shareIntent, "share via")
        // The per-app intents become the chooser's initial entries, shown next to the targets the
        // base intent resolves to.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
        // The chooser starts only when some activity handles the base intent, so a device with no
        // text-share target opens nothing.
        if (shareIntent.resolveActivity(packageManager) != null) startActivity(chooser)

    }

    /**
     * Offers two actions in a bottom sheet: the generic link chooser and a story share built from
     * the header image.
     */
    private fun showBottomSheetDialog(
        podcastId: Int,
        imageUrl: String,
        podcastName: String,
        categoryID: Int
    ) {
        val viewSheetBottom = layoutInflater.inflate(R.layout.bottom_sheet_share_layout, null)
        val sheetDialog = BottomSheetDialog(this@PodcastActivity)
        sheetDialog.setContentView(viewSheetBottom)

        // Any exception from building or starting the chooser is caught and only its message is
        // logged under "SHARE".
        viewSheetBottom.findViewById<TextView>(R.id.textViewShareVia).setOnClickListener {
            try {
                onShareClick(podcastId, categoryID)
            } catch (e: Exception) {
                e.message?.let { it1 -> Log.d("SHARE", it1) }
            }

        }

        viewSheetBottom.findViewById<TextView>(R.id.textViewInstagram).setOnClickListener {
            // Unless the header icon shows a loaded bitmap, a bundled placeholder bitmap is shared
            // instead.
            val drawable: BitmapDrawable = if (findViewById<ImageView>(R.id.ivContentHeaderIcon)?.drawable is BitmapDrawable) {
                ivContentHeaderIcon.drawable as BitmapDrawable
            } else {
                val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_not_match)
                BitmapDrawable(resources, bitmap)
            }

            // The helper builds the intent from the bitmap and the podcast title. It starts only
            // when something resolves it, with request code 0, which onActivityResult leaves
            // alone.
            val intent: Intent = ShareInstagramUtil.shareToInstagramStory(this, drawable, mPresenter.getPodcastContentDetilDao()?.podcastsTitle)
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 0)
            }
        }

        sheetDialog.show()

    }

    /**
     * The launch extra sets the like button only for a logged-in user. For guests the button keeps
     * its current state.
     */
    override fun initViewLoggedInStatus(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            lbToolbarGeneralLike?.setLiked(getExtraPodcastLikeStatus() == 1)
        }
    }

    /**
     * Callers pass the login status. When logged in, a like request for this podcast goes to the
     * presenter and its result returns through setUpLikeStatus. Otherwise the button is reset and
     * the login dialog opens; its OK button leads to MainActivity with argument 4.
     */
    override fun setLikeStatus(isLiked: Boolean) {
        if (isLiked) {
            mPresenter.performSetLikeStatus(
                mPresenter.getAuthorization(),
                getExtraPodcastId(),
                resources.getString(R.string.type_podcast)
            )
        } else {
            lbToolbarGeneralLike.setLiked(false)
            showCustomDialog(true, ErrorUtil.loginErrorStatus, ErrorUtil.loginErrorMessage)
        }
    }

    /**
     * Routes a like result by type. A reply result updates the reply row at the given position in
     * the dialog. A comment result updates the dialog's parent comment while the dialog is open,
     * and otherwise the list row. Any other type sets the toolbar button, liked only when
     * likeStatus is 1. A null position skips the row update.
     */
    override fun setUpLikeStatus(likeStatus: Int, type: String, position: Int?, isReply: Boolean) {
        when (type) {
            "comments" -> {
                if (isReply)
                    position?.let { mReplyDialog.updateLikeStatusReplyComment(likeStatus, it) }
                else {
                    if (isReplyDialogShowed) {
                        mReplyDialog.updateLikeStatusComment(likeStatus)
                    } else {
                        position?.let { mCommentAdapter.updateLikeStatus(likeStatus, it) }
                    }
                }
            }
            else -> lbToolbarGeneralLike?.setLiked(likeStatus == 1)
        }
    }

    /**
     * The dialog cannot be cancelled, so only the close icon or the button can end it. When
     * isLoggedIn is true, the button opens MainActivity with 4 instead of dismissing.
     */
    override fun showCustomDialog(isLoggedIn: Boolean, title: Int, message: Int) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.view_dialog_box)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val tvCustomDialogMessage: TextView = dialog.findViewById(com.mnc.radioaggregator.R.id.tvCustomDialogMessage)
        val tvCustomDialogTitle: TextView = dialog.findViewById(com.mnc.radioaggregator.R.id.tvCustomDialogTitle)
        val btnCustomDialogAgree: Button = dialog.findViewById(com.mnc.radioaggregator.R.id.btnCustomDialogAgree)
        val ivCustomDialogClose: ImageView = dialog.findViewById(com.mnc.radioaggregator.R.id.ivCustomDialogClose)
        tvCustomDialogMessage.setText(message)
        tvCustomDialogTitle.setText(title)
        btnCustomDialogAgree.text = resources.getString(R.string.all_ok)
        ivCustomDialogClose.visibility = View.VISIBLE
        btnCustomDialogAgree.setOnClickListener {
            if (isLoggedIn) MainActivity.intentToMainActivity(this, 4)
            else dialog.dismiss()
        }
        ivCustomDialogClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        connection?.let { unbindService(it) }
        mPresenter.unbind()
    }

    private var connection: ServiceConnection? = null

    private var isUpdateCountPlayed: Boolean = false
    /**
     * Liking and unliking follow the same path without passing the button's new state.
     * setUpLikeStatus later sets the button from the server's likeStatus.
     */
    override fun liked(likeButton: LikeButton) {
        setLikeStatus(mPresenter.getLoggedInStatus())
    }

    override fun unLiked(likeButton: LikeButton) {
        setLikeStatus(mPresenter.getLoggedInStatus())
    }

    override fun onAnimationEnd(likeButton: LikeButton) {}

    /**
     * A "comments" result holds the replies to one comment. The reply dialog gets the list only
     * when it is non-empty, but it is marked open and shown either way. A "podcasts" result fills
     * the main list, and an empty list leaves that list unchanged.
     */
    override fun updateCommentList(commentList: List<CommentDao>, targetType: String) {
        when (targetType) {
            "comments" -> {
                if (commentList.isNotEmpty()) mReplyDialog.updateCommentList(commentList)
                isReplyDialogShowed = true
                mReplyDialog.show()
            }
            "podcasts" -> {
                if (commentList.isNotEmpty()) mCommentAdapter.updateComment(commentList)
            }
        }
    }

    /**
     * A new reply goes to the open dialog. A new top-level comment clears the input field and is
     * appended to the list.
     */
    override fun updateComment(comment: CommentDao) {
        when (comment.targetType) {
            "comments" -> {
                mReplyDialog.updateComment(comment)
            }
            "podcasts" -> {
                etCommentContent.setText("")
                mCommentAdapter.addComment(comment)
                mCommentAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCommentClicked(comment: CommentDao, position: Int) {
        showReplyDialog(comment, position)
    }

    /**
     * The row position goes along with the request, so setUpLikeStatus can update that exact row.
     * Guests only see a toast.
     */
    override fun onLikeClicked(comment: CommentDao, position: Int) {
        if (mPresenter.getLoggedInStatus()) {
            mPresenter.performSetLikeStatus(
                mPresenter.getAuthorization(),
                comment.id,
                "comments",
                position
            )
        } else {
            val toast: Toast = Toast.makeText(this, "You need login to like comment", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onReplyClicked(comment: CommentDao, position: Int) {
        showReplyDialog(comment, position)
    }

    override fun onUserClicked(comment: CommentDao) {
        // Nothing opens when the comment has no ssoId.
        comment.ssoId?.let { startActivity<AuthorProfileActivity>("sso_id" to it) }
    }


    /**
     * Does nothing while the presenter reports a reply load in progress, so a double tap does not
     * re-initialise the dialog. The dialog is only shown later, when the fetched replies reach
     * updateCommentList.
     */
    private fun showReplyDialog(comment: CommentDao, position: Int) {
        if (!mPresenter.isReplyLoading()) {
            // The first callback's position parameter hides the outer one: it is the reply's index
            // inside the dialog and is sent with isReply true. The second callback likes the
            // parent comment with its list position. The third posts a reply that targets the
            // parent comment's id.
            mReplyDialog.initView(
                comment,
                { replyComment, position ->
                    mPresenter.performSetLikeStatus(
                        mPresenter.getAuthorization(),
                        replyComment.id,
                        "comments",
                        position, true
                    )
                },
                { replyCommentID -> mPresenter.performSetLikeStatus(mPresenter.getAuthorization(), replyCommentID, "comments", position) },
                { reply -> mPresenter.performPostComment(PostComment(reply, comment.id, "comments")) },
                mPresenter.getLoggedInStatus()
            )
            // On close, the dialog's reply count, like count and liked flag are copied into the
            // parent comment and its list row is redrawn.
            mReplyDialog.setOnCloseListener { counter, likeCounter, isLiked ->
                isReplyDialogShowed = false
                comment.totalReplies = counter
                comment.totalLikes = likeCounter
                comment.statusLiked = isLiked
                mCommentAdapter.updateComment(comment, position)
            }
            mPresenter.performGetCommentList(comment.id, "comments")
        }
    }

    override fun updatePostSubscribe(subscribeStatus: Int) {
        // 1 means the user is now subscribed, so the button offers unsubscribe.
        if (subscribeStatus == 1) btnProfileAuthorSubscribe.unsubscribe() else btnProfileAuthorSubscribe.subscribe()
    }

    override fun finish() {
        // When this screen is the only activity in its task, MainActivity is started before
        // finishing, so the user lands in the app instead of leaving it.
        if (isTaskRoot) startActivity<MainActivity>()
        super.finish()
    }

    /**
     * Extra keys shared by the launcher below and the getters above; the getter defaults apply to
     * any key that is missing.
     */
    companion object {
        const val TAG = "Podcast"
        const val EXTRA_PODCAST_ID = "podcast-id"
        const val EXTRA_PODCAST_LIKE_STATUS = "podcast-like-status"
        const val EXTRA_IMAGE_BANNER = "podcast-image-banner"
        const val EXTRA_USER_PODCAST = "extra-user-podcast"
        const val EXTRA_ENABLE_EDIT = "extra-is-edit-enable"
        const val EXTRA_RECENT_PLAYED = "extra-recent-played-id"
        const val EXTRA_LAST_PLAYED_TIME ="extra-last-played-time"
        private const val MAX_LINES = 3
        private const val REQUEST_AUTHOR_PROFILE = 103

        /**
         * Puts every extra into one bundle. With the defaults, for example podcastId 10,
         * likeStatus 1 and isUserPodcast false, the screen loads the public podcast 10 and shows
         * it as liked once the user is logged in.
         */
        fun intentToPodcastActivity(context: Context, podcastId: Int, likeStatus: Int, imageBanner: String, isUserPodcast: Boolean = false,
        isEditEnable:Boolean,recentPlayedId:Int?=null,lastProgress:Long=0) {
            val intent = Intent(context, PodcastActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(EXTRA_PODCAST_ID, podcastId)
            bundle.putInt(EXTRA_PODCAST_LIKE_STATUS, likeStatus)
            bundle.putString(EXTRA_IMAGE_BANNER, imageBanner)
            bundle.putBoolean(EXTRA_USER_PODCAST, isUserPodcast)
            bundle.putBoolean(EXTRA_ENABLE_EDIT,isEditEnable)
            if (recentPlayedId!=null) {
                bundle.putInt(EXTRA_RECENT_PLAYED,recentPlayedId)
                bundle.putLong(EXTRA_LAST_PLAYED_TIME,lastProgress)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
    /**
     * Created together with the activity but usable only after initBelsaRoSso has called Init.
     */
    private val account = RCTIAccountFragmentWrapper()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the result code the author profile screen returns
        if (requestCode == REQUEST_AUTHOR_PROFILE && resultCode == 1001) {
            // Restarting the presenter reloads the podcast, including the author's subscribe
            // state.
            mPresenter.start()
        }
    }

    override fun performLoggedIn() {
        // Re-runs viewInit so the comment area switches to its logged-in layout and the avatar
        // reloads.
        viewInit()
    }
    private fun initBelsaRoSso() {
        // Registers this activity as both context and listener. It passes the client id and secret
        // from string resources, the "openid email profile" scopes and the three endpoint URLs
        // from BuildConfig.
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

    override fun showToast(context: Context, message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
        toast.show()
    }

    override fun fiveminutesPlayed(position: Int,contentId:Int) {
        // The counter is sent directly, without the handler hitContentCounter uses. getUUID() must
        // be non-null here.
        positionPlayed = position
        mPresenter.performHitContentCounter(
            mPresenter.getAuthorization(),
            getUUID()!!,
            resources.getString(R.string.type_podcast),
            contentId,
            resources.getString(R.string.all_android_platform),
            position
        )
    }

    override fun onStartLoginListener() {

    }

    override fun onCanceledListener() {

    }

    override fun onAuthFailedListener(error: String) {
        var toast = Toast.makeText(this, error, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onAuthorizedAndUserInfoFetched(token: String) {
        // Saves the user info in the presenter when present. The login call then requires both the
        // SDK user id and the "custom-uuid" preference; when either is missing, nothing is saved
        // and no login request is made.
        var prefHelper = PrefHelper(this)

        var userJson = account.GetUserInfoJSON()

        if (userJson != null)
            mPresenter.setSsoDao(userJson)
        // runOnUiThread runs the block at once when already on the UI thread and posts it there
        // otherwise.
        runOnUiThread {
            var userId = account.GetUserID()
            if (userId != null) {
                val uuid: String? = prefHelper.getPreferences("custom-uuid")
                if (uuid != null) {
                    prefHelper.savePreferences("user-id", userId)
                    // Sends the SDK access token, "login", the stored uuid and 29 to the
                    // presenter's login call.
                    mPresenter.performLoginSso(
                        account.GetAccessTokenFromSDK(),
                        "login",
                        uuid,
                        29
                    )

                }
            }
        }

    }

    override fun onErrorListener(error: String) {
    }

    override fun onInitializeAccountListener() {

    }

    override fun onSignOut() {

    }

    override fun onContentPlay() {
        // Saves the presenter's podcast DAO each time the episode list reports that content has
        // started playing.
        mPresenter.savePreferencePodcastDao()

    }

    override fun hitCounterPlayedSucces() {
        Log.i(TAG, "Hit counter success")
    }

    override fun setClickOptions(dataPodcast: DataPodcastDao) {
        // A new dialog is built on every call with this episode's data. Its startDelete callback
        // is assigned after showing and sends this episode to the presenter for deletion.
        var dialog = GenericDialog(this@PodcastActivity,R.layout.dialog_podcast_content_option_menu,false,dataPodcast)
        dialog.setClickListener()
        if (!dialog.isShow()) {
            dialog.showBottomDialog()
        }
        dialog.startDelete = {
            mPresenter.performDeleteEpisode(dataPodcast)
        }

    }


}
