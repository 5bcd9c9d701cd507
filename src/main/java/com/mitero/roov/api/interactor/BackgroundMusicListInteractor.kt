/*
 * Requests the background music list off the main thread and reports back on the main thread.
 * Success is judged by row count rather than by a status code. The subscription joins the shared
 * CompositeDisposable, so disposing it drops a pending request.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.BackgroundMusicListInteractorContract
import com.mitero.roov.model.dao.BackgroundMusicListDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BackgroundMusicListInteractor(val output: BackgroundMusicListInteractorContract.InteractorOutput,
                                    val disposable: CompositeDisposable,
                                    val interactorImpl: InteractorImpl) :
        BackgroundMusicListInteractorContract.Interactor {

    override fun getBackgroundMusicList(authorization: String, holderPosition: Int?) {
        disposable.add(interactorImpl.getBackgroundMusicList(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BackgroundMusicListDao>() {
                    override fun onNext(t: BackgroundMusicListDao) {
                        // Any totalRows other than 0 counts as success, including a negative
                        // value. holderPosition is passed through unchanged.
                        if (t.totalRows != 0) {
                            output.onSuccessGetBackgroundMusicList(t, holderPosition)
                        } else {
                            output.onErrorGetBackgroundMusicList()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Stream failures use a separate callback from the zero-row case, so the
                        // output can tell an empty list apart from a failed request.
                        output.onErrorExceptionGetBackgroundMusicList(e)
                    }

                    override fun onComplete() {

                    }

                }))
    }

}
