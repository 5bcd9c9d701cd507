/*
 * Sends a contact-us form through InteractorImpl and reports the outcome to a
 * ContactUsContract.InteractorOutput. The request is subscribed on the RxJava IO scheduler and
 * observed on the Android main thread. Its subscription is added to the shared
 * CompositeDisposable, so disposing that composite cancels a pending request.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.contract.ContactUsContract
import com.mitero.roov.model.PostContactUs
import com.mitero.roov.model.dao.WrapperContactUs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ContactUsInteractor(private val mOutput: ContactUsContract.InteractorOutput,
                          private val mDisposable: CompositeDisposable,
                          private val mInteractor: InteractorImpl) : ContactUsContract.Interactor {
    override fun postContactUs(authorization: String, contactUs: PostContactUs) {
        mDisposable.add(mInteractor.postContactUs(authorization, contactUs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperContactUs>() {
                    override fun onComplete() {

                    }

                    override fun onNext(result: WrapperContactUs) {
                        // Only a code of exactly 200 counts as success. Any other code, such as
                        // 404, is turned into a Throwable carrying the reply's message, so the
                        // output gets one failure callback for both bad replies and stream errors.
                        if (result.code == 200) {
                            mOutput.onSuccessPostContactUs(result.message)
                        } else {
                            mOutput.onFailledPostContactUs(Throwable(result.message))
                        }
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onFailledPostContactUs(e)
                    }

                }))
    }

}
