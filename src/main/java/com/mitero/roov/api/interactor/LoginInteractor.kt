/*
 * Logs in by sending a LoginRequest, built from the token and a fixed platform string, through
 * InteractorImpl, then reports to a LoginContract.InteractorOutput. The request is subscribed on
 * the RxJava IO scheduler and observed via AndroidSchedulers.mainThread(). Its subscription is
 * added to the shared CompositeDisposable.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.LoginContract
import com.mitero.roov.model.LoginRequest
import com.mitero.roov.model.dao.LoginDao

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class LoginInteractor(private val mOutput: LoginContract.InteractorOutput,
                      private val mDisposable: CompositeDisposable,
                      private val mInteractorImpl: InteractorImpl) : LoginContract.Interactor {

    override fun login(token: String, uuid: String, code: Int) {
        val request = LoginRequest(token, "android")

        mDisposable.add(mInteractorImpl.login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<LoginDao>() {
                    override fun onNext(loginDao: LoginDao) {
                        // Success needs response.code equal to 200. A null code or any other
                        // value, such as 401, calls onErrorHandling with no details, while stream
                        // errors go to onErrorException with the Throwable.
                        if (loginDao.response.code != null && loginDao.response.code == 200) {
                            mOutput.onSuccessLogin(loginDao)
                        } else {
                            mOutput.onErrorHandling()
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorException(throwable)
                    }
                }))
    }
}
