/*
 * Runs the full-screen player for whatever item the presenter has loaded. Taps on transport, seek,
 * like and download go to the presenter, and the presenter pushes back progress, times, the
 * play/pause icon and the visibility of the previous and next buttons. The presenter is created,
 * bound and started in onCreate and unbound in onDestroy. Its initView callback fills in the
 * screen and records plays for radio and music items. While the screen is resumed, a one-second
 * timer swaps the artwork for a medium-rectangle banner and back, and sharing goes through a
 * bottom sheet with a system chooser or a story-share intent.
 */
package com.mitero.roov.activity

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdSize
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.like.LikeButton
import com.mitero.roov.R
import com.mitero.roov.base.BaseCollapseToolbarPlayerActivity
import com.mitero.roov.bus.HitContentCounterMessageEvent
import com.mitero.roov.contract.MusicPlayerContract
import com.mitero.roov.helper.extension.createAdView
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.visible
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.model.dao.HitContentCounterDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.presenter.MusicPlayerPresenter
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.ShareInstagramUtil

import io.branch.referral.Branch

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

class MusicPlayerActivity : BaseCollapseToolbarPlayerActivity(), MusicPlayerContract.View, ToolbarListener {
    private var mPresenter: MusicPlayerContract.Presenter? = null
    /**
     * Set from initView's remoteId and formatted into share links; it stays 0 until initView runs.
     */
    private var mRemoteId : Int? = 0
    private var musicTitle: String = ""
    private var musicImage: String = ""
    /**
     * Holds the last progress value the user dragged to; it is handed to the presenter only when
     * the drag ends.
     */
    private var seekToPosition: Int = 0

    private lateinit var timer: Timer
    /**
     * Counts timer ticks (seconds) since the last swap between artwork and banner; it is reset to
     * 0 on each swap, in initView and when the timer stops.
     */
    private var adsTime: Int = 0
    /**
     * Chooses which limit updateAdsTime compares against: ADS_DURATION while the banner is up,
     * CONTENT_DURATION while the artwork is up.
     */
    private var isAdsShowed: Boolean = false
    private lateinit var timerTask: TimerTask
    private var connection: ServiceConnection? = null

    companion object{
        const val TAG = "Music Player"

        const val IS_FROM_RECENT_PLAY ="from-recent-play"

        /**
         * The ad timer starts with no delay and ticks every 1000 ms, so each updateAdsTime call
         * counts one second; the zero delay is also used when posting the content counter.
         */
        const val CALCULATE_DELAY = 0L
        const val CALCUlATE_DURATION = 1000L

        /**
         * Limits are in ticks and are compared with ">", so the swap happens on tick 31 and tick
         * 61, not on 30 and 60.
         */
        private const val ADS_DURATION = 30
        private const val CONTENT_DURATION = 60

        /**
         * Passes the recent-play flag in the extras under IS_FROM_RECENT_PLAY; the activity is
         * started with the caller's context.
         */
        fun startActivity(context: Context, isFromRecentPlay: Boolean = false) {
            val intent = Intent(context, MusicPlayerActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean(IS_FROM_RECENT_PLAY, isFromRecentPlay)
            intent.putExtras(bundle)

            context.startActivity(intent)
        }
    }

    /**
     * The layout is set before the presenter is bound and started, so any view callback the
     * presenter makes can find the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)
        title = ""
        initAnalytic()
        setToolbarListener(this)

        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()

        Branch.isAutoDeepLinkLaunch(this)

        // The banner is added here but hidden again by initView, so it first appears only through
        // the timer rotation.
        initGoogleAdsView()
    }

    override fun onResume() {
        super.onResume()
        // A new Timer is built on every resume because a cancelled Timer cannot be scheduled
        // again; paired with onPause, this means ad time only counts while the screen is in the
        // foreground.
        startExpiredTimeCounter()

        setAnalyticScreenName("Music Player")
    }

    override fun onPause() {
        super.onPause()
        // Depends on onResume having set the lateinit timer and task, which the activity lifecycle
        // ensures before onPause.
        endExpiredTimeCounter()
    }

    override fun onDestroy() {
        super.onDestroy()
        connection?.let { unbindService(it) }
        mPresenter?.unbind()
    }

    override fun setToolbarLikeStatus() {
        mPresenter?.performSetLikeStatus()
    }

    override val mIsFromRecentPlay: Boolean? get() {
        return false
    }

    private fun initGoogleAdsView() {
        // Clears the container first so it holds a single banner even if this runs more than once.
        findViewById<LinearLayout>(R.id.llGoogleAdsContent)?.removeAllViews()

        val bannerAd = this.createAdView(
            AdSize.MEDIUM_RECTANGLE,
            "/00000000/AD_UNIT_ID_PLACEHOLDER")

        findViewById<LinearLayout>(R.id.llGoogleAdsContent)?.addView(bannerAd)

    }

    override fun onShareMenuToolbar() {
        // Uses the image and title saved by the last initView; both are empty strings until then.
        performMusicPlayer(musicImage, musicTitle)
    }

    override fun performMusicPlayer(imageUrl: String, musicName: String) {
        showBottomSheetDialog(imageUrl, musicName)
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Builds one LabeledIntent per app that can take plain-text sharing. Each one carries the
     * link_share_music string formatted with the remote id and a channel tag picked from the app's
     * package name. Packages that are not listed get an empty tag.
     */
    fun onShareClick(mRemoteId: Int?) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION


        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
        // ones a chooser can launch.
        val resInfo: List<ResolveInfo> = packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)

        val intentList = ArrayList<LabeledIntent>()
        for (resolveInfo in resInfo) {
            val packageName = resolveInfo.activityInfo.packageName

            // The same sendIntent is reused for every app, so its component and text are
            // overwritten on each pass.
            sendIntent.component = ComponentName(packageName, resolveInfo.activityInfo.name)

            var shareUrl = ""
            // Matching ignores case. For example, a listed package gets its own tag in the link
            // format, while an unlisted one gets the same format with "".
            when {
                packageName.equals("com.whatsapp", true) -> {
                    shareUrl = resources.getString(R.string.link_share_music, mRemoteId,"whatsapp")
                }
                packageName.equals("com.twitter.android", true) -> {
                    shareUrl = resources.getString(R.string.link_share_music, mRemoteId,"twitter")
                }
                packageName.equals("com.facebook.katana", true) -> {
                    shareUrl = resources.getString(R.string.link_share_music, mRemoteId,"facebook")
                }
                packageName.equals("com.Slack", true) -> {
                    shareUrl = resources.getString(R.string.link_share_music, mRemoteId,"slack")
                }
                packageName.equals("android.messaging", true) -> {
                    shareUrl =resources.getString(R.string.link_share_music, mRemoteId,"message")
                }
                packageName.equals("com.instagram.android", true) -> {
                    shareUrl = resources.getString(R.string.link_share_music, mRemoteId,"instagram")
                }
                packageName.equals("jp.naver.line.android", true) -> {
                    shareUrl = resources.getString(R.string.link_share_music, mRemoteId,"line")
                }
                else -> shareUrl = resources.getString(R.string.link_share_music, mRemoteId,"")
            }

            sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)

            val packageIntent = LabeledIntent(
                sendIntent,
                packageName,
                resolveInfo.loadLabel(packageManager),
                resolveInfo.icon
            )

            intentList.add(packageIntent)
        }

        // convert intentList to array
        val extraIntents = intentList.toTypedArray()

        val startSharingIntent = Intent.createChooser(sendIntent, "share via")
        // The labeled per-app intents are offered as extra entries alongside the chooser's own
        // targets.
        startSharingIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
        // When no activity can handle the intent, nothing is launched and the user sees no
        // message.
        if (sendIntent.resolveActivity(packageManager) != null) {
            startActivity(startSharingIntent)
        }
    }

    /**
     * Each call builds a fresh sheet; the layout is inflated with no parent because the dialog
     * supplies its own container.
     */
    private fun showBottomSheetDialog(imageUrl: String, musicName: String) {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_share_layout, null)
        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(view)

        val textViewShareVia: TextView = view.findViewById(R.id.textViewShareVia)
        textViewShareVia.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Any failure while building or launching the share chooser is logged under the
                // "SHARE" tag instead of crashing the screen.
                try {
                    onShareClick(mRemoteId)
                } catch (e: Exception) {
                    if (e.message != null)
                        Log.d("SHARE", e.message!!)
                }
            }
        })

        val textViewInstagram: TextView = view.findViewById(R.id.textViewInstagram)
        textViewInstagram.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                val ivImage:ImageView
                val background: BitmapDrawable

                // The current artwork is used when it shows a loaded bitmap; otherwise the
                // ic_not_match resource is used.
                if (findViewById<ImageView>(R.id.ivImage)?.drawable is BitmapDrawable){
                    ivImage =  findViewById<ImageView>(R.id.ivImage)
                    background = ivImage.drawable as BitmapDrawable
                } else {
                    val icon = BitmapFactory.decodeResource(resources, R.drawable.ic_not_match)
                    background = BitmapDrawable(resources,icon)
                }

                // The story intent gets the chosen background bitmap and the title passed into
                // this sheet, not the saved musicTitle.
                val shareInstagramIntent : Intent =
                    ShareInstagramUtil.shareToInstagramStory(
                        this@MusicPlayerActivity,
                        background,
                        musicName
                    )

                // Launched with request code 0, and only when some activity can handle it.
                if (shareInstagramIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(shareInstagramIntent, 0)
                }
            }
        })
        bottomSheet.show()
    }

    override fun initPresenter(): MusicPlayerContract.Presenter {
        return MusicPlayerPresenter(this)
    }

    override fun getRootView(): View {
        return findViewById(android.R.id.content)
    }

    override fun setLikeStatus(isLiked: Boolean) {
        findViewById<LikeButton>(R.id.icFav)?.isLiked = isLiked
    }

    /**
     * Resets the screen to artwork-first: banner hidden, toolbar like hidden, artwork shown. It
     * sets the download and navigation controls by media type and stores the id, image and title
     * used for sharing. It then wires the listeners, and each call replaces the earlier listeners
     * rather than adding more.
     */
    override fun initView(imageUrl: String, title: String, played: String, remoteId: Int) {

        val isClickedHam = findViewById<LinearLayout>(R.id.llGoogleAdsContent)
        isClickedHam.gone()

        val isClickedLikeBtn_Like = findViewById<LikeButton>(R.id.lbToolbarPlayerLike)
        isClickedLikeBtn_Like.gone()

        val isClickedLikeBtn_Ads = findViewById<ImageView>(R.id.ivImage)
        isClickedLikeBtn_Ads.visible()

        val pref = PrefHelper(this)

        // For PODCAST the download button reflects whether a file named from the title and id
        // exists, and it is hidden when the downloaded-play-offline preference is set; every other
        // type hides the download button.
        when (mPresenter?.mMediaType) {
            MiniPlayer.MediaPlayerType.PODCAST -> {
                Log.i(TAG, "Keep Showing Download Button")
                // The file name is title + "_" + remoteId; for example, title "Ep1" with id 42
                // checks "Ep1_42". The !! throws if the presenter is null.
                if ((title + "_" + remoteId.toString()).let { mPresenter?.isFileExist(it) }!!) {
                    enableDisableDownloadButton(true)
                } else {
                    enableDisableDownloadButton(false)
                }

                if (pref.getPreferencesBoolean("downloaded-play-offline")) {
                    findViewById<ImageView>(R.id.ivDownload).gone()
                }
            }
            else -> {
                findViewById<ImageView>(R.id.ivDownload).gone()

                if (mIsFromRecentPlay == true){
                    findViewById<ImageView>(R.id.ivPrevious).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivNext).visibility = View.GONE
                }
            }
        }

        // Restarts the count so the next swap is measured from the moment the new item is shown.
        adsTime = 0

        ImageUtil.loadRoundedImage(this, imageUrl, findViewById(R.id.ivImage))
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvPlayed).text = played
        mRemoteId = remoteId
        musicImage = imageUrl
        musicTitle = title

        findViewById<LikeButton>(R.id.icFav)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mPresenter?.performSetLikeStatus()
                }
            })

        findViewById<ImageView>(R.id.ivPrevious)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mPresenter?.doPrevious()
                }
            })

        findViewById<ImageView>(R.id.ivPlayPause)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mPresenter?.doPlayPause()
                }
            })

        findViewById<ImageView>(R.id.ivNext)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mPresenter?.doNext()
                }
            })

        // Radio plays are counted using the presenter's authorization and remote id plus the
        // device UUID, not the remoteId parameter.
        if (mPresenter?.mMediaType == MiniPlayer.MediaPlayerType.RADIO) {
            hitContentCounter(mPresenter!!.mAuthorization, getUUID(), resources.getString(R.string.type_radio), mPresenter!!.mRemoteId)
        }

        // Radio and music are recorded as recent live plays under the type strings "radio" and
        // "music"; other types are not recorded.
        if (mPresenter?.mMediaType == MiniPlayer.MediaPlayerType.RADIO) {
            markRecentPlayLive("radio", mPresenter!!.mRemoteId)
        } else if (mPresenter?.mMediaType == MiniPlayer.MediaPlayerType.MUSIC) {
            markRecentPlayLive("music", mPresenter!!.mRemoteId)
        }

        findViewById<ImageView>(R.id.ivDownload)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mPresenter?.setupDownloadButton()
                }
            })
        // Runs after the listeners are set so the seek bar starts in the right locked or unlocked
        // state for the media type.
        setupThumb()

        // During a drag only user-made changes are stored. On release, the presenter is told
        // tracking stopped and is then asked to seek; for example, dragging to 75 ends in
        // seekTo(75).
        findViewById<SeekBar>(R.id.pbTrack)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser)
                        seekToPosition = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Seeds the value from the bar, so a touch with no movement seeks to the
                    // current progress.
                    seekToPosition = seekBar?.progress ?: seekToPosition
                    mPresenter?.onChangedTracking(true)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    mPresenter?.onChangedTracking(false)
                    mPresenter?.seekTo(seekToPosition)
                }

            })
    }

    override fun updateTrackProgress(progress: Int) {
        findViewById<SeekBar>(R.id.pbTrack).progress = progress
    }

    override fun updateTrackTime(positionTime: String, durationTime: String) {
        findViewById<TextView>(R.id.tvPositionTrack).text = positionTime
        findViewById<TextView>(R.id.tvDurationTrack).text = durationTime
    }

    override fun hidePrevious() {
        // INVISIBLE keeps the button's space in the layout so the other controls stay where they
        // are.
        findViewById<ImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
    }

    override fun showPrevious() {
        findViewById<ImageView>(R.id.ivPrevious).visibility = View.VISIBLE
    }


    /**
     * Always starts locked: the bar is disabled and the thumb alpha is 0. Radio and music stay
     * locked. Other types unlock only when the presenter reports an ad was played or the type is
     * SPIRITUAL. mutate() keeps the alpha change from reaching other views that share the thumb
     * drawable.
     */
    override fun setupThumb() {
        //SeekBar track stop mode
        findViewById<SeekBar>(R.id.pbTrack).isEnabled = false
        findViewById<SeekBar>(R.id.pbTrack).thumb.mutate().alpha = 0
        when(MiniPlayer.getInstance().mediaPlayerType){
            MiniPlayer.MediaPlayerType.RADIO,
            MiniPlayer.MediaPlayerType.MUSIC -> {
                return
            }
            else -> {}
        }

        //SeekBar track play mode
        if (mPresenter?.isAdPlayed()!! || MiniPlayer.getInstance().mediaPlayerType == MiniPlayer.MediaPlayerType.SPIRITUAL) {
            findViewById<SeekBar>(R.id.pbTrack).thumb.mutate().alpha = 255
            findViewById<SeekBar>(R.id.pbTrack).isEnabled = true
        }
    }

    override fun hideNext() {
        findViewById<ImageView>(R.id.ivNext).visibility = View.INVISIBLE
    }

    override fun showNext() {
        findViewById<ImageView>(R.id.ivNext).visibility = View.VISIBLE
    }

    /**
     * With a zero delay, the Handler posts the call to run on a later pass of the current thread's
     * looper, after initView has finished. The platform string is added to every call.
     */
    override fun hitContentCounter(authorization: String, imei: String?, type: String, contentId: Int) {
        val duration = CALCULATE_DELAY
        Handler().postDelayed(
            {
                mPresenter!!.performHitContentCounter(
                    authorization,
                    imei,
                    type,
                    contentId,
                    resources.getString(R.string.all_android_platform)
                )
            },
            duration
        )
    }

    fun markRecentPlayLive(type: String, contentId: Int) {
        // Requires a bound presenter; the !! throws otherwise.
        mPresenter!!.markRecentPlayLive(type, contentId)
    }

    override fun setImagePlayPause(resId: Int) {
        findViewById<ImageView>(R.id.ivPlayPause).setImageDrawable(
            ContextCompat.getDrawable(
                this,
                resId
            )
        )
    }

    /**
     * Disabling the button also stops its click listener from firing.
     */
    override fun enableDisableDownloadButton(isEnable: Boolean) {

        // true means the file is already there, so the button gets disabled
        if (isEnable) {
            findViewById<ImageView>(R.id.ivDownload).isEnabled = false
            findViewById<ImageView>(R.id.ivDownload).setImageDrawable(resources.getDrawable(R.drawable.ic_download_disable, null));
        } else {
            findViewById<ImageView>(R.id.ivDownload).setImageDrawable(resources.getDrawable(R.drawable.ic_download, null));
            findViewById<ImageView>(R.id.ivDownload).isEnabled = true
        }

    }

    /**
     * The dialog is not cancelable, so back and outside taps do not close it. The close icon
     * always dismisses it. The OK button dismisses it only when not logged in; otherwise it opens
     * the main screen with argument 4.
     */
    override fun showCustomDialog(isLoggedIn: Boolean, title: Int, message: Int) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.view_dialog_box)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent);
        var dialogMessage = dialog.findViewById<TextView>(com.mnc.radioaggregator.R.id.tvCustomDialogMessage)
        val dialogTitle = dialog.findViewById(com.mnc.radioaggregator.R.id.tvCustomDialogTitle) as TextView
        val dialogButton = dialog.findViewById(com.mnc.radioaggregator.R.id.btnCustomDialogAgree) as Button
        val icClose = dialog.findViewById(com.mnc.radioaggregator.R.id.ivCustomDialogClose) as ImageView
        dialogMessage.setText(message)
        dialogTitle.setText(title)
        dialogButton.setText(resources.getString(R.string.all_ok))
        icClose.visibility = View.VISIBLE

        dialogButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isLoggedIn) {
                    MainActivity.intentToMainActivity(
                        this@MusicPlayerActivity,
                        4
                    )
                } else {
                    dialog.dismiss()
                }
            }
        })
        icClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun setAnalyticContentCounter(hitContentCounterDao: HitContentCounterDao, category: String, event: String, label: String) {
        // The event is always tagged RADIO_PLAYER whatever the media type; the analytics event
        // then uses the presenter's userId.
        EventBus.getDefault().post(
            HitContentCounterMessageEvent(hitContentCounterDao,
            HitContentCounterMessageEvent.ContentCounterEvent.RADIO_PLAYER))
        setAnalyticEvent(category, event, label, mPresenter!!.userId)
    }

    private fun startExpiredTimeCounter() {
        timer = Timer()
        // TimerTask runs on the timer's background thread, so the view changes in updateAdsTime
        // are sent to the UI thread.
        timerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    updateAdsTime()
                }
            }
        }
        timer.scheduleAtFixedRate(
            timerTask,
            CALCULATE_DELAY,
            CALCUlATE_DURATION
        )
    }

    /**
     * For example, starting at 0 with the artwork up, ticks 1 to 60 change nothing. Tick 61 shows
     * the banner and resets the count. Tick 31 after that brings the artwork back, so the artwork
     * shows for about 61 s and the banner for about 31 s.
     */
    internal fun updateAdsTime() {
        adsTime++
        if (isAdsShowed) {
            if (adsTime > ADS_DURATION) {
                adsTime = 0
                isAdsShowed = false

                val isClickedHam = findViewById<LinearLayout>(R.id.llGoogleAdsContent)
                isClickedHam.gone()

                val isClickedLikeBtn_Ads = findViewById<ImageView>(R.id.ivImage)
                isClickedLikeBtn_Ads.visible()
            }
        } else {
            if (adsTime > CONTENT_DURATION) {
                adsTime = 0
                isAdsShowed = true

                val isClickedHam = findViewById<LinearLayout>(R.id.llGoogleAdsContent)
                isClickedHam.visible()

                val isClickedLikeBtn_Ads = findViewById<ImageView>(R.id.ivImage)
                isClickedLikeBtn_Ads.gone()
            }
        }
    }

    private fun endExpiredTimeCounter() {
        // The Timer is cancelled and purged before the task itself is cancelled. The task is
        // cancelled only if it has a scheduled execution time.
        timer.cancel()
        timer.purge()
        if (timerTask.scheduledExecutionTime() > 0) {
            timerTask.cancel()
        }
        // Only the count is reset; isAdsShowed is kept, so a banner that was up at pause stays up
        // for another 31 ticks after resume.
        adsTime = 0
    }

    fun next() {
        mPresenter?.doNext()
    }

    fun stop() {
        // Re-applies the seek-bar mode for the current media type before asking the presenter to
        // reset.
        setupThumb()
        mPresenter?.doReset()
    }

}
