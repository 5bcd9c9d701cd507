/*
 * Sends the app's version code in the background and reports on the main thread whether the server
 * answered with status 0. On success the whole CheckVersionDao goes to mOutput. Any other code
 * goes to onErrorCheckVersion, and stream errors go to a separate exception callback.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.CheckVersionInteractorContract
import com.mitero.roov.model.dao.CheckVersionDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class CheckVersionInteractor(private val mOutput : CheckVersionInteractorContract.InteractorOutput,
                             private val mDisposable: CompositeDisposable,
                             private val mInteractorImpl: InteractorImpl) : CheckVersionInteractorContract.Interactor {

    override fun checkVersion(code: Int) {
        // The subscription joins the shared CompositeDisposable, so disposing it drops a check
        // that is still pending.
        mDisposable.add(mInteractorImpl.checkVersion(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CheckVersionDao>() {
                    override fun onComplete() {

                    }

                    override fun onNext(checkVersionDao: CheckVersionDao) {
                        // status is read without a safe call, so only its code may be null. A null
                        // code counts as failure.
                        val statusCode = checkVersionDao.status.code
                        if (statusCode != null && statusCode == 0) {
                            mOutput.onSuccessCheckVersion(checkVersionDao)
                        } else {
                            mOutput.onErrorCheckVersion()
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorExceptionCheckVersion(throwable)
                    }
                }))
    }
}
