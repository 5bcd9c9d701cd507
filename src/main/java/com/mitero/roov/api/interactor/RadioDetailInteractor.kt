/*
 * Fetches the details of a single radio by id through InteractorImpl and forwards them to mOutput.
 * The call is subscribed on Schedulers.io(), observed on AndroidSchedulers.mainThread(), and
 * tracked in the caller's CompositeDisposable.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.RadioPlayerContract
import com.mitero.roov.model.dao.RadioDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class RadioDetailInteractor(
    private val mOutput: RadioPlayerContract.InteractorOutput,
    private val mDisposable: CompositeDisposable,
    private val mInteractorImpl: InteractorImpl
) : RadioPlayerContract.Interactor {

    override fun getDetailRadio(authorization: String, radioId: Int) {
        mDisposable.add(
            mInteractorImpl.getDetailRadio(radioId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<RadioDao>() {
                    // Each emitted RadioDao goes straight to onSuccessGetDetailRadio with no
                    // status check, so only thrown errors reach onErrorExceptionGetDetailRadio.
                    override fun onNext(radioDao: RadioDao) {
                        mOutput.onSuccessGetDetailRadio(radioDao)
                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorExceptionGetDetailRadio(throwable)
                    }

                    override fun onComplete() {
                    }
                })
        )
    }

}
