/*
 * Fetches the more-app list through InteractorImpl, with nullable index and limit passed on
 * unchanged, and reports it to a MoreAppContract.InteractorOutput. The request is subscribed on
 * the RxJava IO scheduler and observed via AndroidSchedulers.mainThread(). It is added to the
 * shared CompositeDisposable.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.MoreAppContract
import com.mitero.roov.model.dao.MoreAppDao

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class MoreAppInteractor(private val mOutput: MoreAppContract.InteractorOutput,
                        private val mDisposable: CompositeDisposable,
                        private val mInteractorImpl: InteractorImpl) : MoreAppContract.Interactor {

    override fun getMoreAppList(authorization: String, index: Int?, limit: Int?) {
        mDisposable.add(mInteractorImpl.getMoreAppList(authorization, index, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<MoreAppDao>() {
                    override fun onNext(moreAppDao: MoreAppDao) {
                        // A null code or any code other than 200 is wrapped into a Throwable with
                        // the reply's message, so bad replies and stream errors both reach
                        // onErrorGetMoreAppList.
                        if (moreAppDao.code != null && moreAppDao.code == 200) {
                            mOutput.onSuccessGetMoreAppList(moreAppDao)
                        } else {
                            mOutput.onErrorGetMoreAppList(Throwable(moreAppDao.message))
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorGetMoreAppList(e)
                    }
                }))
    }
}
