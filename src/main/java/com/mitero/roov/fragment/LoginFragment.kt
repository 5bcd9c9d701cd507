/*
 * Login screen that signs users in through an SSO account wrapper and hands the "create account"
 * button tap to a host-supplied LoginListener. The presenter is created, started and bound in
 * onCreate, before any view exists. The account wrapper is created and initialised in
 * onCreateView. Its token callback passes the user info and a login request to the presenter,
 * which answers through showProgressBar, showSnackbar and performProfileFragment. The presenter is
 * unbound in onDestroy.
 */
package com.mitero.roov.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.mitero.roov.R
import com.mitero.roov.activity.MainActivity
import com.mitero.roov.contract.LoginContract
import com.mitero.roov.firebase.FCMSyncData
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.presenter.LoginPresenter
import com.mitero.roov.util.AnimationUtil
import com.mitero.roov.util.ConstantsUtil
import com.belsaro.account.rctiaccountsdk.RCTIAccountFragmentWrapper
import com.belsaro.account.rctiaccountsdk.RCTIListener
import org.koin.android.ext.android.inject

class LoginFragment : Fragment(), LoginContract.View, View.OnClickListener,
    RCTIListener.TokenListener {

    /**
     * Nullable so every presenter call uses ?. and does nothing before onCreate.
     */
    private var mPresenter: LoginContract.Presenter? = null
    private val fcmSyncData: FCMSyncData by inject()

    /**
     * Set only through listener(), which the host must call before the button can be tapped, since
     * reading an unset lateinit throws.
     */
    private lateinit var mListener: LoginListener
    /**
     * Assigned in onCreateView; the SDK callbacks below read it, so they depend on the view having
     * been created.
     */
    private lateinit var account: RCTIAccountFragmentWrapper

    override fun initView() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.hide()
        // The presenter is started first and only then bound to this view.
        mPresenter = initPresenter()
        mPresenter?.start()
        mPresenter?.bind(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fresh wrapper is built each time the view is created, so Init runs again with it.
        account = RCTIAccountFragmentWrapper()
        initBelsaRoSso()

        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btnLoginCreateAnAccount).setOnClickListener(this)
    }

    override fun initPresenter(): LoginContract.Presenter {
        return LoginPresenter(context!!)
    }

    /**
     * App id and secret come from string resources; the scopes and the three endpoint URLs are
     * passed as given.
     */
    override fun initBelsaRoSso() {
        account.Init(
            requireActivity(),
            requireContext(),
            getString(R.string.sso_application_id),
            getString(R.string.sso_application_secret),
            "openid email profile",
            com.mitero.roov.BuildConfig.SSO_AUTH_URL,
            com.mitero.roov.BuildConfig.SSO_TOKEN_URL,
            com.mitero.roov.BuildConfig.SSO_USERINFO_URL
        )
    }

    // Switches the bottom navigation to the profile tab after a successful login
    override fun performProfileFragment() {
        // Requests the FCM token before switching tabs.
        fcmSyncData.fetchToken()
        val bnNavigationView = (activity as MainActivity).findViewById<BottomNavigationView>(R.id.bbMain)
        // Index 4 is the fifth menu item; getItem throws if the menu has fewer items.
        val item = bnNavigationView.menu.getItem(4)
        item.isChecked = true
        (activity as MainActivity).onNavigationItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.mnc.radioaggregator.R.id.btnLoginCreateAnAccount -> {
                mListener.onClickLogin()
            }
        }
    }

    override fun showProgressBar(isShown: Boolean) {
        // The bar and the button are always opposite: true shows the bar and hides the button.
        view!!.findViewById<ProgressBar>(R.id.pbLoginRegisterAccount).visibility = when (isShown) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        view!!.findViewById<Button>(R.id.btnLoginCreateAnAccount).visibility = when (isShown) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }

    override fun showSnackbar(message: String, color: Int) {
        // setDuration replaces LENGTH_INDEFINITE, so the snackbar dismisses after that duration.
        val snackbarCompat = Snackbar.make(view!!.findViewById(R.id.clLoginContent), message, Snackbar.LENGTH_INDEFINITE)
            .setDuration(AnimationUtil.X_LONG_DURATION)
        // This local view shadows the fragment's view property.
        val view = snackbarCompat.view
        view.setBackgroundColor(color)
        snackbarCompat.show()
    }

    override fun getRootView(): View {
        return requireView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unbind()
    }

    fun listener(listener: LoginListener) {
        mListener = listener
    }

    interface LoginListener {
        fun onClickLogin()
    }

    override fun onAuthFailedListener(error: String) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show()
    }

    override fun onAuthorizedAndUserInfoFetched(token: String) {
        var prefHelper = PrefHelper(context)

        // User info reaches the presenter only when non-null.
        var userInfo = account.GetUserInfoJSON()
        if (userInfo != null) {
            mPresenter?.setSsoDao(userInfo)
        }

        // Login needs both a user id and a stored "custom-uuid"; if either is null, nothing
        // happens and no message is shown.
        requireActivity().runOnUiThread {
            var userId = account.GetUserID()
            if (userId != null) {
                var uuid = prefHelper.getPreferences("custom-uuid")
                if (uuid != null) {
                    // The user id is saved only once the uuid check passes, just before the login
                    // request.
                    prefHelper.savePreferences("user-id", userId)
                    mPresenter?.performLoginSso(account.GetAccessTokenFromSDK(), "login", uuid, ConstantsUtil.VERSION_CODE_ANDROID)
                }
            }
        }
    }

    /**
     * These callbacks are empty, so cancel and error events give no feedback here.
     */
    override fun onCanceledListener() { }

    override fun onErrorListener(error: String) { }

    override fun onInitializeAccountListener() { }

    override fun onSignOut() { }

    override fun onStartLoginListener() { }
}
