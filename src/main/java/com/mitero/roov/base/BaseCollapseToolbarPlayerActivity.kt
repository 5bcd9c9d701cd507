/*
 * Base activity for player screens whose collapsing toolbar holds minimize, share, info and like
 * buttons. setContentView wires all four to this instance, and each of them must exist in the
 * layout. Minimize goes back, while share, like and unlike are passed on to a ToolbarListener that
 * the subclass sets. Analytics run through a Tracker set by initAnalytic, which needs the
 * PrefHelper created in setContentView. The screen and event senders need initAnalytic to have run
 * first.
 */
package com.mitero.roov.base

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.material.appbar.AppBarLayout
import com.like.LikeButton
import com.like.OnLikeListener
import com.mitero.roov.R
import com.mitero.roov.RoovApplication
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.MiniPlayer

abstract class BaseCollapseToolbarPlayerActivity : AppCompatActivity(), View.OnClickListener,
    AppBarLayout.OnOffsetChangedListener, OnLikeListener {

    companion object {
        private const val REQUEST_CODE_PERMISSION = 99
        private val mPermission = arrayOf(Manifest.permission.READ_PHONE_STATE)
    }

    private var mPrefHelper: PrefHelper? = null
    private var mToolbarListener: ToolbarListener? = null
    private var mTracker: Tracker? = null
    /**
     * Counts denials; getAllPermission asks again only while this is 0 or 1.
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
        // There are no null checks here, so each of these four views must be present in every
        // layout passed in.
        findViewById<ImageView>(R.id.ivToolbarPlayerMinimize).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivToolbarPlayerShare).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivToolbarPlayerInfo).setOnClickListener(this)
        findViewById<LikeButton>(R.id.lbToolbarPlayerLike).setOnLikeListener(this)
        // initAnalytic reads this, so it has to be called after setContentView.
        mPrefHelper = PrefHelper(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

    }

    override fun onClick(view: View) {
        when (view.id) {
            com.mnc.radioaggregator.R.id.ivToolbarPlayerMinimize -> {
                onBackPressed()
            }
            com.mnc.radioaggregator.R.id.ivToolbarPlayerShare -> {
                if (mToolbarListener != null) {
                    mToolbarListener!!.onShareMenuToolbar()
                }
            }
            else ->{

            }
        }
    }

    fun setToolbarListener(toolbarListener: ToolbarListener) {
        mToolbarListener = toolbarListener
    }

    /**
     * Like and unlike both make the same listener call and do not pass the new state.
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

    fun initAnalytic() {
        mTracker = (application as RoovApplication).getDefaultTracker()
        mTracker = (application as RoovApplication).getDefaultTracker()
        // When logged in, later hits carry the stored user-id; otherwise they carry "0000".
        if (mPrefHelper!!.isLoggedIn()) {
            mTracker!!.set("&userId", mPrefHelper!!.getPreferences("user-id"))
        } else {
            mTracker!!.set("&userId", "0000")
        }
    }

    fun setAnalyticScreenName(screenName: String) {
        // mTracker is dereferenced with !!, so initAnalytic must run before any screen or event
        // hit is sent.
        mTracker!!.setScreenName(screenName)
        mTracker!!.send(
            HitBuilders.ScreenViewBuilder().build()
        )
    }

    fun setAnalyticEvent(category: String, action: String?, label: String, userId: Int) {
        // userId is sent both as the event value and as custom dimension 1.
        mTracker!!.send(
            HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(userId.toLong())
                .setCustomDimension(1, userId.toString() + "")
                .build()
        )
    }

    fun getUUID(): String? {
        return mPrefHelper?.getPreferences("custom-uuid")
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

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant leads to a check that requests nothing. Each denial increments the counter, and
        // requests stop after the second denial.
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

}
