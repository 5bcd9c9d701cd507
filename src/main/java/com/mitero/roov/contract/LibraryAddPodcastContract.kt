/*
 * Declares a podcast picker for the library: the presenter loads podcasts, and the view shows them
 * as PodcastContentDetilDao items.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.PodcastContentDetilDao

interface LibraryAddPodcastContract {
    interface View : BaseView<Presenter> {
        fun showPodcastList(podcastList: List<PodcastContentDetilDao>)
    }

    interface Presenter : BasePresenter<View> {
        fun performGetPodcastList()
    }
}
