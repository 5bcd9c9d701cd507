/*
 * Plays one video item and hosts its comments, author panel, share sheet and a list of further
 * videos. The activity is the view for a presenter created in initView. The presenter supplies the
 * video through getDataVideoDao and calls back into methods such as updateCommentList,
 * updateComment, showVideoContentList and updatePostSubscribe. Playback goes through a shared
 * VideoPlayer instance: non-embedded videos play in an ExoPlayer view that moves between the page
 * layout and a full-screen dialog, while embedded ones load in a WebView. Login runs through an
 * account SDK wrapper set up in onCreate, and its token callback signs the user in through the
 * presenter.
 */
package com.mitero.roov.activity

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.gms.ads.AdSize
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mitero.roov.R
import com.mitero.roov.adapter.ContentCommentAdapter
import com.mitero.roov.adapter.VideoPlayerAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.bus.HitContentCounterMessageEvent
import com.mitero.roov.bus.VideoMessageEvent
import com.mitero.roov.contract.VideoPlayerContract
import com.mitero.roov.customview.CommentReplyDialog
import com.mitero.roov.customview.WebChromeClientView
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.goneIf
import com.mitero.roov.helper.extension.loadFromResource
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.helper.extension.subscribe
import com.mitero.roov.helper.extension.unsubscribe
import com.mitero.roov.helper.extension.visible
import com.mitero.roov.helper.extension.visibleIf
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.listener.VideoPlayerListener
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataVideoDao
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.VideoPlayer
import com.mitero.roov.presenter.VideoPlayerPresenter
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ErrorUtil
import com.mitero.roov.util.KeyboardUtil
import com.mitero.roov.util.ShareInstagramUtil
import com.belsaro.account.rctiaccountsdk.RCTIAccountFragmentWrapper
import com.belsaro.account.rctiaccountsdk.RCTIListener

import io.branch.referral.Branch

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_video_player.*
import kotlinx.android.synthetic.main.bottom_sheet_share_layout.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements the presenter's view contract and the listeners for the player, comment rows, account
 * SDK tokens and the related-videos adapter, so all of those call back into this one instance.
 */
class VideoActivity : BaseActivity(), VideoPlayerContract.View, VideoPlayerListener,
    ContentCommentAdapter.OnCommentClickListener, RCTIListener.TokenListener, VideoPlayerAdapter.Listener {

  /**
   * Resume window and position are written in onSaveInstanceState and read back in onCreate under
   * the companion keys.
   */
  private var mResumePosition: Long = 0
  private var mResumeWindow: Int = 0
  /**
   * True while the player view sits inside mFullScreenDialog; openFullscreenDialog and
   * closeFullscreenDialog set it, and the dialog's back handler and the fullscreen button read it.
   */
  private var mExoPlayerFullscreen = false

  /**
   * Created and bound in initView during onCreate; the callbacks below read video data through it,
   * so none of them may run before onCreate.
   */
  private lateinit var mPresenter: VideoPlayerContract.Presenter
  /**
   * Built only when a non-embedded video is set up; openFullscreenDialog and closeFullscreenDialog
   * check the embed status first, so for embedded videos they never touch it.
   */
  private lateinit var mFullScreenDialog: Dialog
  /**
   * Holds the portrait layout params of the player area with the 16:9 height from initView, so
   * leaving landscape can restore them.
   */
  private lateinit var mRelativeLayoutParams: RelativeLayout.LayoutParams
  private var mPrefHelper: PrefHelper? = null
  /**
   * Adapter for top-level comments on the video; reply lists go to mReplyDialog instead.
   */
  private val mCommentAdapter by lazy { ContentCommentAdapter() }
  private var isReplyDialogShowed = false

  /**
   * One reply dialog reused for every comment; showReplyDialog re-initialises it with the clicked
   * comment each time.
   */
  private val mReplyDialog by lazy { CommentReplyDialog(this) }
  /**
   * Account SDK wrapper for login, configured in onCreate with this activity as both context and
   * token listener.
   */
  private val account = RCTIAccountFragmentWrapper()

  /**
   * doLoadMore requests further videos only while this is empty.
   */
  private var searchItem = ""

  /**
   * Set just before the swipe-to-refresh restart so onDestroy leaves the shared player running for
   * the replacing instance.
   */
  private var isRelaunching = false


  /**
   * Built on first access, which also attaches it and a vertical layout manager to rvSeeMoreVideo.
   */
  private val mAdapter by lazy {
    VideoPlayerAdapter().apply {
      listener = this@VideoActivity
      rvSeeMoreVideo.adapter = this
      rvSeeMoreVideo.layoutManager = LinearLayoutManager(this@VideoActivity)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_video_player)
    // initView creates the presenter, so it must run before anything that reads mPresenter.
    initView()
    initEvent()
    initBelsaRoSso()

    // The restored values are read after initView, so they have no effect on the first setup of
    // the player.
    if (savedInstanceState != null) {
      mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW)
      mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION)
      mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN)
    }
  }

  override fun onResume() {
    super.onResume()
    setAnalyticScreenName(TAG)
  }

  override fun onPause() {
    super.onPause()
    // The shared player receives false through its play/pause setter only when a video is
    // connected.
    if (VideoPlayer.getInstanceVideoExoplayerListener().isVideoConnected()) {
      VideoPlayer.getInstanceVideoExoplayerListener().setPlayPauseVideoPlayer(false)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // The player outlives this activity, so it is stopped and a VideoMessageEvent posted only on a
    // real exit; during a refresh restart isRelaunching keeps it alive for the new instance.
    if (!isRelaunching && VideoPlayer.getInstanceVideoExoplayerListener().isVideoConnected()) {
      VideoPlayer.getInstanceVideoExoplayerListener().stopVideoPlayer()
      EventBus.getDefault().post(VideoMessageEvent())
    }
    webView?.destroy()
    mPresenter.unbind()
  }

  override fun onBackPressed() {
    super.onBackPressed()

    // Runs after the default back handling; if the screen was forced to sensor landscape, the
    // player is moved out of full-screen.
    if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
      closeFullscreenDialog()
    }
  }

  override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
    // Writes the full-screen flag and resume point under the same keys onCreate reads back.
    outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen)
    outState.putInt(STATE_RESUME_WINDOW, mResumeWindow)
    outState.putLong(STATE_RESUME_POSITION, mResumePosition)
    super.onSaveInstanceState(outState, outPersistentState)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    // Landscape stretches the player area, hides system bars and moves the player into the
    // full-screen dialog; portrait restores the saved 16:9 params and moves it back. For embedded
    // videos both dialog calls do nothing because of their embed status check.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      rl_video_player_area.layoutParams = RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
      window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
      hideSystemUiFullScreen()
      openFullscreenDialog()
    } else {
      hideSystemUi()
      rl_video_player_area.layoutParams = mRelativeLayoutParams
      closeFullscreenDialog()
    }
  }

  private fun initView() {
    isToolbarButtonEnable(true)
    setToolbarMenuVisibility(lbToolbarGeneralLike, true)
    setToolbarMenuVisibility(ivToolbarGeneralShare, true)
    initAnalytic()

    val display = windowManager.getDefaultDisplay()
    val outMetrics = Point()
    display.getSize(outMetrics)

    // Player area height follows a 16:9 ratio of the screen width
    mRelativeLayoutParams = rl_video_player_area.layoutParams as RelativeLayout.LayoutParams
    // Integer division runs before the multiply: a 1080-pixel wide display gives 1080 / 16 = 67,
    // then 67 * 9 = 603 pixels; rounding the double leaves the already whole value unchanged.
    mRelativeLayoutParams.height = (outMetrics.x / 16 * 9).toDouble().roundToInt()
    rl_video_player_area.layoutParams = mRelativeLayoutParams

    // The presenter is bound and started before any line below reads getDataVideoDao.
    mPresenter = initPresenter().apply {
      bind(this@VideoActivity)
      start()
    }

    // Counts one view of this content on open; a missing UUID or video type falls back to an empty
    // string and a missing id to 0.
    hitContentCounter(mPresenter.getAuthorization(), getUUID() ?: "",
        mPresenter.getDataVideoDao().videoType ?: "",
        mPresenter.getDataVideoDao().id ?: 0)
    // Branch reports whether the launch came from an auto deep link, which chooses between
    // resolving the link data and building the video page directly.
    initView(Branch.isAutoDeepLinkLaunch(this))

    initCommentView()

    // Pull to refresh restarts the activity with the same intent; isRelaunching is set first so
    // onDestroy does not stop the shared player.
    swVideoActivity.setOnRefreshListener {
      isRelaunching = true
      finish()
      startActivity(intent)
    }

  }

  /**
   * Runs on create and again after login through performLoggedIn, so it switches between the
   * logged-in and logged-out panels and reattaches the adapter each time.
   */
  private fun initCommentView() {
    mPrefHelper = PrefHelper(this)
    ivCommentContentUser.loadFromUrl(mPrefHelper?.getPreferences("my-image"))

    if (mPresenter.getLoggedInStatus()) {
      llCommentLoggedIn.visible()
      llCommentNotLoggedIn.gone()

      // Comments are fetched only for logged-in users, and the non-null assertion throws if the
      // video has no id.
      val id = mPresenter.getDataVideoDao().id!!
      mPresenter.performGetCommentList(id, "videos")
    } else {
      llCommentLoggedIn.gone()
      llCommentNotLoggedIn.visible()
    }

    mCommentAdapter.setOnCommentClickListener(this)
    rvCommentContent.adapter = mCommentAdapter
    rvCommentContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
  }

  /**
   * The handlers registered here read the presenter when they fire, not when they are registered.
   */
  private fun initEvent() {
    btnErrorHandlingRetry.setOnClickListener { }
    setToolbarListener(object : ToolbarListener {

      override fun setToolbarLikeStatus() {
        setLikeStatus(mPresenter.getLoggedInStatus())
      }

      override fun onShareMenuToolbar() {
        val videoID = mPresenter.getDataVideoDao().id ?: 0
        val videoImage = mPresenter.getDataVideoDao().imageUrl ?: ""
        val videoTitle = mPresenter.getDataVideoDao().title ?: ""

        performShareVideo(videoID, videoImage, videoTitle)
      }
    })

    // Only the IME send action posts a comment and consumes the event; other actions return false
    // so the editor keeps its default handling. The field is cleared in updateComment once the new
    // comment comes back.
    etCommentContent.setOnEditorActionListener { view, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEND) {
        KeyboardUtil.hideKeyboard(this, view)

        mPresenter.performPostComment(
            PostComment(view.text.toString(), mPresenter.getDataVideoDao().id!!, "videos"))
        true
      } else {
        false
      }
    }

    // Starts the SDK login; success arrives in onAuthorizedAndUserInfoFetched.
    btnCommentJoin.setOnClickListener {
      account.Login()
    }
  }

  /**
   * Tapping a comment and tapping its reply button both open the same reply dialog for that
   * comment.
   */
  override fun onCommentClicked(comment: CommentDao, position: Int) {
    showReplyDialog(comment, position)
  }

  override fun onReplyClicked(comment: CommentDao, position: Int) {
    showReplyDialog(comment, position)
  }

  /**
   * The row position travels with the like request to the presenter; guests only get a toast.
   */
  override fun onLikeClicked(comment: CommentDao, position: Int) {
    if (mPresenter.getLoggedInStatus()) {
      mPresenter.performSetLikeStatus(
          mPresenter.getAuthorization(), comment.id, "comments", position)
    } else {
      Toast.makeText(this, "You need login to like comment", Toast.LENGTH_SHORT).show()
    }
  }

  override fun onUserClicked(comment: CommentDao) {
    // Comments without an ssoId open nothing.
    comment.ssoId?.let {
      AnkoInternals.internalStartActivity(this, AuthorProfileActivity::class.java, arrayOf("sso_id" to it))
    }
  }

  override fun initPresenter(): VideoPlayerContract.Presenter {
    return VideoPlayerPresenter(this)
  }

  override fun hitContentCounter(authorization: String, imei: String,
      type: String, contentId: Int) {
    // Posting with zero delay to a new Handler on the current looper runs the counter call after
    // the current message finishes rather than inline.
    Handler().postDelayed({
      mPresenter.performHitContentCounter(
          authorization,
          imei,
          type,
          contentId,
          resources.getString(R.string.all_android_platform)
      )
    }, 0)
  }

  /**
   * Called back after a counter hit: refreshes the played count under the player, broadcasts the
   * result as a video counter event on EventBus and logs the analytics event.
   */
  override fun setAnalyticContentCounter(hitContentCounterDao: HitContentCounterDao, category: String, event: String,
      label: String) {
    val count = mPresenter.getDataVideoDao().played ?: 0
    tv_radio_player_playing_count.text = getString(R.string.all_playing_videos, count)
    EventBus.getDefault().post(
        HitContentCounterMessageEvent(
            hitContentCounterDao,
            HitContentCounterMessageEvent.ContentCounterEvent.VIDEO_CONTENT
        )
    )

    setAnalyticEvent(category, event, label, mPresenter.getUserId())
  }

  override fun getRootView(): View = findViewById(android.R.id.content)

  override fun initView(isDeeplink: Boolean) {
    // Deep-link launches hand the referring params to the presenter and start a version check
    // instead of building the player; otherwise the page is built from the current video data.
    if (isDeeplink) {
      mPresenter.setDeeplinkDao(Branch.getInstance().latestReferringParams.toString())
      mPresenter.performCheckVersion(ConstantsUtil.VERSION_CODE_ANDROID)
    } else {
      tv_radio_player_playing_count?.let {
        val count = mPresenter.getDataVideoDao().played ?: 0
        it.text = getString(R.string.all_playing_videos, count)
      }

      VideoPlayer.getInstanceVideoExoplayerListener().setVideoPlayerListener(this)

      setSubTitle(mPresenter.getDataVideoDao().title ?: "")
      val embedStatus = mPresenter.getDataVideoDao().embedStatus

      // With no embed status, neither the WebView nor the player is set up or toggled.
      if (embedStatus != null) {
        rlWebViewContent?.visibleIf(embedStatus == IS_VIDEO_EMBEDDED)
        flVideoPlayerContent?.goneIf(embedStatus == IS_VIDEO_EMBEDDED)

        // Status "1" loads the video page in the WebView; any other value plays fileUrl in the
        // shared player, initialising it only if no video is connected, then prepares the
        // full-screen dialog and button.
        when (embedStatus) {
          IS_VIDEO_EMBEDDED -> {
            setUpEmbeddedVideo()
          }
          else -> {
            if (!VideoPlayer.getInstanceVideoExoplayerListener().isVideoConnected()) {
              VideoPlayer.getInstanceVideoExoplayerListener().initVideoPlayer(this)
            }

            VideoPlayer.getInstanceVideoExoplayerListener().playVideoPlayer(
                exoVideoPlayerContent,
                mPresenter.getDataVideoDao().fileUrl ?: "",
                true
            )
            initFullscreenDialog()
            initFullscreenButton()
          }
        }
      }

      ivProfileAuthorAvatar.loadFromUrl("http" + mPresenter.getDataVideoDao().authorDao?.image?.substringAfter("http"))
      tvProfileAuthorUserName.text = mPresenter.getDataVideoDao().authorDao?.name
      // A subscribeStatus of 1 calls the button's unsubscribe extension and any other value,
      // including null, calls subscribe; updatePostSubscribe and onActivityResult use the same
      // mapping.
      if (mPresenter.getDataVideoDao().subscribeStatus == 1) {
        btnProfileAuthorSubscribe.unsubscribe()
      } else {
        btnProfileAuthorSubscribe.subscribe()
      }

      ivProfileAuthorAvatar.setOnClickListener {
        mPresenter.getDataVideoDao().authorDao?.ssoId?.let {
          // Opening the profile for a result lets onActivityResult pick up a subscription change
          // made there.
          AnkoInternals.internalStartActivityForResult(this, AuthorProfileActivity::class.java, REQUEST_AUTHOR_PROFILE, arrayOf("sso_id" to it))
        }
      }

      tvProfileAuthorUserName.setOnClickListener {
        mPresenter.getDataVideoDao().authorDao?.ssoId?.let {
          AnkoInternals.internalStartActivityForResult(this, AuthorProfileActivity::class.java, REQUEST_AUTHOR_PROFILE, arrayOf("sso_id" to it))
        }
      }

      pbProfileAuthorSubscribe.gone()

      // The subscribe button shows only when the author has a userId, which the subscribe request
      // is built from.
      btnProfileAuthorSubscribe.visibleIf(mPresenter.getDataVideoDao().authorDao?.userId != null)
      btnProfileAuthorSubscribe.setOnClickListener {
        if (mPresenter.getLoggedInStatus()) {
          mPresenter.getDataVideoDao().authorDao?.userId?.let {
            mPresenter.performPostSubscribe(SubscribeRequest(it))
          }
        } else {
          Toast.makeText(this, "You need login to subscribe!", Toast.LENGTH_SHORT).show()
        }
      }

      initLoggedinView()
      isToolbarButtonEnable(true)
    }
  }

  /**
   * Shows a spinner until a page finishes, keeps every navigation inside the WebView by returning
   * false, and lets the chrome client change the screen orientation when the page enters or leaves
   * its own full screen.
   */
  override fun setUpEmbeddedVideo() {
    pbWebview?.visible()

    val client = WebChromeClientView(webView, flWebViewContent)
    webView?.setWebViewClient(object : WebViewClient() {

      override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        pbWebview.gone()
      }

      override fun shouldOverrideUrlLoading(
          view: WebView,
          request: WebResourceRequest): Boolean {
        return false
      }
    })

    if (mPresenter.getDataVideoDao().fileUrl != null) {
      webView?.loadUrl(mPresenter.getDataVideoDao().fileUrl)
    }

    client.setWebChromeListener(object : WebChromeClientView.WebChromeListener {
      override fun onScreenStatusWebView(requestedOrientation: Int) {
        this@VideoActivity.requestedOrientation = SCREEN_ORIENTATION_SENSOR
        this@VideoActivity.requestedOrientation = requestedOrientation
      }
    })

    webView?.setWebChromeClient(client)
    webView.settings.apply {
      javaScriptEnabled = true
      domStorageEnabled = true
      setAppCacheEnabled(true)
      javaScriptCanOpenWindowsAutomatically = true
    }
  }

  override fun initGoogleAdView() {
    clGoogleAds?.visibility = View.VISIBLE

    // Clearing the container first leaves exactly one banner after repeated calls.
    llGoogleAdsContent?.removeAllViews()

    val view = createAdView(AdSize.LARGE_BANNER, "YOUR_AD_UNIT_ID")
    llGoogleAdsContent?.addView(view)
  }

  override fun initLoggedinView() {
    // Both branches load the banner; only logged-in users also get the video's like state applied.
    if (mPresenter.getLoggedInStatus()) {
      setUpLikeStatus(mPresenter.getDataVideoDao().likeStatus)
      initGoogleAdView()
    } else {
      initGoogleAdView()
    }
  }

  override fun initFullscreenDialog() {
    mFullScreenDialog = object : Dialog(this@VideoActivity,
        android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
      // Moves the player back to the page before the dialog is dismissed, so the view is not left
      // inside a closed dialog.
      override fun onBackPressed() {
        if (mExoPlayerFullscreen) closeFullscreenDialog()
        super.onBackPressed()
      }
    }
  }

  override fun initFullscreenButton() {
    val controlView = exoVideoPlayerContent.findViewById<PlaybackControlView>(R.id.exo_controller)
    val fullscreenButton =
      controlView.findViewById<FrameLayout>(R.id.fl_exoplayer_fullscreen_content)
    fullscreenButton?.setOnClickListener {
      // The button toggles on mExoPlayerFullscreen rather than on the current orientation.
      if (!mExoPlayerFullscreen) {
        requestedOrientation = SCREEN_ORIENTATION_SENSOR
        openFullscreenDialog()
      } else {
        closeFullscreenDialog()
      }
    }
  }

  override fun openFullscreenDialog() {
    // A view can have only one parent, so the player is detached from the page before being added
    // to the dialog, and the fullscreen icon swaps to the small-screen one.
    if (mPresenter.getDataVideoDao().embedStatus != IS_VIDEO_EMBEDDED) {
      (exoVideoPlayerContent.parent as ViewGroup).removeView(
          exoVideoPlayerContent)
      mFullScreenDialog.addContentView(
          exoVideoPlayerContent,
          ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
          )
      )

      val controlView =
        exoVideoPlayerContent.findViewById<PlaybackControlView>(R.id.exo_controller)
      val button = controlView.findViewById<ImageView>(R.id.iv_exoplayer_fullscreen)
      button?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_smallscreen))
      mExoPlayerFullscreen = true
      requestedOrientation = SCREEN_ORIENTATION_SENSOR
      mFullScreenDialog.show()
    }
  }

  override fun closeFullscreenDialog() {
    // Reverse of openFullscreenDialog: the player returns to flVideoPlayerContent, the icon goes
    // back and the dialog is dismissed; orientation is set to sensor in both directions.
    if (mPresenter.getDataVideoDao().embedStatus != IS_VIDEO_EMBEDDED) {
      (exoVideoPlayerContent.parent as ViewGroup).removeView(
          exoVideoPlayerContent)
      flVideoPlayerContent.addView(exoVideoPlayerContent)

      val controlView =
        exoVideoPlayerContent.findViewById<PlaybackControlView>(R.id.exo_controller)
      val button = controlView.findViewById<ImageView>(R.id.iv_exoplayer_fullscreen)
      button?.setImageDrawable(ContextCompat.getDrawable(this,
          R.drawable.ic_fullscreen))
      mExoPlayerFullscreen = false
      requestedOrientation = SCREEN_ORIENTATION_SENSOR
      mFullScreenDialog.dismiss()
    }
  }

  /**
   * The cast throws if the extra is missing or of another type.
   */
  override fun getExtraSerializableDataVideo(): DataVideoDao = intent.getSerializableExtra(
      EXTRA_DATA_VIDEO_DAO) as DataVideoDao

  override fun setUpLikeStatus(likeStatus: Int) {
    // Only status 1 shows as liked; the presenter keeps the raw value.
    lbToolbarGeneralLike?.setLiked(likeStatus == 1)
    mPresenter.updateLikeStatus(likeStatus)
  }

  override fun showProgressBar(isShown: Boolean) {
    // The loader and the content area are shown in turn, never together.
    llProgressbarAll?.visibleIf(isShown)
    rl_video_player_content?.goneIf(isShown)
  }

  override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
    rl_video_player_content?.gone()

    llErrorHandling?.visible()
    ivErrorHandlingIcon?.loadFromResource(errorIcon)
    tvErrorHandlingMessage?.setText(errorMessage)
    tvErrorHandlingStatus?.setText(errorStatus)

    // Retry hides the error and reruns initView with the current deep-link state.
    btnErrorHandlingRetry?.setOnClickListener {
      flVideoPlayerContent?.visible()
      llErrorHandling?.gone()

      initView(Branch.isAutoDeepLinkLaunch(this))
    }
  }

  override fun showCustomDialog(isCheckLogin: Boolean, title: Int, message: Int) {
    // Not cancelable, so it closes only through its buttons; OK also starts login when
    // isCheckLogin is true.
    val dialog = Dialog(this)
    dialog.apply {
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      setCancelable(false)
      setContentView(R.layout.view_dialog_box)
      window?.setBackgroundDrawableResource(android.R.color.transparent)
      findViewById<TextView>(R.id.tvCustomDialogMessage).setText(message)
      findViewById<TextView>(R.id.tvCustomDialogTitle).setText(title)
      findViewById<Button>(R.id.btnCustomDialogAgree).text = getString(R.string.all_ok)
      findViewById<ImageView>(R.id.ivCustomDialogClose).visible()
      findViewById<Button>(R.id.btnCustomDialogAgree).setOnClickListener {
        dismiss()
        if (isCheckLogin) account.Login()
      }
      findViewById<ImageView>(R.id.ivCustomDialogClose).setOnClickListener {
        dismiss()
      }
      show()
    }
  }

  override fun setLikeStatus(isLoggedIn: Boolean) {
    // Guests get the toolbar like reset and a dialog whose OK starts login.
    if (isLoggedIn) {
      mPresenter.performSetLikeStatus(
          mPresenter.getAuthorization(),
          mPresenter.getDataVideoDao().id ?: 0,
          mPresenter.getDataVideoDao().videoType ?: ""
      )
    } else {
      lbToolbarGeneralLike.setLiked(false)
      showCustomDialog(true, ErrorUtil.loginErrorStatus, ErrorUtil.loginErrorMessage)
    }
  }

  override fun performShareVideo(videoId: Int, imageUrl: String, videoTitle: String) {
    // Logs the share as an analytics event before opening the share sheet.
    setAnalyticEvent(TAG, mPresenter.getDataVideoDao().title ?: "", getString(R.string.analytic_share),
        mPresenter.getUserId()
    )
    showBottomSheetDialog(videoId, imageUrl, videoTitle )
  }

  /**
   * Builds one LabeledIntent for each activity that accepts plain-text sends, each carrying the
   * share link formatted from the video id and a source tag chosen by package name, and puts them
   * into the chooser's initial intents.
   */
  fun onShareClick(videoID:Int) {
    val mIntent = Intent()
    mIntent.action = Intent.ACTION_SEND
    mIntent.type = "text/plain"
    mIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    val packManager = packageManager
    val resolvedInfoList =
      packManager.queryIntentActivities(
          mIntent,
          PackageManager.MATCH_DEFAULT_ONLY
      )
    var resolveInfo: ResolveInfo?
    val excludedIntentList = mutableListOf<LabeledIntent>()
    val list = resolvedInfoList.size
    // One labeled intent per share target, each carrying a link tagged with the target app
    for (i in 0 until list) {
      resolveInfo = resolvedInfoList[i]
      val packageName = resolveInfo.activityInfo.packageName

      mIntent.component =
        ComponentName(packageName, resolveInfo.activityInfo.name)
      // The tag comes from a case-insensitive package name match; unmatched packages get an empty
      // tag.
      mIntent.putExtra(
          Intent.EXTRA_TEXT,
          when {
            packageName.equals("com.whatsapp", true) -> resources.getString(R.string.link_share_video,videoID,"whatsapp")
            packageName.equals("com.twitter.android", true) -> resources.getString(R.string.link_share_video,videoID,"twitter")
            packageName.equals("com.facebook.katana", true) -> resources.getString(R.string.link_share_video,videoID,"facebook")
            packageName.equals("com.Slack", true) -> resources.getString(R.string.link_share_video,videoID,"slack")
            packageName.equals("android.messaging", true) -> resources.getString(R.string.link_share_video,videoID,"message")
            packageName.equals("com.instagram.android", true) -> resources.getString(R.string.link_share_video,videoID,"instagram")
            packageName.equals("jp.naver.line.android", true) -> resources.getString(R.string.link_share_video,videoID,"line")
            else -> resources.getString(R.string.link_share_video,videoID,"")
          }
      )
      excludedIntentList.add(
          LabeledIntent(
              mIntent, packageName,
              resolveInfo.loadLabel(packManager), resolveInfo.icon
          )
      )
    }
    val labeledIntents = excludedIntentList.toTypedArray<LabeledIntent>()
    val chooser = Intent.createChooser(mIntent, "share via")
    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents)
    // If nothing resolves the send intent, no chooser is started.
    if (mIntent.resolveActivity(packageManager) != null) {
      startActivity(chooser)
    }
  }

  private fun showBottomSheetDialog(videoId: Int, imageUrl: String, videoTitle: String) {
    val view = layoutInflater.inflate(R.layout.bottom_sheet_share_layout, null)
    val dialog = BottomSheetDialog(this)

    dialog.setContentView(view)

    // Any exception from building the chooser is caught and its message, when present, goes to the
    // debug log.
    view.textViewShareVia.setOnClickListener {
      try {
        onShareClick(videoId)
      } catch (e: Exception) {
        e.message?.let { it1 -> Log.d("SHARE", it1) }
      }
    }

    view.textViewInstagram.setOnClickListener {
      // The story image comes from the see-more icon when it shows a loaded bitmap, and otherwise
      // falls back to a bundled drawable.
      val bitmapDrawable: BitmapDrawable = if (iv_see_more_video_icon?.drawable is BitmapDrawable) {
        iv_see_more_video_icon.drawable as BitmapDrawable
      } else {
        val drawable = BitmapFactory.decodeResource(
            resources,
            R.drawable.ic_not_match
        )
        BitmapDrawable(resources, drawable)
      }

      val instagramIntent = ShareInstagramUtil.shareToInstagramStory(this, bitmapDrawable, videoTitle)
      // The story intent starts only when some activity can resolve it.
      if (instagramIntent.resolveActivity(packageManager) != null) {
        startActivityForResult(instagramIntent, 0)
      }
    }

    dialog.show()
  }

  private fun showReplyDialog(comment: CommentDao, position: Int) {
    // Ignored while a reply load is in progress. The dialog is configured here but shown only when
    // updateCommentList receives the "comments" result requested at the end.
    if (mPresenter.isReplyLoading()) {
      return
    }

    mReplyDialog.apply {
      initView(comment,
          likeCommentClickListener = { comment, position ->
            mPresenter.performSetLikeStatus(
                mPresenter.getAuthorization(),
                comment.id, "comments", position, true)
          },
          likeClickListener = {
            mPresenter.performSetLikeStatus(
                mPresenter.getAuthorization(),
                it, "comments", position)
          },
          commentListener = {
            mPresenter.performPostComment(PostComment(it, comment.id, "comments"))
          },
          isLogin = mPresenter.getLoggedInStatus())
      // On close, the dialog's reply count, like count and like state are copied onto the comment
      // and its row is refreshed in the main list.
      setOnCloseListener { totalReplies, totalLikes, statusLiked ->
        isReplyDialogShowed = false
        comment.totalReplies = totalReplies
        comment.totalLikes = totalLikes
        comment.statusLiked = statusLiked

        mCommentAdapter.updateComment(comment, position)
      }
    }
    mPresenter.performGetCommentList(comment.id, "comments")
  }

  private fun hideSystemUiFullScreen() {
    // Same flags as hideSystemUi plus SYSTEM_UI_FLAG_FULLSCREEN, so landscape also hides the
    // status bar; immersive sticky lets swiped-in bars hide again.
    exoVideoPlayerContent.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
  }

  private fun hideSystemUi() {
    exoVideoPlayerContent.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
  }

  /**
   * Each play callback from the shared player counts another content hit.
   */
  override fun onPlayVideoPlayer() {
    hitContentCounter(
        mPresenter.getAuthorization(),
        getUUID() ?: "",
        mPresenter.getDataVideoDao().videoType ?: "",
        mPresenter.getDataVideoDao().id ?: 0
    )
  }

  override fun showSubscribeProgressBar(visible: Boolean) {
    // The progress bar replaces the subscribe button while a subscribe request runs.
    pbProfileAuthorSubscribe.visibleIf(visible)
    btnProfileAuthorSubscribe.visibleIf(!visible)
  }

  override fun updateCommentList(commentList: List<CommentDao>, targetType: String) {
    // "videos" fills the main list and ignores empty results; "comments" fills the reply dialog
    // and then shows it even when no replies came back.
    when (targetType) {
      "videos" -> {
        if (commentList.isNotEmpty()) mCommentAdapter.updateComment(commentList)
      }
      "comments" -> {
        if (commentList.isNotEmpty()) {
          mReplyDialog.updateCommentList(commentList)
        }

        mReplyDialog.show()
      }
    }
  }

  override fun updateComment(comment: CommentDao) {
    // A new top-level comment clears the input and is added to the main list; a reply goes to the
    // open reply dialog.
    when (comment.targetType) {
      "videos" -> {
        etCommentContent.setText("")

        mCommentAdapter.addComment(comment)
        mCommentAdapter.notifyDataSetChanged()
      }
      "comments" -> {
        mReplyDialog.updateComment(comment)
      }
    }
  }

  override fun updatePostSubscribe(subscribeStatus: Int) {
    if (subscribeStatus == 1) {
      btnProfileAuthorSubscribe.unsubscribe()
    } else {
      btnProfileAuthorSubscribe.subscribe()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only result code 1001 with data is handled; the status is written back into the video data
    // so later reads agree with the button.
    if (requestCode == REQUEST_AUTHOR_PROFILE && resultCode == 1001
      && data != null
    ) {
      val subscribeStatus = data.getIntExtra("subscribeStatus", 0)
      mPresenter.getDataVideoDao().subscribeStatus = subscribeStatus

      if (subscribeStatus == 1) {
        btnProfileAuthorSubscribe.unsubscribe()
      } else {
        btnProfileAuthorSubscribe.subscribe()
      }
    }
  }

  override fun performLoggedIn() {
    // Rebuilds the comment panel for the now logged-in user.
    initCommentView()
  }

  private fun initBelsaRoSso() {
    // Registers this activity as context and token listener, with the app id and secret from
    // resources, OpenID scopes and endpoint URLs from the build config.
    account.Init(
        this,
        this,
        this.getString(R.string.sso_application_id),
        this.getString(R.string.sso_application_secret),
        "openid email profile",
        com.mitero.roov.BuildConfig.SSO_AUTH_URL,
        com.mitero.roov.BuildConfig.SSO_TOKEN_URL,
        com.mitero.roov.BuildConfig.SSO_USERINFO_URL
    )
  }

  override fun showVideoContentList(dataVideoDaoList: List<DataVideoDao>) {
    // An empty page turns off the load-more row. Otherwise the insert is reported from itemCount -
    // 1: with 5 items and 3 new videos, positions 4 to 6 are notified.
    if (dataVideoDaoList.isEmpty()) {
      mAdapter.showLoadMore = false
    } else {
      val indexStart = mAdapter.itemCount - 1
      mAdapter.dataVideoDaoList.addAll(dataVideoDaoList)
      mAdapter.notifyItemRangeInserted(indexStart, dataVideoDaoList.size)
    }
  }

  override fun doLoadMore() {
    // Further pages are requested only while searchItem is empty.
    if (searchItem.isEmpty()) {
      mPresenter.performGetVideoContentList()
    }
  }

  override fun doOpenVideoDetail(dataVideoDao: DataVideoDao) {
    // Each related video opens as a new instance of this activity with its own data extra.
    val intent = Intent(this, VideoActivity::class.java)
    intent.putExtra(EXTRA_DATA_VIDEO_DAO, dataVideoDao)
    startActivity(intent)
  }

  /**
   * User info goes to the presenter on the calling thread, while the login request runs on the UI
   * thread and only when the SDK returns a user id and a custom uuid is stored; the id is saved as
   * "user-id" first.
   */
  override fun onAuthorizedAndUserInfoFetched(token: String) {
    val prefHelper = PrefHelper(this)
    val user = account.GetUserInfoJSON()

    if (user != null) {
      mPresenter.setSsoDao(user)
    }

    runOnUiThread {
      val ssoID = account.GetUserID()
      if (ssoID != null) {
        val uuid = prefHelper.getPreferences("custom-uuid")
        if (uuid != null) {
          prefHelper.savePreferences("user-id", ssoID)
          mPresenter.performLoginSso(account.GetAccessTokenFromSDK(), "login", uuid, ConstantsUtil.VERSION_CODE_ANDROID)
        }
      }
    }
  }

  override fun onAuthFailedListener(error: String) {
    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
  }

  override fun onErrorListener(error: String) {

  }

  override fun onInitializeAccountListener() {

  }

  override fun onSignOut() {
  }

  override fun onCanceledListener() {
  }

  override fun onStartLoginListener() {
  }

  /**
   * EXTRA_DATA_VIDEO_DAO is public so other screens can launch this one; embed status is compared
   * as the string "1".
   */
  companion object {
    const val EXTRA_DATA_VIDEO_DAO = "dataVideo"
    private const val STATE_RESUME_WINDOW = "resumeWindow"
    private const val STATE_RESUME_POSITION = "resumePosition"
    private const val STATE_PLAYER_FULLSCREEN = "playerFullscreen"
    private const val REQUEST_AUTHOR_PROFILE = 103
    private const val IS_VIDEO_EMBEDDED = "1"

    const val TAG = "Video Player"
  }
}
