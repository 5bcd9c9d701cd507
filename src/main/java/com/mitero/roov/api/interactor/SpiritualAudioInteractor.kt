/*
 * Fetches an audio list for one input id through the shared InteractorImpl and reports the outcome
 * to the contract output. The request is subscribed on the RxJava io scheduler and its result is
 * observed on the scheduler from AndroidSchedulers.mainThread(). The observer goes into the
 * caller's CompositeDisposable, so disposing that composite cancels a pending call.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.SpiritualAudioInteractorContract
import com.mitero.roov.model.dao.WrapperGetAudioDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SpiritualAudioInteractor constructor(private val mOutput : SpiritualAudioInteractorContract.InteractorOutput,
                                           private val mDisposable: CompositeDisposable, private val mInteractor: InteractorImpl) : SpiritualAudioInteractorContract.Interactor {


    override fun getAudioList(authorization: String, inputId: Int) {
        mDisposable.add(mInteractor.getAudioList(authorization, inputId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<WrapperGetAudioDao>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: WrapperGetAudioDao) {
                        // A null status reports nothing at all. A code of 0 passes the whole
                        // wrapper to success, and any other code, such as 3, reports a plain
                        // error.
                        t.status?.let {
                            if (it.code == 0){
                                mOutput.onSuccessGetAudioList(t)
                            }else{
                                mOutput.onErrorGetAudioList()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorExceptionAudioList(e)
                    }
                }))
    }

}
