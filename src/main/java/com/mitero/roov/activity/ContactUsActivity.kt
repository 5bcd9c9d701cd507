/*
 * Runs the contact-us form. The send button reads the four input fields and checks that the
 * required ones are filled, then hands a PostContactUs to the presenter. The presenter reports
 * back through showProgress, statusSuccesPostContactUs or showError. The presenter is bound and
 * started in onCreate before the view and click handlers are set up, and it is unbound in
 * onDestroy.
 */
package com.mitero.roov.activity

import android.os.Bundle
import android.text.Editable
import android.view.View

import com.google.android.material.snackbar.Snackbar
import com.mitero.roov.R
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.ContactUsContract
import com.mitero.roov.model.PostContactUs
import com.mitero.roov.presenter.ContactUsPresenter

import kotlinx.android.synthetic.main.activity_contactus.*

class ContactUsActivity : BaseActivity(), ContactUsContract.View {

    // The class's simple name, sent as the analytics screen name on each resume.
    private val TAG = ContactUsActivity::class.java.simpleName
    private var mPresenter: ContactUsContract.Presenter? = null
    // These four fields are filled only when send is pressed; reading them earlier throws, because
    // they are lateinit.
    private lateinit var mEmail: String
    private lateinit var mFullName: String
    private lateinit var mPhone: String
    private lateinit var mStories: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)
        initAnalytic()
        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()

        initView()
        initEvent()
    }

    private fun initView() {
        // The progress overlay starts hidden and only shows once a send begins.
        llProgressbarAll.visibility = View.GONE

        //Change title toolbar
        val title = applicationContext.resources.getString(R.string.all_contact_us)
        setTitle(title)
    }

    private fun initEvent() {
        btnSendContactUs.setOnClickListener {
            // get data
            mEmail = textInputContactusEmail.text.toString()
            mFullName = textInputContactusFullName.text.toString()
            mPhone = textInputContactusPhoneNumber.text.toString()
            mStories = textInputContactusYourStories.text.toString()
            // validate
            if (mEmail != "" && mFullName != "" && mStories != "") {
                mPresenter?.performPostContactUs(PostContactUs(mEmail, mFullName, mStories, mPhone))
            } else {
                // An indefinite snackbar stays on screen until the user taps close.
                Snackbar.make(nsvContactUsContent, R.string.contactus_error_coloumn, Snackbar.LENGTH_INDEFINITE).setAction(R.string.all_close) {
                    // do nothing
                }.show()
            }
        }

        ivToolbarGeneralBack.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        setAnalyticScreenName(TAG)
    }

    // The status text comes from the presenter; the fields are cleared only when the user taps OK,
    // not when the snackbar appears.
    override fun statusSuccesPostContactUs(status: String) {

        Snackbar.make(nsvContactUsContent, status, Snackbar.LENGTH_INDEFINITE).setAction(R.string.all_ok) {
            // clear input form
            textInputContactusEmail.setText(Editable.Factory.getInstance().newEditable(""))
            textInputContactusFullName.setText(Editable.Factory.getInstance().newEditable(""))
            // Focus moves to full name while the remaining fields are still being cleared.
            textInputContactusFullName.requestFocus()
            textInputContactusPhoneNumber.setText(Editable.Factory.getInstance().newEditable(""))
            textInputContactusYourStories.setText(Editable.Factory.getInstance().newEditable(""))
        }.show()
    }

    override fun showProgress(isSend: Boolean) {
        if (isSend) {
            llProgressbarAll.visibility = View.VISIBLE
        } else {
            llProgressbarAll.visibility = View.GONE
        }
    }

    // errorMessage is a string resource id, shown until the user closes it.
    override fun showError(errorMessage: Int) {
        Snackbar.make(nsvContactUsContent, errorMessage, Snackbar.LENGTH_INDEFINITE).setAction(R.string.all_close) {
            // do nothing
        }.show()
    }

    override fun initPresenter() =
            ContactUsPresenter(this)

    override fun getRootView(): View = nsvContactUsContent

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view that was bound to the presenter in onCreate.
        mPresenter?.unbind()
    }
}
