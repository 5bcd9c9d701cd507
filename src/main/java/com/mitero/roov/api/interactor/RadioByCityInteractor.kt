/*
 * Requests a page of radios for one city through InteractorImpl and reports it to mOutput. The
 * call runs on Schedulers.io() and is delivered on AndroidSchedulers.mainThread(). The
 * subscription joins the caller's CompositeDisposable, so disposing that container cancels the
 * request. Two failure kinds are kept apart: a response whose status is missing or non-zero goes
 * to onErrorGetRadioByCity, while a thrown error goes with its throwable to
 * onErrorExceptionGetRadioByCity.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.RadioByCityInteractorContract
import com.mitero.roov.model.dao.RadioByCityDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class RadioByCityInteractor(
    private val mOutput: RadioByCityInteractorContract.InteractorOutput,
    private val mDisposable: CompositeDisposable,
    private var mInteractorImpl: InteractorImpl
) : RadioByCityInteractorContract.Interactor {

    /**
     * holderPosition is not part of the request and is only returned with a successful result.
     */
    override fun getRadioByCity(authorization: String, city: String, index: Int?, limit: Int?, holderPosition: Int) {
        mDisposable.add(
            mInteractorImpl.getRadioByCity(authorization, city, index, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<RadioByCityDao>() {
                    override fun onNext(radioByCityDao: RadioByCityDao) {
                        if (radioByCityDao.status?.code != 0) {
                            mOutput.onErrorGetRadioByCity()
                        } else {
                            mOutput.onSuccessGetRadioByCity(radioByCityDao, holderPosition)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorExceptionGetRadioByCity(throwable)
                    }

                    override fun onComplete() {
                    }
                })
        )
    }
}
