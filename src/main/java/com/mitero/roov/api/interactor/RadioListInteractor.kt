/*
 * Loads a page of radios for a given statusRadios value through InteractorImpl and hands it to
 * output. The request runs on Schedulers.io(), is observed on AndroidSchedulers.mainThread(), and
 * is added to the caller's CompositeDisposable for cancellation.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.RadioListInteractorContract
import com.mitero.roov.model.dao.RadioListDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class RadioListInteractor(
    private val output: RadioListInteractorContract.InteractorOutput,
    private val disposable: CompositeDisposable,
    private val interactorImpl: InteractorImpl
) : RadioListInteractorContract.Interactor {

    override fun getRadioList(
        authorization: String,
        statusRadios: Int,
        index: Int?,
        limit: Int?,
        holderPosition: Int?
    ) {
        disposable.add(
            interactorImpl.getRadioList(statusRadios, index, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<RadioListDao>() {
                    override fun onNext(radioListDao: RadioListDao) {
                        // A null status or any non-zero code, for example 2, goes to
                        // onErrorGetRadioList; only code 0 succeeds.
                        if (radioListDao.status?.code != 0) {
                            output.onErrorGetRadioList()
                        } else {
                            // statusRadios and holderPosition are echoed back with the result, so
                            // the output receives the same value and position it asked with.
                            output.onSuccessGetRadioList(radioListDao, statusRadios, holderPosition)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        output.onErrorExceptionGetRadioList(throwable)
                    }

                    override fun onComplete() {
                    }
                })
        )
    }
}
