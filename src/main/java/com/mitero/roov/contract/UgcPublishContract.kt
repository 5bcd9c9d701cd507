/*
 * Declares the publish screen's view and presenter plus a title listener. The presenter publishes
 * new content or episodes and updates episode or podcast metadata from a RequestBody, using its
 * authorization and user id. The view swaps fragments, supplies the position, the output file path
 * and the action id, and shows progress, success or an error.
 */
package com.mitero.roov.contract

import androidx.fragment.app.Fragment

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView

import okhttp3.RequestBody

interface UgcPublishContract{
    interface View : BaseView<Presenter> {
        fun initView()
        fun setUpFragmentInstance()
        fun initFragment(fragment: Fragment, isStack: Boolean)
        fun getContentPosition(): Int
        fun getOutputFile(): String
        fun getActionId(): Int
        fun showProgress()
        fun onPublished()
        /**
         * errorMessage, errorStatus and errorMessageServer may each be null.
         */
        fun showError(errorIcon: Int,errorMessage: Int?,errorStatus: Int?,errorMessageServer : String?)
    }

    interface Presenter : BasePresenter<View> {
        fun publishUgc(requestBody: RequestBody)
        fun updateMetadataEpisode(contentId: Int,requestBody: RequestBody)
        fun updateMetadataPodcast(podcastId: Int, requestBody: RequestBody)
        fun publishEpisodeUgc(requestBody: RequestBody)
        fun getAuthorization() : String
        /**
         * Non-null here, unlike getUserId in UgcMetadataContract's presenter.
         */
        fun getUserId(): Int
    }

    interface OnSetFragmentTitleListener{
        fun setFragmentTitle(title: Int)
    }
}
