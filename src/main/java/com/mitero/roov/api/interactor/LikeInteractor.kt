/*
 * Sets the like status of a piece of content through InteractorImpl and reports to a
 * LikeInteractorContract.InteractorOutput. The request is subscribed on the RxJava IO scheduler
 * and observed via AndroidSchedulers.mainThread(). It is held in the shared CompositeDisposable,
 * so disposing that composite cancels the call.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.LikeInteractorContract
import com.mitero.roov.model.dao.SetLikeDao

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class LikeInteractor(private val mOutput: LikeInteractorContract.InteractorOutput,
                          private val mDisposable: CompositeDisposable,
                          private val mInteractor: InteractorImpl) : LikeInteractorContract.Interactor {
    override fun setLikeStatus(authorization: String, contentId: Int, type: String, position: Int?) {
        mDisposable.add(mInteractor.setLikeStatus(contentId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SetLikeDao>() {
                    override fun onComplete() {

                    }

                    override fun onNext(wrapperSetLikeStatusDao: SetLikeDao) {
                        if (wrapperSetLikeStatusDao.status?.code != null && wrapperSetLikeStatusDao.status?.code == 0) {
                            // type and the nullable position are passed back unchanged alongside
                            // the reply. A null or non-zero status code goes to
                            // onErrorSetLikeStatus instead.
                            mOutput.onSuccessSetLikeStatus(wrapperSetLikeStatusDao, type, position)
                        } else {
                            mOutput.onErrorSetLikeStatus()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Stream errors use a callback separate from bad replies, and only this
                        // path hands the Throwable to the output.
                        mOutput.onErrorExceptionSetLikeStatus(e)
                    }
                }))
    }
}
