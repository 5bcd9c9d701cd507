/*
 * Provides shared behavior for the app's activities. After a layout is set, it connects whichever
 * toolbar back, like, share and search views that layout contains to this activity and creates the
 * PrefHelper. On each resume it attaches the mini player to the content root again. Clicks and
 * like toggles are handled here, and share and like are passed on to a ToolbarListener that a
 * subclass registers. Analytics needs initAnalytic to run after setContentView, because the
 * tracker's user id is read through the PrefHelper created there.
 */
package com.mitero.roov.base

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.like.LikeButton
import com.like.OnLikeListener
import com.mitero.roov.R
import com.mitero.roov.RoovApplication
import com.mitero.roov.activity.SearchActivity
import com.mitero.roov.listener.ToolbarListener
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.MiniPlayer
import org.jetbrains.anko.startActivity

/**
 * Class untuk base dari semua activity
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener, OnLikeListener {

    /**
     * Receives share and like events from the toolbar. It stays null until setToolbarListener is
     * called, and until then those events are dropped.
     */
    private var mToolbarListener: ToolbarListener? = null

    private var mDeviceUniqueIdentifier: String? = null

    private var mIsToolbarMain = true
    private var mTracker: Tracker? = null

    /**
     * Created in setContentView, so it is null before a layout is set. getUUID handles that case,
     * but initAnalytic does not.
     */
    private var mPrefHelper: PrefHelper? = null

    /**
     * Counts permission results that came back denied. Once it exceeds 1, getAllPermission stops
     * requesting again.
     */
    private var mTotalFlagRequestPermission = 0


    override fun onResume() {
        // Runs on every resume, so the mini player is attached to the current content root again,
        // for example after returning from another activity.
        super.onResume()

        // mini player
        MiniPlayer.getInstance().setUpMiniPlayerLayout(this,
                findViewById(android.R.id.content),
                false)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Each lookup may return null because not every layout includes every toolbar view. Only
        // the views that are present get this activity as their listener.
        val ivToolbarGeneralBack = findViewById<ImageView>(R.id.ivToolbarGeneralBack)
        if (ivToolbarGeneralBack != null) ivToolbarGeneralBack.setOnClickListener(this)

        val lbToolbarGeneralLike = findViewById<LikeButton>(R.id.lbToolbarGeneralLike)
        if (lbToolbarGeneralLike != null) lbToolbarGeneralLike.setOnLikeListener(this)

        val ivToolbarGeneralShare = findViewById<ImageView>(R.id.ivToolbarGeneralShare)
        if (ivToolbarGeneralShare != null) ivToolbarGeneralShare.setOnClickListener(this)

        val ivToolbarGeneralSearch = findViewById<ImageView>(R.id.ivToolbarGeneralSearch)
        if (ivToolbarGeneralSearch != null) ivToolbarGeneralSearch.setOnClickListener(this)

        mPrefHelper = PrefHelper(this)
    }

    override fun setTitle(titleId: Int) {
        val tvToolbarGeneralTitle = findViewById<TextView>(R.id.tvToolbarGeneralTitle)
        // Both toolbar title variants get the same upper-cased text, so a resource reading "Radio"
        // shows as "RADIO".
        if (tvToolbarGeneralTitle != null) tvToolbarGeneralTitle.text = getString(titleId).toUpperCase()

        val tvToolbarSeemoreTitle = findViewById<TextView>(R.id.tvToolbarSeemoreTitle)
        if (tvToolbarSeemoreTitle != null) tvToolbarSeemoreTitle.text = getString(titleId).toUpperCase()
    }

    override fun setTitle(title: CharSequence?) {
        val tvToolbarGeneralTitle = findViewById<TextView>(R.id.tvToolbarGeneralTitle)
        // A null title still writes to the views, leaving them with null text instead of skipping
        // them.
        if (tvToolbarGeneralTitle != null) tvToolbarGeneralTitle.text = title?.toString()?.toUpperCase()

        val tvToolbarSeemoreTitle = findViewById<TextView>(R.id.tvToolbarSeemoreTitle)
        if (tvToolbarSeemoreTitle != null) tvToolbarSeemoreTitle.text = title?.toString()?.toUpperCase()
    }

    fun setSubTitle(title: String) {
        val tvToolbarSubTitle = findViewById<TextView>(R.id.tvToolbarSubTitle)
        if (tvToolbarSubTitle != null) tvToolbarSubTitle.text = title.toUpperCase()
    }

    fun provideTitle(isTitleEnabled: Boolean) {
        val tvToolbarGeneralTitle = findViewById<TextView>(R.id.tvToolbarGeneralTitle)
        // Unlike setTitle, these lookups are not null-checked, so the current layout must contain
        // all three views.
        tvToolbarGeneralTitle.visibility = if (isTitleEnabled) View.VISIBLE else View.GONE

        //sterio subtitle
        val tvToolbarGeneralSubtitle = findViewById<TextView>(R.id.tvToolbarGeneralSubtitle)
        tvToolbarGeneralSubtitle.visibility = if (isTitleEnabled) View.VISIBLE else View.GONE

        //radio etc
        val tvToolbarSeemoreSubtitle = findViewById<TextView>(R.id.tvToolbarSeemoreSubtitle)
        tvToolbarSeemoreSubtitle.visibility = if (isTitleEnabled) View.VISIBLE else View.GONE
    }

    protected fun toolbarMain(isToolbarMain: Boolean) {
        mIsToolbarMain = isToolbarMain
    }

    //this is for radio subtitle
    fun setSubtitle(subtitle: String) {
        val tvToolbarGeneralSubtitle = findViewById<TextView>(R.id.tvToolbarGeneralSubtitle)
        // The text is set as given without upper-casing, and it targets a different view than
        // setSubTitle.
        tvToolbarGeneralSubtitle?.text = subtitle
    }

    protected fun setDisplayHomeAsUpEnabled(isDisplayed: Boolean) {
        // Requires a support action bar to have been set; otherwise the !! throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(isDisplayed)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_like, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only this item id triggers back navigation here. The item is still passed to the
        // superclass afterwards, and its result is returned.
        if (item.itemId == R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun setToolbarListener(toolbarListener: ToolbarListener) {
        mToolbarListener = toolbarListener
    }

    override fun onClick(view: View) {
        // Dispatches by view id, and a click from any other view does nothing. Share is forwarded
        // only when a listener is registered.
        when {

            view.id == com.mnc.radioaggregator.R.id.ivToolbarGeneralBack -> onBackPressed()

            view.id == com.mnc.radioaggregator.R.id.ivToolbarGeneralShare -> {
                if (mToolbarListener != null)
                    mToolbarListener!!.onShareMenuToolbar()
            }

            view.id == com.mnc.radioaggregator.R.id.ivToolbarGeneralSearch -> startActivity<SearchActivity>()

        }
    }

    /**
     * Mengatur visibilitas icon di toolbar
     */
    fun setToolbarMenuVisibility(icon: View, isVisible: Boolean) {
        icon.visibility = if (isVisible) View.VISIBLE else View.GONE

    }


    /**
     * liked and unLiked call the same listener method, so the listener must read the button's new
     * state itself.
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
     * Mengatur apakah tombol di toolbar enable atau tidak
     */
    fun isToolbarButtonEnable(isEnabled: Boolean) {
        // Not null-checked, so the layout must contain both the share and the like view.
        val share = findViewById<ImageView>(R.id.ivToolbarGeneralShare)
        share.isEnabled = isEnabled
        val like = findViewById<LikeButton>(R.id.lbToolbarGeneralLike)
        like.isEnabled = isEnabled
    }


    /**
     * Method untuk initialisasi analytics
     */
    fun initAnalytic() {
        // Must run after setContentView, because mPrefHelper is dereferenced with !!. A logged-out
        // user is tagged with the fixed string "0000" instead of a stored id.
        mTracker = (application as RoovApplication).defaultTracker
        mTracker = (application as RoovApplication).defaultTracker
        if (mTracker != null) {
            mTracker!!.set("&userId", if (mPrefHelper!!.isLoggedIn()) mPrefHelper!!.getPreferences("user-id") else "0000")
        }
    }

    fun setAnalyticScreenName(screenName: String) {
        // Both the screen name and the screen view hit are skipped silently when initAnalytic
        // produced no tracker.
        if (mTracker != null) {
            mTracker!!.screenName = screenName
        }
        if (mTracker != null) {
            mTracker!!.send(HitBuilders.ScreenViewBuilder().build())
        }
    }

    //userId as count
    fun setAnalyticEvent(category: String, action: String, label: String, userId: Int) {
        if (mTracker != null) {
            // The same number is sent as the event value and, as text, in custom dimension 1. For
            // example, userId 42 gives value 42L and dimension "42".
            mTracker!!.send(HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(userId.toLong())
                .setCustomDimension(1, userId.toString())
                .build())
        }
    }

    /**
     * Method ini akan mengembalikan UUID yang tersimpan di preferences
     */
    fun getUUID(): String? {

        // Returns null before any layout has been set, since the PrefHelper is only created in
        // setContentView.
        val deviceId = if (mPrefHelper != null)
            mPrefHelper!!.getPreferences("custom-uuid")
        else
            null

        // Logs an empty string in place of a missing id.
        Log.i("UUID", deviceId ?: "")
        return deviceId
    }

    /**
     * Method ini akan mengechek semua permission
     */
    private fun getAllPermission() {
        // Requests only when the first permission is missing and no more than one denial has been
        // counted. After two denied results the counter is 2, and no further request is made.
        if (ActivityCompat.checkSelfPermission(this, mPermission[0]) != PackageManager.PERMISSION_GRANTED && mTotalFlagRequestPermission <= 1) {
            ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A result that is now granted leads to getAllPermission, which finds the permission held
        // and requests nothing. A result that is still denied increments the counter that limits
        // re-requests. Other request codes are ignored.
        when (requestCode) {
            REQUEST_CODE_PERMISSION // Check If permission is granted or not
            -> if (ActivityCompat.checkSelfPermission(this, mPermission[0]) == PackageManager.PERMISSION_GRANTED) {
                getAllPermission()
            } else if (ActivityCompat.checkSelfPermission(this, mPermission[0]) == PackageManager.PERMISSION_DENIED) {
                mTotalFlagRequestPermission++
            }
            else -> {
            }
        }
    }

    companion object {

        //Inisialisasi Permission
        private val mPermission = arrayOf(Manifest.permission.READ_PHONE_STATE)
        /**
         * Identifies this class's own permission request when results arrive in
         * onRequestPermissionsResult.
         */
        private val REQUEST_CODE_PERMISSION = 99
    }


}
