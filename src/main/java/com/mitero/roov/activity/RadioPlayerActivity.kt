/*
 * Plays a category of live radio stations in a swipeable carousel, with a comment thread, likes,
 * related content and sharing for the station on screen. The presenter owns the loaded station
 * list and the current index (bannerPosition), and nearly every method reads the current station
 * as radioDetailListDao[bannerPosition], so that list must be filled before the views are built.
 * onCreate binds and starts the presenter, builds the comment section, then either hands deep-link
 * data to the presenter or builds the pager and requests detail and comments. Selecting a page
 * saves the new index first, then plays, counts a hit and reloads detail and comments. The
 * presenter reports back through the RadioPlayerContract.View overrides, such as
 * updateCommentList, updateComment and updateLikeStatusRadioDao.
 */
package com.mitero.roov.activity

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.AdSize
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mitero.roov.R
import com.mitero.roov.adapter.CategoryMixVideoAdapter
import com.mitero.roov.adapter.ContentCommentAdapter
import com.mitero.roov.adapter.HomeRadioAdapter
import com.mitero.roov.adapter.PodcastCategoryAdapter
import com.mitero.roov.adapter.RadioPlayerPagerAdapter
import com.mitero.roov.base.BaseCollapseToolbarPlayerActivity
import com.mitero.roov.bus.HitContentCounterMessageEvent
import com.mitero.roov.bus.RadioPlayerPlayingStatusMessageEvent
import com.mitero.roov.bus.VideoMessageEvent
import com.mitero.roov.contract.RadioPlayerContract
import com.mitero.roov.customview.CommentReplyDialog
import com.mitero.roov.fragment.RadioPlayerFragment
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.helper.extension.visible
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.RelatedPodcastDao
import com.mitero.roov.model.dao.RelatedRadioDao
import com.mitero.roov.model.dao.RelatedVideoDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.presenter.RadioPlayerPresenter
import com.mitero.roov.service.CustomNotificationService
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.KeyboardUtil
import com.mitero.roov.util.ShareInstagramUtil
import com.belsaro.account.rctiaccountsdk.RCTIAccountFragmentWrapper
import com.belsaro.account.rctiaccountsdk.RCTIListener

import io.branch.referral.Branch

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_radio_player.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class RadioPlayerActivity : BaseCollapseToolbarPlayerActivity(), RadioPlayerContract.View,
        View.OnClickListener, ContentCommentAdapter.OnCommentClickListener,
        ToolbarListener, RCTIListener.TokenListener {

    /**
     * True from the moment a reply thread is loaded and its dialog shown until the dialog's close
     * listener runs; while true, like results for a root comment go to the dialog instead of the
     * comment list.
     */
    private var isReplyDialogShowed: Boolean = false

    /**
     * Once true, neither getRadioList nor the last-page check in onPageScrolled requests more
     * stations; updateRadioListAdapter and setLoadedMoreRadioStatus set it, and onCreate resets it
     * to false.
     */
    private var mIsLoadedMoreRadio: Boolean = false
    /**
     * Assigned in onCreate before anything reads it; the lazy related-video adapter reads
     * mPresenter.videoList, so it must not be touched before that assignment.
     */
    private lateinit var mPresenter: RadioPlayerContract.Presenter
    private var mPrefHelper: PrefHelper? = null
    private var mPagerAdapter: RadioPlayerPagerAdapter? = null
    /**
     * Kept so that each call to updateRadioPlayerAdapter can detach the listener it added last
     * time; without this, repeated calls (for example from the error retry) would stack listeners
     * that each play and count the same page change.
     */
    private var mPageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Built on first use, with the presenter's video list as it is at that moment.
     */
    private val mRelatedVideoAdapter : CategoryMixVideoAdapter by lazy { CategoryMixVideoAdapter(this, mPresenter.videoList, 0) }
    private val mRelatedPodcastAdapter: PodcastCategoryAdapter by lazy { PodcastCategoryAdapter() }
    private val mRelatedRadioAdapter: HomeRadioAdapter by lazy { HomeRadioAdapter(PrefHelper(this)) }
    private val mCommentAdapter: ContentCommentAdapter by lazy { ContentCommentAdapter() }
    /**
     * One dialog instance is reused for every comment thread; showReplyDialog reinitialises it for
     * each root comment.
     */
    private val mReplyDialog: CommentReplyDialog by lazy { CommentReplyDialog(this) }
    /**
     * Set up by initBelsaRoSso at the end of onCreate; the join button calls Login on it, and the
     * result comes back through the RCTIListener.TokenListener callbacks below.
     */
    private val account = RCTIAccountFragmentWrapper()
    private var limit = 15

    /**
     * Order matters: the presenter is bound and started before any view setup because initView,
     * initEvent and initView(Boolean) all read presenter state, and indexing radioDetailListDao at
     * bannerPosition throws if the list is still empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio_player)
        setTitle(R.string.radio_player_playing_from)

        mPresenter = initPresenter()
        mPresenter.bind(this)
        mPresenter.start()

        initAnalytic()
        initView()
        initEvent()

        mIsLoadedMoreRadio = false

        // Sticky events are delivered as soon as this registration happens, and onMessageEvent
        // indexes the station list, so the list must already be available here.
        EventBus.getDefault().register(this)

        // The deep-link check decides whether the screen waits for the presenter to resolve
        // deep-link data or builds the pager from the list it already has.
        initView(Branch.isAutoDeepLinkLaunch(this))
        ivRadioPlayerRelatedVideoMore.setOnClickListener(this)
        ivRadioPlayerPodcastMore.setOnClickListener(this)
        ivRadioPlayerRadioMore.setOnClickListener(this)

        // Sends the toolbar's like and share actions back here, to setToolbarLikeStatus and
        // onShareMenuToolbar.
        setToolbarListener(this)
        initBelsaRoSso()
    }


    /**
     * Sets up the comment section: the user avatar from the "my-image" preference, the logged-in
     * or logged-out input panel, and the comment list. It runs again from performLoggedIn to
     * switch the panels after a login.
     */
    private fun initView() {

        mPrefHelper = PrefHelper(this)
        ivCommentContentUser.loadFromUrl(mPrefHelper?.getPreferences("my-image"))

        if (mPresenter.loggedInStatus) {
            llCommentLoggedIn.visible()
            llCommentNotLoggedIn.gone()
        } else {
            llCommentLoggedIn.gone()
            llCommentNotLoggedIn.visible()
        }

        mCommentAdapter.setOnCommentClickListener(this)
        rvCommentContent.apply {
            adapter = mCommentAdapter
            layoutManager = LinearLayoutManager(this@RadioPlayerActivity, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun initEvent() {
        btnErrorHandlingRetry?.setOnClickListener(this)
        ivRadioPlayerPlaylistState?.setOnClickListener(this)
        // Only IME_ACTION_SEND posts a comment and returns true to consume the event; any other
        // action returns false and keeps its default handling.
        etCommentContent.setOnEditorActionListener { textView, i, _ ->
            when (i) {
                EditorInfo.IME_ACTION_SEND -> {
                    KeyboardUtil.hideKeyboard(this, textView)

                    val content = textView.text.toString()
                    // The comment targets the station on screen, of type "radios"; a station
                    // without an id is posted against id 0.
                    val id = mPresenter.radioDetailListDao[mPresenter.bannerPosition].id ?: 0
                    mPresenter.performPostComment(PostComment(content, id.toInt(), "radios"))

                    true
                }
                else -> false
            }
        }

        // Starts the account SDK login; on success onAuthorizedAndUserInfoFetched completes the
        // app-side login.
        btnCommentJoin.setOnClickListener{
            account.Login()
        }
    }

    /**
     * Reattaches the shared mini player and audio player to this activity and then decides whether
     * to restart playback. If the player is already connected and in radio mode, a URL that
     * differs from the current station's, compared ignoring case, starts that station; a matching
     * URL only reapplies the current play/pause state and returns. For example, coming back from
     * another screen while the same station plays keeps the stream running without a restart.
     * Otherwise the player is initialised and the current station is played from the start.
     */
    override fun onResume() {
        super.onResume()
        setAnalyticScreenName(TAG)

        val currentPosition = mPresenter.bannerPosition
        // The category id is stored as its string form.
        mPresenter.saveCategoryId(mPresenter.categoryId.toString())
        val audioUrl: String? = mPresenter.radioDetailListDao[currentPosition].audioUrl
        // The "content-id" preference is updated only when the current station has an id.
        mPresenter.radioDetailListDao[currentPosition].id?.let {
            mPrefHelper?.savePreferencesInt("content-id", it)
        }

        MiniPlayer.getInstance().initMiniPlayerListener(this)
        MiniPlayer.getInstance().setMediaPlayerType(MiniPlayer.MediaPlayerType.RADIO)
        AudioPlayer.getInstanceExoplayerListener().setPlayerContext(this)
        MiniPlayer.getInstance().setMiniPlayerAvaibility(true)


        // Uses the same "radio-player" tag that the play/pause button passes to the notification
        // service in onClick.
        CustomNotificationService.setPlayerState("radio-player")

        if (AudioPlayer.getInstanceExoplayerListener().isConnected) {
            if (MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.RADIO) {
                //jika url sama maka meneruskan untuk memainkan audio
                val urlExoPlayer : String? = AudioPlayer.getInstanceExoplayerListener().urlExoPlayer
                // A null audioUrl on the current item is compared as null, the same as the
                // player's URL may be.
                if (!urlExoPlayer.equals(audioUrl, ignoreCase = true)) {
                    AudioPlayer.getInstanceExoplayerListener().playExoPlayer(audioUrl)
                }else{
                    AudioPlayer.getInstanceExoplayerListener().setPlayPauseExoPlayer(AudioPlayer.getInstanceExoplayerListener().isPlaying)
                }
                return
            }
        }
        AudioPlayer.getInstanceExoplayerListener().initExoPlayer(this)
        AudioPlayer.getInstanceExoplayerListener().playExoPlayer(audioUrl)

    }

    override fun initPresenter(): RadioPlayerContract.Presenter {
        return RadioPlayerPresenter(this)
    }

    override fun getRootView() : View {
        // The activity's content frame, which holds the whole layout inflated in onCreate.
        return findViewById(android.R.id.content)
    }

    /**
     * On the deep-link path the pager is not built here: the presenter receives the referring
     * parameters as a string and runs a version check with the login status. On the normal path
     * the mini player header and the pager are built, then detail and comments are requested for
     * the current station if it has an id.
     */
    override fun initView(isDeeplinking: Boolean) {
        mPresenter.setDeeplinkingStatus(isDeeplinking)
        if (isDeeplinking) {
            val branch = Branch.getInstance()
            val referrringParams = branch.latestReferringParams
            mPresenter.setDeeplinkDao(referrringParams.toString())

            val loggedInStatus = mPresenter.loggedInStatus
            mPresenter.performCheckVersion(loggedInStatus)

            Log.d("branch", "ada deeplink")

        } else {
            // The header is filled before the pager is built; building the pager also counts a hit
            // and marks a recent play for the current station.
            initRadioMiniPlayerView()
            updateRadioPlayerAdapter()

            val currentPosition = mPresenter.bannerPosition
            val contentId = mPresenter.radioDetailListDao[currentPosition].id

            contentId?.let {
                mPresenter.performGetRadioDetail(it.toInt())
                mPresenter.performGetCommentList(it.toInt(), "radios")
            }

            Log.d("branch", "tidak ada deeplink")
        }
    }

    /**
     * Fills the mini player header from the current station; the button shows the stop icon while
     * audio is playing and the play icon otherwise.
     */
    override fun initRadioMiniPlayerView() {
        val currentPosition = mPresenter.bannerPosition

        ImageUtil.loadCircleImage(this, mPresenter.radioDetailListDao[currentPosition].imageUrl, ivRadioPlayerPlaylistLogo)
        tvRadioPlayerPlaylistTitle.text = mPresenter.radioDetailListDao[currentPosition].name

        val drawableLeft = if (AudioPlayer.getInstanceExoplayerListener().isPlaying) R.drawable.ic_stop_line else R.drawable.ic_play_line
        ImageUtil.loadImage(applicationContext, drawableLeft, ivRadioPlayerPlaylistState)
    }

    /**
     * Toggles playback: it plays when the player is idle and pauses when it is playing.
     */
    override fun initRadioPlayerStatus() {
        if (!AudioPlayer.getInstanceExoplayerListener().isPlaying) {
            playRadio()
        } else{
            stopRadio()
        }
    }

    /**
     * Stores the current station's id, saves the last progress under the radio content type, then
     * plays the station's URL. A null or empty URL falls back to the URL the player already holds,
     * so the player replays its current stream instead of receiving nothing.
     */
    override fun playRadio() {
        val contentId = mPresenter.radioDetailListDao[mPresenter.bannerPosition].id?.toInt()
        contentId?.let {
            mPrefHelper?.savePreferencesInt("content-id", it)
        }

        AudioPlayer.getInstanceExoplayerListener().saveLastProgress(ConstantsUtil.ContentType.RADIO)
        AudioPlayer.getInstanceExoplayerListener().playExoPlayer(if (mPresenter.radioDetailListDao[mPresenter.bannerPosition].audioUrl != null  && mPresenter.radioDetailListDao[mPresenter.bannerPosition].audioUrl!!.isNotEmpty()) mPresenter.radioDetailListDao[mPresenter.bannerPosition].audioUrl else (AudioPlayer.getInstanceExoplayerListener().urlExoPlayer))
    }

    override fun stopRadio() {
        // Stopping is a pause request, so the player keeps its URL and a later playRadio can fall
        // back to it.
        AudioPlayer.getInstanceExoplayerListener().setPlayPauseExoPlayer(false)
    }

    override fun getExtraArgumentsCategoryId(): Int {
        // Returns 0 when the extra is missing, which happens when intentToRadioPlayerActivity was
        // given a null category id.
        return intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
    }

    override fun setLoadedMoreRadioStatus(isLoaded: Boolean) {
        mIsLoadedMoreRadio = isLoaded
    }

    /**
     * Three gates must all pass: the position is not past the list size, no list has arrived yet
     * through updateRadioListAdapter, and the presenter's flag is still 0. The flag is set to 1
     * before the request, so later page selections do not repeat it. The request starts at 1 and
     * asks for one more row than is loaded: with 10 stations it asks for rows 1 to 11. A position
     * equal to the size (10 with 10 loaded) still passes the first check, because it is not
     * greater.
     */
    override fun getRadioList(position: Int) {
        // Load more radios only while the position is still within the loaded list
        var isMaxSizeReached = false

        if (position > mPresenter.radioDetailListDao.size) {
            isMaxSizeReached = true
        }

        if (!isMaxSizeReached && !mIsLoadedMoreRadio) {

            if (mPresenter.flagRadioList == 0) {

                mPresenter.setFlagRadioList(1)
                val authToken = mPresenter.authorization
                val categoryId = mPresenter.categoryId

                val start = 1
                val rows = mPresenter.radioDetailListDao.size  + 1
                mPresenter.performGetRadioList(authToken, categoryId, start, rows)
            }
        }
    }

    /**
     * Posts the counter request to the main thread's queue with a zero delay, so it runs after the
     * current work (such as a page change) has finished, not inline. The platform string sent with
     * it comes from resources.
     */
    override fun hitContentCounter(authorization: String, imei: String?, type: String, contentId: Int) {
        val handler = Handler()
        handler.postDelayed({
            val os = resources.getString(R.string.all_android_platform)
            mPresenter.performHitContentCounter(authorization, imei, type, contentId, os)
        }, TimeUnit.MINUTES.toMillis(0))

    }

    fun markRecentPlayLive(type: String, contentId: Int) {
        mPresenter.markRecentPlayLive(type, contentId)
    }

    /**
     * Publishes the counter result to other EventBus subscribers as a radio-player event, then
     * logs the analytics event with the user id.
     */
    override fun setAnalyticContentCounter(hitContentCounterDao: HitContentCounterDao, category: String, event: String, label: String) {
        val messageEvent = HitContentCounterMessageEvent(hitContentCounterDao, HitContentCounterMessageEvent.ContentCounterEvent.RADIO_PLAYER)
        EventBus.getDefault().post(messageEvent)
        setAnalyticEvent(category, event, label, mPresenter.userId)
    }

    /**
     * Rebuilds the pager for the presenter's current list. The page margin is minus half the
     * screen width, computed in integer steps: a 1080 px screen gives 1080 / 4 * 2 = 540, so -540,
     * which pulls neighbouring pages into view around the centred one. It then counts a hit and
     * marks a recent play for the current station, whose id must be non-null or these lines throw.
     */
    override fun updateRadioPlayerAdapter() {

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val margin = -(displayMetrics.widthPixels / 4 * 2)
        vpCollapsPlayerRadio.pageMargin = margin

        val authToken = mPresenter.authorization
        val imei = getUUID()
        val type = resources.getString(R.string.type_radio)

        hitContentCounter(authToken, imei, type, mPresenter.radioDetailListDao[mPresenter.bannerPosition].id!!)
        val id: Int = mPresenter.radioDetailListDao[mPresenter.bannerPosition].id!!
        markRecentPlayLive("radio", id)

        // A new adapter is created on every call, with a page size argument of 2 dp converted to
        // pixels by the presenter.
        mPagerAdapter = RadioPlayerPagerAdapter(this, supportFragmentManager, mPresenter.dpToPixels(2))
        mPagerAdapter?.addRadioList(mPresenter.radioDetailListDao)
        // Keeps three pages on each side of the current one alive.
        vpCollapsPlayerRadio.offscreenPageLimit = 3
        vpCollapsPlayerRadio.adapter = mPagerAdapter
        // The listener below is added only after this jump, so its onPageSelected is not triggered
        // by the initial selection and does not play or count that station a second time.
        vpCollapsPlayerRadio.setCurrentItem(mPresenter.bannerPosition, true)
        mPageChangeListener?.let { vpCollapsPlayerRadio.removeOnPageChangeListener(it) }
        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Runs on every scroll callback while the last loaded page is the current
                // position: if the server reports more stations than are loaded and no extra list
                // has arrived, it refreshes the header and reloads detail, and reloads comments
                // only for a logged-in user.
                if (position == mPresenter.radioDetailListDao.size - 1) {
                    if (mPresenter.totalRadioList > mPresenter.radioDetailListDao.size && !mIsLoadedMoreRadio) {
                        initRadioMiniPlayerView()

                        val currentPosition = mPresenter.bannerPosition
                        mPresenter.radioDetailListDao[currentPosition].id?.let {
                            mPresenter.performGetRadioDetail(it.toInt())

                            if (mPresenter.loggedInStatus) {
                                mCommentAdapter.clearComment()
                                mPresenter.performGetCommentList(it.toInt(), "radios")
                            }
                        }
                    }
                }
                // Forwards the scroll offset so the adapter can scale the pages as they move.
                if (mPagerAdapter != null) {
                    mPagerAdapter!!.onPageScaleListener(positionOffset, position)
                }
            }

            // getRadioList sees the new position before it is saved; saveBannerPosition must come
            // before playRadio and the lines after it, because they all read the current station
            // through bannerPosition.
            override fun onPageSelected(position: Int) {

                getRadioList(position)
                limit+=1
                mPresenter.saveBannerPosition(position)
                playRadio()

                val authToken = mPresenter.authorization
                val imei = getUUID()
                val type = resources.getString(R.string.type_radio)
                hitContentCounter(authToken, imei, type, mPresenter.radioDetailListDao[mPresenter.bannerPosition].id!!)
                val id: Int = mPresenter.radioDetailListDao[mPresenter.bannerPosition].id!!
                markRecentPlayLive("radio", id)

                initRadioMiniPlayerView()

                val currentPosition = mPresenter.bannerPosition
                mPresenter.radioDetailListDao[currentPosition].id?.let {
                    mPresenter.performGetRadioDetail(it.toInt())

                    // The list is cleared before fetching, so the previous station's comments do
                    // not stay on screen under the new one.
                    mCommentAdapter.clearComment()
                    mPresenter.performGetCommentList(it.toInt(), "radios")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }
        mPageChangeListener = pageChangeListener
        vpCollapsPlayerRadio.addOnPageChangeListener(pageChangeListener)
    }

    override fun updateRadioListAdapter(radioDaos: List<RadioDetailDao>?) {
        // Set even when the list is null, which also stops any further load-more attempts.
        mIsLoadedMoreRadio = true
        if (radioDaos != null && mPagerAdapter != null) {
            mPagerAdapter!!.updateRadioList(radioDaos)
        }
    }

    override fun initGoogleAdView() {
        clGoogleAds?.visibility = View.VISIBLE

        // Any earlier ad view is removed first, so repeated calls leave exactly one
        // medium-rectangle ad in the container.
        llGoogleAdsContent?.removeAllViews()
        val googleAdSize: AdSize = AdSize.MEDIUM_RECTANGLE
        val googleAdId = "YOUR_AD_UNIT_ID"
        val googleAdView = createAdView(googleAdSize, googleAdId)
        llGoogleAdsContent?.addView(googleAdView)
    }

    /**
     * The base activity handles the click first; each branch here then matches one view id.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.ivGoogleAdsClose -> {
                clGoogleAds?.visibility = View.GONE
            }

            R.id.ivRadioPlayerPlaylistState -> {
                // Play and pause go through the notification service, which keeps the notification
                // controls in step with the player.
                CustomNotificationService.setUpPauseNotificationPlayer("radio-player")
            }

            R.id.ivRadioPlayerRelatedVideoMore -> {
                SeeMoreVideoActivity.intentToSeeMoreVideoActivity(this)
            }

            R.id.ivRadioPlayerPodcastMore -> {
                // The see-more screen opens only when the related podcast data carries a category
                // id.
                val podcastCategoryID = mPresenter.podcastContentDao.data?.categoryID

                podcastCategoryID?.let {
                    SeeMorePodcastActivity.intentToSeeMorePodcastActivity(this, it, 0)
                }
            }
        }
    }

    /**
     * Asks the pager adapter for the page object at the given position; the cast assumes every
     * page of this pager is a RadioPlayerFragment.
     */
    override fun performRadioPlayerFragment(position: Int): RadioPlayerFragment {
        if (mPagerAdapter != null) {
            val container: ViewGroup = vpCollapsPlayerRadio
            return mPagerAdapter!!.instantiateItem(container, position) as RadioPlayerFragment
        }
        return mPagerAdapter!!.instantiateItem(vpCollapsPlayerRadio, position) as RadioPlayerFragment
    }

    /**
     * Logs a share analytics event with the current station's name, then opens the share sheet for
     * the current banner position.
     */
    override fun performShareRadioPlayer(radioId: Int, radioName: String, position: Int, imageUrl: String) {
        val content = mPresenter.radioDetailListDao[mPresenter.bannerPosition].name
        val action = resources.getString(R.string.analytic_share)
        val userId = mPresenter.userId
        setAnalyticEvent(RadioPlayerActivity.TAG, content, action, userId)
        showBottomSheetDialog(radioId, imageUrl, radioName, mPresenter.bannerPosition)
    }

    /**
     * Builds one labelled copy of a plain-text send intent for each app that handles it. A fixed
     * set of package names, compared ignoring case, each gets its own tag in the share link
     * formatted from link_share_radio and the radio id; any other package gets an empty tag. The
     * LabeledIntent constructor copies the intent, so each entry keeps the component and text it
     * had in its own pass through the loop.
     */
    fun onShareClick(radioId: Int) {
        val sharingIntent = Intent()
        sharingIntent.action = android.content.Intent.ACTION_SEND
        sharingIntent.type = "text/plain"
        sharingIntent.flags = android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION

        val pm = packageManager
        val resolveInfo = pm.queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY)
        val newTxtShareIntents = java.util.ArrayList<LabeledIntent>()

        for (info in resolveInfo) {
            val head = info.activityInfo
            val packName = head.packageName

            sharingIntent.component = ComponentName(packName, info.activityInfo.name)

            var shareBody = ""

            if (packName.equals("com.whatsapp", ignoreCase = true)) {
                shareBody = resources.getString(R.string.link_share_radio, radioId, "whatsapp")
            } else if (packName.equals("com.twitter.android", ignoreCase = true)) {
                shareBody = resources.getString(R.string.link_share_radio, radioId, "twitter")
            } else if (packName.equals("com.facebook.katana", ignoreCase = true)) {
                shareBody = resources.getString(R.string.link_share_radio, radioId, "facebook")
            } else if (packName.equals("com.Slack", ignoreCase = true)) {
                shareBody = resources.getString(R.string.link_share_radio, radioId, "slack")
            } else if (packName.equals("android.messaging", ignoreCase = true)) {
                shareBody = resources.getString(R.string.link_share_radio, radioId, "message")
            } else if (packName.equals("com.instagram.android", ignoreCase = true)) {
                shareBody = resources.getString(R.string.link_share_radio, radioId, "instagram")
            } else if (packName.equals("jp.naver.line.android", ignoreCase = true)) {
                shareBody = resources.getString(R.string.link_share_radio, radioId, "line")
            } else {
                shareBody = resources.getString(R.string.link_share_radio, radioId, "")
            }

            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody)
            newTxtShareIntents.add(LabeledIntent(sharingIntent, packName, info.loadLabel(pm), info.icon))
        }

        // After the loop sharingIntent still carries the component and text from the last app in
        // the query; the chooser wraps it and lists the labelled copies as extra entries.
        val openInChooser = Intent.createChooser(sharingIntent, "share via")
        val resInfo = newTxtShareIntents.toTypedArray<LabeledIntent>()
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, resInfo)

        // If no app resolves the intent, the chooser is not shown and nothing happens.
        if (sharingIntent.resolveActivity(packageManager) != null) {
            startActivity(openInChooser)
        }



    }
    /**
     * Shows a bottom sheet with two actions for the station at position. The generic share action
     * only logs any exception it throws. The story action uses the header logo when it holds a
     * bitmap, or a bundled fallback image otherwise, and starts the result with request code 0
     * only if an app can handle it.
     */
    private fun showBottomSheetDialog(radioId: Int, imageUrl: String, radioName: String, position: Int) {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_share_layout, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.textViewShareVia).setOnClickListener {
            try {
                onShareClick(radioId)
            } catch (e: Exception) {
                e.message?.let { Log.d("SHARE", it) }
            }
        }


        view.findViewById<TextView>(R.id.textViewInstagram).setOnClickListener {

            val drawable: BitmapDrawable
            // The playlist logo is used only when it shows a loaded bitmap.
            if(findViewById<ImageView>(R.id.ivRadioPlayerPlaylistLogo)?.drawable is BitmapDrawable) {
                drawable = findViewById<ImageView>(R.id.ivRadioPlayerPlaylistLogo).drawable as BitmapDrawable
            }
            else {
                // Used while the logo is still loading or holds a non-bitmap drawable.
                drawable = BitmapDrawable(resources,BitmapFactory.decodeResource(resources, R.drawable.ic_not_match))
            }

            val intent = ShareInstagramUtil.shareToInstagramStory(this@RadioPlayerActivity, drawable,
                    mPresenter.radioDetailListDao[position].name)

            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult(intent, 0)
            }
        }


        dialog.show()
    }

    override fun showProgressbar(isShown: Boolean) {
        // The spinner and the pager are never shown together.
        llProgressbarAll?.visibility = if (isShown) View.VISIBLE else View.GONE
        vpCollapsPlayerRadio.visibility = if (isShown) View.GONE else View.VISIBLE

    }

    /**
     * Hides the pager and fills the error panel. The retry listener set here replaces the one from
     * initEvent: it hides the panel, shows the spinner and reruns initView with a fresh deep-link
     * check, which on the normal path rebuilds the pager and swaps its page listener.
     */
    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        vpCollapsPlayerRadio.visibility = View.GONE
        llErrorHandling?.visibility = View.VISIBLE
        ImageUtil.loadImage(this, errorIcon, ivErrorHandlingIcon!!)
        tvErrorHandlingMessage?.setText(errorMessage)
        tvErrorHandlingStatus?.setText(errorStatus)
        btnErrorHandlingRetry?.setOnClickListener {
            llErrorHandling?.visibility = View.GONE
            vpCollapsPlayerRadio.visibility = View.VISIBLE
            showProgressbar(true)
            initView(Branch.isAutoDeepLinkLaunch(this))
        }
    }

    override fun setLikeStatus(authorization: String, contentId: Int, type: String) {
        mPresenter.performSetLikeStatus(authorization, contentId, type)
    }

    /**
     * Routes a like result by type. Any type other than "comments" updates the toolbar and the
     * pager data for the station at currentPosition. A reply updates that reply's row in the
     * dialog; a root comment goes to the dialog while it is shown and to the comment list
     * otherwise. A null position updates nothing in the reply and list cases.
     */
    override fun updateLikeStatusRadioDao(currentPosition: Int, likeStatus: Int, type: String, position: Int?, isReply: Boolean) {
        when {
            type != "comments" -> {
                val contentId = mPresenter.radioDetailListDao[currentPosition].id!!

                setUpLikeStatus(likeStatus)
                if (mPagerAdapter != null) {
                    mPagerAdapter!!.updateDataRadioList(false, contentId, 0, likeStatus)
                }
            }

            else -> {
                if (isReply) {
                    position?.let { mReplyDialog.updateLikeStatusReplyComment(likeStatus, it) }
                } else {
                    if (isReplyDialogShowed) {
                        mReplyDialog.updateLikeStatusComment(likeStatus)
                    } else {
                        position?.let { mCommentAdapter.updateLikeStatus(likeStatus, it) }
                    }
                }
            }
        }
    }

    override fun setUpLikeStatus(likeStatus: Int) {
        // Only a status of exactly 1 shows as liked; 0 or any other value shows as not liked.
        lbToolbarPlayerLike.setLiked(likeStatus == 1)
    }

    /**
     * The section is hidden only when the total is exactly 0; a null dao or a null total compares
     * as not 0 and leaves it visible. In that case the adapter data is not updated, because both
     * the list and the total are required, but the recycler is still configured.
     */
    override fun updateRelatedPodcastAdapter(relatedPodcast: RelatedPodcastDao?) {
        llRadioPlayerRelatedPodcast.visibility = if (relatedPodcast?.totalPodcast == 0) View.GONE else View.VISIBLE

        if (relatedPodcast?.totalPodcast != 0) {
            if (relatedPodcast?.dataPodcast != null && relatedPodcast.totalPodcast != null) {
                mRelatedPodcastAdapter.updateDataPodcastCategory(relatedPodcast.dataPodcast!!, relatedPodcast.totalPodcast!!.toInt())
            }

            rvRadioPlayerRelatedPodcast.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rvRadioPlayerRelatedPodcast.adapter = mRelatedPodcastAdapter
            rvRadioPlayerRelatedPodcast.isNestedScrollingEnabled = false
        }
    }

    /**
     * Same rule as the podcast section: only a total of exactly 0 hides it, and the video list is
     * handed to the adapter as a new mutable list.
     */
    override fun updateRelatedVideoAdapter(relatedVideo: RelatedVideoDao?) {
        llRadioPlayerRelatedVideo.visibility = if (relatedVideo?.totalVideo == 0) View.GONE else View.VISIBLE

        if (relatedVideo?.totalVideo != 0) {
            if (relatedVideo?.dataVideo != null) {
                mRelatedVideoAdapter.updateDataVideo(relatedVideo.dataVideo!!.toMutableList())
            }

            rvRadioPlayerRelatedVideo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rvRadioPlayerRelatedVideo.adapter = mRelatedVideoAdapter
            rvRadioPlayerRelatedVideo.isNestedScrollingEnabled = false
        }
    }

    /**
     * This section has no visibility toggle; the adapter also receives the category id from the
     * launch intent.
     */
    override fun updateRelatedRadioAdapter(relatedRadio: RelatedRadioDao?) {
        if (relatedRadio?.totalRadioList != 0) {
            if (relatedRadio?.dataRadio != null && relatedRadio.totalRadioList != null) {
                mRelatedRadioAdapter.updateDataRadio(relatedRadio.dataRadio!!, relatedRadio.totalRadioList!!.toInt(), getExtraArgumentsCategoryId(), relatedRadio.totalRadioList)
            }

            rvRadioPlayerRelatedRadio.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rvRadioPlayerRelatedRadio.adapter = mRelatedRadioAdapter
            rvRadioPlayerRelatedRadio.isNestedScrollingEnabled = false
        }
    }

    /**
     * A "radios" result that is empty leaves the current list as it is. A "comments" result marks
     * the reply dialog as open and shows it even when there are no replies yet.
     */
    override fun updateCommentList(commentList: List<CommentDao>, targetType: String) {
        when(targetType) {
            "radios" -> {
                if (commentList.isNotEmpty()) {
                    mCommentAdapter.updateComment(commentList)
                }
            }

            "comments" -> {
                if (commentList.isNotEmpty()) {
                    mReplyDialog.updateCommentList(commentList)
                }
                isReplyDialogShowed = true
                mReplyDialog.show()
            }
        }
    }

    /**
     * A new top-level comment clears the input box and is added to the list, followed by a full
     * refresh; a reply goes to the open dialog.
     */
    override fun updateComment(comment: CommentDao) {
        when(comment.targetType) {
            "radios" -> {
                etCommentContent.setText("")
                mCommentAdapter.addComment(comment)
                mCommentAdapter.notifyDataSetChanged()
            }

            "comments" -> {
                mReplyDialog.updateComment(comment)
            }
        }
    }

    override fun onDestroy() {
        // The presenter is unbound and the bus unregistered so that late responses and events do
        // not reach a destroyed activity.
        super.onDestroy()
        mPresenter.unbind()
        EventBus.getDefault().unregister(this)
    }

    override fun onCommentClicked(comment: CommentDao, position: Int) {
        showReplyDialog(comment, position)
    }

    override fun onLikeClicked(comment: CommentDao, position: Int) {
        if (mPresenter.loggedInStatus) {
            // The type "comments" and the list position let updateLikeStatusRadioDao route the
            // result back to this row.
            mPresenter.performSetLikeStatus(mPresenter.authorization, comment.id!!, "comments", position)
        } else {
            Toast.makeText(this, "You need login to like comment", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onReplyClicked(comment: CommentDao, position: Int) {
        showReplyDialog(comment, position)
    }

    override fun onUserClicked(comment: CommentDao) {
        // The profile opens only when the comment has an SSO id, passed under the "sso_id" extra.
        comment.ssoId?.let {
            startActivity<AuthorProfileActivity>("sso_id" to it)
        }
    }


    /**
     * Uses the presenter's contentId instead of the current list item, with type "Radio"; the
     * result is routed through the non-comment branch of updateLikeStatusRadioDao.
     */
    override fun setToolbarLikeStatus() {
        val authToken = mPresenter.authorization
        val id = mPresenter.contentId
        val type = "Radio"
        mPresenter.performSetLikeStatus(authToken, id, type)
    }

    /**
     * Shares only when the current station has an image URL; its id and name must then be non-null
     * or these lines throw. The position passed is the presenter's radioLastPosition, not
     * bannerPosition.
     */
    override fun onShareMenuToolbar() {

        if (mPresenter.radioDetailListDao[mPresenter.bannerPosition].imageUrl != null) {
            val contentId : Int = mPresenter.radioDetailListDao[mPresenter.bannerPosition].id!!
            val contentName : String = mPresenter.radioDetailListDao[mPresenter.bannerPosition].name!!
            val contentPosition : Int = mPresenter.radioLastPosition
            val contentImage : String = mPresenter.radioDetailListDao[mPresenter.bannerPosition].imageUrl!!

            performShareRadioPlayer(
                    contentId,
                    contentName,
                    contentPosition,
                    contentImage
            )
        }
    }

    /**
     * Does nothing while the presenter reports a reply fetch in progress, so quick repeat taps do
     * not reinitialise the dialog mid-load. The three callbacks like a reply (flagged as a reply,
     * at its row in the dialog), like the root comment (at its row in the main list) and post a
     * reply targeting the root comment's id.
     */
    private fun showReplyDialog(comment: CommentDao, position: Int) {

        if (!mPresenter.isReplyLoading()) {
            mReplyDialog.initView(comment,
                    { replyComment, replyPosition ->
                        mPresenter.performSetLikeStatus(mPresenter.authorization, replyComment.id!!, "comments", replyPosition, true)
                    },
                    {
                        mPresenter.performSetLikeStatus(mPresenter.authorization, it, "comments", position)
                    },
                    {
                        val commentPost = PostComment(it, comment.id, "comments")
                        mPresenter.performPostComment(commentPost)
                    }, mPresenter.loggedInStatus)

            // On close, the dialog's reply count, like count and liked state are copied back into
            // the root comment and its row is refreshed; the flag is cleared so later like results
            // go to the list again.
            mReplyDialog.setOnCloseListener { totalReply, likes, statusLiked ->
                isReplyDialogShowed = false
                comment.totalReplies = totalReply
                comment.totalLikes = likes
                comment.statusLiked = statusLiked

                mCommentAdapter.updateComment(comment, position)
            }

            // The fetch result arrives in updateCommentList with target "comments", which is what
            // shows the dialog.
            mPresenter.performGetCommentList(comment.id, "comments")
        }
    }

    /**
     * Sticky, so the most recent event is also delivered right when the activity registers; the
     * current station's id must be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: VideoMessageEvent) {
        val contentId = mPresenter.radioDetailListDao[mPresenter.bannerPosition].id
        event.setUpVideoplayerLikeStatus(mPagerAdapter, contentId!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEventRadioPlayingStatus(event: RadioPlayerPlayingStatusMessageEvent) {
        // The event updates the header's play/stop button.
        event.setUpRadioPlayerPlayingStatus(this, ivRadioPlayerPlaylistState)
    }

    override fun finish() {
        // When nothing sits below this activity in the task, the main screen is started first so
        // that closing the player does not leave the app.
        if (isTaskRoot) {
            startActivity<MainActivity>()
        }
        super.finish()
    }

    /**
     * Shows a non-cancelable dialog with the given title and message. For a logged-in user OK
     * opens the main screen with the argument 4 and leaves the dialog open; otherwise OK only
     * dismisses it. The close icon always dismisses.
     */
    override fun showCustomDialog(isLoggedIn: Boolean, title: Int, message: Int) {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.view_dialog_box)

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvMessage = dialog.findViewById<TextView>(R.id.tvCustomDialogMessage)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvCustomDialogTitle)
        val btnOk = dialog.findViewById<Button>(R.id.btnCustomDialogAgree)
        val ivClose = dialog.findViewById<ImageView>(R.id.ivCustomDialogClose)

        tvMessage.setText(message)
        tvTitle.setText(title)
        btnOk.text = resources.getString(R.string.all_ok)
        ivClose.visibility = View.VISIBLE

        btnOk.setOnClickListener {
            if (isLoggedIn) {
                MainActivity.intentToMainActivity(this, 4)
            } else {
                dialog.dismiss()
            }
        }

        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    override fun performLoggedIn() {
        // Reruns the comment-section setup so the logged-in input panel replaces the join prompt.
        initView()
    }
    override fun setFragmentLikeStatus(likeStatus: Int) {
        
    }

    companion object {
        const val TAG = "Radio Player"
        const val EXTRA_CATEGORY_ID = "category-id"

        /**
         * The context must be an Activity, because it is cast for the shared-element transition
         * named by transition_player; the category extra is added only when the id is non-null.
         */
        fun intentToRadioPlayerActivity(context: Context?, view: View, categoryId: Int?) {
            val intent = Intent(context, RadioPlayerActivity::class.java)

            val bundle = Bundle().apply {
                categoryId?.let { putInt(EXTRA_CATEGORY_ID, it) }
            }

            intent.putExtras(bundle)

            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, view, context.getString(R.string.transition_player))
            ActivityCompat.startActivity(context, intent, options.toBundle())
        }
    }

    /**
     * Registers this activity as both host and listener of the account SDK, with the app's id and
     * secret from resources, the standard OpenID Connect scopes and the endpoints from
     * BuildConfig. It must run before the join button's Login call.
     */
    private fun initBelsaRoSso() {
        account!!.Init(this,
                this,
                getString(R.string.sso_application_id),
                getString(R.string.sso_application_secret),
                "openid email profile",
                com.mitero.roov.BuildConfig.SSO_AUTH_URL,
                com.mitero.roov.BuildConfig.SSO_TOKEN_URL,
                com.mitero.roov.BuildConfig.SSO_USERINFO_URL,
        )
    }
    override fun onStartLoginListener()
    {
    }
    override fun onInitializeAccountListener()
    {
    }
    override fun onAuthFailedListener(error : String)
    {
        // Shows the SDK's error text as given.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
    override fun onErrorListener(error : String)
    {
    }
    override fun onCanceledListener()
    {
    }

    /**
     * Stores the SDK's user info JSON in the presenter when present. runOnUiThread runs the block
     * at once on the main thread and posts it otherwise. The app-side login is sent only when both
     * the SDK user id and the stored "custom-uuid" preference exist; the user id is saved first,
     * then the access token, the "login" action, the UUID and the Android version code go to the
     * presenter. If either value is missing, nothing further happens.
     */
    override fun onAuthorizedAndUserInfoFetched(token: String) {

        val mPrefHelper = PrefHelper(this)
        val userInfo = this.account.GetUserInfoJSON()
        if (userInfo != null)
        {
            this.mPresenter.setSsoDao(userInfo)
        }

        this.runOnUiThread {
            val ssoUserID = this.account.GetUserID()
            if (ssoUserID != null)
            {
                val customUUID = mPrefHelper.getPreferences("custom-uuid")
                if (customUUID != null)
                {
                    mPrefHelper.savePreferences("user-id", ssoUserID)

                    val accessToken = this.account.GetAccessTokenFromSDK()
                    this.mPresenter.performLoginSso(accessToken, "login", customUUID!!, ConstantsUtil.VERSION_CODE_ANDROID)

                }
            }
        }
    }

    override fun onSignOut() {
    }

}
