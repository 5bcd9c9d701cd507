/*
 * Fetches one page of Roov pages content through InteractorImpl on the io scheduler and routes the
 * result to the output on AndroidSchedulers.mainThread(). The subscription is added to the shared
 * CompositeDisposable, so disposing that composite drops a pending response.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.RoovPagesInteractorContract
import com.mitero.roov.model.dao.RoovPagesDao

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class RoovPagesInteractor(
  private val mOutput: RoovPagesInteractorContract.InteractorOutput,
  private val mDisposable: CompositeDisposable,
  private val mInteractorImpl: InteractorImpl
) : RoovPagesInteractorContract.Interactor {

  override fun getRoovPages(authorization: String, pageNumber: Int) {

    mDisposable.add(mInteractorImpl.getRoovPages(authorization, pageNumber)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(object : DisposableObserver<RoovPagesDao>() {
        override fun onComplete() {

        }

        override fun onError(throwable: Throwable) {
          mOutput.onErrorExceptiongetRoovPages(throwable)
        }

        override fun onNext(roovPagesDao: RoovPagesDao) {
          // Only a status code of 0 counts as success. Any other code goes to onErrorGetRoovPages
          // with the whole dao, and so does a null status, because null matches no branch value.
          when (roovPagesDao.status?.code) {
            0 -> {
              mOutput.onSuccessGetRoovPages(roovPagesDao)
            }
            else -> {
              mOutput.onErrorGetRoovPages(roovPagesDao)
            }
          }
        }
      }))

  }

}
