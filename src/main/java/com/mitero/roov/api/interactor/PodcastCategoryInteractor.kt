/*
 * Fetches one page of a podcast category through InteractorImpl and reports the outcome to
 * mOutput. The request is subscribed on Schedulers.io() and observed on
 * AndroidSchedulers.mainThread(). Its observer is added to the caller's CompositeDisposable, so
 * disposing that container cancels a pending request. The position and flag arguments are not sent
 * with the request; they are carried along and handed back with a successful result.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.PodcastPageContract
import com.mitero.roov.model.dao.PodcastCategoryDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class PodcastCategoryInteractor(
    private val mOutput: PodcastPageContract.InteractorOutput,
    private val mDisposable: CompositeDisposable,
    private val mInteractormpl: InteractorImpl
) : PodcastPageContract.Interactor {

    override fun getPodcastCategoryList(
        authorization: String,
        categoryId: Int,
        index: Int?,
        itemOrdered: Int?,
        limit: Int?,
        holderPosition: Int?,
        isSandiwaraRadio: Boolean?,
        isAudiobook: Boolean?
    ) {
        mDisposable.add(
            mInteractormpl.getPodcastCategoryList(
                authorization,
                categoryId,
                index,
                itemOrdered,
                limit
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<PodcastCategoryDao>() {
                    override fun onNext(podcastCategoryDao: PodcastCategoryDao) {
                        // The safe call turns a missing status into null, and null != 0 is true,
                        // so a response without a status takes the error path like a non-zero code
                        // such as 1. Only code 0 counts as success.
                        if (podcastCategoryDao.status?.code != 0) {
                            mOutput.onErrorGetPodcastCategoryList()
                        } else {
                            mOutput.onSuccessGetPodcastCategoryList(
                                podcastCategoryDao,
                                holderPosition,
                                isSandiwaraRadio,
                                isAudiobook
                            )
                        }
                    }

                    // A transport failure is printed and mOutput gets the error callback.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        mOutput.onErrorGetPodcastCategoryList()
                    }

                    // Completion triggers no callback; only onNext and onError report to mOutput.
                    override fun onComplete() {
                    }
                })
        )
    }

}
