/*
 * Base activity for screens with the main toolbar. setContentView installs tbMain as the action
 * bar, onCreateOptionsMenu inflates menu_main and keeps the menu for settingsVisibility, and
 * onResume reattaches the mini player. initAnalytic must run before the analytics methods send
 * anything; until then the tracker is null and those calls do nothing. Back handling depends on
 * flags set by setUpOnBackcpressLogin.
 */
package com.mitero.roov.base

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.mitero.roov.R
import com.mitero.roov.RoovApplication
import com.mitero.roov.activity.SearchActivity
import com.mitero.roov.activity.SettingsActivity
import com.mitero.roov.player.MiniPlayer
import org.jetbrains.anko.startActivity

abstract class MenuBaseActivity : AppCompatActivity(), View.OnClickListener{
    companion object {
        const val SETTINGS_ACTIVITY_CODE = 1000
    }
    private var mTracker: Tracker? = null
    private var menu: Menu? = null
    private var mIsLoggedIn = false
    private var mIsMainActivity = false

    override fun onResume() {
        super.onResume()
        // setupMiniPlayer is open so subclasses can change or skip the mini player setup on every
        // resume.
        setupMiniPlayer()
    }

    open fun setupMiniPlayer(){
        MiniPlayer.getInstance().setUpMiniPlayerLayout(this, findViewById(android.R.id.content), false)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setSupportActionBar(findViewById<Toolbar>(R.id.tbMain))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is kept for settingsVisibility, which does nothing until this method has run.
        this.menu = menu
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItemSearch -> startActivity<SearchActivity>()
            // Launched for a result with SETTINGS_ACTIVITY_CODE so that a subclass's
            // onActivityResult can recognise the return from settings.
            R.id.menuItemSettings -> startActivityForResult(Intent(this, SettingsActivity::class.java), SETTINGS_ACTIVITY_CODE)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routing the toolbar up arrow through onBackPressed applies the same logged-in
        // main-screen rule as the hardware back button.
        onBackPressed()
        return true
    }

    fun setUpOnBackcpressLogin(isMainActivity: Boolean, isLoggedIn: Boolean) {
        mIsMainActivity = isMainActivity
        mIsLoggedIn = isLoggedIn
    }

    override fun onBackPressed() {
        // Only when both flags are true is the task sent to the background instead of this
        // activity finishing; for example, a logged-in main screen stays alive behind the
        // launcher.
        if (mIsLoggedIn && mIsMainActivity) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed()
        }
    }

    fun initAnalytic() {
        mTracker = (application as RoovApplication).defaultTracker
    }

    fun setAnalyticScreenName(screenName: String) {
        mTracker?.setScreenName(screenName)
        mTracker?.send(HitBuilders.ScreenViewBuilder().build())
    }

    fun setAnalyticEvent(category: String, action: String, label: String) {
        mTracker?.send(
            HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build()
        )
    }

    fun hideActionBar(){
        supportActionBar?.hide()
    }

    fun settingsVisibility(visible: Boolean) {
        menu?.let {
            // Settings and search are shown exclusively: true shows settings and hides search,
            // false does the reverse.
            it.findItem(R.id.menuItemSettings).setVisible(visible)
            it.findItem(R.id.menuItemSearch).setVisible(!visible)
        }
    }

}
