/*
 * Sends user-made podcast and episode data, as prebuilt OkHttp request bodies, to InteractorImpl
 * for publishing or for metadata updates. All four methods follow one shape: subscribe on the
 * RxJava io scheduler, observe on AndroidSchedulers.mainThread() and add the observer to the
 * shared CompositeDisposable. Any emitted UgcDao goes to onSuccessPublishUgcEpisode, and any
 * failure goes to onErrorPublishUgc.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.UgcMetadataContract
import com.mitero.roov.model.dao.UgcDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * Unlike the other interactors here, this constructor takes the disposable first and the output
 * last, so positional call sites must follow this order.
 */
class UgcToolsInteractor constructor(private val mDisposable: CompositeDisposable,
                                     private val mInteractorImpl: InteractorImpl,
                                     private val mOutput: UgcMetadataContract.InteractorOutput) :
        UgcMetadataContract.Interactor {

    /**
     * body is passed through unchanged, and building its content is up to the caller.
     */
    override fun publishPodcastEpisode(authorization: String, body: RequestBody) {
        mDisposable.add(mInteractorImpl.publishUgcPodcastEpisode(authorization, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object: DisposableObserver<UgcDao>(){
                    override fun onComplete() {

                    }

                    // No status code is checked, so any response that parses as UgcDao is reported
                    // as success.
                    override fun onNext(t: UgcDao) {
                        mOutput.onSuccessPublishUgcEpisode(t)
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorPublishUgc(e)
                    }

                }))
    }

    override fun publishEpisode(authorization: String, body: RequestBody) {
        mDisposable.add(mInteractorImpl.publishUgcEpisode(authorization, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object: DisposableObserver<UgcDao>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: UgcDao) {
                        mOutput.onSuccessPublishUgcEpisode(t)
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorPublishUgc(e)
                    }
                }))
    }

    /**
     * podcastId selects the podcast to change. Updates report through the same publish callbacks
     * as new episodes, so the output cannot tell an update result from a publish result by the
     * callback alone.
     */
    override fun updatePodcastInteractor(authorization: String, podcastId: Int, body: RequestBody) {
        mDisposable.add(mInteractorImpl.updateMetadataPodcast(authorization, podcastId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<UgcDao>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: UgcDao) {
                        mOutput.onSuccessPublishUgcEpisode(t)
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorPublishUgc(e)
                    }
                }))
    }

    /**
     * contentId identifies the episode given to updateMetadataEpisode, and the result shares the
     * publish callbacks described above.
     */
    override fun updateEpisodeInteractor(authorization: String, contentId: Int, body: RequestBody) {
        mDisposable.add(mInteractorImpl.updateMetadataEpisode(authorization, contentId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<UgcDao>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: UgcDao) {
                        mOutput.onSuccessPublishUgcEpisode(t)
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorPublishUgc(e)
                    }
                }))
    }

}
