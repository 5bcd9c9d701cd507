/*
 * Shows one news article. It reads the article id from the launch intent and asks the presenter
 * for its detail, and the presenter calls back into this activity to fill the title, HTML body,
 * image or video, related articles, ad banner and comment thread. Video plays either in a WebView
 * when embedStatus marks it as embedded, or through the shared ExoPlayer singleton. For ExoPlayer,
 * the player view is moved into a fullscreen dialog and back on rotation or when the fullscreen
 * button is pressed. Comments and replies share one adapter and one lazily built reply dialog, and
 * isReplyDialogShowed decides which of them a like result updates. The presenter must be created
 * and bound in onCreate before initView runs, because later steps read its loggedInStatus and
 * dataNewsDao.
 */
package com.mitero.roov.activity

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
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mitero.roov.R
import com.mitero.roov.adapter.ContentCommentAdapter
import com.mitero.roov.adapter.RelatedNewsAdapter
import com.mitero.roov.base.BaseCollapseToolbarActivity
import com.mitero.roov.bus.VideoMessageEvent
import com.mitero.roov.contract.NewsContract
import com.mitero.roov.customview.CommentReplyDialog
import com.mitero.roov.customview.WebChromeClientView
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.helper.extension.visible
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.listener.VideoPlayerListener
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.model.dao.DataNewsDao
import com.mitero.roov.model.dao.RelatedNewsDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.VideoPlayer
import com.mitero.roov.presenter.NewsPresenter
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ErrorUtil
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.KeyboardUtil
import com.mitero.roov.util.ShareInstagramUtil
import com.belsaro.account.rctiaccountsdk.RCTIAccountFragmentWrapper
import com.belsaro.account.rctiaccountsdk.RCTIListener

import io.branch.referral.Branch

import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_news.*

import me.saket.bettermovementmethod.BetterLinkMovementMethod

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Implements the toolbar, player, web chrome, comment adapter and SSO token listener interfaces,
 * so every one of those components calls back into this single activity.
 */
class NewsActivity : BaseCollapseToolbarActivity(), NewsContract.View, View.OnClickListener,
    ToolbarListener, VideoPlayerListener, WebChromeClientView.WebChromeListener,
    ContentCommentAdapter.OnCommentClickListener, RCTIListener.TokenListener{
    /**
     * The SSO listener callbacks from here to onStartLoginListener take no action. Only
     * onAuthorizedAndUserInfoFetched and onAuthFailedListener, at the end of the class, react to
     * the account SDK.
     */
    override fun getRootView(): View? {
        // no-op
        return null
    }

    override fun onCanceledListener() {
        // no-op
    }

    override fun onErrorListener(error: String) {
        // no-op
    }

    override fun onInitializeAccountListener() {
        // no-op
    }

    override fun onSignOut() {
        // no-op
    }

    override fun onStartLoginListener() {
        // no-op
    }

    /**
     * Assigned in onCreate before any other member reads it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: NewsContract.Presenter
    private var mExoNewsView: SimpleExoPlayerView? = null
    private var mRelatedNewsAdapter: RelatedNewsAdapter? = null
    /**
     * True while the player view sits inside the fullscreen dialog. The fullscreen button and the
     * dialog's back handler read it to choose between opening and closing.
     */
    private var mExoPlayerFullscreen = false
    /**
     * Built by initFullscreenDialog only on the non-embedded video path, so it stays null for
     * articles without player video and the safe calls on it then do nothing.
     */
    private var mFullScreenDialog: Dialog? = null
    private var mFlFullscreenButton: FrameLayout? = null
    private var mIvFullscreenIcon: ImageView? = null
    /**
     * Holds the portrait layout params with the 16:9 height computed in initView, so
     * onConfigurationChanged can restore them after landscape replaced them with MATCH_PARENT.
     */
    private var mLinearLayoutParams: LinearLayout.LayoutParams? = null
    private var mPrefHelper: PrefHelper? = null
    /**
     * Created on first use and kept for the activity's lifetime, so the top-level comment list and
     * the reply dialog each keep one instance across reloads.
     */
    private val mCommentAdapter: ContentCommentAdapter by lazy { ContentCommentAdapter() }
    private val mReplyDialog: CommentReplyDialog by lazy { CommentReplyDialog(this) }
    /**
     * Set when the reply list arrives and the dialog opens, and cleared by the dialog's close
     * listener. setUpLikeStatus uses it to send a root-comment like result to the dialog instead
     * of the adapter row.
     */
    private var isReplyDialogShowed: Boolean = false
    /**
     * Constructed with the activity but unusable until initBelsaRoSso calls Init on it in
     * onCreate.
     */
    private val account: RCTIAccountFragmentWrapper = RCTIAccountFragmentWrapper()

    companion object {
        const val TAG = "News"
        const val EXTRA_NEWS_ID = "newsId"
        // Compared with embedStatus: the value 1 selects the WebView path, and any other value
        // selects the ExoPlayer path.
        private const val IS_VIDEO_EMBEDDED = 1
        // Threshold on the count of content parts: more than this many parts fills both body text
        // views, otherwise only the first one.
        private const val NEWS_SIZE = 1
        // Because the call goes through a safe call on context, a null context builds the intent
        // but starts nothing.
        fun intentToNewsActivity(context: Context?, newsId: Int) {
            val intent = Intent(context, NewsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(EXTRA_NEWS_ID, newsId)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    //Ability to fetch extra from intent
    override fun getExtraNewsId(): Int {
        // Falls back to 0 when the extra is absent, and that id is then passed on to the detail,
        // comment and like requests.
        return intent.getIntExtra(EXTRA_NEWS_ID, 0)
    }

    override fun initPresenter(): NewsContract.Presenter {
        return NewsPresenter(this)
    }

    /**
     * Setting all necessary component inside all borderless Layout
     * */
    override fun initView(newsDao: DataNewsDao) {
        // Re-enables the toolbar buttons that the no-argument initView disabled, now that article
        // data exists for like and share.
        isToolbarButtonEnable(true)

        newsDao.title?.let { setCollapsedTitle(it) }
        tvNewsTitle.text = newsDao.title
        tvNewsModifiedDate.text = newsDao.modifiedDate
        newsDao.imageBanner?.let { setCoverImage(this, it) }

        /*set content into any designated view, there are some condition
        * If available video
        * If no available image,
        * If available text*/
        if (newsDao.content!!.count() > NEWS_SIZE) {
            tvNewsContent1?.text = HtmlCompat.fromHtml(newsDao.content!![0], 0)
            tvNewsContent1?.movementMethod = BetterLinkMovementMethod.getInstance()
            // linkifyHtml together with BetterLinkMovementMethod makes the links inside the
            // rendered HTML clickable.
            BetterLinkMovementMethod.linkifyHtml(tvNewsContent1)

            tvNewsContent2?.text = HtmlCompat.fromHtml(newsDao.content!![1], 0)
            tvNewsContent2?.movementMethod = BetterLinkMovementMethod.getInstance()
            BetterLinkMovementMethod.linkifyHtml(tvNewsContent2)
        } else if (newsDao.content!!.count() <= NEWS_SIZE) {
            tvNewsContent1?.text = HtmlCompat.fromHtml(newsDao.content!!.getOrElse(0) { "" }, 0)
            tvNewsContent1?.movementMethod = BetterLinkMovementMethod.getInstance()
            BetterLinkMovementMethod.linkifyHtml(tvNewsContent1)
            tvNewsContent2?.visibility = View.GONE
        }

        // The player view is shown only when videosContent is non-empty.
        mExoNewsView?.visibility = if (!newsDao.videosContent?.isEmpty()!! && newsDao.videosContent != "") {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The content image appears only when there is no video, so video takes precedence over
        // the image in the same frame.
        ivNewsContent?.visibility = if (newsDao.imageContent?.isNotEmpty() == true && newsDao.videosContent.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (newsDao.imageContent?.isNotEmpty() == true) {
            ImageUtil.loadRoundedImage(this, newsDao.imageContent, ivNewsContent!!)
        }

        if (newsDao.videosContent.isNotEmpty() || newsDao.videosContent != "") {
            rlNewsVideoContentArea?.visibility = View.VISIBLE
            // With embedStatus equal to 1, the WebView area is shown and the player frame is
            // hidden. Any other value gives the reverse.
            rlWebViewContent?.visibility =
                if (mPresenter.dataNewsDao?.embedStatus == IS_VIDEO_EMBEDDED) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            flVideoPlayerContent?.visibility =
                if (mPresenter.dataNewsDao?.embedStatus == IS_VIDEO_EMBEDDED) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            /*if the video is embedded, use this function to set up*/
            if (mPresenter.dataNewsDao.embedStatus == IS_VIDEO_EMBEDDED) {
                setUpEmbeddedVideo()
                Log.d("embedxx", "kasih tanda : ${mPresenter.dataNewsDao.videosContent}")
            }
            /*or you can just embed ur videos with simple Exoplayer*/
            else {
                /*initialize the player if it is not connected yet*/
                if (!VideoPlayer.getInstanceVideoExoplayerListener().isVideoConnected) {
                    VideoPlayer.getInstanceVideoExoplayerListener().initVideoPlayer(this)
                }
                /*initialize listener*/
                VideoPlayer.getInstanceVideoExoplayerListener().setVideoPlayerListener(this)
                VideoPlayer.getInstanceVideoExoplayerListener()
                    .playVideoPlayer(mExoNewsView!!, newsDao.videosContent, false)
                Log.d(
                    "embedxx",
                    "kasih tanda embed statsu gk sama : ${mPresenter.dataNewsDao.videosContent}"
                )
            }

            /*prepare the fullscreen dialog and its toggle button*/
            initFullscreenDialog()
            // Looks up the fullscreen toggle inside the player controls. The dialog is created
            // just before this, so the first tap already has a dialog to show.
            initFullscreenButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news)
        // The presenter is created, bound and started before initView, because initView and
        // initCommentView read mPresenter.
        mPresenter = initPresenter()
        mPresenter.bind(this)
        mPresenter.start()

        initView()
        initEvent()
        initAnalytic()

        // The result is not used here. initView and onResume pass the same check to the presenter
        // with each detail request.
        Branch.isAutoDeepLinkLaunch(this)
        /*Init SSO in news view*/
        initBelsaRoSso()
    }

    private fun initView() {
        mPrefHelper = PrefHelper(this).apply {
            // Loads the current user's avatar next to the comment box from the stored "my-image"
            // preference.
            ivCommentContentUser.loadFromUrl(this.getPreferences("my-image"))
        }
        // Toolbar buttons stay disabled until initView(newsDao) has article data to act on.
        isToolbarButtonEnable(false)
        /*set the toolbar as collapsing*/
        performCollapsingToolbarLayout()
        // Must be found before the height code below and before any detail callback, since
        // initView(newsDao) and the fullscreen methods all use this reference.
        mExoNewsView = findViewById(R.id.exoVideoPlayerContent)

        //Set media player height to 16:9 of the device width
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        mLinearLayoutParams = flNewsImageVideoContent?.layoutParams as LinearLayout.LayoutParams?
        mLinearLayoutParams?.height = (size.x / 16 * 9).toDouble().roundToInt()
        flNewsImageVideoContent?.layoutParams = mLinearLayoutParams

        // The detail is requested here and again in onResume, so a fresh start asks for it twice.
        mPresenter.performGetNewsDetail(Branch.isAutoDeepLinkLaunch(this), getExtraNewsId())
        initCommentView()
    }

    /**
     * Also called again by performLoggedIn, so the logged-in and logged-out comment panels swap
     * without restarting the activity.
     */
    private fun initCommentView() {
        // tentukan logged in atau belom
        if (mPresenter.loggedInStatus) {
            llCommentLoggedIn.visible()
            llCommentNotLoggedIn.gone()
        } else {
            llCommentLoggedIn.gone()
            llCommentNotLoggedIn.visible()
        }
        // Inside with, this is the adapter, so this@with attaches that same adapter to the list
        // with a vertical layout.
        with (mCommentAdapter) {
            setOnCommentClickListener(this@NewsActivity)
            rvCommentContent.apply {
                adapter = this@with
                layoutManager = LinearLayoutManager(this@NewsActivity, RecyclerView.VERTICAL, false)
            }
        }
    }

    private fun initEvent() {
        setToolbarListener(this)

        // Post comment
        etCommentContent.setOnEditorActionListener { v, actionId, _ ->
            // Identifier of the action. This will be either the identifier you supplied, or EditorInfo.IME_NULL if being called due to the enter key being pressed.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Posts the typed text against this article's id with target type "news". The
                // input box is cleared only when the created comment comes back through
                // updateComment.
                KeyboardUtil.hideKeyboard(this@NewsActivity, v)
                mPresenter.performPostComment(PostComment(v.text.toString(), getExtraNewsId(), "news"))
                // Returning true consumes the send action. Any other action returns false, so the
                // default editor handling still runs.
                return@setOnEditorActionListener true
            }
            false
        }

        // Starts the SDK login. Success arrives in onAuthorizedAndUserInfoFetched and failure in
        // onAuthFailedListener.
        btnCommentJoin.setOnClickListener {
            // Login
            account.Login()
        }
    }

    override fun showProgressBar(isShown: Boolean) {
        // The progress layout and the scrolling content are always toggled opposite each other.
        llProgressbarAll?.visibility = if (isShown) View.VISIBLE else View.GONE
        nsvNewsContent?.visibility = if (isShown) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View) {
        // The base class handles its own clicks first. Only the ad close icon is handled here, and
        // it hides both ad containers.
        super.onClick(v)
        if (v.id == R.id.ivGoogleAdsClose) {
            llGoogleAdsContent?.visibility = View.GONE
            rlAdvSpace?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        setAnalyticScreenName(TAG)
        // Refetching the detail and comment list on every resume refreshes the like state and
        // comments after returning from login or a profile screen.
        mPresenter.performGetNewsDetail(Branch.isAutoDeepLinkLaunch(this), getExtraNewsId())
        mPresenter.performGetCommentList(getExtraNewsId(), "news")
    }

    override fun onPause() {
        super.onPause()
        // A null videosContent skips pausing. Any non-null value, even an empty string, pauses the
        // shared player if it is connected.
        when (mPresenter.dataNewsDao.videosContent) {
            null -> {

            }
            else -> {
                if (VideoPlayer.getInstanceVideoExoplayerListener().isVideoConnected) {
                    VideoPlayer.getInstanceVideoExoplayerListener().setPlayPauseVideoPlayer(false)
                }
            }
        }
    }

    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    override fun setUpEmbeddedVideo() {
        // The progress indicator stays visible until onPageFinished hides it.
        pbWebview?.visibility = View.VISIBLE
        val webView: WebView = findViewById(R.id.webView)
        // The chrome client receives the video frame and reports orientation requests back through
        // onScreenStatusWebView.
        webView.webChromeClient = WebChromeClientView(webView, flNewsImageVideoContent).apply { setWebChromeListener(this@NewsActivity) }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pbWebview?.visibility = View.GONE
            }

            // Returning false keeps every navigation inside this WebView instead of handing the
            // URL to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        mPresenter.dataNewsDao.videosContent?.let {
            webView.loadUrl(it)
        }

        // Turns on JavaScript, DOM storage, the app cache and script-opened windows in the
        // embedded page's WebView settings.
        webView.settings.let {
            webView.settings.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.setAppCacheEnabled(true)
            it.javaScriptCanOpenWindowsAutomatically = true
        }

    }

    override fun setAnalyticContentCounter(category: String, event: String, label: String, userId: Int) {
        setAnalyticEvent(category, event, label, userId)
    }

    override fun initGoogleAdView() {
        clGoogleAds?.visibility = View.VISIBLE
        // The old banner is removed first, so repeated detail loads do not stack several ads in
        // the container.
        llGoogleAdsContent?.removeAllViews()

        /*pass your ad size, based on official google documentation ad height by dp*/
        val adView: PublisherAdView = createAdView(AdSize.LARGE_BANNER, "/YOUR_NETWORK_CODE/YOUR_AD_UNIT_ID")
        llGoogleAdsContent?.addView(adView)
    }

    /**
     * Both branches load the ad. Only a logged-in user also has the toolbar like state applied
     * from the article's likeStatus.
     */
    override fun initLoggedinView() {
        /*Just handling login checking if approaching logged in*/
        if (mPresenter.loggedInStatus) {
            /*set up state like and dislike*/
            setUpLikeStatus(mPresenter.dataNewsDao.likeStatus, "news", null, false)
            /*call google ads*/
            initGoogleAdView()
        } else {
            /*call google ads*/
            initGoogleAdView()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape makes the media frame fill the window, switches to fullscreen flags and moves
        // the player into the dialog. Portrait restores the saved 16:9 params and moves it back.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Scale in landscape (i.e. fill the screen)
            flNewsImageVideoContent?.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            hideSystemUiFullScreen()
            openFullscreenDialog()
        } else {
            // Scale in portrait (i.e. original size)
            hideSystemUi()
            // Restores the params computed in initView, so the portrait height returns to the same
            // 16:9 value.
            flNewsImageVideoContent?.layoutParams = mLinearLayoutParams
            closeFullscreenDialog()
        }
    }

    override fun openFullscreenDialog() {
        // The embedded case does nothing here. For ExoPlayer, the view is first detached from its
        // parent, because a view with a parent cannot be added to the dialog. The view is then
        // added to the dialog, the icon is swapped, landscape is requested and the flag is set.
        if (mPresenter.dataNewsDao?.embedStatus == IS_VIDEO_EMBEDDED) {

        } else {
            (mExoNewsView?.parent as ViewGroup).removeView(mExoNewsView)
            mFullScreenDialog?.addContentView(
                mExoNewsView!!,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            mIvFullscreenIcon?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_smallscreen
                )
            )
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            mExoPlayerFullscreen = true
            // The dialog is shown last, after the player view is already inside it.
            mFullScreenDialog?.show()
        }
    }

    override fun closeFullscreenDialog() {
        // Mirrors openFullscreenDialog: the player view goes back into flVideoPlayerContent, the
        // icon and the flag are reset, portrait is requested and the dialog is dismissed.
        if (mPresenter.dataNewsDao?.embedStatus == IS_VIDEO_EMBEDDED) {

        } else {
            (mExoNewsView?.parent as ViewGroup).removeView(mExoNewsView)
            (findViewById<View>(R.id.flVideoPlayerContent) as FrameLayout).addView(mExoNewsView)
            mIvFullscreenIcon?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_fullscreen
                )
            )
            mExoPlayerFullscreen = false
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            mFullScreenDialog?.dismiss()
        }
    }

    override fun initFullscreenButton() {
        // The controller and fullscreen views are looked up by ids from another module's R class,
        // so these fields stay null if the player layout lacks those ids.
        val controlsView =
            mExoNewsView?.findViewById<PlaybackControlView>(com.mnc.radioaggregator.R.id.exo_controller)
        mIvFullscreenIcon = controlsView?.findViewById(com.mnc.radioaggregator.R.id.iv_exoplayer_fullscreen)
        mFlFullscreenButton = controlsView?.findViewById(com.mnc.radioaggregator.R.id.fl_exoplayer_fullscreen_content)

        // Toggles on mExoPlayerFullscreen: the first tap opens the dialog and the next tap closes
        // it.
        mFlFullscreenButton?.setOnClickListener {
            if (!mExoPlayerFullscreen) {
                openFullscreenDialog()
            } else {
                closeFullscreenDialog()
            }
        }
    }

    override fun initFullscreenDialog() {
        // Uses a full-screen, no-title theme. On back, the player view is returned to the page
        // first, and only then does the default handling dismiss the dialog.
        mFullScreenDialog = object :
            Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            override fun onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog()
                super.onBackPressed()
            }

        }
    }

    override fun updateRelatedNewsAdapter(relatedNewsDaos: List<RelatedNewsDao>) {
        /* make related news invisibile
        * if data from API related news are zero*/
        tvNewsRelated?.visibility = if (relatedNewsDaos.isNotEmpty()) View.VISIBLE else View.GONE
        mRelatedNewsAdapter = RelatedNewsAdapter(this, relatedNewsDaos)
        rvNewsRelated?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvNewsRelated?.adapter = mRelatedNewsAdapter
        // A new adapter is created on each call. Nested scrolling is turned off so the horizontal
        // list does not dispatch nested scroll to its scrolling parent.
        rvNewsRelated?.isNestedScrollingEnabled = false
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
        // The error view replaces the article. The !! on the icon view throws if the layout lacks
        // it.
        nsvNewsContent?.visibility = View.GONE
        llErrorHandling?.visibility = View.VISIBLE
        ImageUtil.loadImage(this, errorIcon, ivErrorHandlingIcon!!)
        tvErrorHandlingMessage?.setText(errorMessage)
        tvErrorHandlingStatus?.setText(errorStatus)
        btnErrorHandlingRetry?.setOnClickListener {
            // Retry hides the error panel and calls presenter.start again rather than
            // performGetNewsDetail.
            llErrorHandling?.visibility = View.GONE
            mPresenter.start()
        }
    }

    override fun showCustomDialog(isCheckLogin: Boolean, title: Int, message: Int) {
        // The dialog cannot be dismissed by back or an outside touch, so only the OK button and
        // the close icon end it.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.view_dialog_box)
        val window: Window? = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvCustomDialogMessage = dialog.findViewById<View>(R.id.tvCustomDialogMessage) as TextView
        val tvCustomDialogTitle = dialog.findViewById<View>(R.id.tvCustomDialogTitle) as TextView
        val btnCustomDialogAgree = dialog.findViewById<View>(R.id.btnCustomDialogAgree) as Button
        val ivCustomDialogClose = dialog.findViewById<View>(R.id.ivCustomDialogClose) as ImageView
        tvCustomDialogMessage.setText(message)
        tvCustomDialogTitle.setText(title)
        btnCustomDialogAgree.setText(resources.getString(R.string.all_ok))
        ivCustomDialogClose.visibility = View.VISIBLE

        btnCustomDialogAgree.setOnClickListener {
            // For a login prompt, OK opens MainActivity with the argument 4 and leaves this dialog
            // undismissed. Otherwise OK only dismisses it.
            if (isCheckLogin) {
                MainActivity.intentToMainActivity(
                    this,
                    4
                )
            } else {
                dialog.dismiss()
            }
        }
        ivCustomDialogClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun setLikeStatus(isLoggedIn: Boolean) {
        // Logged-in users send the toggle to the presenter for this article. Others have the like
        // button reset to unliked and get the login dialog, whose OK leads to MainActivity.
        if (isLoggedIn) {
            mPresenter.performSetLikeStatus(mPresenter.authorization, getExtraNewsId(),
                resources.getString(R.string.type_news)
            )
        } else {
            lbCollapsToolbarLike?.isLiked = false
            showCustomDialog(true, ErrorUtil.loginErrorStatus, ErrorUtil.loginErrorMessage)
        }
    }

    override fun setUpLikeStatus(likeStatus: Int, type: String, position: Int?, isReply: Boolean) {
        // Routing for the "comments" type: a reply with a position updates that reply in the
        // dialog. Otherwise, an open dialog updates its root comment, and with the dialog closed
        // the adapter row at position is updated. Any other type is the article like.
        when (type) {
            "comments" -> {
                if (isReply) {
                    if (position != null) {
                        mReplyDialog.updateLikeStatusReplyComment(likeStatus, position)
                    }
                } else if (isReplyDialogShowed) {
                    mReplyDialog.updateLikeStatusComment(likeStatus)
                } else {
                    if (position != null) {
                        mCommentAdapter.updateLikeStatus(likeStatus, position)
                    }
                }
            }
            else -> {
                // Only the value 1 counts as liked, and the presenter stores the new status as
                // well. The !! throws if the toolbar like button is absent.
                lbCollapsToolbarLike!!.isLiked = likeStatus == 1
                mPresenter.updateLikeStatus(likeStatus)
            }
        }

    }

    override fun performShareNews(newsId: Int, imageUrl: String, newsTitle: String) {
        // Logs a share event with the article title, or an empty string, before the share options
        // open.
        setAnalyticEvent(
            TAG,
            mPresenter.dataNewsDao.title ?: "",
            resources.getString(R.string.analytic_share),
            mPresenter.userId
        )
        showBottomSheetDialog(newsId, imageUrl, newsTitle)
    }

    fun onShareClick(newsId: Int) {
        // The text/plain ACTION_SEND intent is used only to query which activities can receive a
        // text share.
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        share.flags =
            Intent.FLAG_GRANT_READ_URI_PERMISSION // temp permission for receiving app to read this file

        val resInfo = packageManager?.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY) as List<ResolveInfo>
        val targetedShareIntents: MutableList<LabeledIntent> = ArrayList()
        // Each receiving app gets a LabeledIntent with its own component, label and icon, and with
        // link text built from the article id and a per-app tag.
        for (resolveInfo in resInfo) {
            val packageName = resolveInfo.activityInfo.packageName
            share.component = ComponentName(packageName, resolveInfo.activityInfo.name)
            val copiedShareText: String
            // The package name is matched ignoring case. For example, "com.twitter.android" gives
            // the tag "twitter", and a package not listed gets an empty tag.
            copiedShareText = when {
                packageName.equals("com.whatsapp", ignoreCase = true) -> {
                    resources.getString(R.string.link_share_news, newsId, "whatsapp")

                }
                packageName.equals("com.twitter.android", ignoreCase = true) -> {
                    resources.getString(R.string.link_share_news, newsId, "twitter")
                }
                packageName.equals("com.facebook.katana", ignoreCase = true) -> {
                    resources.getString(R.string.link_share_news, newsId, "facebook")
                }
                packageName.equals("com.Slack", ignoreCase = true) -> {
                    resources.getString(R.string.link_share_news, newsId, "slack")
                }
                packageName.equals("android.messaging", ignoreCase = true) -> {
                    resources.getString(R.string.link_share_news, newsId, "message")
                }
                packageName.equals("com.instagram.android", ignoreCase = true) -> {
                    resources.getString(R.string.link_share_news, newsId, "instagram")
                }
                packageName.equals("jp.naver.line.android", ignoreCase = true) -> {
                    resources.getString(R.string.link_share_news, newsId, "line")
                }
                else -> {
                    resources.getString(R.string.link_share_news, newsId, "")
                }
            }
            share.putExtra(Intent.EXTRA_TEXT, copiedShareText)
            targetedShareIntents.add(
                LabeledIntent(share, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon)
            )
        }

        val extraIntents: Array<LabeledIntent> = targetedShareIntents.toTypedArray()
        val chooserIntent = Intent.createChooser(share, "share via")
        // The per-app labeled intents are passed as initial entries in the chooser, in addition to
        // the chooser's own target list.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
        // The chooser starts only if the share intent resolves, so with no receiver the tap does
        // nothing.
        if (share.resolveActivity(packageManager) != null) {
            startActivity(chooserIntent)
        }
    }

    private fun showBottomSheetDialog(newsId: Int, imageUrl: String, newsTitle: String) {

        // Inflated without a parent and attached to a new bottom sheet on every share request.
        val view = layoutInflater.inflate(R.layout.bottom_sheet_share_layout, null)
        val mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog.setContentView(view)

        view.findViewById<TextView>(R.id.textViewShareVia).setOnClickListener {
            // Failures while building the share chooser are only logged with the tag SHARE, so the
            // user sees nothing when one happens.
            try {
                onShareClick(newsId)
            } catch (E: Exception) {
                E.message?.let {
                    Log.d("SHARE", it)
                }
            }
        }

        view.findViewById<TextView>(R.id.textViewInstagram).setOnClickListener {
            val bitmapDrawable: BitmapDrawable
            // Unless the banner shows a loaded bitmap, a bundled drawable is shared instead.
            if (ivHomeCategoryBanner?.drawable is BitmapDrawable) {
                bitmapDrawable = ivHomeCategoryBanner.drawable as BitmapDrawable
            } else {
                val image = BitmapFactory.decodeResource(resources, R.drawable.ic_not_match)
                bitmapDrawable = BitmapDrawable(resources, image)
            }

            // The utility builds the story intent from the chosen bitmap and the title. Like the
            // text share, it starts only when some activity resolves it.
            val shareIntent = ShareInstagramUtil.shareToInstagramStory(this, bitmapDrawable, newsTitle)
            if (shareIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(shareIntent, 0)
            }
        }

        mBottomSheetDialog.show()

    }

    override fun setToolbarLikeStatus() {
        // Passes the current login state, so a logged-out tap opens the login dialog instead of
        // sending a request.
        setLikeStatus(mPresenter.loggedInStatus)
    }

    override fun onShareMenuToolbar() {
        // Shares the banner URL and title from the loaded detail. Either value being null throws
        // here.
        performShareNews(getExtraNewsId(), mPresenter.dataNewsDao.imageBanner!!, mPresenter.dataNewsDao.title!!)
    }

    override fun onPlayVideoPlayer() {
        /* send a content hit once, one minute after playback starts*/
        val handler = Handler()
        // Each play event queues its own delayed hit. The !! calls throw inside the runnable if
        // the UUID or the newsId is null when it runs.
        handler.postDelayed({
            mPresenter.performHitContentCounter(
                mPresenter.authorization,
                getUUID()!!,
                resources.getString(R.string.type_video),
                mPresenter.dataNewsDao.newsId!!,
                "android"
            )
        }, TimeUnit.MINUTES.toMillis(1))
    }

    private fun hideSystemUi() {
        // Portrait flags hide the navigation bar but keep the status bar. The fullscreen variant
        // below differs only by adding SYSTEM_UI_FLAG_FULLSCREEN.
        mExoNewsView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
    }

    private fun hideSystemUiFullScreen() {
        mExoNewsView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun onScreenStatusWebView(screenOrientation: Int) {
        // The orientation is set to SENSOR first and then replaced by the value the web chrome
        // client asks for.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        requestedOrientation = screenOrientation
    }

    override fun updateCommentList(commentList: List<CommentDao>, targetType: String) {
        when (targetType) {
            "news" -> {
                // An empty result leaves the current top-level list as it was.
                if (commentList.isNotEmpty()) {
                    mCommentAdapter.updateComment(commentList)
                }
            }
            "comments" -> {
                // For replies, the dialog opens even when the list is empty, and the shown flag is
                // set before it opens so like results go to the dialog.
                if (commentList.isNotEmpty()) {
                    mReplyDialog.updateCommentList(commentList)
                }
                isReplyDialogShowed = true
                mReplyDialog.show()
            }
        }
    }

    override fun updateComment(comment: CommentDao) {
        when (comment.targetType) {
            "news" -> {
                // Clears the input only once the server returned the created comment, then appends
                // it to the list and redraws the whole list.
                etCommentContent.setText("")
                mCommentAdapter.addComment(comment)
                mCommentAdapter.notifyDataSetChanged()
            }
            "comments" -> {
                // A reply is handed to the open reply dialog, not to the top-level adapter.
                mReplyDialog.updateComment(comment)
            }
        }
    }

    override fun onCommentClicked(comment: CommentDao, position: Int) {
        // Tapping the comment body and tapping reply both open the same reply dialog for that
        // comment.
        showReplyDialog(comment, position)
    }

    override fun onLikeClicked(comment: CommentDao, position: Int) {
        // Logged-out users get a toast instead of a request, and the presenter receives the row
        // position to update later.
        if (mPresenter.loggedInStatus) {
            mPresenter.performSetLikeStatus(mPresenter.authorization, comment.id, "comments", position)
        } else {
            Toast.makeText(this, "You need login to like comment", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onReplyClicked(comment: CommentDao, position: Int) {
        showReplyDialog(comment, position)
    }

    override fun onUserClicked(comment: CommentDao) {
        // A comment without an ssoId does nothing. Otherwise the author profile opens with it as
        // the "sso_id" extra.
        comment.ssoId?.let {
            startActivity<AuthorProfileActivity>("sso_id" to it)
        }
    }

    private fun showReplyDialog(comment: CommentDao, position: Int) {
        // Skipped while the presenter is still loading replies, so a second tap cannot start a
        // second reply request.
        if (!mPresenter.isReplyLoading()) {
            // Three callbacks are passed: a reply like (isReply true), a root comment like
            // reported at its row position, and posting a reply that targets this comment's id.
            mReplyDialog.initView(comment, {
                replyComment, replyPosition ->
                mPresenter.performSetLikeStatus(mPresenter.authorization, replyComment.id, "comments", replyPosition, true)
            }, {
                mPresenter.performSetLikeStatus(mPresenter.authorization, it, "comments", position)
            }, {
                mPresenter.performPostComment(PostComment(it, comment.id, "comments"))
            }, mPresenter.loggedInStatus)

            // On close, the dialog's reply count, like count and liked state are copied back into
            // the comment so its row in the list matches.
            mReplyDialog.setOnCloseListener { totalReplies, totalLikes, statusLiked ->
                isReplyDialogShowed = false
                comment.totalReplies = totalReplies
                comment.totalLikes = totalLikes
                comment.statusLiked = statusLiked

                mCommentAdapter.updateComment(comment, position)
            }
            // The dialog is shown only when this reply list arrives in updateCommentList.
            mPresenter.performGetCommentList(comment.id, "comments")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // A null result is handled like false, so nothing is stopped. The presenter is still
        // unbound in every case.
        when (mPresenter.dataNewsDao?.videosContent?.isNotEmpty()) {
            true -> {
                // Stops the shared player only when it is connected, then posts a
                // VideoMessageEvent on the default EventBus.
                if (VideoPlayer.getInstanceVideoExoplayerListener().isVideoConnected) {
                    VideoPlayer.getInstanceVideoExoplayerListener().stopVideoPlayer()
                    EventBus.getDefault().post(VideoMessageEvent())
                }
            }
            false, null -> {

            }
        }
        mPresenter.unbind()
    }

    override fun finish() {
        // When this activity is the only one in its task, as after a deep link, MainActivity is
        // started so closing the article does not leave the app.
        if (isTaskRoot) {
            startActivity<MainActivity>()
        }
        super.finish()
    }

    override fun performLoggedIn() {
        // Rebuilds the comment area, so the logged-in panel replaces the join button.
        initCommentView()
    }

    /***
     * Init SSO function, means
     * - Initializa the SDK with essentials params
     * - Listen to any result regarding with SSO authorization
     */
    private fun initBelsaRoSso() {
        // The app id and credentials come from string resources, the three endpoints come from
        // BuildConfig, and the scopes request openid, email and profile.
        val app_id = getString(R.string.sso_application_id)
        val app_secret = getString(R.string.sso_application_secret)
        val callback_uri = com.mitero.roov.BuildConfig.SSO_AUTH_URL
        val auth_endpoint = com.mitero.roov.BuildConfig.SSO_TOKEN_URL
        val userinfo_endpoint = com.mitero.roov.BuildConfig.SSO_USERINFO_URL
        val scopes = "openid email profile"

        account.Init(this, this, app_id, app_secret, scopes, callback_uri, auth_endpoint, userinfo_endpoint)
    }

    // get token after login success
    override fun onAuthorizedAndUserInfoFetched(token: String) {
        // get device uuid
        val pref = PrefHelper(this)
        // The user info JSON is handed to the presenter only when the SDK returns one.
        val jsonStr = account.GetUserInfoJSON()
        if (jsonStr != null) {
            mPresenter.setSsoDao(jsonStr)
        }
        // The login step runs through runOnUiThread, which runs at once on the main thread or
        // posts there otherwise.
        runOnUiThread {
            // if success go to login api
            val userId: String? = account.GetUserID()
            if (userId != null) {
                val uuid = pref.getPreferences("custom-uuid")
                // The login request is made only when both an SDK user id and a stored
                // "custom-uuid" exist. Otherwise the callback ends with nothing shown to the user.
                if (uuid != null) {
                    // hit login api
                    pref.savePreferences("user-id", userId)
                    mPresenter.performLoginSso(account.GetAccessTokenFromSDK(), "login", uuid, ConstantsUtil.VERSION_CODE_ANDROID)
                }
            }

        }
    }

    override fun onAuthFailedListener(error: String) {
        // The SDK's error text is shown directly to the user as a short toast.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }
}
