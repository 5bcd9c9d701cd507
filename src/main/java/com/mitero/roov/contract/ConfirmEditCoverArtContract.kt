/*
 * Declares the confirm step of cover-art editing. The presenter sends new episode metadata for a
 * content id as an OkHttp RequestBody. The view then either reports publication or shows an error.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import okhttp3.RequestBody

interface ConfirmEditCoverArtContract {
    interface View : BaseView<Presenter> {
        fun onSetFragmentTitle()
        fun initView()
        /**
         * Error message, status and the server message string are nullable.
         */
        fun showError(errorIcon: Int, errorMessage: Int?, errorStatus: Int?, errorMessageServer: String?)
        fun onPublished()
    }

    interface Presenter : BasePresenter<View> {
        fun getAuthorization(): String
        fun updateMetadataEpisode(contentId: Int, requestBody: RequestBody)
    }
}
