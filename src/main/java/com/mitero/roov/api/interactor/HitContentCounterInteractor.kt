/*
 * Reports a content hit through InteractorImpl and tells a
 * HitCounterInteractorContract.InteractorOutput only when the reply confirms the hit. The request
 * runs on the RxJava IO scheduler, is observed via AndroidSchedulers.mainThread(), and its
 * subscription joins the shared CompositeDisposable. Failures never reach the output: bad replies
 * are ignored and stream errors are only logged.
 */
package com.mitero.roov.api.interactor

import android.util.Log

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.HitCounterInteractorContract
import com.mitero.roov.model.dao.WrapperHitContentCounter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class HitContentCounterInteractor(private val mOutput: HitCounterInteractorContract.InteractorOutput,
                                  private val mDisposable: CompositeDisposable,
                                  private val mInteractor: InteractorImpl) : HitCounterInteractorContract.Interactor {

    companion object {
        /**
         * The only statusIncCounter value that leads to onSuccessHitContentCounter.
         */
        private const val COUNTING_STATUS = 1
    }

    override fun hitContentCounter(authorization: String, imei: String, type: String, contentId: Int, platform: String) {
        mDisposable.add(mInteractor.hitContentCounter(authorization, imei, type, contentId, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperHitContentCounter>() {
                    override fun onComplete() {
                    }

                    override fun onNext(wrapperHitContentCounter: WrapperHitContentCounter) {
                        // Both checks must pass: code 0 with statusIncCounter 1 reaches the
                        // output. Code 0 with any other counter value, or a null or non-zero code,
                        // is dropped with no callback.
                        if (wrapperHitContentCounter.status.code != null &&
                                wrapperHitContentCounter.status.code == 0) {
                            if (wrapperHitContentCounter.data.statusIncCounter == COUNTING_STATUS)
                                mOutput.onSuccessHitContentCounter(wrapperHitContentCounter.data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Stream errors are only written to the log, so the output gets no signal
                        // that the hit was not recorded.
                        Log.e("HitContentCounter Error", "Cannot send hit content counter:" + e.message)
                    }
                }))
    }
}
