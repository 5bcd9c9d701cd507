/*
 * Shows one spiritual content item: a header with title, play count, description and author, plus
 * an audio list and a related-video list. Each section is covered by a skeleton placeholder until
 * the presenter calls back. onCreate binds and starts the presenter, then initView either hands
 * deep link params to the presenter or requests the audio and video lists using IDs from the
 * launch intent. The presenter drives the screen through the contract callbacks: update methods
 * hide the matching skeleton and fill the views, while error methods swap the content for an error
 * panel or show a snackbar. Like, share, subscribe, playback and a sticky like event all route
 * back through the same presenter.
 */
package com.mitero.roov.activity

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ethanhua.skeleton.SkeletonScreen
import com.github.siyamed.shapeimageview.CircularImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.like.LikeButton
import com.mitero.roov.R
import com.mitero.roov.adapter.RelatedVideoAdapter
import com.mitero.roov.adapter.SpiritualAudioAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.bus.LikeStatusMessageEvent
import com.mitero.roov.contract.SpiritualContentContract
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.helper.extension.subscribe
import com.mitero.roov.helper.extension.unsubscribe
import com.mitero.roov.helper.extension.visibleIf
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.DataSpiritualContentDao
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.presenter.SpiritualContentPresenter
import com.mitero.roov.util.AnimationUtil
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ErrorUtil
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.ShareInstagramUtil
import com.mitero.roov.util.SkeletonUtil

import io.branch.referral.Branch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivityForResult

/**
 * A class to perform spiritual content
 */
class SpiritualContentActivity : BaseActivity(), SpiritualContentContract.View,
    ToolbarListener {

    /**
     * Created in onCreate and null before it; every view callback reads content data from its
     * dataSpiritualContentDao.
     */
    private var mPresenter: SpiritualContentContract.Presenter? = null
    private var mSpiritualVideoAdapter: RelatedVideoAdapter? = null
    private var mSpiritualAudioAdapter: SpiritualAudioAdapter? = null
    /**
     * Shared player taken from AudioPlayer.getInstanceExoplayerListener; onResume initializes it
     * again whenever it reports not connected.
     */
    private var mExoPlayerListener: AudioPlayer? = null

    /**
     * Placeholders over the header, audio list and video list; each is hidden by its update
     * callback or by an error callback.
     */
    private var mSkeletonSpiritualHeader: SkeletonScreen? = null
    private var mSkeletonSpiritualAudio: SkeletonScreen? = null
    private var mSkeletonSpiritualVideo : SkeletonScreen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spiritual_content)

        setToolbarListener(this)
        setToolbarMenuVisibility(findViewById(R.id.lbToolbarGeneralLike) as LikeButton, true)
        setToolbarMenuVisibility(findViewById(R.id.ivToolbarGeneralShare) as ImageView, true)

        mExoPlayerListener = AudioPlayer.getInstanceExoplayerListener()

        // Adapters are created before the skeleton helpers below, which receive them as non-null
        // arguments.
        mSpiritualVideoAdapter = RelatedVideoAdapter(0)
        findViewById<RecyclerView>(R.id.rvSpiritualContentRelatedVideo)
                ?.adapter = mSpiritualVideoAdapter

        mSpiritualAudioAdapter = SpiritualAudioAdapter(this)
        findViewById<RecyclerView>(R.id.rvSpiritualAudioContent)?.adapter = mSpiritualAudioAdapter


        // bind comes before start so the presenter has a view to call back into when its work
        // finishes.
        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()

        mSkeletonSpiritualHeader = SkeletonUtil.performSpiritualContentHeader(
                findViewById<LinearLayout>(R.id.llContentHeader), R.layout.item_skeleton_header_content)

        mSkeletonSpiritualAudio = SkeletonUtil.performSpiritualContentAudioAdapter(
                findViewById<RecyclerView>(R.id.rvSpiritualAudioContent),
                mSpiritualAudioAdapter!!, R.layout.item_skeleton_player_list)

        mSkeletonSpiritualVideo = SkeletonUtil.performRelatedVideoVerticalAdapter(
                findViewById<RecyclerView>(R.id.rvSpiritualContentRelatedVideo),
                mSpiritualVideoAdapter!!, R.layout.item_skeleton_video_vertical)

        findViewById<SwipeRefreshLayout>(R.id.slSpiritualContentDetail)?.setColorSchemeResources(R.color.primary_blue)
        // Pull to refresh clears any error panel, restarts the presenter and repeats the same list
        // requests as the first launch.
        findViewById<SwipeRefreshLayout>(R.id.slSpiritualContentDetail)?.setOnRefreshListener{
            hideErrorHandling()
            mPresenter?.start()
            initView(Branch.isAutoDeepLinkLaunch(this))
        }

        initView(Branch.isAutoDeepLinkLaunch(this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after leaving the screen; the adapter redraw makes the
        // audio rows reflect the player's current state.
        if (!mExoPlayerListener!!.isConnected){
            mExoPlayerListener?.initExoPlayer(this)
        }
        mSpiritualAudioAdapter?.notifyDataSetChanged()
    }

    /**
     * isDeeplink comes from Branch.isAutoDeepLinkLaunch. On a deep link only the referring params
     * and a version check go to the presenter, with no list request here. Otherwise two requests
     * go out, typed "audio" and "video". Each is sent only when getAuthorization returns non-null.
     * The same type string is what the error callbacks compare to pick a skeleton.
     */
    override fun initView(isDeeplink: Boolean){
        if (isDeeplink){
            if (mPresenter != null){
                mPresenter?.setDeeplinkDao(Branch.getInstance().latestReferringParams.toString())
            }
            mPresenter?.performCheckVersion(ConstantsUtil.VERSION_CODE_ANDROID)
        }
        else{
            /**
             * put audio category
             */
            mPresenter?.getAuthorization()?.let {
                mPresenter?.performGetSpiritualContentList(it, getExtraSerializableCategoryId(),
                    getExtraSerializableSpiritualId(), "audio", null, null)
            }

            /**
             * put video category
             */
            mPresenter?.getAuthorization()?.let{
                mPresenter?.performGetSpiritualContentList(it, getExtraSerializableCategoryId(),
                    getExtraSerializableSpiritualId(), "video", null, null)
            }
        }
    }

    /**
     * Left empty, so this screen sets up no ad view.
     */
    override fun initGoogleAdView() {}

    override fun initPresenter(): SpiritualContentContract.Presenter {
        return SpiritualContentPresenter(this)
    }

    override fun getRootView(): View {
        return findViewById(android.R.id.content)
    }

    /**
     * update view on spiritual content
     */
    override fun updateSpiritualContentView() {
        // Reads everything from the presenter's current content object, so it must run after the
        // presenter has loaded it.
        mSkeletonSpiritualHeader?.hide()

        // A missing like status falls back to 0, which setUpLikeStatus treats as not liked.
        setUpLikeStatus(mPresenter?.dataSpiritualContentDao?.likeStatus ?: 0)

        ImageUtil.loadCircleImage(this,
            mPresenter?.dataSpiritualContentDao?.imageUrl,
            findViewById(R.id.ivContentHeaderIcon))
        findViewById<TextView>(R.id.tvContentHeaderTitle).text = mPresenter?.dataSpiritualContentDao?.title
        findViewById<TextView>(R.id.tvContentHeaderCountingPlay).text = mPresenter?.dataSpiritualContentDao?.played.toString()
        findViewById<TextView>(R.id.tvContentHeaderDescription).text = mPresenter?.dataSpiritualContentDao?.description

        mPresenter?.dataSpiritualContentDao?.likeStatus?.let{
            setUpLikeStatus(it)
        }

        /**
         * Subscribe config
         */
        findViewById<TextView>(R.id.tvProfileAuthorUserName).text = mPresenter?.dataSpiritualContentDao?.author?.name
        findViewById<CircularImageView>(R.id.ivProfileAuthorAvatar).loadFromUrl(mPresenter?.dataSpiritualContentDao?.author?.image)

        // Ends any pending subscribe request display: the spinner hides and the button returns.
        showSubscribeProgressBar(false)

        // Status 1 means already subscribed, so the button takes its unsubscribe look; any other
        // value, including null, shows subscribe.
        if (mPresenter?.dataSpiritualContentDao?.subscribeStatus == 1){
            findViewById<Button>(R.id.btnProfileAuthorSubscribe).unsubscribe()
        }
        else{
            findViewById<Button>(R.id.btnProfileAuthorSubscribe).subscribe()
        }

        // Avatar and name both open the author profile with the author's sso_id, but only when
        // that id is non-null. The result is matched on REQUEST_AUTHOR_PROFILE in
        // onActivityResult.
        findViewById<CircularImageView>(R.id.ivProfileAuthorAvatar).setOnClickListener{
            mPresenter?.dataSpiritualContentDao?.author?.ssoId?.also{ id ->
                startActivityForResult<AuthorProfileActivity>(REQUEST_AUTHOR_PROFILE, "sso_id" to id)
            }
        }

        findViewById<TextView>(R.id.tvProfileAuthorUserName).setOnClickListener{
            mPresenter?.dataSpiritualContentDao?.author?.ssoId?.also{ id ->
                startActivityForResult<AuthorProfileActivity>(REQUEST_AUTHOR_PROFILE, "sso_id" to id)
            }
        }

        // Only a logged-in user can subscribe. The request carries the author's userId and is
        // skipped when that id is null; logged-out users get a toast instead.
        findViewById<Button>(R.id.btnProfileAuthorSubscribe).setOnClickListener{
            if (mPresenter?.loggedInStatus!!){
                mPresenter?.dataSpiritualContentDao?.author?.userId?.also {
                    mPresenter?.performPostSubscribe(SubscribeRequest(it))
                }
            }
            else{
                Toast.makeText(this, "You need login to subscribe!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * check like status
     */
    override fun setToolbarLikeStatus() {
        // A null login state does nothing; a known state is passed on to setLikeStatus.
        mPresenter?.loggedInStatus?.let{
            setLikeStatus(it)
        }
    }

    /**
     * listener when share menu on toolbar clicked
     */
    override fun onShareMenuToolbar() {
        // Pulls the id, image URL and title from the loaded content and opens the share bottom
        // sheet with them.
        performShareSpiritualContent(mPresenter?.dataSpiritualContentDao?.spiritualId!!,
            mPresenter?.dataSpiritualContentDao?.imageUrl!!,
            mPresenter?.dataSpiritualContentDao?.title!!)
    }

    override fun performShareSpiritualContent(spiritualId : Int, imageUrl : String, spiritualTitle : String) {
        showBottomSheetDialog(spiritualId, imageUrl,spiritualTitle)
    }

    /**
     * do share to all app
     */
    fun onShareClick(spiritualId: Int) {
        // Builds a plain text send intent and lists every activity that can take it. Each activity
        // gets EXTRA_TEXT formatted from link_share_spiritual with the content id and a channel
        // tag. Each is wrapped as a LabeledIntent with that app's label and icon. These become the
        // chooser's initial entries.
        val manager = packageManager

        /**
         * Create Share Intent
         */
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.type = "text/plain"
        sharingIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, as
        // implicit send intents require.
        val resInfo = manager?.queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY)
        val targetedShareIntents = ArrayList<LabeledIntent?>()

        for (resolveInfo in resInfo!!) {
            val packageName = resolveInfo.activityInfo.packageName
            sharingIntent.component = ComponentName(packageName, resolveInfo.activityInfo.name)

            // Known package names get their own channel tag; for example, spiritualId 42 with an
            // unlisted package formats the link with (42, "").
            sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                when {
                    packageName.equals("com.whatsapp", ignoreCase = true) -> {
                        resources.getString(
                            R.string.link_share_spiritual,
                            spiritualId,
                            "whatsapp"
                        )
                    }

                    packageName.equals("com.twitter.android", ignoreCase = true) -> {
                        resources.getString(
                            R.string.link_share_spiritual,
                            spiritualId,
                            "twitter"
                        )
                    }

                    packageName.equals("com.facebook.katana", ignoreCase = true) -> {
                        resources.getString(
                            R.string.link_share_spiritual,
                            spiritualId,
                            "facebook"
                        )
                    }

                    packageName.equals("com.Slack", ignoreCase = true) -> {
                        resources.getString(
                            R.string.link_share_spiritual,
                            spiritualId,
                            "slack"
                        )
                    }

                    packageName.equals("android.messaging", ignoreCase = true) -> {
                        resources.getString(
                            R.string.link_share_spiritual,
                            spiritualId,
                            "message"
                        )
                    }

                    packageName.equals(
                        "com.instagram.android",
                        ignoreCase = true
                    ) -> {
                        resources.getString(
                            R.string.link_share_spiritual,
                            spiritualId,
                            "instagram"
                        )
                    }

                    packageName.equals("jp.naver.line.android", ignoreCase = true) -> {
                        resources.getString(
                            R.string.link_share_spiritual,
                            spiritualId,
                            "line"
                        )
                    }

                    else -> {
                        resources.getString(R.string.link_share_spiritual, spiritualId, "")
                    }
                })
            targetedShareIntents.add(
                LabeledIntent(
                    sharingIntent,
                    packageName,
                    resolveInfo.loadLabel(manager),
                    resolveInfo.icon
                )
            )
        }

        // The array is passed as EXTRA_INITIAL_INTENTS, which the chooser shows ahead of its own
        // resolved targets.
        val allApp = targetedShareIntents.toTypedArray()

        val chooserIntent = Intent.createChooser(sharingIntent, "share via")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allApp)
        // The chooser starts only if the send intent still resolves to some activity; otherwise
        // the tap does nothing.
        if (sharingIntent.resolveActivity(manager) != null) {
            startActivity(chooserIntent)
        }
    }

    /**
     * Create a bottomSheet dialog
     */
    private fun showBottomSheetDialog(spiritualId: Int, imageUrl: String, spiritualTitle: String) {
        // The sheet offers two choices: a general share through onShareClick and an Instagram
        // story share.
        val view = layoutInflater.inflate(R.layout.bottom_sheet_share_layout, null)

        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)

        view.findViewById<TextView>(R.id.textViewShareVia).setOnClickListener {
            // Any exception from building the chooser is logged under the SHARE tag and swallowed,
            // so the sheet stays open and the screen keeps running.
            try {
                onShareClick(spiritualId)
            } catch (e: Exception) {
                if (e.message != null) {
                    Log.d("SHARE", e.message)
                }
            }
        }

        view.findViewById<TextView>(R.id.textViewInstagram).setOnClickListener {
            // Uses the header icon's bitmap when the loaded image is a BitmapDrawable. Otherwise
            // it decodes the bundled ic_not_match drawable, so the story share always has an
            // image.
            val drawable: BitmapDrawable =
                if (findViewById<ImageView>(R.id.ivContentHeaderIcon)?.drawable is BitmapDrawable) {
                    findViewById<ImageView>(R.id.ivContentHeaderIcon)?.drawable as BitmapDrawable
                } else {
                    //this is default image
                    val bitmap : Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_not_match)
                    BitmapDrawable(resources, bitmap)
                }

            val shareIntent = ShareInstagramUtil.shareToInstagramStory(this, drawable, spiritualTitle)
            // Started with request code 0 only when some app can handle the intent;
            // onActivityResult does not act on code 0.
            if (shareIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(shareIntent, 0)
            }

        }

        dialog.show()
    }

    override fun getExtraSerializableSpiritualId(): Int {
        // Falls back to 0 when the launcher supplied no spiritual id.
        return intent.getIntExtra(EXTRA_SPIRITUAL_FIGURE, 0)
    }

    override fun getExtraSerializableCategoryId(): Int {
        // Falls back to 0 when no category id was supplied.
        return intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
    }

    override fun getRecentPlayedId() : Int{
        // Returns -1 when the launcher passed no recent played id, since
        // intentToSpiritualContentActivity omits the key for null.
        return intent.getIntExtra(EXTRA_RECENT_PLAYED, -1)
    }

    override fun updateSpiritualAudioAdapter(dataSpiritualContent: DataSpiritualContentDao) {
        mSkeletonSpiritualAudio?.hide()
        findViewById<TextView>(R.id.tvSpiritualContentAudio).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvSpiritualAudioContent)?.apply {
            // A fresh vertical layout manager is set on each update; the skeleton is hidden first
            // so the real adapter is what gets shown.
            layoutManager = LinearLayoutManager(this@SpiritualContentActivity, RecyclerView.VERTICAL,false)
        }
        mSpiritualAudioAdapter?.updateSpiritualAudioList(dataSpiritualContent)
        // Marks the recently played item using the launch intent's id, or -1 when none was given.
        mSpiritualAudioAdapter?.updateRecentPlayContent(getRecentPlayedId())

        // Nested scrolling is off so the list scrolls together with the outer NestedScrollView.
        findViewById<RecyclerView>(R.id.rvSpiritualAudioContent)?.isNestedScrollingEnabled = false
    }

    override fun updateSpiritualVideoAdapter(dataSpiritualContent: DataSpiritualContentDao) {
        mSkeletonSpiritualVideo?.hide()
        findViewById<TextView>(R.id.tvSpiritualContentVideo).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvSpiritualContentRelatedVideo)?.apply {
            layoutManager = LinearLayoutManager(this@SpiritualContentActivity, RecyclerView.VERTICAL, false)
        }
        // The video list is only replaced when the response carries video data; otherwise the
        // previous list stays.
        dataSpiritualContent.dataContentVideo?.let{
            mSpiritualVideoAdapter?.updateRelatedVideoList(it)
        }

        findViewById<RecyclerView>(R.id.rvSpiritualContentRelatedVideo)?.isNestedScrollingEnabled = false
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int, categoryContentType: String?) {
        // A type equal to "audio", ignoring case, hides the audio skeleton; any other value,
        // including null, hides the video one.
        if (categoryContentType.equals("audio", ignoreCase = true))
            mSkeletonSpiritualAudio?.hide()
        else
            mSkeletonSpiritualVideo?.hide()

        mSkeletonSpiritualVideo?.hide()
        // The error panel replaces the whole scroll view, not just the failing section.
        findViewById<LinearLayout>(R.id.llErrorHandling)?.visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nsvSpiritualContent)?.visibility = View.GONE

        ImageUtil.loadImage(this, errorIcon, findViewById(R.id.ivErrorHandlingIcon))
        findViewById<TextView>(R.id.tvErrorHandlingStatus)?.setText(errorStatus)
        findViewById<TextView>(R.id.tvErrorHandlingMessage)?.setText(errorMessage)
        // Retry hides the panel and restarts the presenter.
        findViewById<Button>(R.id.btnErrorHandlingRetry)?.setOnClickListener {
            hideErrorHandling()
            mPresenter!!.start()
        }
    }

    override fun hideErrorHandling() {
        // Hides all three skeletons and reverses the visibility swap made by showErrorHandling.
        mSkeletonSpiritualHeader?.hide()
        mSkeletonSpiritualAudio?.hide()
        mSkeletonSpiritualVideo?.hide()
        findViewById<LinearLayout>(R.id.llErrorHandling).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.nsvSpiritualContent).visibility = View.VISIBLE
    }

    override fun setSwipeRefreshing(isFinished: Boolean) {
        // The flag goes straight to isRefreshing, so true shows the spinner and false stops it.
        findViewById<SwipeRefreshLayout>(R.id.slSpiritualContentDetail)?.isRefreshing = isFinished
    }

    override fun showErrorSnackbar(errorMessage: Int, color: Int, categoryContentType: String?) {
        // Picks the skeleton to hide by the same "audio" rule as showErrorHandling, but leaves the
        // content visible.
        if (categoryContentType.equals("audio", ignoreCase = true))
            mSkeletonSpiritualAudio?.hide()
        else
            mSkeletonSpiritualVideo?.hide()

        // The snackbar is created as indefinite, then setDuration overrides that with
        // AnimationUtil.X_LONG_DURATION; its background takes the given color.
        Snackbar.make(findViewById(R.id.nsvSpiritualContent), errorMessage,
            BaseTransientBottomBar.LENGTH_INDEFINITE)
            .setDuration(AnimationUtil.X_LONG_DURATION)
            .apply {
                view.setBackgroundColor(color)
                show()
            }
    }

    /**
     * get exoPlayerListener
     */
    override fun getExoPlayerListener(): AudioPlayer? {
        return mExoPlayerListener
    }

    /**
     * playing a specific audio player
     */
    override fun playSpiritualAudioPlayer(fileUrl: String, titleContent : String, imageContent : String, position : Int) {
        // The mini player is registered, made available and typed SPIRITUAL before the URL reaches
        // the shared player. The adapter is then redrawn so rows reflect the new item.
        MiniPlayer.getInstance().initMiniPlayerListener(this)
        MiniPlayer.getInstance().setMiniPlayerAvaibility(true)
        MiniPlayer.getInstance().setMediaPlayerType(MiniPlayer.MediaPlayerType.SPIRITUAL)
        mExoPlayerListener?.setPlayerContext(this)
        mExoPlayerListener?.setUrlExoPlayer(fileUrl, titleContent, imageContent, position)
        mSpiritualAudioAdapter?.notifyDataSetChanged()
    }

    override fun showCustomDialog(isCheckLogin: Boolean, title: Int, message: Int) {
        // The dialog cannot be dismissed by back or outside taps; only its two buttons act on it.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.view_dialog_box)

        //transparent background
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        //init view
        val tvMessage = dialog.findViewById(com.mnc.radioaggregator.R.id.tvCustomDialogMessage) as TextView
        val tvTitle = dialog.findViewById(com.mnc.radioaggregator.R.id.tvCustomDialogTitle) as TextView
        val btnAgree = dialog.findViewById(com.mnc.radioaggregator.R.id.btnCustomDialogAgree) as Button
        val ivClose = dialog.findViewById(com.mnc.radioaggregator.R.id.ivCustomDialogClose) as ImageView

        tvMessage.setText(message)
        tvTitle.setText(title)
        btnAgree.text = resources.getString(R.string.all_ok)
        ivClose.visibility = View.VISIBLE

        btnAgree.setOnClickListener {
            // With isCheckLogin true, OK opens MainActivity with 4 and leaves this dialog open;
            // otherwise OK just dismisses it.
            if (isCheckLogin){
                MainActivity.intentToMainActivity(this, 4)
            }
            else{
                dialog.dismiss()
            }
        }

        // The close icon always dismisses, whatever isCheckLogin is.
        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    override fun setLikeStatus(isLoggedIn: Boolean) {
        // A logged-in user sends a like request for the launch intent's spiritual id, tagged with
        // type_spiritual_content. A logged-out user sees the like button reset to unliked and the
        // login dialog, whose OK goes to MainActivity.
        if (isLoggedIn){
            mPresenter?.apply{
                this.performSetLikeStatus(this.getAuthorization(), this@SpiritualContentActivity.getExtraSerializableSpiritualId(),
                    resources.getString(R.string.type_spiritual_content))
            }
        }
        else{
            findViewById<LikeButton>(R.id.lbToolbarGeneralLike)?.isLiked = false
            showCustomDialog(true, ErrorUtil.loginErrorStatus, ErrorUtil.loginErrorMessage)
        }
    }

    /**
     * update view when like status on API is changed
     */
    override fun setUpLikeStatus(likeStatus: Int) {
        // Only 1 shows as liked; every other value shows unliked. The status is then handed back
        // to the presenter so its copy matches the button.
        if (likeStatus == 1){
            findViewById<LikeButton>(R.id.lbToolbarGeneralLike)?.isLiked = true
        }
        else{
            findViewById<LikeButton>(R.id.lbToolbarGeneralLike)?.isLiked = false
        }

        mPresenter?.updateLikeStatus(likeStatus)
    }

    /**
     * reload the audio list when a spiritual content audio like status event arrives
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event : LikeStatusMessageEvent){
        if (event.likeStatusEvent == LikeStatusMessageEvent.LikeStatusEvent.SPIRITUAL_CONTENT_AUDIO){
            mPresenter?.getAuthorization()?.let {
                mPresenter?.performGetSpiritualContentList(it, getExtraSerializableCategoryId(),
                    getExtraSerializableSpiritualId(), "audio", null, null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a result code of 1001 from the author profile restarts the presenter to reload the
        // content.
        if (requestCode == REQUEST_AUTHOR_PROFILE && resultCode == 1001){
            mPresenter?.start()
        }
    }

    override fun showSubscribeProgressBar(visible: Boolean) {
        // The spinner and the subscribe button are always shown in opposition: one visible, the
        // other hidden.
        findViewById<ProgressBar>(R.id.pbProfileAuthorSubscribe).visibleIf(visible)
        findViewById<Button>(R.id.btnProfileAuthorSubscribe).visibleIf(!visible)
    }

    override fun updatePostSubscribe(subscribeStatus: Int) {
        // Same rule as the initial render: 1 shows the unsubscribe look, anything else shows
        // subscribe.
        if (subscribeStatus == 1){
            findViewById<Button>(R.id.btnProfileAuthorSubscribe).unsubscribe()
        }
        else{
            findViewById<Button>(R.id.btnProfileAuthorSubscribe).subscribe()
        }
    }

    companion object{
        /**
         * Extra keys shared by intentToSpiritualContentActivity, which writes them, and the
         * getExtra methods, which read them.
         */
        private const val EXTRA_SPIRITUAL_FIGURE = "spiritual-figure"
        private const val EXTRA_CATEGORY_ID = "categoryId"

        private const val EXTRA_RECENT_PLAYED = "extra-recent-played-id"

        //Request Author Profile
        private const val REQUEST_AUTHOR_PROFILE = 103

        /**
         * A null context builds the intent but starts nothing. The category id is stored with
         * putInt and the spiritual id with putSerializable. A null recentPlayedId leaves its key
         * absent, so the screen later reads -1.
         */
        fun intentToSpiritualContentActivity(context: Context?, spiritualId : Int,
           categoryId : Int, recentPlayedId : Int? = null): Unit {
            val subscribeIntent = Intent(context, SpiritualContentActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(EXTRA_CATEGORY_ID, categoryId)
            bundle.putSerializable(EXTRA_SPIRITUAL_FIGURE, spiritualId)
            recentPlayedId?.also {
                bundle.putInt(EXTRA_RECENT_PLAYED, it)
            }
            subscribeIntent.putExtras(bundle)
            context?.startActivity(subscribeIntent)
        }

    }
}
