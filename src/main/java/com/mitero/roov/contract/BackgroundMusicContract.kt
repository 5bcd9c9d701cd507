/*
 * Defines the background-music screen. The presenter starts a fetch with an authorization string
 * and an optional holder position. The view shows the rows with a total row count, plays a track
 * by URL and position, and downloads tracks. It also reports whether a file of a given name is
 * already downloaded. The presenter exposes an empty-directory flag.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.DataBackgroundMusicDao

interface BackgroundMusicContract {
    interface View : BaseView<Presenter> {
        fun showErrorHandling(errorIcon: Int, errorMessage: Int, errorStatus: Int)
        fun updateBackgroundMusicAdapter(backgroundMusicDao: List<DataBackgroundMusicDao>,
                                         totalRows: Int)
        fun initView()
        fun hideErrorHandling()
        fun playBackgroundMusic(urlAudio: String, position: Int)
        fun downloadAudio(backgroundMusicDao: DataBackgroundMusicDao)
        fun isBackgroundAudiosDownloaded(nameFile: String): Boolean
        fun showHideProcessingDialog(codeProcess: Int)
        fun getExtraPodcastFilePath(): String?
    }

    interface Presenter : BasePresenter<View> {
        fun startFetchData(authorization: String, holderPosition: Int?)
        /**
         * Exposed as a getter and a setter so both the view and the presenter can update it.
         */
        fun isDirEmpty(): Boolean
        fun setDirEmpty(value: Boolean)
        fun getAuthorization(): String
    }
}
