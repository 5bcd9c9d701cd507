/*
 * Shows one artist-of-the-month entry, taken either from a serialized DAO in the launching intent
 * or from a Branch deep link: its title, HTML body text, a video, a list of downloadable songs, a
 * banner ad, and like and share actions. The activity is the View half of a presenter created in
 * onCreate. The presenter holds the DAO, the login state, the authorization and the user id, and
 * the activity reads them back when it fills its views. Video plays either in the shared
 * VideoPlayer singleton bound to exoVideoPlayerContent or, when embedStatus is 1, as a page in a
 * WebView. Fullscreen moves the player view between flVideoPlayerContent and a fullscreen Dialog,
 * and each song download passes a storage-permission check before DownloadManagerService is
 * started.
 */
package com.mitero.roov.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.gms.ads.AdSize
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.mitero.roov.R
import com.mitero.roov.adapter.ArtistOfTheMonthAdapter
import com.mitero.roov.base.BaseCollapseToolbarActivity
import com.mitero.roov.bus.VideoMessageEvent
import com.mitero.roov.contract.ArtistOfTheMonthContract
import com.mitero.roov.customview.WebChromeClientView
import com.mitero.roov.helper.DirectoryHelper
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.listener.DownloadManagerListener
import com.mitero.roov.listener.GoogleAdListener
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.listener.VideoPlayerListener
import com.mitero.roov.model.dao.ArtistOfTheMonthDao
import com.mitero.roov.player.VideoPlayer
import com.mitero.roov.presenter.ArtistOfTheMonthPresenter
import com.mitero.roov.service.DownloadManagerService
import com.mitero.roov.util.AnimationUtil
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ErrorUtil
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.ShareInstagramUtil

import io.branch.referral.Branch

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_artist_of_the_month.*
import kotlinx.android.synthetic.main.bottom_sheet_share_layout.view.*
import kotlinx.android.synthetic.main.view_dialog_box.*

import org.greenrobot.eventbus.EventBus

/**
 * Every listener interface here is wired back to this instance: clicks in onCreate, the toolbar in
 * onCreate, the video player in initView, the WebView chrome client in setUpEmbeddedVideo and
 * downloads in getAllPermission.
 */
class ArtistOfTheMonthActivity : BaseCollapseToolbarActivity(), ArtistOfTheMonthContract.View, View.OnClickListener, DownloadManagerListener, ToolbarListener, VideoPlayerListener, WebChromeClientView.WebChromeListener {

  /**
   * Holds the layout params of llAomVideoContent after onCreate sets a 16:9 height on them. The
   * portrait branch of onConfigurationChanged puts them back on flVideoPlayerContent after
   * landscape has replaced them.
   */
  private lateinit var mLinearLayoutParams : LinearLayout.LayoutParams
  /**
   * This and mIvFullscreenIcon are looked up inside the ExoPlayer controller by
   * initFullscreenButtonVideo and stay null until that method runs.
   */
  private var mFlFullscreenButton: FrameLayout? = null
  private var mIvFullscreenIcon: ImageView? = null
  /**
   * Created in initFullscreenButtonVideo. Until then, open and close reach it only through ?.
   * calls, so those calls do nothing.
   */
  private var mFullScreenDialog: Dialog? = null
  /**
   * True while the player view sits in the fullscreen dialog. It picks between open and close on
   * the button click and on the dialog's back press.
   */
  private var mExoPlayerFullscreen = false

  private var mPresenter: ArtistOfTheMonthContract.Presenter? = null
  /**
   * A single-entry array, and every permission check reads index 0.
   */
  private val mPermission: Array<out String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
  /**
   * This and mAudioUrl are stored by downloadSong so that onRequestPermissionsResult, which does
   * not receive them, can retry the download after the permission is granted.
   */
  private var mSongTitle: String= ""
  private var mAudioUrl: String= ""

  companion object {

    const val TAG = "Artist Of The Month"

    /**
     * initView compares the content list size with this value. Two or more entries fill both text
     * views, and one entry fills only the first.
     */
    private const val AOM_CONTENT_SIZE = 1
    private const val EXTRA_AOM_DAO = "aom"
    private const val EXTRA_AOM_IS_DOWNLOAD_SONG = "is-download-song"
    private const val EXTRA_CATEGORY_ID = "category-id"
    private const val REQUEST_CODE_PERMISSION = 99
    /**
     * A totalDFiles value equal to this hides the download list.
     */
    private const val DOWNLOAD_FILE_IS_EMPTY = 0
    /**
     * The embedStatus value that sends the video to the WebView instead of the ExoPlayer. Every
     * other value uses the ExoPlayer.
     */
    private const val IS_VIDEO_EMBEDDED = 1

    /**
     * Packs the DAO as a Serializable extra, together with a download flag and a category id, then
     * starts this activity from the given context.
     */
    fun intentToAOMActivity(context: Context, artistOfTheMonthDao: ArtistOfTheMonthDao, isDownloadSong: Boolean, categoryId: Int) {
      val intent = Intent(context, ArtistOfTheMonthActivity::class.java)
      val bundle = Bundle()
      bundle.putSerializable(EXTRA_AOM_DAO, artistOfTheMonthDao)
      bundle.putBoolean(EXTRA_AOM_IS_DOWNLOAD_SONG, isDownloadSong)
      bundle.putInt(EXTRA_CATEGORY_ID, categoryId)
      intent.putExtras(bundle)
      context.startActivity(intent)
    }
  }

  @SuppressLint("SourceLockedOrientationActivity")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_artist_of_the_month)

    performCollapsingToolbarLayout()

    // The display size gives the screen width that the video height below is based on.
    val display = windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    // Integer division runs before the multiply. A 1080 px width gives 1080 / 16 = 67, and 67 * 9
    // = 603. The height always comes out as a whole multiple of 9, so roundToInt changes nothing.
    mLinearLayoutParams = llAomVideoContent?.layoutParams as LinearLayout.LayoutParams

    // 16:9 video area based on the screen width
    mLinearLayoutParams.height = ((size.x / 16) * 9).toDouble().roundToInt()

    // flVideoPlayerContent is given this same params object, so it gets the same 16:9 height.
    flVideoPlayerContent?.setLayoutParams(mLinearLayoutParams)

    ivGoogleAdsClose?.setOnClickListener(this)

    // showErrorHandling later replaces this listener with its own retry lambda.
    btnErrorHandlingRetry?.setOnClickListener(this)

    isShownToolbarButton(true)

    setToolbarListener(this)

    initAnalytic()

    // The presenter must be bound and started before initView, because initView reads the DAO and
    // the authorization from it.
    mPresenter = initPresenter()
    mPresenter?.bind(this)
    mPresenter?.start()

    DirectoryHelper.createDirectory(this)

    // Branch.isAutoDeepLinkLaunch decides whether initView takes the deep-link path or reads the
    // intent's DAO.
    initView(Branch.isAutoDeepLinkLaunch(this))
  }

  override fun onResume() {
    super.onResume()

    setAnalyticScreenName(TAG)
  }

  override fun onPause() {
    super.onPause()

    // The shared player is only paused here, and only when a DAO exists and the player reports it
    // is connected. It is stopped in onDestroy.
    if (mPresenter?.artistOfTheMonthDao != null) {
      if (VideoPlayer.getInstanceVideoExoplayerListener().isVideoConnected) VideoPlayer.getInstanceVideoExoplayerListener().setPlayPauseVideoPlayer(false)
    }
  }

  override fun getRootView(): View? {
    return null
  }

  /**
   * The cast is to a non-null type, so it throws when the extra is missing or is of another type.
   */
  override fun getExtraSeriallizableAom(): ArtistOfTheMonthDao {
    return intent.getSerializableExtra(EXTRA_AOM_DAO) as ArtistOfTheMonthDao
  }

  override fun setAnalyticContentCounter(category: String, event: String, label: String, userId: Int) {
    setAnalyticEvent(category, event, label, userId)
  }

  override fun getExtraCategoryId(): Int {
    // Returns 0 when the extra is absent.
    return intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
  }

  /**
   * On the deep-link path, the referring params are handed to the presenter as a string and a
   * version check is requested, and no views are filled here. On the other path, every field comes
   * from the presenter's DAO. The !! operators throw if the authorization, topArtistId, likeStatus
   * or content is null.
   */
  override fun initView(isDeeplink: Boolean) {
    if (isDeeplink) {
      mPresenter?.setDeeplinkDao(Branch.getInstance().latestReferringParams.toString())
      mPresenter?.performCheckVersion(ConstantsUtil.VERSION_CODE_ANDROID)
    } else {
      mPresenter?.artistOfTheMonthDao?.title?.let { setCollapsedTitle(it) }
      mPresenter?.artistOfTheMonthDao?.imageContent?.let { setCoverImage(this, it) }
      // Records a view of this entry with the artist-of-the-month type string, the device UUID and
      // the literal platform "android".
      mPresenter?.performHitContentCounter(mPresenter?.authorization!!, getUUID(), resources.getString(R.string.type_artist_of_the_month), mPresenter?.artistOfTheMonthDao?.topArtistId!!, "android")
      setUpLikeStatus(mPresenter?.artistOfTheMonthDao?.likeStatus!!)
      tvAomTitle.text = mPresenter?.artistOfTheMonthDao?.title
      tvAomModifiedDate.text = mPresenter?.artistOfTheMonthDao?.modifiedDate

      // With 3 entries, index 0 and index 1 are shown and the third is ignored. With 1 entry, only
      // the else branch runs and tvAomContent2 keeps its layout visibility.
      if (mPresenter?.artistOfTheMonthDao?.content?.size!! > AOM_CONTENT_SIZE) {
        // Each entry is parsed as HTML in legacy mode before it is displayed.
        tvAomContent1?.let { it.text = HtmlCompat.fromHtml(mPresenter?.artistOfTheMonthDao!!.content!![0]!!, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        mPresenter?.artistOfTheMonthDao!!.content?.get(1)?.let {
          tvAomContent2?.let { tvContent2 -> tvContent2.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        }
        tvAomContent2?.visibility = View.VISIBLE
      } else if (mPresenter?.artistOfTheMonthDao!!.content?.size!! <= AOM_CONTENT_SIZE) {
        mPresenter?.artistOfTheMonthDao!!.content?.get(0)?.let {
          tvAomContent1?.let { tvContent1 -> tvContent1.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        }
      }

      exoVideoPlayerContent?.visibility = if (mPresenter?.artistOfTheMonthDao!!.videosContent?.isEmpty()!! || mPresenter?.artistOfTheMonthDao!!.videosContent == "") View.GONE else View.VISIBLE

      if (mPresenter?.artistOfTheMonthDao!!.videosContent?.isNotEmpty()!! || mPresenter?.artistOfTheMonthDao!!.videosContent!!.isNotEmpty()) {
        // An embedStatus of 1 shows the WebView container and hides the native player frame, and
        // any other value does the reverse. The branch below follows the same test.
        flVideoPlayerContent?.visibility = if (mPresenter?.artistOfTheMonthDao!!.embedStatus == IS_VIDEO_EMBEDDED) View.GONE else View.VISIBLE
        rlWebViewContent?.visibility = if (mPresenter?.artistOfTheMonthDao!!.embedStatus == IS_VIDEO_EMBEDDED) View.VISIBLE else View.GONE

        if (mPresenter?.artistOfTheMonthDao!!.embedStatus == IS_VIDEO_EMBEDDED) setUpEmbeddedVideo()
        else {
          // The player is initialised only when nothing is playing, so a running playback in the
          // shared singleton is not set up again.
          if (!VideoPlayer.getInstanceVideoExoplayerListener().isPlayingVideo) VideoPlayer.getInstanceVideoExoplayerListener().initVideoPlayer(this)

          // The listener is registered before playback starts, so the onPlayVideoPlayer callback
          // reaches this activity.
          VideoPlayer.getInstanceVideoExoplayerListener().setVideoPlayerListener(this)
          VideoPlayer.getInstanceVideoExoplayerListener().playVideoPlayer(exoVideoPlayerContent, mPresenter?.artistOfTheMonthDao!!.videosContent, false)
        }
      }

      // The list is hidden only when totalDFiles equals 0. A null downloadFile makes the
      // comparison false, so the list stays visible.
      rvAomDownloadList?.visibility = if (mPresenter!!.artistOfTheMonthDao.downloadFile?.totalDFiles == DOWNLOAD_FILE_IS_EMPTY) View.GONE else View.VISIBLE
      // The adapter is built whether or not the list is visible.
      updateAomDownloadAdapter()
    }
  }

  override fun setUpEmbeddedVideo() {
    // The progress bar stays up until onPageFinished hides it.
    pbWebview.visibility = View.VISIBLE
    val displayVideo = findViewById<View>(R.id.webView) as WebView
    val webChromeClientView = WebChromeClientView(displayVideo, flWebViewContent)

    displayVideo.webViewClient = object : WebViewClient() {
      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Returning false makes the WebView load every navigation itself instead of handing it to
        // another app.
        return false
      }

      override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        pbWebview.visibility = View.GONE
      }
    }

    mPresenter!!.artistOfTheMonthDao.videosContent?.let { displayVideo.loadUrl(it) }
    displayVideo.webChromeClient = webChromeClientView
    // JavaScript, DOM storage, the app cache and script-opened windows are all enabled on this
    // WebView.
    displayVideo.settings.javaScriptEnabled = true
    displayVideo.settings.domStorageEnabled = true
    displayVideo.settings.setAppCacheEnabled(true)
    displayVideo.settings.javaScriptCanOpenWindowsAutomatically = true
    // Through this listener, the chrome client reports orientation requests back to
    // onScreenStatusWebView.
    webChromeClientView.setWebChromeListener(this)
  }

  /**
   * Each call builds a new adapter from dataDFiles. When dataDFiles is null, the adapter is null
   * and the list shows nothing.
   */
  override fun updateAomDownloadAdapter() {
    val dividerItemDecoration = DividerItemDecoration(rvAomDownloadList?.context, DividerItemDecoration.VERTICAL)

    val aomAdapter = mPresenter?.artistOfTheMonthDao?.downloadFile?.dataDFiles?.let { ArtistOfTheMonthAdapter(this, it) }

    rvAomDownloadList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    rvAomDownloadList?.adapter = aomAdapter

    dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.shape_divider_primary_blue))
    rvAomDownloadList?.addItemDecoration(dividerItemDecoration)
    // Nested scrolling is turned off, so the list does not scroll independently.
    rvAomDownloadList?.isNestedScrollingEnabled = false
  }

  override fun initGoogleAdView() {
    clGoogleAds?.visibility = View.VISIBLE
    // Old ad views are cleared first, so repeated calls leave a single banner. The close icon is
    // handed to GoogleAdListener.
    llGoogleAdsContent?.removeAllViews()
    val adView = createAdView(AdSize.LARGE_BANNER, "/0000000000/AD_UNIT_ID_PLACEHOLDER", GoogleAdListener(ivGoogleAdsClose))
    llGoogleAdsContent?.addView(adView)
  }

  override fun initFullscreenButtonVideo() {
    // On back press, the player is first moved back into the page, and then the dialog's own back
    // handling runs.
    mFullScreenDialog = object : Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
      override fun onBackPressed() {
        if (mExoPlayerFullscreen) closeFullscreenDialog()
        super.onBackPressed()
      }
    }

    // Both lookups need exoVideoPlayerContent to be non-null and the controller layout to contain
    // these ids.
    mIvFullscreenIcon = exoVideoPlayerContent!!.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(R.id.iv_exoplayer_fullscreen)
    mFlFullscreenButton = exoVideoPlayerContent!!.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(R.id.fl_exoplayer_fullscreen_content)

    mFlFullscreenButton?.setOnClickListener(object : View.OnClickListener {

      @SuppressLint("SourceLockedOrientationActivity")
      override fun onClick(v: View?) {

        if (!mExoPlayerFullscreen) {
          // Sensor orientation is set first. openFullscreenDialog then locks the screen to
          // landscape.
          requestedOrientation  = ActivityInfo.SCREEN_ORIENTATION_SENSOR
          openFullscreenDialog()
        } else closeFullscreenDialog()
      }
    })
  }

  override fun openFullscreenDialog() {
    // Embedded videos play in the WebView, so the player view is never moved for them.
    if (mPresenter?.artistOfTheMonthDao?.embedStatus == IS_VIDEO_EMBEDDED) return

    (exoVideoPlayerContent?.parent as ViewGroup).removeView(exoVideoPlayerContent)

    // The removal just before this call is needed because a View can have only one parent. Adding
    // it to the dialog while it is still attached would throw.
    mFullScreenDialog?.addContentView(exoVideoPlayerContent, ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

    mIvFullscreenIcon?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_smallscreen))
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    // The flag is set before show(), so a back press on the dialog takes the close path.
    mExoPlayerFullscreen = true

    mFullScreenDialog?.show()
  }

  override fun closeFullscreenDialog() {
    if (mPresenter?.artistOfTheMonthDao?.embedStatus == IS_VIDEO_EMBEDDED) return

    (exoVideoPlayerContent?.parent as ViewGroup).removeView(exoVideoPlayerContent)

    // The player view goes back into the 16:9 page frame that it was taken from.
    flVideoPlayerContent.addView(exoVideoPlayerContent)

    mIvFullscreenIcon?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen))
    mExoPlayerFullscreen = false

    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    mFullScreenDialog?.dismiss()
  }

  override fun initPresenter(): ArtistOfTheMonthContract.Presenter {
    return ArtistOfTheMonthPresenter(this)
  }

  /**
   * Landscape sets the fullscreen window flags and opens the dialog, and portrait restores
   * mLinearLayoutParams and closes it. Both calls return early for embedded videos.
   * closeFullscreenDialog runs on every portrait change, so even when the dialog was never open,
   * the player view is detached from flVideoPlayerContent and added back.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      flVideoPlayerContent.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
      // The force-not-fullscreen flag is cleared before FLAG_FULLSCREEN is added, so the two flags
      // are never set together.
      window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
      openFullscreenDialog()
    } else {
      flVideoPlayerContent.layoutParams = mLinearLayoutParams
      closeFullscreenDialog()
    }
  }

  override fun onClick(v: View) {
    // The base class handles its own clicks first. Here, only the ad close icon is handled, and it
    // hides both the icon and the ad container.
    super.onClick(v)
    if (v.id == R.id.ivGoogleAdsClose) {
      ivGoogleAdsClose?.visibility = View.GONE
      llGoogleAdsContent?.visibility = View.GONE
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    // The player is stopped, and a VideoMessageEvent is posted on the default EventBus, only when
    // this entry has video content and the shared player reports a connection. The presenter is
    // unbound last.
    if (mPresenter?.artistOfTheMonthDao?.videosContent != null) {
      if (VideoPlayer.getInstanceVideoExoplayerListener().isVideoConnected) {
        VideoPlayer.getInstanceVideoExoplayerListener().stopVideoPlayer()
        EventBus.getDefault().post(VideoMessageEvent())
      }
    }
    mPresenter?.unbind()
  }

  override fun getAllPermission(audioUrl: String, songTitle: String) {
    // Without the permission, this method only makes the request, and the download resumes in
    // onRequestPermissionsResult. With the permission, it registers this activity as the download
    // listener before starting the service with "ROOV/" as the third argument.
    if (ActivityCompat.checkSelfPermission(this, mPermission[0]) != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_PERMISSION)
    else {
      DownloadManagerService.setDownloadManagerListener(this)
      startService(DownloadManagerService.getDownloadService(this, audioUrl, "ROOV/", songTitle))
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    // Reads the current permission state instead of grantResults. When granted, it creates the
    // directory and retries with the stored URL and title. When denied, it shows a red snackbar.
    if (requestCode == REQUEST_CODE_PERMISSION) {
      when {
        ActivityCompat.checkSelfPermission(this, mPermission[0]) == PackageManager.PERMISSION_GRANTED -> {
          DirectoryHelper.createDirectory(this)
          getAllPermission(mAudioUrl, mSongTitle)
        }
        ActivityCompat.checkSelfPermission(this, mPermission[0]) == PackageManager.PERMISSION_DENIED -> {
          showSnackbar(resources.getString(R.string.all_download_permission_needed), resources.getColor(R.color.primary_red))
        }
      }
    }
  }

  /**
   * The values are stored before the permission check, so the retry path has them.
   */
  override fun downloadSong(audioUrl: String, songTitle: String) {
    mSongTitle = songTitle
    mAudioUrl = audioUrl
    getAllPermission(audioUrl, songTitle)
  }

  override fun showSnackbar(message: String, color: Int) {
    // The LENGTH_INDEFINITE given here is replaced by X_LONG_DURATION on the next line.
    // nsvAomContent must be non-null.
    val snackbar = Snackbar.make(nsvAomContent!!, message, Snackbar.LENGTH_INDEFINITE)
    snackbar.duration = AnimationUtil.X_LONG_DURATION
    val sbView = snackbar.view
    sbView.setBackgroundColor(color)
    snackbar.show()
  }

  override fun setLikeStatus(isLoggedIn: Boolean) {
    // When logged in, the presenter sends the like with the authorization and topArtistId.
    // Otherwise, the toolbar heart is reset and a login dialog opens, with isCheckLogin set to
    // true.
    if (isLoggedIn) mPresenter?.performSetLikeStatus(mPresenter?.authorization!!, mPresenter?.artistOfTheMonthDao?.topArtistId!!, resources.getString(R.string.type_artist_of_the_month))
    else {
      lbCollapsToolbarLike?.isLiked = false
      showCustomDialog(true, ErrorUtil.loginErrorStatus, ErrorUtil.loginErrorMessage)
    }
  }

  override fun setUpLikeStatus(likeStatus: Int) {
    // Only 1 shows the heart as liked, and every other value shows it unliked. The presenter also
    // stores the value.
    lbCollapsToolbarLike?.isLiked = likeStatus == 1
    mPresenter?.updateLikeStatus(likeStatus)
  }

  /**
   * The dialog cannot be cancelled. When isCheckLogin is true, the agree button opens MainActivity
   * with 4, and otherwise it dismisses the dialog. The close icon always dismisses.
   */
  override fun showCustomDialog(isCheckLogin: Boolean, title: Int, message: Int) {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setCancelable(false)
    dialog.setContentView(R.layout.view_dialog_box)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog.tvCustomDialogMessage.text = resources.getString(message)
    dialog.tvCustomDialogTitle.text = resources.getString(title)
    dialog.btnCustomDialogAgree.text = resources.getString(R.string.all_ok)
    dialog.ivCustomDialogClose.visibility = View.VISIBLE
    dialog.btnCustomDialogAgree.setOnClickListener {
      if (isCheckLogin) MainActivity.intentToMainActivity(this@ArtistOfTheMonthActivity, 4)
      else dialog.dismiss()
    }
    dialog.ivCustomDialogClose.setOnClickListener { dialog.dismiss() }

    dialog.show()
  }

  override fun performShareAom(aomId: Int, imageUrl: String, aomShareInvitation: String) {
    // URLStr holds the DAO title. It becomes the bottom sheet's title, and the !! on the next use
    // throws if it is null. An analytics share event is logged before the sheet opens.
    val URLStr = mPresenter?.artistOfTheMonthDao!!.title
    val aomDao = mPresenter?.artistOfTheMonthDao
    aomDao?.title?.let { setAnalyticEvent(TAG, it, resources.getString(R.string.analytic_share), mPresenter!!.userId) }
    showBottomSheetDialog(aomId, URLStr!!, imageUrl, aomShareInvitation)
  }

  fun onShareClick(aomId: Int) {

    val sendIntent = Intent()
    // A plain-text ACTION_SEND intent is used to find every activity that accepts shared text.
    sendIntent.action = Intent.ACTION_SEND
    sendIntent.type = "text/plain"
    sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

    val resInfo : MutableList<ResolveInfo> = packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)
    val intentList : MutableList<LabeledIntent> = ArrayList()

    // One labeled intent per share target, each carrying a link tagged with that app's source
    for (i in resInfo.indices) {
      val ri = resInfo[i]
      val packageName = ri.activityInfo.packageName
      // The same sendIntent object is retargeted to each resolved activity in turn before it is
      // wrapped in a LabeledIntent.
      sendIntent.component = ComponentName(packageName, ri.activityInfo.name)

      // The package name is compared case-insensitively against a fixed list of seven. A match
      // puts that list entry's source word into link_share_aom, next to aomId. Any other package
      // gets an empty word, so an id of 12 from an unlisted app formats as link_share_aom(12, "").
      val str = when {
        packageName.equals("com.whatsapp", ignoreCase = true) -> {
          resources.getString(R.string.link_share_aom, aomId, "whatsapp")
        }
        packageName.equals("com.twitter.android", ignoreCase = true) -> {
          resources.getString(R.string.link_share_aom, aomId, "twitter")
        }
        packageName.equals("com.facebook.katana", ignoreCase = true) -> {
          resources.getString(R.string.link_share_aom, aomId, "facebook")
        }
        packageName.equals("com.Slack", ignoreCase = true) -> {
          resources.getString(R.string.link_share_aom, aomId, "slack")
        }
        packageName.equals("android.messaging", ignoreCase = true) -> {
          resources.getString(R.string.link_share_aom, aomId, "message")
        }
        packageName.equals("com.instagram.android", ignoreCase = true) -> {
          resources.getString(R.string.link_share_aom, aomId, "instagram")
        }
        packageName.equals("jp.naver.line.android", ignoreCase = true) -> {
          resources.getString(R.string.link_share_aom, aomId, "line")
        }
        else -> {
          resources.getString(R.string.link_share_aom, aomId, "")
        }
      }
      sendIntent.putExtra(Intent.EXTRA_TEXT, str)
      intentList.add(LabeledIntent(sendIntent, packageName, ri.loadLabel(packageManager), ri.icon))
    }

    val openInChooser = Intent.createChooser(sendIntent, "share via")
    val extraIntents = intentList.toTypedArray()
    // The labeled intents are placed at the front of the chooser through EXTRA_INITIAL_INTENTS.
    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)

    // The chooser starts only when sendIntent resolves to some activity.
    if (sendIntent.resolveActivity(packageManager) != null) startActivity(openInChooser)
  }

  private fun showBottomSheetDialog(aomId: Int, aomTitle: String, imageUrl: String, aomShareInvitation: String) {
    val view = layoutInflater.inflate(R.layout.bottom_sheet_share_layout,null)
    val bottomSheetDialog = BottomSheetDialog(this)
    bottomSheetDialog.setContentView(view)

    view.textViewShareVia.setOnClickListener {
      // Any exception while sharing is logged under the tag SHARE, and the sheet stays open.
      try { onShareClick(aomId) }catch (error : Exception) { error.message?.let { it1 -> Log.d("SHARE", it1) } }        }

    view.textViewInstagram.setOnClickListener {
      // Unless the banner shows a loaded bitmap, a bundled placeholder image is shared instead.
      val bd = if (findViewById<ImageView?>(R.id.ivHomeCategoryBanner)?.drawable is BitmapDrawable) {
        ivHomeCategoryBanner.drawable as BitmapDrawable
      } else {  BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_not_match)) }

      // The story intent is built from the chosen bitmap and the title. It starts with request
      // code 0, and only when some activity can resolve it.
      val intent = ShareInstagramUtil.shareToInstagramStory(this, bd, aomTitle)

      if (intent.resolveActivity(packageManager) != null) startActivityForResult(intent, 0)
    }

    bottomSheetDialog.show()
  }

  override fun showProgressBar(isShown: Boolean) {
    // The progress bar and the video area are always toggled in opposite directions.
    llProgressbarAll?.visibility = if (isShown) View.VISIBLE else View.GONE
    llAomVideoContent?.visibility = if (isShown) View.GONE else View.VISIBLE
  }

  /**
   * This hides the content and shows the error block. Its retry listener replaces the one set in
   * onCreate and runs initView again with a fresh deep-link check.
   */
  override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
    llAomVideoContent?.visibility = View.GONE
    llErrorHandling?.visibility = View.VISIBLE
    ImageUtil.loadImage(this, errorIcon, ivErrorHandlingIcon)
    tvErrorHandlingMessage?.text = resources.getString(errorMessage)
    tvErrorHandlingStatus?.text = resources.getString(errorStatus)
    btnErrorHandlingRetry?.setOnClickListener {
      llAomVideoContent?.visibility = View.VISIBLE
      llErrorHandling?.visibility = View.GONE
      initView(Branch.isAutoDeepLinkLaunch(this))
    }
  }

  override fun onStartDownload() {
    // Shows a blue snackbar, then logs a download analytics event with the title. userId!! throws
    // if the user id is null.
    showSnackbar(resources.getString(R.string.all_download_start), ContextCompat.getColor(baseContext, R.color.primary_blue))
    mPresenter?.artistOfTheMonthDao?.title?.let { setAnalyticEvent(TAG, it, resources.getString(R.string.analytic_download_song), mPresenter?.userId!!) }
  }

  override fun setToolbarLikeStatus() {
    // Passes the presenter's login state to setLikeStatus, which sends the like or asks the user
    // to log in.
    mPresenter?.let { setLikeStatus(it.loggedInStatus) }
  }

  override fun onShareMenuToolbar() {
    // Shares only when both the DAO and its imageContent are non-null. topArtistId is used as the
    // share id, and the invitation text is formatted with the title.
    mPresenter?.artistOfTheMonthDao?.let { aom -> aom.imageContent?.let { performShareAom(aom.topArtistId, it, resources.getString(R.string.share_content_aom, aom.title)) } }
  }

  override fun onPlayVideoPlayer() {
    // The video view is counted XXX_LONG_DURATION after playback starts, on a Handler bound to the
    // calling thread's Looper. The presenter is read with !! when the runnable runs.
    Handler().postDelayed(
        {
          mPresenter?.performHitContentCounter(mPresenter!!.authorization, getUUID(), resources.getString(R.string.type_video), mPresenter!!.artistOfTheMonthDao.topArtistId, "android")
        }, AnimationUtil.XXX_LONG_DURATION)
  }

  override fun onScreenStatusWebView(screenOrientation: Int) {
    // Sensor orientation is requested first, then the value from the chrome client. The second
    // assignment decides the final orientation.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    requestedOrientation = screenOrientation
  }

}
