/*
 * Runs the podcast screen's requests (episode lists, podcast lists, deletes) through
 * InteractorImpl and forwards each result to mOutput. Every method builds the same chain: the call
 * is subscribed on Schedulers.io() and observed on AndroidSchedulers.mainThread(). Its
 * DisposableObserver is added to the shared CompositeDisposable, whose owner decides when pending
 * requests are cancelled. The content-list fetches check a status code before reporting success,
 * while the delete calls forward the response as is. Transport failures go to mOutput and, when
 * they carry a message, to the Android log.
 */
package com.mitero.roov.api.interactor

import android.util.Log
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.PodcastContract
import com.mitero.roov.model.dao.DeleteEpisodeResponseDao
import com.mitero.roov.model.dao.DeletePodcastResponseDao
import com.mitero.roov.model.dao.PodcastContentDao
import com.mitero.roov.model.dao.WrapperGetPodcastListDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class PodcastInteractor(
    private val mOutput: PodcastContract.InteractorOutput,
    private val mDisposable: CompositeDisposable,
    private val mInteractorImpl: InteractorImpl
) : PodcastContract.Interactor {


    /**
     * holderPosition is not sent with the request; it is only echoed back with a successful
     * result.
     */
    override fun getPodcastContentList(authorization: String, podcastId: Int, holderPosition: Int?) {
        mDisposable.add(
            mInteractorImpl.getPodcastContentList(authorization, podcastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<PodcastContentDao>() {
                    override fun onNext(podcastContentDao: PodcastContentDao) {
                        // A null status makes the safe call yield null, which is not 0, so it is
                        // reported through onErrorPodcast like any non-zero code.
                        if (podcastContentDao.status?.code != 0) {
                            mOutput.onErrorPodcast()
                        } else {
                            mOutput.onSuccessGetPodcastContentList(podcastContentDao, holderPosition)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorException(throwable)
                        // mOutput is notified first; the log line is skipped when the throwable
                        // has no message.
                        throwable.message?.let { Log.d("error", it) }
                    }

                    override fun onComplete() {

                    }
                })
        )
    }

    /**
     * This follows the same flow as getPodcastContentList but has no holder position, so success
     * is always reported with position 0.
     */
    override fun getUserPodcastContentList(authorization: String, podcastId: Int) {
        mDisposable.add(
            mInteractorImpl.getUserPodcastContentList(authorization, podcastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<PodcastContentDao>() {
                    override fun onNext(podcastContentDao: PodcastContentDao) {
                        if (podcastContentDao.status?.code != 0) {
                            mOutput.onErrorPodcast()
                        } else {
                            mOutput.onSuccessGetPodcastContentList(podcastContentDao, 0)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorException(throwable)
                        throwable.message?.let { Log.d("error", it) }
                    }

                    override fun onComplete() {

                    }
                })
        )
    }

    override fun getPodcastProfile(authorization: String?, ssoId: Int?) {
        mDisposable.add(
            mInteractorImpl.getPodcastProfile(authorization, ssoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperGetPodcastListDao>() {
                    // Both a null and an empty podcasts list end in onSuccessGetPodcastList with
                    // an empty list. The output therefore receives a non-null list and no error
                    // for that case, and no status code is checked here.
                    override fun onNext(wrapperGetPodcast: WrapperGetPodcastListDao) {
                        if (wrapperGetPodcast.podcasts != null &&
                                wrapperGetPodcast.podcasts.isNotEmpty()) {
                            mOutput.onSuccessGetPodcastList(wrapperGetPodcast.podcasts)
                        } else {
                            mOutput.onSuccessGetPodcastList(listOf())
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorException(throwable)
                        throwable.message?.let { Log.d("error", it) }
                    }

                    override fun onComplete() {

                    }
                })
        )
    }

    override fun deletePodcastInteractor(authorization: String, podcastId: Int) {
        mDisposable.add(
            mInteractorImpl.deletePodcast(authorization, podcastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<DeletePodcastResponseDao>() {
                    // The delete response is forwarded without inspecting any status, so whatever
                    // the body reports reaches onSuccessDeletePodcast for the output to judge.
                    override fun onNext(t: DeletePodcastResponseDao) {
                        mOutput.onSuccessDeletePodcast(t)
                    }

                    override fun onError(e: Throwable) {
                        // The output gets only e.message, which may be null, not the throwable;
                        // unlike the fetches, the log line uses Log.e.
                        mOutput.onErrorDeletePodcast(e.message)
                        e.message?.let { Log.e("error", it) }
                    }

                    override fun onComplete() {

                    }

                })
        )
    }

    /**
     * This mirrors deletePodcastInteractor: the response goes unchecked to onSuccessDeleteEpisode,
     * and failures send only the message to onErrorDeleteEpisode.
     */
    override fun deleteEpisodeInteractor(authorization: String, podcastId: Int) {
        mDisposable.add(
            mInteractorImpl.deleteEpisode(authorization, podcastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<DeleteEpisodeResponseDao>() {
                    override fun onNext(t: DeleteEpisodeResponseDao) {
                        mOutput.onSuccessDeleteEpisode(t)
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorDeleteEpisode(e.message)
                        e.message?.let { Log.e("error", it) }
                    }

                    override fun onComplete() {
                    }
                })
        )
    }
}
