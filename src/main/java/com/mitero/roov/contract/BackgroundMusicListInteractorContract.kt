/*
 * Declares the background-music list fetch and its three outcomes: a plain error, an exception
 * carrying a Throwable, or success with the list and the holder position handed back.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.BackgroundMusicListDao

interface BackgroundMusicListInteractorContract{
    interface Interactor {
        fun getBackgroundMusicList(authorization: String, holderPosition: Int?)
    }

    interface InteractorOutput {
        fun onErrorGetBackgroundMusicList()
        fun onErrorExceptionGetBackgroundMusicList(throwable: Throwable)
        fun onSuccessGetBackgroundMusicList(backgroundMusicListDao: BackgroundMusicListDao,
                                            holderPosition: Int?)
    }
}
