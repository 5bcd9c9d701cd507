/*
 * Declares the metadata form for user-created content. The view posts a cropped bitmap, and the
 * presenter publishes an OkHttp RequestBody. The interactor creates or updates episodes and
 * podcasts with that body, and the output reports the resulting UgcDao or an error. Two listeners
 * signal image selection and data posting.
 */
package com.mitero.roov.contract

import android.graphics.Bitmap

import com.mitero.roov.base.BasePresenter
import com.mitero.roov.base.BaseView
import com.mitero.roov.model.dao.UgcDao

import okhttp3.RequestBody

interface UgcMetadataContract {
    interface View : BaseView<Presenter> {
        fun postImage(croppedImage: Bitmap)
        fun initView()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * The user id is nullable here, unlike in UgcPublishContract's presenter.
         */
        fun getUserId(): Int?
        fun publish(publishRequest: RequestBody)
        fun postSelectedImage(croppedImage: Bitmap)
    }

    interface OnSelectImageListener {
        fun selectImage(isPodcast: Boolean)
    }
    interface OnPostDataListener {
        fun postData(isPublish: Boolean)
    }

    interface Interactor {
        fun publishEpisode(authorization: String, requestBody: RequestBody)
        fun publishPodcastEpisode(authorization: String, requestBody: RequestBody)
        /**
         * The update calls take the target content id or podcast id along with the body; the
         * create calls take only the body.
         */
        fun updateEpisodeInteractor(authorization: String, contentId: Int, requestBody: RequestBody)
        fun updatePodcastInteractor(authorization: String, podcastId: Int, requestBody: RequestBody)
    }

    interface InteractorOutput {
        fun onSuccessPublishUgcEpisode(ugcDao: UgcDao)
        /**
         * One error callback serves all four interactor calls.
         */
        fun onErrorPublishUgc(error: Throwable)
    }


}
