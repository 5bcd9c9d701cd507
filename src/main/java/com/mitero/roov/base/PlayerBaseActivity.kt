/*
 * Base activity for player screens with their own toolbar. setContentView makes this activity the
 * handler for the minimize, share and info icons and for the like button, and it creates the
 * PrefHelper. The layout must therefore contain those views, and setContentView must precede
 * initAnalytic and getImeiDevice. Share, like and unlike are forwarded to the ToolbarListener. The
 * analytics methods dereference the tracker with !!, so calling them before initAnalytic throws.
 */
package com.mitero.roov.base

import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.like.LikeButton
import com.like.OnLikeListener
import com.mitero.roov.R
import com.mitero.roov.RoovApplication
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.MiniPlayer

abstract class PlayerBaseActivity: AppCompatActivity(), View.OnClickListener, OnLikeListener
{
    private var mTracker: Tracker? = null
    private var mPrefHelper: PrefHelper? = null
    private var mDeviceUniqueIdentifier: String? = null
    private var mTotalFlagRequestPermission: Int = 0
    companion object {
        private val REQUEST_CODE_PERMISSION = 99
        private val mPermission = arrayOf("android.permission.READ_PHONE_STATE")
    }
    // While this is null, share and like events are ignored; subclasses can set it directly or
    // through setToolbarListener.
    protected var mToolbarListener: ToolbarListener? = null

    override fun onResume() {
        super.onResume()
        MiniPlayer.getInstance().setUpMiniPlayerLayout(this, findViewById(android.R.id.content), false)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        findViewById<ImageView>(R.id.ivToolbarPlayerMinimize).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivToolbarPlayerShare).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivToolbarPlayerInfo).setOnClickListener(this)
        findViewById<LikeButton>(R.id.lbToolbarPlayerLike).setOnLikeListener(this)
        mPrefHelper = PrefHelper(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            com.mnc.radioaggregator.R.id.ivToolbarPlayerMinimize -> {
                // Minimize behaves exactly like the back button.
                onBackPressed()
            }
            com.mnc.radioaggregator.R.id.ivToolbarPlayerShare -> {
                mToolbarListener?.onShareMenuToolbar()
            }
            com.mnc.radioaggregator.R.id.ivToolbarPlayerInfo -> {
            }
        }
    }

    fun setToolbarListener(toolbarListener: ToolbarListener) {
        mToolbarListener = toolbarListener
    }

    override fun liked(likeButton: LikeButton) {
        // Like and unlike both call the same callback, so the listener has to read the button's
        // current state itself.
        mToolbarListener?.setToolbarLikeStatus()
    }

    override fun unLiked(likeButton: LikeButton) {
        mToolbarListener?.setToolbarLikeStatus()
    }

    fun initAnalytic() {
        mTracker = (application as RoovApplication).defaultTracker
        mTracker = (application as RoovApplication).defaultTracker
        var userId = "0000"
        // The &userId parameter is the stored "user-id" when logged in, otherwise "0000";
        // mPrefHelper!! throws unless setContentView ran first.
        mTracker!!.set("&userId", if (mPrefHelper!!.isLoggedIn()) mPrefHelper!!.getPreferences("user-id") else userId)
    }

    fun setAnalyticScreenName(screenName: String) {
        mTracker!!.setScreenName(screenName)
        mTracker!!.send(HitBuilders.ScreenViewBuilder().build())
    }

    // userId is sent both as the event value and as custom dimension 1; for example, 42 becomes
    // the value 42L and the dimension "42".
    fun setAnalyticEvent(category: String, action: String?, label: String, userId: Int) {
        mTracker!!.send(
            HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(userId.toLong())
                .setCustomDimension(1, "" + userId)
                .build()
        )
    }

    // Returns the stored "custom-uuid" preference, or null before setContentView has created
    // mPrefHelper.
    fun getImeiDevice() = mPrefHelper?.getPreferences("custom-uuid")

    private fun getAllPermission() {
        if (ActivityCompat.checkSelfPermission(this, mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
            // The counter starts at 0 and grows by one per denied result, so requests go out at 0
            // and 1; after the second denial it reaches 2 and no further request is made.
            if (mTotalFlagRequestPermission <= 1) {
                ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_PERMISSION)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if ((ActivityCompat.checkSelfPermission(this, mPermission[0]) == PackageManager.PERMISSION_GRANTED)) {
                // With the permission granted, getAllPermission finds nothing to request.
                getAllPermission()
            } else {
                // -1 is PackageManager.PERMISSION_DENIED, so only a denial advances the request
                // counter.
                if (ActivityCompat.checkSelfPermission(this, mPermission[0]) == -1) {
                    mTotalFlagRequestPermission = mTotalFlagRequestPermission + 1
                }
            }
        }
    }
}
