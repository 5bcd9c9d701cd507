/*
 * Requests a downloadable file of a given type through InteractorImpl and reports the result to a
 * HomeContract.InteractorOutput. The call runs on the RxJava IO scheduler and is observed through
 * AndroidSchedulers.mainThread() from the app's own schedulers package. Its subscription joins the
 * shared CompositeDisposable, so disposing that composite cancels the request.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.HomeContract
import com.mitero.roov.model.dao.WrapperGetDownloader

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class DownloadFileInteractor(private val mOutput: HomeContract.InteractorOutput,
                             private val mDisposable: CompositeDisposable,
                             private val mInteractor: InteractorImpl) : HomeContract.Interactor {

    override fun getDownloadFile(authorization: String, type: String) {
        mDisposable.add(mInteractor.getDownloadFile(authorization, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperGetDownloader>() {
                    override fun onComplete() {

                    }

                    override fun onNext(wrapperGetDownloader: WrapperGetDownloader) {
                        // A null status, a null code or any non-zero code such as 1 all fall to
                        // onErrorGetDownloadFile. That callback takes no argument, so the output
                        // cannot tell a bad reply from a stream error.
                        if (wrapperGetDownloader.status?.code != null && wrapperGetDownloader.status?.code == 0) {
                            mOutput.onSuccessGetDownloadFile(wrapperGetDownloader)
                        } else {
                            mOutput.onErrorGetDownloadFile()
                        }
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorGetDownloadFile()
                    }
                }))
    }

}
