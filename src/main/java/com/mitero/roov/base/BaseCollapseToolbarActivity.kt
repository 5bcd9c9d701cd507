/*
 * Base activity for screens with a collapsing app bar. Subclasses call setContentView with a
 * layout that holds the app bar, a back button and optional like and share buttons, and this class
 * wires their clicks and scroll offsets to itself. Text given to either title setter is kept in
 * mTitle and appears in the small toolbar title only when the bar is fully collapsed. Share, like
 * and unlike are passed on to a ToolbarListener that the subclass sets. Analytics hits go through
 * a Tracker filled by initAnalytic, which reads the PrefHelper created in setContentView, so
 * initAnalytic has to be called after setContentView.
 */
package com.mitero.roov.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.palette.graphics.Palette

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.like.LikeButton
import com.like.OnLikeListener
import com.mitero.roov.R
import com.mitero.roov.RoovApplication
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.util.ImageUtil

/**
 * Implements the click, offset and like callbacks itself, so the one instance is registered on
 * every toolbar view.
 */
abstract class BaseCollapseToolbarActivity: AppCompatActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener, OnLikeListener {

    companion object {
        private const val REQUEST_CODE_PERMISSION = 99
        /**
         * The permission methods check only the first entry, and the whole array is passed to
         * requestPermissions.
         */
        private val mPermission = arrayOf(Manifest.permission.READ_PHONE_STATE)
    }

    private var mPrefHelper: PrefHelper? = null
    private var mToolbarListener: ToolbarListener? = null
    private var mTracker: Tracker? = null
    /**
     * Holds the last title passed to either title setter; it is written into the toolbar title
     * while the bar is collapsed.
     */
    private var mTitle = ""
    private var mTvCollapsTag: TextView? = null
    /**
     * Counts denials reported to onRequestPermissionsResult; requests stop once it goes above 1.
     */
    private var mTotalFlagRequestPermission = 0
    private var mDeviceUniqueIdentifier: String? = null

    override fun onResume() {
        super.onResume()
        // Attaches the MiniPlayer instance to the content root on every resume.
        MiniPlayer.getInstance().setUpMiniPlayerLayout(
            this,
            findViewById<ViewGroup>(android.R.id.content),
            false
        )
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The back button and app bar are looked up without a null check, so every layout used
        // here must contain them; like and share use ?. and may be absent.
        findViewById<ImageView>(R.id.ivCollapsToolbarBack).setOnClickListener(this)
        findViewById<AppBarLayout>(R.id.abCollaps).addOnOffsetChangedListener(this)
        findViewById<LikeButton>(R.id.lbCollapsToolbarLike)?.setOnLikeListener(this)
        findViewById<ImageView>(R.id.ivCollapsToolbarShare)?.setOnClickListener(this)
        // Created here, which is why initAnalytic depends on setContentView having run.
        mPrefHelper = PrefHelper(this)
    }

    fun setCollapsedTitle(title: String) {
        findViewById<CollapsingToolbarLayout>(R.id.ctbCollapsLayoutContent).title = title
        mTitle = title
    }

    fun setToolbarListener(toolbarListener: ToolbarListener) {
        mToolbarListener = toolbarListener
    }

    fun setCollapsToolbarTitle(titleNews: String) {
        findViewById<TextView>(R.id.tvCollapsTitle).text = titleNews
        mTitle = titleNews
    }

    fun setDate(date: String) {
        findViewById<TextView>(R.id.tvCollapsDate).text = date
    }

    fun setCoverImage(context: Context, imageUrl: String) {
        ImageUtil.loadImage(context, imageUrl, findViewById<ImageView>(R.id.ivHomeCategoryBanner))
    }

    fun setAttribute(date: String, tag: String) {
        findViewById<TextView>(R.id.tvCollapsDate).text = date
        mTvCollapsTag!!.text = tag
    }

    fun performCollapsingToolbarLayout() {
        val icon = BitmapFactory
            .decodeResource(resources, R.drawable.bg_roov)

        // Both the content scrim and the status bar scrim use dark_blue while the bar collapses.
        findViewById<CollapsingToolbarLayout>(R.id.ctbCollapsLayoutContent).setContentScrimColor(resources.getColor(R.color.dark_blue))
        findViewById<CollapsingToolbarLayout>(R.id.ctbCollapsLayoutContent).setStatusBarScrimColor(resources.getColor(R.color.dark_blue))
        val palette = Palette.from(icon)
        palette.generate()
        val wm = windowManager
        val defaultDisplay = wm.defaultDisplay
        val size = Point()
        defaultDisplay.getSize(size)

        // Collapsing area height follows a 4:3 ratio of the screen width
        val params =
            findViewById<CollapsingToolbarLayout>(R.id.ctbCollapsLayoutContent).layoutParams as AppBarLayout.LayoutParams
        // Integer division runs before the float conversion. A 1080 px width gives 1080 / 4 = 270,
        // then 270 * 3 = 810 px, and a 1081 px width also gives 810.
        params.height = Math.round(size.x / 4 * 3 * 1.toFloat())
        findViewById<CollapsingToolbarLayout>(R.id.ctbCollapsLayoutContent).layoutParams = params
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.mnc.radioaggregator.R.id.ivCollapsToolbarBack -> {
                onBackPressed()
            }
            com.mnc.radioaggregator.R.id.ivCollapsToolbarShare -> {
                if (mToolbarListener != null) {
                    mToolbarListener!!.onShareMenuToolbar()
                }
            }
        }
    }

    // The toolbar title is shown only once the app bar is fully collapsed
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset runs from 0 when expanded down to minus totalScrollRange when collapsed,
        // so seekPosition is 0 only when fully collapsed. With a range of 600 and an offset of
        // -600, the large title is hidden and the toolbar shows mTitle. At an offset of -200,
        // seekPosition is 400, so the large title stays visible and the toolbar text is empty.
        val seekPosition = appBarLayout.totalScrollRange + verticalOffset
        findViewById<TextView>(R.id.tvCollapsTitle).visibility = if (seekPosition != 0) View.VISIBLE else View.GONE
        // The date shows only at offset 0, the fully expanded state.
        findViewById<TextView>(R.id.tvCollapsDate).visibility = if (verticalOffset != 0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvCollapsToolbarTitle).text = if (seekPosition == 0) mTitle else ""
    }

    /**
     * Like and unlike both make the same listener call, so the listener is not told which state
     * was chosen.
     */
    override fun liked(likeButton: LikeButton) {
        if (mToolbarListener != null) {
            mToolbarListener!!.setToolbarLikeStatus()
        }
    }

    override fun unLiked(likeButton: LikeButton) {
        if (mToolbarListener != null) {
            mToolbarListener!!.setToolbarLikeStatus()
        }
    }

    /**
     * The null checks are needed because these two buttons are optional in the layout.
     */
    fun isToolbarButtonEnable(isEnabled: Boolean) {
        val ivCollapsToolbarShare = findViewById<ImageView>(R.id.ivCollapsToolbarShare)
        if (ivCollapsToolbarShare != null) {
            ivCollapsToolbarShare.isEnabled = isEnabled
        }
        val lbCollapsToolbarLike = findViewById<LikeButton>(R.id.lbCollapsToolbarLike)
        if (lbCollapsToolbarLike != null) {
            lbCollapsToolbarLike.isEnabled = isEnabled
        }
    }

    fun isShownToolbarButton(isShown: Boolean) {
        val ivCollapsToolbarShare = findViewById<ImageView>(R.id.ivCollapsToolbarShare)
        if (ivCollapsToolbarShare != null) {
            ivCollapsToolbarShare.visibility = if (isShown) View.VISIBLE else View.GONE
        }
        val lbCollapsToolbarLike = findViewById<LikeButton>(R.id.lbCollapsToolbarLike)
        if (lbCollapsToolbarLike != null) {
            lbCollapsToolbarLike.visibility = if (isShown) View.VISIBLE else View.GONE
        }
    }

    /**
     * When logged in, later hits are tagged with the stored user-id; otherwise they are tagged
     * with "0000".
     */
    fun initAnalytic() {
        mTracker = (application as RoovApplication).getDefaultTracker()
        if (mPrefHelper!!.isLoggedIn()) {
            mTracker!!.set("&userId", mPrefHelper!!.getPreferences("user-id"))
        } else {
            mTracker!!.set("&userId", "0000")
        }
    }

    fun setAnalyticScreenName(screenName: String) {
        // Because of ?., nothing is sent until initAnalytic has set mTracker.
        mTracker?.setScreenName(screenName)
        mTracker?.send(
            HitBuilders.ScreenViewBuilder().build()
        )
    }

    /**
     * userId is sent twice, as custom dimension 1 and as the event value.
     */
    fun setAnalyticEvent(category: String, action: String, label: String, userId: Int) {
        mTracker?.send(
            HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setCustomDimension(1, userId.toString() + "")
                .setLabel(label)
                .setValue(userId.toLong())
                .build()
        )
    }

    fun getUUID(): String? {
        return mPrefHelper?.getPreferences("custom-uuid")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a grant, getAllPermission checks again and finds nothing to request. On a denial the
        // counter grows, so after two denials getAllPermission stops asking.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (ActivityCompat.checkSelfPermission(this, mPermission[0]) == PackageManager.PERMISSION_GRANTED) {
                getAllPermission()
            } else if (ActivityCompat.checkSelfPermission(
                    this,
                    mPermission[0]
                ) == PackageManager.PERMISSION_DENIED
            ) {
                mTotalFlagRequestPermission++
            }
        }
    }

    // Requests the permission while it is missing and has not been denied too often
    private fun getAllPermission() {
        if (ActivityCompat.checkSelfPermission(this, mPermission[0]) != PackageManager.PERMISSION_GRANTED && mTotalFlagRequestPermission <= 1) {
            ActivityCompat.requestPermissions(
                this,
                mPermission,
                REQUEST_CODE_PERMISSION
            )
        }
    }
}
