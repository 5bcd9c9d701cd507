/*
 * Hosts the app's main screen: a bottom navigation bar swaps among home, radio, podcast and
 * profile or login fragments in one container, and a tools tab opens a recorder screen or a login
 * prompt. Tab taps go through showHideFragment, which either shows a fragment already added or
 * adds it to the back stack, and activeFragment tracks the visible one so the next switch knows
 * what to hide. A presenter bound in onCreate answers login-state questions and calls back into
 * the view methods here. The activity also runs flexible Play in-app updates, re-initializes
 * single sign-on on every resume, and relays video play/pause events from EventBus.
 */
package com.mitero.roov.activity

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.mitero.roov.R
import com.mitero.roov.base.MenuBaseActivity
import com.mitero.roov.bus.VideoMessageEvent
import com.mitero.roov.contract.MainContract
import com.mitero.roov.firebase.FCMSyncData
import com.mitero.roov.fragment.HomeFragment
import com.mitero.roov.fragment.LoginFragment
import com.mitero.roov.fragment.PodcastPagesFragment
import com.mitero.roov.fragment.ProfileFragment
import com.mitero.roov.fragment.RadioPageFragment
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.presenter.MainPresenter
import com.mitero.roov.service.CustomNotificationService
import com.mitero.roov.util.ConstantsUtil
import com.mitero.roov.util.ErrorUtil
import com.belsaro.account.rctiaccountsdk.RCTIAccountFragmentWrapper
import com.belsaro.account.rctiaccountsdk.RCTIListener

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.inject

/**
 * Acts as the presenter's view, as the listener for both tab selection and tab reselection, as the
 * login fragment's listener and as the sign-on SDK's token listener.
 */
class MainActivity : MenuBaseActivity(), MainContract.View, BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener, LoginFragment.LoginListener,
    RCTIListener.TokenListener {

    /**
     * Must be non-null before any tab switch, because every hide step uses activeFragment!!;
     * setUpFragment assigns it the home fragment.
     */
    var activeFragment : Fragment? = null

    /**
     * Resolved lazily through Koin on first use.
     */
    private   val fcmSyncData : FCMSyncData by inject()
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Assigned in checkUpdate; it is unregistered after the user taps Restart and again in
     * onDestroy.
     */
    private lateinit var listener: InstallStateUpdatedListener
    private lateinit var mPresenter: MainContract.Presenter
    /**
     * Created once with the activity; its Init call is repeated on every onResume.
     */
    private val account: RCTIAccountFragmentWrapper = RCTIAccountFragmentWrapper()

    /**
     * Each tab fragment is created once per activity instance, and setActiveFragment matches these
     * exact instances against activeFragment.
     */
    private var mHomeFragment : HomeFragment = HomeFragment.newInstance()
    /**
     * Replaced with a fresh instance after login or logout so that the profile is rebuilt rather
     * than reused.
     */
    var mProfileFragment : ProfileFragment = ProfileFragment.newInstance()
    private var mRadioFragment  : RadioPageFragment = RadioPageFragment.newInstance()
    private var mPodcastPageFragment : PodcastPagesFragment = PodcastPagesFragment.newInstance()
    private var mLoginFragment : LoginFragment = LoginFragment()

    /**
     * Registers the activity with the login fragment at construction, before any click can reach
     * onClickLogin.
     */
    init {
        mLoginFragment.listener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // checkUpdate has to run in onCreate because onResume uses appUpdateManager, which it
        // assigns.
        setupBottomNav()
        checkUpdate()
        // The presenter must be assigned before isLoggedIn below and before any tab callback can
        // fire.
        mPresenter = initPresenter()
        mPresenter.bind(this)
        mPresenter.start()

        // The extra reads as 0 when absent; only page 4 opens the profile, e.g.
        // intentToMainActivity(ctx, 4). This step relies on activeFragment already being set.
        if (getExtraMainPage() != 0){
            when(getExtraMainPage()){
                4 -> showHideFragment(mProfileFragment)
                else->{}

            }
        }

        setUpOnBackcpressLogin(true,mPresenter.isLoggedIn())
        // Needed for onMessageEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        initAnalytic()
    }

    override fun onStart() {
        super.onStart()
        setAnalyticScreenName(TAG)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the whole back stack is popped inclusively and home is
        // shown, then the tab selection is synced to it.
        activeFragment = mHomeFragment
        supportFragmentManager.popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE)
        showHideFragment(mHomeFragment)
        setActiveFragment()
    }

    override fun onResume() {
        super.onResume()
        // Catches an update that finished downloading while the app was in the background, so the
        // restart prompt still shows. It also resumes a flexible flow that is already in progress.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->

            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showInfoUpdateSuccess()
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    // The current activity making the update request.
                    this,
                    999)
            }
        }
        // Points a connected player at this activity instance again, since a previous instance may
        // have been destroyed.
        if (AudioPlayer.instanceExoplayerListener.isConnected) {
            AudioPlayer.instanceExoplayerListener.setPlayerContext(this)
            CustomNotificationService.setPlayerState("radio-manager")
        }
        // Sign-on is re-initialized, the messaging token refreshed and the tab selection synced on
        // every resume.
        initBelsaRoSso()
        fcmSyncData.fetchToken()
        setActiveFragment()

    }

    /**
     * A logged-in user goes to the recorder. Otherwise a dialog with isLoggedIn false opens, and
     * its OK button leads to the profile tab; statusUpdate -1 keeps the close icon visible.
     */
    private fun initUgcTools() {
       if (mPresenter.isLoggedIn()){
           // The start uses the application context, which has no task of its own, so
           // FLAG_ACTIVITY_NEW_TASK is required.
           applicationContext.startActivity(intentFor<UgcRecordActivity>()
               .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
       }else (
               showCustomDialog(mPresenter.isLoggedIn(),ErrorUtil.loginErrorStatus,ErrorUtil.loginErrorMessage,-1)
               )


    }

    private fun showInfoUpdateSuccess() {
        // Indefinite length keeps the prompt on screen until the user acts on it. completeUpdate
        // restarts the app to install the downloaded update.
        val snackbar = Snackbar.make(findViewById(android.R.id.content), "Restart to update", Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction("Restart") {
            appUpdateManager.completeUpdate()
            appUpdateManager.unregisterListener(listener)
        }
        snackbar.show()
    }

    override fun initPresenter(): MainContract.Presenter {
        return MainPresenter(this)
    }

    override fun getRootView(): View {
        return this.findViewById(android.R.id.content)
    }

    override fun setUpFragment() {
        // Adds home to fl_main, tagged with its simple class name, and makes it active; this must
        // happen before any hide(activeFragment!!).
        supportFragmentManager.beginTransaction().add(com.mnc.radioaggregator.R.id.fl_main, this.mHomeFragment, this.mHomeFragment.javaClass.simpleName).commit()
        activeFragment = mHomeFragment
    }

    override fun initFragment(fragment: Fragment) {
       // Adds the new fragment over the current one and hides the current one, recording the step
       // on the back stack under the class name. The caller updates activeFragment afterwards.
       supportFragmentManager.beginTransaction().
           add(com.mnc.radioaggregator.R.id.fl_main,fragment,fragment.javaClass.simpleName).
            hide(activeFragment!!).addToBackStack(fragment.javaClass.simpleName)
            .commit()

    }

    private fun checkUpdate() {
        // The listener is registered before the update query, so a download started by this flow
        // still reports completion.
        appUpdateManager = AppUpdateManagerFactory.create(this)

        // Create a listener to track request state updates.
        listener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showInfoUpdateSuccess()
            }
        }
        // Before starting an update, register a listener for updates.
        appUpdateManager.registerListener(listener)

        val appUpdateInfo = appUpdateManager.appUpdateInfo
        // A flexible update starts only when one is available and the flexible type is allowed;
        // otherwise nothing happens.
        appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        // The current activity making the update request.
                        this,
                        999)
                }
            }
        }
    }

    override fun getExtraMainPage(): Int? {
        // Returns 0 when the extra is missing or was stored as null.
        return intent.getIntExtra(EXTRA_MAIN_PAGE,0)
    }

    override fun performLoggedIn() {
        fcmSyncData.fetchToken()
        // The new instance is not added yet, so showHideFragment takes the initFragment path. The
        // explicit onNavigationItemSelected call handles the case where profile is already
        // selected: setting selectedItemId then only fires the reselect listener, whose profile
        // branch does nothing.
        mProfileFragment = ProfileFragment.newInstance()
        bbMain.selectedItemId = R.id.tb_bottom_profile
        onNavigationItemSelected(bbMain.menu.getItem(4))

    }

    override fun setInitFragment() {
        // Returns the container to home, whatever was showing.
        supportFragmentManager.beginTransaction()
                .hide(activeFragment!!)
                .show(mHomeFragment)
                .commit()

        this.activeFragment = mHomeFragment
    }

    override fun showProgressBar(isShown: Boolean) {
       // The safe call leaves nothing changed if the current layout lacks llProgressbarAll.
       findViewById<LinearLayout>(R.id.llProgressbarAll)?.visibility  = if (isShown) View.VISIBLE else View.GONE
    }

    override fun intentToGooglePlay() {
        // Opens the store page, then finishes this activity so the user cannot return to it.
        val intent  = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mnc.radioaggregator"))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()

    }

    override fun showCustomDialog(isLoggedIn: Boolean, title: Int, message: Int, statusUpdate: Int) {
        // Not cancelable, so it closes only through the OK button or the close icon; the close
        // icon is hidden when statusUpdate is 1.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.view_dialog_box)
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val tvMessage: TextView = dialog.findViewById(com.mnc.radioaggregator.R.id.tvCustomDialogMessage)
        val tvTitle: TextView = dialog.findViewById(com.mnc.radioaggregator.R.id.tvCustomDialogTitle)
        val btnOk: Button = dialog.findViewById(com.mnc.radioaggregator.R.id.btnCustomDialogAgree)
        val ivClose : ImageView = dialog.findViewById(com.mnc.radioaggregator.R.id.ivCustomDialogClose)
        tvMessage.setText(message)
        tvTitle.setText(title)
        ivClose.visibility = if (statusUpdate == 1) View.GONE else View.VISIBLE
        btnOk.text = getString(if (isLoggedIn) R.string.all_ok else  R.string.all_ok)

        // When logged in, OK returns to home. Otherwise it dismisses and shows the profile
        // fragment, then syncs the tab.
        btnOk.setOnClickListener {
            if (isLoggedIn) {
                this.setInitFragment()
                dialog.dismiss()

            } else {
                dialog.dismiss()
                showHideFragment(mProfileFragment)
                setActiveFragment()

            }

        }
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun showForceUpdateDialog(title: Int, message: Int, statusUpdate: Int) {
        // The close icon is hidden and OK never dismisses, so the dialog stays until the user
        // leaves the app.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.view_dialog_box)
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val tvMessage: TextView = dialog.findViewById(com.mnc.radioaggregator.R.id.tvCustomDialogMessage)
        val tvTitle: TextView = dialog.findViewById(com.mnc.radioaggregator.R.id.tvCustomDialogTitle)
        val btnOk: Button = dialog.findViewById(com.mnc.radioaggregator.R.id.btnCustomDialogAgree)
        val ivClose : ImageView = dialog.findViewById(com.mnc.radioaggregator.R.id.ivCustomDialogClose)
        tvMessage.setText(message)
        tvTitle.setText(title)
        ivClose.visibility = View.GONE
        btnOk.text = getString(R.string.all_ok)

        btnOk.setOnClickListener {

            // Tries the market: scheme first and falls back to the web store URL when no app
            // handles that scheme.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
        dialog.show()

    }
    /**
     * Delivered on the main thread. Like events are ignored, and every other event toggles
     * playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VideoMessageEvent) {
       if (!event.isLikeEvent) {
           event.performPlayPauseExoplayer()
       }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request 1000 with RESULT_OK. A missing "logout" extra counts as true, and
        // data is assumed non-null.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK){
             val status = data!!.getBooleanExtra("logout",true)
            if (status){
                mProfileFragment = ProfileFragment.newInstance()
                bbMain.selectedItemId = R.id.tb_bottom_profile
                // The explicit call is needed here for the same reason as in performLoggedIn.
                onNavigationItemSelected(bbMain.menu.getItem(4))
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes what onCreate set up: the presenter binding, the EventBus registration and the
        // install listener.
        mPresenter.unbind()
        // Unregister the listener.
        EventBus.getDefault().unregister(this)
        appUpdateManager.unregisterListener(listener)

    }

    private fun setActiveFragment() {
        // Matches instances by equality. The login fragment matches no branch, so the selection is
        // left unchanged. Assigning a different selectedItemId calls back into
        // onNavigationItemSelected.
        when (activeFragment) {
            mHomeFragment -> bbMain.selectedItemId = R.id.tb_bottom_home
            mRadioFragment -> bbMain.selectedItemId = R.id.tb_bottom_radio
            mPodcastPageFragment -> bbMain.selectedItemId = R.id.tb_bottom_podcast
            mProfileFragment -> bbMain.selectedItemId = R.id.tb_bottom_profile
        }
    }

    private fun showHideFragment(fragment: Fragment){
        // The first visit to a tab (e.g. radio) goes through initFragment, which adds it and puts
        // a back stack entry; later visits only hide and show. Either way the fragment becomes
        // active.
        if (fragment.isAdded) {

            supportFragmentManager.beginTransaction()
                .hide(activeFragment!!)
                .show(fragment)
                .commit()

        } else {
            this.initFragment(fragment)
        }
        activeFragment = fragment

    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Always returns true, so the tapped item is marked selected, including tools, which
        // changes no fragment.
        when (item.itemId) {

            R.id.tb_bottom_home -> {
                supportActionBar?.show()
                showHideFragment(mHomeFragment)
                settingsVisibility(false)

            }

            R.id.tb_bottom_radio -> {

                supportActionBar?.show()
                showHideFragment(mRadioFragment)
                settingsVisibility(false)
            }
            R.id.tb_bottom_podcast -> {

                supportActionBar?.show()
                showHideFragment(mPodcastPageFragment)
                settingsVisibility(false)
            }
            R.id.tb_bottom_tools -> {
                supportActionBar?.show()
                initUgcTools()
            }

            R.id.tb_bottom_profile -> {

                // Logged-in users get the profile with settings shown; others get the login
                // fragment with the action bar hidden.
                if(mPresenter.isLoggedIn())
                {

                    supportActionBar?.show()
                    showHideFragment(mProfileFragment)
                    settingsVisibility(true)

                }else {
                    supportActionBar?.hide()
                    showHideFragment(mLoginFragment)
                    settingsVisibility(false)
                }


            }

            else -> {
                supportActionBar?.show()
                showHideFragment(mHomeFragment)
                settingsVisibility(false)

            }


        }

        return true

    }

    override fun onNavigationItemReselected(item: MenuItem) {
        // Reselecting a content tab scrolls it to the top, and tools reruns the recorder or login
        // check.
        when (item.itemId) {

            R.id.tb_bottom_home -> {
                mHomeFragment.scrollToTop()
               

            }

            R.id.tb_bottom_radio -> {


                mRadioFragment.scrollToTop()
            }
            R.id.tb_bottom_podcast -> {

                mPodcastPageFragment.scrollToTop()
            }
            R.id.tb_bottom_tools->{
                initUgcTools()
            }

            R.id.tb_bottom_profile -> {

            }

            else -> {

            }


        }
    
    }

    private fun setupBottomNav() {
        // A null tint list keeps the icons' own colors.
        bbMain.itemIconTintList = null
        bbMain.setOnNavigationItemSelectedListener(this)
        bbMain.setOnNavigationItemReselectedListener(this)

    }


    companion object {
        const val EXTRA_MAIN_PAGE = "mainPage"
        private const val TAG ="Home Page"


        /**
         * mainPage is stored as a serializable value; getExtraMainPage reads a null or missing
         * value as 0.
         */
        fun intentToMainActivity(context: Context,mainPage : Int?){
            val intent = Intent(context,MainActivity::class.java)
            val bundle  = Bundle()
            with(bundle){
                putSerializable(EXTRA_MAIN_PAGE,mainPage)
                intent.putExtras(this)

            }
            context.startActivity(intent)

        }
    }

    override fun onClick(view: View?) {

    }

    override fun onClickLogin() {
        // Called by LoginFragment; starts the sign-on SDK's login flow.
        account.Login()
    }

    private fun initBelsaRoSso(){
        // Passes this activity as both context and token listener, client credentials from string
        // resources, the OpenID Connect scopes, and endpoint URLs from BuildConfig.
        account.Init(
            this,
            this,
            getString(R.string.sso_application_id),
            getString(R.string.sso_application_secret),
            "openid email profile",
            com.mitero.roov.BuildConfig.SSO_AUTH_URL,
            com.mitero.roov.BuildConfig.SSO_TOKEN_URL,
            com.mitero.roov.BuildConfig.SSO_USERINFO_URL
        )

    }

    override fun onInitializeAccountListener() {
    }

    override fun onSignOut() {
    }

    override fun onAuthorizedAndUserInfoFetched(token: String) {
        // The user-info JSON, when present, goes to the presenter first. The presenter login then
        // runs on the main thread, whichever thread the SDK calls back on.
        val prefHelper = PrefHelper(this)
        val userInfoJSON = account.GetUserInfoJSON()
        userInfoJSON?.let {
            mPresenter.setSsoDao(it)
        }

        runOnUiThread {
            val userId = account.GetUserID()
            // The presenter login runs only if both the SDK user ID and a stored "custom-uuid"
            // exist; otherwise nothing happens and the ID is not saved.
            userId?.let {id->
                prefHelper.getPreferences("custom-uuid")?.let {customUuid->
                    prefHelper.savePreferences("user-id",id)
                    mPresenter.performLoginSso(account.GetAccessTokenFromSDK(), "login", customUuid, ConstantsUtil.VERSION_CODE_ANDROID)
                }
            }

        }

    }

    override fun onStartLoginListener() {

    }

    override fun onErrorListener(error: String) {

    }

    override fun onCanceledListener() {

    }


    override fun onAuthFailedListener(error: String) {
        // Shows the SDK's error text as a short toast.
        val toast = Toast.makeText(this, error, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int) {

    }
}
