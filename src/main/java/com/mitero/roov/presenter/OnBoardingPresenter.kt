/*
 * Supplies the four onboarding images to a bound view and records through PrefHelper that
 * onboarding is done.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.mitero.roov.R
import com.mitero.roov.contract.OnBoardingContract
import com.mitero.roov.model.dao.OnBoardingDao
import com.mitero.roov.model.local.PrefHelper

class OnBoardingPresenter(context: Context) : OnBoardingContract.Presenter {

    private var mView: OnBoardingContract.View? = null
    private val mPrefHelper: PrefHelper
    private var onBoardingDaoList = ArrayList<OnBoardingDao>()

    init {
        mPrefHelper = PrefHelper(context)
    }


    override fun start() {
        // no-op
    }

    override fun setImage() {
        var imageId = intArrayOf(
            R.drawable.onboarding_macet,
            R.drawable.onboarding_stress,
            R.drawable.onboarding_santuy,
            R.drawable.onboarding_antikrik
        )

        // Each call appends to the same list, so calling setImage twice hands the view eight
        // entries.
        for (i in 0..imageId.size-1){
            onBoardingDaoList.add(OnBoardingDao(imageId[i]))
        }

        // bind must come first; the !! throws when no view is bound.
        mView!!.onSuccessSetImage(onBoardingDaoList)
    }

    override fun bind(view: OnBoardingContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun saveOnBoardingSession() {
        mPrefHelper.saveOnBoardingSession()
    }
}
